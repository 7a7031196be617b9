package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryInterface;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A MAPO object using java collections to expose the data stored in the database
 * and the data stored in the generated DO classes
 */
public class MAPO implements Serializable  {
    
    private static final long serialVersionUID = 1L;
    
    private String _version;
    
    private String _className;
    
    private String _id;
    
    private String _description;

    /**
     * Only read by toString here.
     */
    private FolderDO _folderDO;
    
    @SuppressWarnings("rawtypes")
    private Map _properties = new HashMap();
    
    /**
     * Defaults to true. Only newInstance clears it, when loading succeeds, so a MAPO built from a
     * BaseDO or the no-arg constructor reports true.
     */
    private boolean _contentNotFound = true;
    
    // The previous DAV folder of the DO, if known; otherwise null.
    private FolderDO _oldDavFolder = null;
    
    /**
     * Creates a new instance of the MAPO class from content stored at the specified uri in the
     * SAS Content Server. If the content does not exists a new MAPO will be created with the
     * properties set to null.
     * 
     * @param uri
     *            The uri to read from.
     * @param rifc
     *            The Repository Interface.
     * @param warnIfContentNotFound
     *            Set to true if the operation should generate a message in the log file if the content could not be found.
     * 
     * @return A new instance of a MAPO class.
     * 
     * @throws ApplicationException
     */
    public static MAPO newInstance(String uri, RepositoryInterface rifc, boolean warnIfContentNotFound)
            throws ApplicationException {

    	// If the loader returns null, the fallback MAPO has only the uri as id. Its version and
    	// class name are null and it keeps the not-found flag.
    	IODavUtil ioDavUtil = new IODavUtil();
    	MAPO m = ioDavUtil.loadMAPOFromDav(uri, rifc, warnIfContentNotFound);
        
        if (m != null)
            m.setContentNotFound(false);
        else
            m = new MAPO(uri);
        
        return m;
    }
    
    /**
     * Creates a new instance of the MAPO class from content stored at the specified uri in the
     * SAS Content Server. If the content does not exists a new MAPO will be created with the
     * properties set to null.
     * 
     * @param uri
     *            The uri to read from.
     * @param rifc
     *            The Repository Interface.
     * 
     * @return A new instance of a MAPO class.
     * 
     * @throws ApplicationException
     */
    public static MAPO newInstance(String uri, RepositoryInterface rifc)
            throws ApplicationException {

        // Logs a message when the content is missing.
        return newInstance(uri, rifc, true);
    }
    
    /**
     * Creates a new instance of the MAPO class from the specified content. If the content
     * cannot be read a new MAPO will be created with the properties set to null.
     * 
     * @param uri
     *            The id of the new MAPO.
     * @param content
     *            The content to read from.
     * 
     * @return A new instance of a MAPO class.
     * 
     * @throws ApplicationException
     */
    public static MAPO newInstance(String uri, byte[] content) throws ApplicationException {
    	IODavUtil ioDavUtil = new IODavUtil();
    	MAPO m = ioDavUtil.loadMAPOFromByteContent(uri, content);
        
        if (m != null)
            m.setContentNotFound(false);
        else
            m = new MAPO(uri);
        
        // The id is forced to the uri even when the content loaded, unlike the repository
        // overload, which keeps the loaded id.
        m.setId(uri);
        
        return m;
    }
    
    /**
     * Creates a new instance of the MAPO class with the content from the specified BaseDO.
     * 
     * @param id
     *            The id of the MAPO.
     * @param baseDO
     *            The BaseDO to create the MAPO from.
     * @param description
     *            The description of the MAPO.
     * 
     * @throws ApplicationException
     */
    public MAPO(String id, BaseDO baseDO, String description) throws ApplicationException {
    	
    	// regardless, set the version of the new MAPO to the latest version
    	_version = BaseDO.getLatestVersionNumber();
    	
    	// in either case, update the BaseDO's version also
        if (null != baseDO) {
        	if (_version.equals(baseDO.getVersionNumber())) {
        		// It is already at the latest version, so there is no old version.
        		baseDO.setOldVersionNumber("");
        	}
        	else {
        		// The DO's version is old and/or unknown. First, set the oldVersion of the DO to its own version, then update the DO's version.
        		String oldVersion = null == baseDO.getVersionNumber()  ?  ""  :  baseDO.getVersionNumber();
        		baseDO.setOldVersionNumber(oldVersion);
        		baseDO.setVersionNumber(_version);
        	}
        }
        else {
        	throw new ApplicationException("DOToSave is null");
        }
        
        // baseDO is dereferenced from here on.
        _className = baseDO.getClass().getName();
        
        _id = id;
        _description = description;
        
        MAPOHelper mAPOHelper = MAPOHelper.getInstance();
        // The persisting flag is set only around the conversion. The old DAV folder is captured
        // while the DO is still in hand.
        baseDO.setPersisting(true);
        try {
            _properties = mAPOHelper.convertDOToMAPO(baseDO);
            _oldDavFolder = baseDO.getOldDavFolder();
        } finally {
            baseDO.setPersisting(false);
        }
    }

