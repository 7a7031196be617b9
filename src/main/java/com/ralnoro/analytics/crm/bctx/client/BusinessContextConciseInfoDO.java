/*
 * Holds the concise, list-view form of a business context. To the id, name, description and
 * modification date of CIConciseInfoDO it adds the type, the modifier, the information map and the
 * root data folder as a path string. The last four names match those that BusinessContextDO adds
 * to its concise fields; type and readOnly are extra here.
 */
package com.ralnoro.analytics.crm.bctx.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

import java.util.Date;

public class BusinessContextConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private String _type;
	private String _whoModified;
	private String _informationMapUrl;
	private String _infoMapName;
	private String _rootDataFolderPath;
	private boolean _readOnly;

	/**
	 * Leaves every field null or false, for callers that fill the object through setters.
	 */
	public BusinessContextConciseInfoDO()
	{
	}

	public String getType()
	{
		return _type;
	}

	public void setType(String type)
	{
		_type = type;
	}

	public String getWhoModified()
	{
		return _whoModified;
	}

	public void setWhoModified(String whoModified)
	{
		_whoModified = whoModified;
	}

	public String getInformationMapUrl()
	{
		return _informationMapUrl;
	}

	public void setInformationMapUrl(String informationMapUrl)
	{
		_informationMapUrl = informationMapUrl;
	}

	public String getInfoMapName()
	{
		return _infoMapName;
	}

	public void setInfoMapName(String infoMapName)
	{
		_infoMapName = infoMapName;
	}

	public String getRootDataFolderPath()
	{
		return _rootDataFolderPath;
	}

	public void setRootDataFolderPath(String rootDataFolderPath)
	{
		_rootDataFolderPath = rootDataFolderPath;
	}

	public boolean isReadOnly()
	{
		return _readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		_readOnly = readOnly;
	}

	/**
	 * The inherited fields are set through their setters and this class's fields directly;
	 * readOnly, folderDO and businessContextId keep their defaults.
	 */
	public BusinessContextConciseInfoDO(String id, String name, String type, String description, Date dateModified,
			String whoModified, String informationMapUrl, String infoMapName, String rootDataFolderPath)
	{
		setId(id);
		setName(name);
		_type = type;
		setDescription(description);
		setDateModified(dateModified);
		_whoModified = whoModified;
		_informationMapUrl = informationMapUrl;
		_infoMapName = infoMapName;
		_rootDataFolderPath = rootDataFolderPath;
	}
}
