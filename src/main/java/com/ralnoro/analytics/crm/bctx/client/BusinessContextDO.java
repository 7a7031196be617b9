/*
 * Models a business context as a lockable object: an information map, a root data folder and
 * defaults for control group and champion/challenger configuration, plus who changed it and when.
 * Its concise metadata extends the id, name and description from LockableDO with four more names.
 * One of those, rootDataFolderPath, has no field; it is derived from the root data folder through
 * its getter.
 */
package com.ralnoro.analytics.crm.bctx.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.ChampionChallengerConfigDO;
import com.ralnoro.analytics.crm.cm.client.ControlGroupConfigDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.util.Date;
import java.util.List;

/**
 * A business context: a scope of users, definitions and data, with its root data folder and
 * information map.
 */
public class BusinessContextDO extends LockableDO
{
	private static final long serialVersionUID = 1L;

	private String _informationMapUrl;
	private String _infoMapName;
	/**
	 * The root folder and the metadata id below are set separately; setting one does not change
	 * the other.
	 */
	private FolderDO _rootDataFolder;
	private String _rootDataFolderPathMetadataId;
	private String _whoModified;
	private Date _dateModified;
	/**
	 * These default configurations are stored as given; this class does nothing else with them.
	 */
	private ControlGroupConfigDO _defaultControlGroupConfigDO;
	private ChampionChallengerConfigDO _defaultChampionChallengerConfigDO;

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

	public FolderDO getRootDataFolder()
	{
		return _rootDataFolder;
	}

	public void setRootDataFolder(FolderDO rootDataFolder)
	{
		_rootDataFolder = rootDataFolder;
	}

	public String getRootDataFolderPathMetadataId()
	{
		return _rootDataFolderPathMetadataId;
	}

	public void setRootDataFolderPathMetadataId(String rootDataFolderPathMetadataId)
	{
		_rootDataFolderPathMetadataId = rootDataFolderPathMetadataId;
	}

	public String getWhoModified()
	{
		return _whoModified;
	}

	public void setWhoModified(String whoModified)
	{
		_whoModified = whoModified;
	}

	public Date getDateModified()
	{
		return _dateModified;
	}

	public void setDateModified(Date dateModified)
	{
		_dateModified = dateModified;
	}

	public ControlGroupConfigDO getDefaultControlGroupConfigDO()
	{
		return _defaultControlGroupConfigDO;
	}

	public void setDefaultControlGroupConfigDO(ControlGroupConfigDO defaultControlGroupConfigDO)
	{
		_defaultControlGroupConfigDO = defaultControlGroupConfigDO;
	}

	public ChampionChallengerConfigDO getDefaultChampionChallengerConfigDO()
	{
		return _defaultChampionChallengerConfigDO;
	}

	public void setDefaultChampionChallengerConfigDO(ChampionChallengerConfigDO defaultChampionChallengerConfigDO)
	{
		_defaultChampionChallengerConfigDO = defaultChampionChallengerConfigDO;
	}

	/**
	 * @return the full path of the root data folder, or null when there is none
	 */
	public String getRootDataFolderPath()
	{
		// A null folder gives null; otherwise the result is the folder's full path name, which is
		// what the concise field rootDataFolderPath holds.
		return null == _rootDataFolder ? null : _rootDataFolder.getFullPathName();
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		// The superclass chain builds a new list on each call, so adding names here does not
		// change a shared list. The result is id, name, description, whoModified,
		// informationMapUrl, infoMapName and rootDataFolderPath, without dateModified.
		List<String> names = super.getFieldsInConciseDO();
		names.add("whoModified");
		names.add("informationMapUrl");
		names.add("infoMapName");
		names.add("rootDataFolderPath");
		return names;
	}
}
