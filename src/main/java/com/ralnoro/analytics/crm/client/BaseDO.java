package com.ralnoro.analytics.crm.client;

import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Root of all data objects (DOs). A DO keeps its state in fields named "_" + property, each with a
 * public getter and setter, which the persistence layer reads and writes by reflection.
 * <p>
 * BaseDO records the release version of the data, and a few flags the persistence layer sets while
 * it converts the DO: loading, persisting, and the DAV folder the content was found in when that is
 * an old location. The version numbers are stored with the DO; the flags and the old folder are
 * not (getFieldsToNotPersist).
 */
public class BaseDO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String LATEST_VERSION_NUMBER = "6.3";

	private static final List<String> COMPATIBLE_VERSIONS = Arrays.asList("5.1", "5.2", "6.1", "6.2", LATEST_VERSION_NUMBER);

	// The release the data was last saved with; null for a DO never saved.
	private String _versionNumber;

	// The release the data had before the last save brought it up to date; "" when it already was.
	private String _oldVersionNumber;

	private boolean _loading;

	private boolean _persisting;

	private boolean _loadedFromOldDavLocation;

	private FolderDO _oldDavFolder;

	public BaseDO()
	{
	}

	/**
	 * @return the version of this software, which every saved DO is brought to
	 */
	public static String getLatestVersionNumber()
	{
		return LATEST_VERSION_NUMBER;
	}

	/**
	 * @return the versions of saved data this software can read
	 */
	public static List<String> getCompatibleVersions()
	{
		return COMPATIBLE_VERSIONS;
	}

	public String getVersionNumber()
	{
		return _versionNumber;
	}

	public void setVersionNumber(String versionNumber)
	{
		_versionNumber = versionNumber;
	}

	public String getOldVersionNumber()
	{
		return _oldVersionNumber;
	}

	public void setOldVersionNumber(String oldVersionNumber)
	{
		_oldVersionNumber = oldVersionNumber;
	}

	/**
	 * @return true while the persistence layer sets the DO's properties from stored data
	 */
	public boolean isLoading()
	{
		return _loading;
	}

	public void setLoading(boolean loading)
	{
		_loading = loading;
	}

	/**
	 * @return true while the persistence layer reads the DO's properties to store them
	 */
	public boolean isPersisting()
	{
		return _persisting;
	}

	public void setPersisting(boolean persisting)
	{
		_persisting = persisting;
	}

	public boolean isLoadedFromOldDavLocation()
	{
		return _loadedFromOldDavLocation;
	}

	public void setLoadedFromOldDavLocation(boolean loadedFromOldDavLocation)
	{
		_loadedFromOldDavLocation = loadedFromOldDavLocation;
	}

	/**
	 * @return the old DAV folder the content was loaded from, so that saving can remove it there;
	 *         null when it was loaded from its current location
	 */
	public FolderDO getOldDavFolder()
	{
		return _oldDavFolder;
	}

	public void setOldDavFolder(FolderDO oldDavFolder)
	{
		_oldDavFolder = oldDavFolder;
	}

	/**
	 * @return the names (without the leading underscore) of BaseDO's own fields
	 */
	public List<String> getAllFieldsInBaseDO()
	{
		List<String> names = new ArrayList<String>();
		for (Field field : BaseDO.class.getDeclaredFields())
		{
			if (!Modifier.isStatic(field.getModifiers()))
			{
				names.add(field.getName().substring(1));
			}
		}
		return names;
	}

	/**
	 * Subclasses add their own names to the list of the superclass.
	 * 
	 * @return the names (without the leading underscore) of fields that are not stored with the DO
	 */
	public List<String> getFieldsToNotPersist()
	{
		return new ArrayList<String>(Arrays.asList("loading", "persisting", "loadedFromOldDavLocation", "oldDavFolder"));
	}

	/**
	 * Subclasses add their own names to the list of the superclass.
	 * 
	 * @return the names (without the leading underscore) of the properties kept in the concise
	 *         metadata of the DO; none by default
	 */
	public List<String> getFieldsInConciseDO()
	{
		return new ArrayList<String>();
	}

	/**
	 * @return the properties written to the substitution property list of the DO (values that change
	 *         between environments); none by default
	 */
	public List<PropInfo> getSubstitutionPropInfos()
	{
		return new ArrayList<PropInfo>();
	}

	/**
	 * @return whether the user can save the DO under another name when saving it in place is not
	 *         allowed; false by default
	 */
	public boolean isSaveAsSupported()
	{
		return false;
	}

	/**
	 * Called by DOPreSaveFixUpHelper just before the DO is saved. DOs whose state needs repair
	 * before saving override it; it does nothing by default.
	 */
	public void preSaveFixUp()
	{
	}
}
