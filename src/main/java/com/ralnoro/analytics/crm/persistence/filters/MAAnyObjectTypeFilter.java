package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple filter to match the OMR type attribute (i.e. find all
 * CampaignGroups or DecisionDefinitions) and add an optional clause
 * to only return objects that have an Extension like the ID passed in
 * 
 * @see MAPublicObjectTypeFilter
 *
 */
public class MAAnyObjectTypeFilter extends Filter implements FilterInterface {

	private static final long	serialVersionUID	= 1L;

	private static final int	BUFFER_INIT			= 256;

	private List<String>		_ids				= null;

	private boolean				_useExtension		= true;

	private String				_metadataType		= "Group";

	/**
	 * Built once in each constructor. setId does not rebuild it, so call setXMLSelectString after
	 * changing ids.
	 */
	private String				_xmlSelectString	= null;

	/**
	 * Constructor which will return all objects with the default of "Group"
	 */
	public MAAnyObjectTypeFilter() {
		setXMLSelectString();
	}

	/**
	 * Constructor which will return all objects that match the ID and include
	 * extensions with the default type of "Group"
	 * 
	 * @param id
	 */
	public MAAnyObjectTypeFilter(String id) {
		// setId must run before setXMLSelectString because the search reads the ids. The reverse
		// order would build the search without them.
		setId(id);
		setXMLSelectString();
	}

	/**
	 * Constructor which will return all objects that match the ID and include
	 * extensions
	 * 
	 * @param id
	 * @param metadataType
	 */
	public MAAnyObjectTypeFilter(String id, String metadataType) {
		setId(id);
		_metadataType = metadataType;
		setXMLSelectString();
	}

	/**
	 * Constructor which will return all objects that match the ID and include
	 * extensions
	 * 
	 * @param id
	 * @param metadataType
	 * @param useExtension
	 */
	public MAAnyObjectTypeFilter(String id, String metadataType, boolean useExtension) {
		// Both fields are assigned before the build because setXMLSelectString reads _ids and
		// _useExtension.
		setId(id);
		_useExtension = useExtension;
		_metadataType = metadataType;
		setXMLSelectString();
	}

	/**
	 * Constructor which will return all objects that match the IDs and include
	 * extensions
	 * 
	 * @param ids
	 * @param metadataType
	 */
	public MAAnyObjectTypeFilter(List ids, String metadataType) {
		// The list is kept by reference. Its elements are read as String, so any other element
		// type throws ClassCastException during the build.
		_ids = ids;
		_metadataType = metadataType;
		setXMLSelectString();
	}

	/**
	 * Helper for the constructor which only passes in a single id to filter by.
	 * 
	 * @param id
	 */
	public void setId(String id) {
		// Replaces any earlier ids with a one-element list. A null id still counts as one entry.
		_ids = new ArrayList<String>(1);
		_ids.add(id);
	}

	/**
	 * Changes the metadata type to match
	 * 
	 * @param metadataType
	 */
	public void setMetadataType(String metadataType) {
		// Only getOMRType reads this, so the change takes effect without rebuilding the search.
		_metadataType = metadataType;
	}

	@Override
	public int getOMRFlags() {
		// NOTE: Collect Extensions is basically required to do this
		// effectively
		return 640;
	}

	public String getOMRType() {
		return _metadataType;
	}

	/**
	 * Set the XMLSelect string to be (note anything like "Group" can be
	 * omitted): <code>
	 * <XMLSelect Search="*[Extensions/Extension[@Name='exampleid']]" />
	 * </code>
	 */
	public void setXMLSelectString() {
		String baseSelect = component2Select(_component);
		StringBuffer buffer = new StringBuffer(BUFFER_INIT);
		// With no ids and an empty base select, the result is an empty string.
		if ((_ids != null && _ids.size() > 0) || baseSelect.length() > 0) {
			buffer.append("<XMLSelect Search=\"");

			if (_ids != null) {
				buffer.append("*");

				//add in the Extensions/Extension portion
				if (_useExtension) {
					buffer.append("[Extensions/Extension");
				}

				//put all the conditions on the element
				buffer.append('[');
				boolean isFirst = true;
				// Ids a and b give *[Extensions/Extension[@Name='a' or @Name='b']] with
				// extensions, and *[@Name='a' or @Name='b'] without.
				for (String name : _ids) {
					if (isFirst) {
						isFirst = false;
					} else {
						buffer.append(" or ");
					}
					
					buffer.append("@Name='");
					buffer.append(XMLUtil.normalize(name));
					buffer.append('\'');
				}

				//cleanup Extension and the filter on the element
				if (_useExtension) {
					// The closing brackets mirror the openings: two with extensions, one without.
					buffer.append(']');
				}

				buffer.append(']');
			}

			buffer.append(" \"/>\n");
		}

		_xmlSelectString = buffer.toString();
	}

	public String getXMLSelectString() {
		return _xmlSelectString;
	}
}