    /**
     * Creates a new instance of the MAPO class with the content from the specified BaseDO
     * 
     * @param baseDO
     *            The BaseDO to create the MAPO from.
     * 
     * @throws ApplicationException
     */
    public MAPO(BaseDO baseDO) throws ApplicationException {
        // The id is empty and the description null.
        this("", baseDO, null);
    }

    /**
     * Creates a new instance of the MAPO class.
     */
    public MAPO() {
    }

    /**
     * Fallback for missing or unreadable content: version, class name and description stay null
     * and properties stay an empty map.
     */
    private MAPO(String id) {
        _id = id;
    }

    /**
     * Gets the id to be used as part of the Data Versioning and Audit Tracking.
     * 
     * @return The id to be used as part of the Data Versioning and Audit Tracking.
     */
    public String getId() {
    	return _id;
    }

    /**
     * Sets the id to be used as part of the Data Versioning and Audit Tracking.
     * 
     * @param id
     *            The id to be used as part of the Data Versioning and Audit Tracking.
     */
    public void setId(String id) {
        _id = id;
    }
    
    /**
     * Gets the class name for the MAPO
     * 
     * @return The class name for the MAPO.
     */
    public String getClassName() {
        return _className;
    }

    /**
     * Sets the class name for the MAPO
     * 
     * @param className
     *            The class name for the MAPO.
     */
    public void setClassName(String className) {
        _className = className;
    }

    /**
     * Gets the version number of the MAPO.
     * 
     * @return The version number of the MAPO.
     */
    public String getVersion() {
        return _version;
    }

    /**
     * Sets the version number of the MAPO.
     * 
     * @param version
     *            The version number of the MAPO.
     */
    public void setVersion(String version) {
        _version = version;
    }
    
    /**
     * Gets the description of the MAPO.
     * 
     * @return The description of the MAPO.
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Sets the description of the MAPO.
     * 
     * @param description
     *           The description of the MAPO.
     */
    public void setDescription(String description) {
        _description = description;
    }

    /**
     * Gets the properties of the MAPO. Once a MAPO is created, only use this
     * method to get the value of a property when do not a BaseDO to hold the content.
     * 
     * @return The property map of the MAPO.
     */
    @SuppressWarnings("rawtypes")
    public Map getProperties() {
        // The map may be null after de-serialization.
        if (_properties == null)
            _properties = new HashMap(0);
        // The map is returned by reference. Migrations mutate it in place, and a null map (also
        // after setProperties(null)) is replaced lazily.
        return _properties;
    }

    /**
     * Sets the properties of the MAPO. Once a MAPO is created, only use this method when do not a
     * BaseDO to hold the content.
     * 
     * @param properties
     *            The property map.
     */
    @SuppressWarnings("rawtypes")
    public void setProperties(Map properties) {
        // Stores the given reference; null is accepted and handled by getProperties.
        _properties = properties;
    }
    
    /**
     * Gets whether or not the content was not found on the SAS Content Server.
     * 
     * @return True if content was not found on the SAS Content Server
     */
    public boolean getContentNotFound()   {
    	return _contentNotFound;
    }
    
    /**
     * Gets whether or not the content was not found on the SAS Content Server.
     * 
     * @return True if content was not found on the SAS Content Server
     */
    public boolean isContentNotFound()   {
    	// Same value as getContentNotFound.
    	return _contentNotFound;
    }
    
    /**
     * Sets the flag for whether or not the content was not found on the SAS Content Server.
     */
    public void setContentNotFound(boolean notFound)   {
    	_contentNotFound = notFound;
    }

    /**
     * Creates a BaseDO object from the MAPO.
     * 
     * @param migrationMap
     *            The migration map to be used which can contain custom decoders
     * 
     * @return A BaseDO object with the same properties as the MAPO.
     * @throws ApplicationException
     */
    public BaseDO toDO(Map migrationMap) throws ApplicationException {
        
        return toDO(migrationMap, true);
    }

