/*
 * Selects Identity objects, users and user groups, that match a list of UserAndGroupDO entries,
 * with a fixed template that returns identity groups with their member identities and plain
 * identities. getXMLSelectString turns the whole list into one search expression each time it is
 * called; the constructor keeps the list reference as given.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

import java.util.Iterator;
import java.util.List;

public class BusinessContextUsersFilter extends Filter implements FilterInterface {

	private static final long	serialVersionUID	= 1L;

	private static final int	BUFFER_INIT			= 128;
	
	/**
	 * Raw list whose elements are cast to UserAndGroupDO in getXMLSelectString, so any other
	 * element type fails there with a ClassCastException.
	 */
	private List				userGroups			= null;

	public BusinessContextUsersFilter(List userAndGroupDOs) {
		userGroups = userAndGroupDOs;
	}

	/**
	 * set identityGroup flags
	 */
	@Override
	public int getOMRFlags() {
		return super.getOMRFlags() | 0x10;
	}

	/**
	 * Returns the template for an OMR based on the input template char buffer.
	 */
	public String getOMRTemplate() {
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

	public String getXMLSelectString() {
		StringBuffer buffer = new StringBuffer(BUFFER_INIT);
		
		// An empty list yields an empty string rather than an XMLSelect element.
		if(userGroups.size() > 0) {
			String userName = null;
			String publicType = null;
			
			buffer.append("<XMLSelect Search=\"");

			for(Iterator it=userGroups.iterator(); it.hasNext(); ) {
				UserAndGroupDO userGroup = (UserAndGroupDO)it.next();
				userName = userGroup.getName();
				// Example: a group named Sales followed by a user named Ann gives @Name='Sales'
				// AND @PublicType='UserGroup' OR @Name='Ann' AND @PublicType='User'.
				publicType = (userGroup.getIsAGroup() ? "UserGroup" : "User");
				
				buffer.append("@Name='");
				buffer.append(XMLUtil.normalize(userName));
				buffer.append("' AND @PublicType='");
				buffer.append(XMLUtil.normalize(publicType));
				buffer.append("'");
				
				// The separator goes only between entries, so no OR trails the last one.
				if(it.hasNext()) {
					buffer.append(" OR ");
				}
			}
			
			buffer.append("\"/>");
		}
		
		return buffer.toString();
	}
}
