/*
 * Builds OMR queries for CI groups in one of three styles chosen by the factory methods or the
 * public constructor: style 1 matches a public type whose Notes mark it optimize-ready, style 2
 * finds objects of that public type referencing a given custom association, and style 3 finds
 * objects whose Notes store a given business context id. Every instance is made through the
 * private constructor, which sets the flags and a template that returns groups with their custom
 * associations, the associated objects and their extensions.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

public class CICampaignGroupFilter extends Filter implements FilterInterface {
    
    private static final long serialVersionUID = 1L;
    
    private String publicType;
    private String objectName = null;
    private String customAssocID = null;
    private String bcID = null;
    /**
     * Zero means no style was chosen; getXMLSelectString throws IllegalStateException for it or
     * for any value outside 1 to 3.
     */
    private int style = 0;

    public static CICampaignGroupFilter createFilterByBusinessContext(String publicType, String businessContextId) {
        CICampaignGroupFilter result = new CICampaignGroupFilter();
        result.style = 3;
        result.publicType = publicType;
        result.bcID = businessContextId;
        return result;
    }
    
    /***
     * Creates a filter that searches for the members of a CI group: the objects of the public type
     * that the group's custom association with the given id refers to
     */
    public static CICampaignGroupFilter createFilterForMembers(String publicType, String customAssocID) {
    	CICampaignGroupFilter result = new CICampaignGroupFilter();
        result.style = 2;
        result.publicType = publicType;
        result.customAssocID = customAssocID;
        return result;
    }
    
    public static CICampaignGroupFilter createFilter() {
    	CICampaignGroupFilter result = new CICampaignGroupFilter();
        result.style = 1;
        result.publicType = "CICampaignGroup";
        return result;
    }
    
    /**
     * Each factory and the public constructor run this first, so flags and template are set before
     * the style fields are assigned.
     */
    private CICampaignGroupFilter() {
    	 String strTemplate = "<Templates>" +
    			 "<Group Id=\"\" Name=\"\"><CustomAssociations/></Group> " +
    			 "<CustomAssociation Id=\"\" Name=\"\"><AssociatedObjects/></CustomAssociation>" +
    			 "<TransformationActivity Id=\"\" Name=\"\"/>" +
    			 "<Group><Extensions/></Group><Extension Name=\"\"/>" +
    			 "</Templates>";
         int flags = 644;
         setOMRFlags ( flags );
         setOMRTemplate(strTemplate);
    }

    public CICampaignGroupFilter
    ( String publicType
      , String name
    ) {
        this();
        this.publicType = publicType;
        this.objectName = name;
        style = 1;
    }
    
    public String getXMLSelectString() {
        StringBuffer buff = new StringBuffer();
        switch(style) {
            case 1: {
            		// also skip over CI groups that are in the midst of being optimized
                buff.append("<XMLSelect search=\"*[@PublicType='");
                buff.append(XMLUtil.normalize(publicType));
                // The StoredText test looks for the optimizeReady value under the _optimizeStatus
                // key in the object's Notes text.
                buff.append("'][Notes/TextStore[@StoredText?':MAKey:_optimizeStatus:MAValue:optimizeReady:']]\"/>");
                break; }
            case 2: {
                buff.append("<XMLSelect search=\"");
                // Unlike style 1, which searches from *, the search starts from the OMR type that
                // OMRUtil derives from the public type.
                buff.append(OMRUtil.getOMRTypeFromPublicType(publicType));
                buff.append("[@PublicType='");
                buff.append(XMLUtil.normalize(publicType));
                buff.append("'][ReferencedObjects/CustomAssociation[@ID='");
                buff.append(XMLUtil.normalize(customAssocID));
                buff.append("']]\"/>");
                break; }
            case 3: {
                // Like style 2's head, then the business context id stored in the Notes text.
                buff.append("<XMLSelect search=\"");
                buff.append(OMRUtil.getOMRTypeFromPublicType(publicType));
                buff.append("[@PublicType='");
                buff.append(XMLUtil.normalize(publicType));
                buff.append("'][Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:");
                // The id is normalized like the other values before it closes the quoted
                // StoredText pattern.
                buff.append(XMLUtil.normalize(bcID));
                buff.append("']]\"/>");
                break; }
            default:
                throw new IllegalStateException("Trying to use an unknown style in a CIPublicTypeFilter: " + style);
        }
        return buff.toString();
    }
}
