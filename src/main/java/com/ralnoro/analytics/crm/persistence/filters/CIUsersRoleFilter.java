package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

public class CIUsersRoleFilter extends Filter implements FilterInterface {

    private static final long serialVersionUID = 1L;
    private static final int BUFFER_INIT = 128;

    /**
     * Returns the template for an OMR based on the input template char buffer.
     */
    public String getOMRTemplate() {
        StringBuffer gtemplate = new StringBuffer(BUFFER_INIT);
        gtemplate.append("<TEMPLATES>");
        //IdentityGroup  
        gtemplate.append("<IdentityGroup name=\"\"><MemberIdentities/></IdentityGroup>");
        //Identity  
        gtemplate.append("<Identity name=\"\"/>");
        gtemplate.append("</TEMPLATES>");

        return gtemplate.toString();
    }

    /**
     * @return the object type for this filter.
     */
    public String getOMRType() {
        // Searches IdentityGroup objects. The template also requests member identities with their
        // names.
        return "IdentityGroup";
    }

    /**
     * @return the object type for this filter.
     */
    public String getType() {
        return null;
    }

    /**
     * Returns the XMLSelect string used to filter the OMR type.
     */
    public String getXMLSelectString() {
		String baseSelect = component2Select(_component);
		StringBuffer buffer = new StringBuffer(BUFFER_INIT);
		// The group name is fixed, so the result is <XMLSelect Search="*[@Name='Customer
		// Intelligence: Usage'] "/> plus a newline, whatever baseSelect holds.
		String _id = "Customer Intelligence: Usage";
		if (_id != null || baseSelect.length() > 0) {
			buffer.append("<XMLSelect Search=\"");
			buffer.append('*');
			if (_id != null) {
				buffer.append("[@Name='");
				buffer.append(XMLUtil.normalize(_id));
				buffer.append('\'');
				buffer.append(']');
			}

			buffer.append(" \"/>\n");
		}
		return buffer.toString();
    }
}
