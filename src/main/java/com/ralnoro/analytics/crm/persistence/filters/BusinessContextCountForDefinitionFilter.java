/*
 * Builds an OMR query for CustomAssociation objects whose associated group carries an Extension
 * named after the given definition id.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

public class BusinessContextCountForDefinitionFilter extends Filter implements FilterInterface {

	private static final long	serialVersionUID	= 1L;

	private String				_definitionId		= null;

	public BusinessContextCountForDefinitionFilter(String definitionId) {
		// The id is normalized once here, so getXMLSelectString can splice it straight into the
		// quoted @Name test.
		_definitionId = XMLUtil.normalize(definitionId);
	}

	public String getOMRType() {
		return "CustomAssociation";
	}

	public String getXMLSelectString() {
		return "<XMLSELECT search=\"*[AssociatedObjects/Group/Extensions/Extension[@Name='" + _definitionId + "']]\" />";
	}
}
