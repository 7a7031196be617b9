/*
 * Builds OMR queries that match objects by public type in one of two styles: style 1, set by the
 * public constructor, also requires an Extension named after the object name, and style 2, from
 * the factory, requires the business context id in the object's Notes. Both paths run the private
 * constructor, which sets the flags and a template that fetches group extensions.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

/**
 * Encapsulate one of the more common filters used.  This given the public
 * type, the objects name, this will create a filter object.
 */
public class CIPublicTypeFilter extends Filter implements FilterInterface {
    
    private static final long serialVersionUID = 1L;
    
    private String publicType;
    private String objectName = null;
    private String bcId = null;
    /**
     * Stays 0 only if no creator sets it, and getXMLSelectString rejects any value but 1 or 2 with
     * IllegalStateException.
     */
    private int style = 0;
    
    /**
     * This creates a filter that would filter objects by public
     * type and their business context
     * 
     * @param publicType
     * @param businessContextId
     */
    public static CIPublicTypeFilter createFilterByBusinesContext(String publicType, String businessContextId) {
    	CIPublicTypeFilter result = new CIPublicTypeFilter();
        result.style = 2;
        result.publicType = publicType;
        result.bcId = businessContextId;
        return result;
    }
    
    private CIPublicTypeFilter() {
        String strTemplate = "<Templates>"
            + "<Group><Extensions/></Group><Extension Name=\"\"/>"
            + "</Templates>";
        int flags = 388;
        setOMRFlags ( flags );
        setOMRTemplate(strTemplate);
    }

    public CIPublicTypeFilter(String publicType, String name) {
        this();
        this.publicType = publicType;
        this.objectName = name;
        style = 1;
    }

    public String getXMLSelectString() {
        StringBuffer buff = new StringBuffer();
        switch(style) {
            case 1: {
                buff.append("<XMLSelect search=\"*[@PublicType='");
                buff.append(XMLUtil.normalize(publicType));
                buff.append("'][Extensions/Extension[@Name='");
                buff.append(XMLUtil.normalize(objectName));
                // Example: public type Segment and name abc give
                // *[@PublicType='Segment'][Extensions/Extension[@Name='abc']] inside the search
                // attribute.
                buff.append("']] \"/>\n");
                break; }
            case 2: {
                buff.append("<XMLSelect search=\"");
                // Unlike style 1, which searches from *, style 2 starts from the OMR type that
                // OMRUtil derives from the public type.
                buff.append(OMRUtil.getOMRTypeFromPublicType(publicType));
                buff.append("[@PublicType='");
                buff.append(XMLUtil.normalize(publicType));
                buff.append("'][Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:");
                buff.append(XMLUtil.normalize(bcId));
                buff.append("']]\"/>\n");
                break; }
            default:
                throw new IllegalStateException("Trying to use an unknown style in a CIPublicTypeFilter: " + style);
        }
        return buff.toString();
    }
}
