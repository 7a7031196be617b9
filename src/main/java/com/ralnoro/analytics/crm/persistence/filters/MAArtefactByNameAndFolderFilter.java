/*
 * Builds a query for objects of one OMR type, narrowed by name, public type and containing folder
 * tree, with each part optional. The two-argument constructor searches type Root with flags 144
 * and no public type.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

public class MAArtefactByNameAndFolderFilter extends Filter implements FilterInterface {

	private static final long	serialVersionUID	= 1L;

	private String				_treeId;

	private String				_name;

	private String				_OMRType;

	private String				_CIType;

	private static final int	BUFFER_INIT			= 256;

	public MAArtefactByNameAndFolderFilter(String name, String treeId, String OMRType, String CIType) {
		_name = name;
		_treeId = treeId;
		_OMRType = OMRType;
		_CIType = CIType;

	}

	public MAArtefactByNameAndFolderFilter(String name, String treeId) {
		_name = name;
		_treeId = treeId;
		_OMRType = "Root";
		_CIType = null;
		setOMRFlags(144);

	}

	public String getOMRType() {
		return _OMRType;
	}

	public String getXMLSelectString() {
		StringBuffer buffer = new StringBuffer(BUFFER_INIT);
		buffer.append("<XMLSelect search=\"*");
		// An empty name counts as none; the public type then stands alone as [@PublicType='X'],
		// otherwise it joins the name test with and.
		if (null != _name && !_name.equals("")) {
			buffer.append("[@Name='");
			buffer.append(XMLUtil.normalize(_name));
			buffer.append("'");
			if (null != _CIType) {
				buffer.append(" and @PublicType='");
				buffer.append(_CIType);
				buffer.append("'");
			}
			buffer.append("]");
		} else if (null != _CIType) {
			buffer.append("[@PublicType='");
			buffer.append(_CIType);
			buffer.append("']");
		}

		// The tree test is a separate predicate, so every given part must hold together, e.g.
		// *[@Name='a'][Trees/Tree[@Id='t1']].
		if (null != _treeId) {
			buffer.append("[Trees/Tree[@Id='");
			buffer.append(XMLUtil.normalize(_treeId));
			buffer.append("']]");
		}
		buffer.append("\"/>");

		return buffer.toString();
	}
}
