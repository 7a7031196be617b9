package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;

public class AllUsersFilter extends Filter implements FilterInterface {

	private static final long	serialVersionUID	= 1L;

	private static final int	BUFFER_INIT			= 128;

	public AllUsersFilter() {
	}

	/**
	 * set identityGroup flags
	 */
	@Override
	public int getOMRFlags() {
		// ORs 0x10 onto the inherited flags so that whatever the base filter already sets is kept.
		return super.getOMRFlags() | 0x10;
	}

	/**
	 * Returns the template for an OMR based on the input template char buffer.
	 */
	public String getOMRTemplate() {
		// The template requests IdentityGroup members and Identity names. BUFFER_INIT only
		// presizes the buffer, which grows if needed.
		StringBuffer gtemplate = new StringBuffer(BUFFER_INIT);
		gtemplate.append("<TEMPLATES>");
		// IdentityGroup
		gtemplate.append("<IdentityGroup name=\"\"><MemberIdentities/></IdentityGroup>");
		// Identity
		gtemplate.append("<Identity name=\"\"/>");
		gtemplate.append("</TEMPLATES>");

		return gtemplate.toString();
	}

	/**
	 * @return the object type for this filter.
	 */
	public String getOMRType() {
		return "Identity";
	}

	/**
	 * @return the object type for this filter.
	 */
	public String getType() {
		return null;
	}
}
