/*
 * Holds an export definition's output type, information map URL, subject id, seed list ids and
 * referenced calculated items. getSubstitutionPropInfos adds the infoMapUrl property to the
 * substitution properties the base class returns.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.client.PropInfo;
import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

import java.util.ArrayList;
import java.util.List;

public class ExportDefinitionDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private int _outputType;
	private String _infoMapUrl;
	private String _subjectID;
	/**
	 * Both lists start empty rather than null, so callers can add to them at once; the setters can
	 * still replace them with null.
	 */
	private List<String> _seedListIds = new ArrayList<String>();
	private List<String> _calculatedItemsReferenced = new ArrayList<String>();

	public int getOutputType()
	{
		return _outputType;
	}

	public void setOutputType(int outputType)
	{
		_outputType = outputType;
	}

	public String getInfoMapUrl()
	{
		return _infoMapUrl;
	}

	public void setInfoMapUrl(String infoMapUrl)
	{
		_infoMapUrl = infoMapUrl;
	}

	public String getSubjectID()
	{
		return _subjectID;
	}

	public void setSubjectID(String subjectID)
	{
		_subjectID = subjectID;
	}

	public List<String> getSeedListIds()
	{
		return _seedListIds;
	}

	public void setSeedListIds(List<String> seedListIds)
	{
		_seedListIds = seedListIds;
	}

	public List<String> getCalculatedItemsReferenced()
	{
		return _calculatedItemsReferenced;
	}

	public void setCalculatedItemsReferenced(List<String> calculatedItemsReferenced)
	{
		_calculatedItemsReferenced = calculatedItemsReferenced;
	}

	/**
	 * The information map URL changes between environments.
	 */
	@Override
	public List<PropInfo> getSubstitutionPropInfos()
	{
		// Appends to the list the base returns, so the result is the base entries followed by one
		// PropInfo named infoMapUrl, a name that must match the getInfoMapUrl property.
		List<PropInfo> props = super.getSubstitutionPropInfos();
		PropInfo infoMapUrl = new PropInfo();
		infoMapUrl.setName("infoMapUrl");
		props.add(infoMapUrl);
		return props;
	}
}
