package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

public class CIAppFilter extends Filter implements FilterInterface {

	private static final long	serialVersionUID	= 1L;

	private static final int	BUFFER_INIT			= 128;

	/**
	 * Returns the template for an OMR based on the input template char buffer.
	 */
	public String getOMRTemplate() {
		// Requests software trees for each SoftwareComponent, and subtrees and members for each
		// Tree, so matches come back with their trees.
		StringBuffer gtemplate = new StringBuffer(BUFFER_INIT);
		gtemplate.append("<TEMPLATES>");
		// SoftwareComponent
		gtemplate.append("<SoftwareComponent><SoftwareTrees/></SoftwareComponent>");
		// Tree
		gtemplate.append("<Tree><SubTrees/><Members/></Tree>");
		gtemplate.append("</TEMPLATES>");

		return gtemplate.toString();
	}

	/**
	 * @return the object type for this filter.
	 */
	public String getOMRType() {
		return "SoftwareComponent";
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
		// The name is fixed, so the result is <XMLSelect Search="*[@Name='Customer Intelligence
		// Core 6.4'] "/> plus a newline. baseSelect never enters the text.
		String _id = "Customer Intelligence Core 6.4";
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