    /**
     * Creates a BaseDO object from the MAPO.
     *
     * @param migrationMap
     *            The migration map to be used which can contain custom decoders
     * @param useLogging
     *            Set to true if the conversion should log.
     *
     * @return A BaseDO object with the same properties as the MAPO.
     * @throws ApplicationException
     */
    public BaseDO toDO(Map migrationMap, boolean useLogging)
            throws ApplicationException {
        // useLogging selects the helper instance; the migration map may carry custom decoders for
        // old versions.
        MAPOHelper mAPOHelper = MAPOHelper.getInstance(useLogging);
        return mAPOHelper.convertMAPOToDO(this, migrationMap, true);
    }

    /**
     * Save the MAPO to the SAS Content Server.
     * 
     * @param ri
     *            The RepositoryInterface.
     * @param isi
     *            The InformationServiceInterface that was used to get the repositoryInterface.
     * 
     * @throws ApplicationException
     */
    public void save(RepositoryInterface ri, InformationServiceInterface isi) 
    		throws ApplicationException {
    	IODavUtil ioDavUtil = new IODavUtil();
    	// Passes the previous DAV folder, which is null when unknown.
    	ioDavUtil.persistMAPOtoDav(this, ri, _oldDavFolder);
    }

    public FolderDO getOldDavFolder() {
		return _oldDavFolder;
	}

	public void setOldDavFolder(FolderDO oldDavFolder) {
		_oldDavFolder = oldDavFolder;
	}

	@Override
	public String toString() {
		// Initial capacity only; the builder grows as needed.
		StringBuilder sb = new StringBuilder(2048);
		addToStringBuilder(sb, 0);
		return sb.toString();
	}
	
	/**
	 * Each field starts a new line, indented three spaces per depth level. Nested MAPOs in the
	 * properties recurse one or two levels deeper.
	 */
	private void addToStringBuilder(@NonNull StringBuilder sb, int depth) {
		indent(sb, depth)
			.append("MAPO");
		// force true prints a null value as "null"; force false omits a null line. contentNotFound
		// is boxed and never null, so it always prints.
		addProperty(sb, depth, "className:       ", getClassName(), true);
		addProperty(sb, depth, "id               ", getId(), true);
		addProperty(sb, depth, "description:     ", getDescription(), true);
		addProperty(sb, depth, "folderDO:        ", _folderDO, false);
		addProperty(sb, depth, "contentNotFound: ", _contentNotFound, false);
		addProperty(sb, depth, "version:         ", _version, true);
		indent(sb, depth)
			.append("properties: {");
		// Reads the field, not the getter, so toString never allocates a map.
		if (null != _properties)  {
			for (Map.Entry<Object, Object> entry : (Set<Map.Entry<Object, Object>>) _properties.entrySet())   {
				Object key = entry.getKey();
				Object value = entry.getValue();
				// Keys start their own indented line. Values are not indented, so they follow " =
				// " on the same line, unless the value is a MAPO, which opens its own lines.
				addToStringBuilder(sb, depth+1, key, true)
					.append(" = ");
				addToStringBuilder(sb, depth+2, value, false);
			}
		}
		// The closing brace goes on a new line at the MAPO's own depth.
		indent(sb, depth).append("}");	}

	/**
	 * MAPOs recurse, Lists print bracketed and comma-separated, and anything else goes through
	 * append(Object), so null prints as "null". Example: a list of "a" and "b" prints "[a, b]".
	 */
	private StringBuilder addToStringBuilder(@NonNull StringBuilder sb, int depth, Object o, boolean indentUnknown)   {
		if (o instanceof MAPO)   {
			((MAPO) o).addToStringBuilder(sb, depth);
		}
		else if (o instanceof List)   {
			sb.append('[');
			List<Object> list = (List) o;
			// An empty list prints "[]".
			if (list.isEmpty()) {
				sb.append(']');
			}
			else {
				boolean first = true;
				for (Object toLog : list)   {
					if (first)   {
						first = false;
					}
					else   {
						sb.append(", ");
					}
					addToStringBuilder(sb, depth+1, toLog, false);
				}
				sb.append(']');
			}
		}
		else   {
			if (indentUnknown)
				indent(sb, depth);
			sb.append(o);
		}
		return sb;
	}

	@NonNull
	public static StringBuilder addProperty(@NonNull StringBuilder sb, int depth, @NonNull String propertyName, Object propertyValue, boolean force)   {
		if (force  ||  null != propertyValue)
			indent(sb, depth).append(propertyName).append(propertyValue);
		return sb;
	}

	@NonNull
	public static StringBuilder indent(@NonNull StringBuilder sb, int depth)   {
		// Example: depth 2 appends a newline then six spaces.
		sb.append('\n');
		for (; depth > 0; depth--)
			sb.append("   ");
		return sb;
	}

	
}
