/*
 * Builds a business-context search like the Root-type filter but also requires PublicType
 * CISharedDefinition, so only shared definitions whose Notes hold _businessContextId with the
 * given context id match.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

public class SharedDefinitionFilter extends Filter implements FilterInterface {

	private static final long serialVersionUID = 1L;
	
	private static final String XML_SELECT_CONTEXT_ID = "<XMLSelect search=\"*[@PublicType='CISharedDefinition'][Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:%']]\"/>";

    /* XMLSelect + custom property */
	private String _contextId;

	public SharedDefinitionFilter(String contextId) {
		_contextId = XMLUtil.normalize(contextId);
	}

    public String getOMRType() {
        return "Root";
    }

	public String getXMLSelectString() {		
		// The % placeholder is filled with the normalized id, e.g. X1 gives a search matching
		// MAValue:X1 among shared definitions.
		return XML_SELECT_CONTEXT_ID.replaceAll("%", _contextId);
	}
	
	@Override
	   public int getOMRFlags() {		
		return 144;
	}	
	   
}
