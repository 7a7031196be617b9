package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.AssociationDO;
import com.ralnoro.analytics.crm.cm.client.CampaignConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationConciseInfoDO;
import com.ralnoro.analytics.crm.custdata.client.SubjectDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.flow.client.NodeConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.StoredProcDetailDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetConciseInfoDO;
import com.ralnoro.analytics.crm.log.Log;
import com.ralnoro.analytics.crm.log.LoggingService;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.IOPersistenceConstants;
import com.ralnoro.analytics.crm.persistence.client.LockedObject;
import com.ralnoro.analytics.crm.persistence.client.LockedObjectConciseInfoDO;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.filters.PopulatedBusinessContextFilter;
import com.ralnoro.analytics.crm.persistence.filters.SharedDefinitionFilter;
import com.ralnoro.analytics.crm.persistence.objects.IOPersistenceUtil;
import com.ralnoro.analytics.crm.report.client.MAReportDO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.util.client.CINameValidator;
import com.ralnoro.analytics.crm.util.client.CINameValidatorImpl;
import com.ralnoro.ci.services.common.bctx.BcUtil;
import com.ralnoro.ci.services.common.deployment.DeployableObjectVO;
import com.ralnoro.ci.services.common.deployment.DeploymentEnvironmentVO;
import com.ralnoro.ci.services.common.services.GlobalLockService;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ExtensionInterface;
import com.ralnoro.services.information.metadata.FilteredFolderInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.storedprocess.metadata.GenericStream;
import com.ralnoro.services.storedprocess.metadata.StoredProcessFilter;
import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;
import com.ralnoro.services.util.XMLUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for performing queries against an OMR
 * 
 * 
 */
public class MAOMRQueries 
{
    private static Map _reservedName = new HashMap();
    /**
     * Compared case-insensitively, so templates wrapped in TEMPLATES tags are unwrapped too.
     */
    private static final String templatePrefix = "<Templates>";
    private static final String templateSuffix = "</Templates>";
    /**
     * These keyword prefixes are compared with upper-cased keywords, so they must stay upper case.
     */
    private static final String IN_SUBJECT = "INSUBJECT";
    private static final String OUT_SUBJECT = "OUTSUBJECT";
    private static final String NUMBER_OF_CELLS = "NUMBEROFCELLS";
    private static final String MINIMUM_NUMBER_OF_CELLS = "MINCELLS";
    private static final String MAXIMUM_NUMBER_OF_CELLS = "MAXCELLS";
    private static final String MACROVARMATABLE = "MACROVARMATABLE";
    private static final String CDM_READWRITE = "CDM_READWRITE";

    /**
     * Utility method to find a MetadataInterface using its GUID.
     * 
     * @param guid
     *            Id of the object to find.
     * @param metadataType
     *            Type of the object to find.
     * @param template
     *            OMR template to use.
     * @param repository
     *            Repository in which to search.
     * @return Metadata interface if found or null if no object is found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static MASmartObjectIOInterface getMIFromGUID(String guid, String metadataType, String template,
            RepositoryInterface repository) throws ApplicationException {
        // A null repository yields null without a search.
        if (repository == null) {
            return null;
        }

        List<String> guids = new ArrayList<String>();
        guids.add(guid);

        // Only the first object found is returned. A null metadataType accepts any owner type.
        List<MASmartObjectIOInterface> miList = getMIsFromGUIDs(guids, metadataType, template, repository);
        if (miList.size() > 0) {
            return miList.get(0);
        } else {
            return null;
        }

    }

    /**
     * Utility method to find a MetadataInterface using its GUID.
     * 
     * @param guid
     *            Id of the object to find.
     * @param metadataType
     *            Type of the object to find.
     * @param template
     *            OMR template to use.
     * @param server
     *            Server in which to search.
     * @return Metadata interface if found or null if no object is found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static MASmartObjectIOInterface getMIFromGUID(String guid, String metadataType, String template,
            ServerInterface server) throws ApplicationException {
        // A null server yields null without a search.
        if (server == null) {
            return null;
        }

        List<String> guids = new ArrayList<String>();
        guids.add(guid);

        List<MASmartObjectIOInterface> miList = getMIsFromGUIDs(guids, metadataType, template, server);
        if (miList.size() > 0) {
            return miList.get(0);
        } else {
            return null;
        }

    }

    /**
     * Utility method to find a list of MetadataInterface objects using their GUIDs
     * 
     * @param guids
     *            List of GUIDs of the objects to find.
     * @param metadataType
     *            Type of the objects to find.
     * @param template
     *            OMR template to use.
     * @param repository
     *            Repository in which to search.
     * @return List of MetadataInterface objects found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static List<MASmartObjectIOInterface> getMIsFromGUIDs(List<String> guids, String metadataType, String template,
            RepositoryInterface repository) throws ApplicationException {

        // The map form uses only the values when building the template, so this just wraps the one
        // template. The empty key is the one documented for types not listed.
        Map<String, String> templateMap = new HashMap<String, String>();
        templateMap.put("", template);
        return getMIsFromGUIDs(guids, metadataType, templateMap, repository);
    }

    /**
     * Utility method to find a list of MetadataInterface objects using their GUIDs
     * 
     * @param guids
     *            List of GUIDs of the objects to find.
     * @param metadataType
     *            Type of the objects to find.
     * @param template
     *            OMR template to use.
     * @param server
     *            Server in which to search.
     * @return List of MetadataInterface objects found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static List<MASmartObjectIOInterface> getMIsFromGUIDs(List<String> guids, String metadataType, String template,
            ServerInterface server) throws ApplicationException {

        Map<String, String> templateMap = new HashMap<String, String>();
        templateMap.put("", template);
        return getMIsFromGUIDs(guids, metadataType, templateMap, server);
    }

    /**
     * Utility method to find a list of MetadataInterface objects using their GUIDs.
     * <p>
     * Template map is a map that uses type as a key and template as a value. The key must be an empty string for all
     * types not listed in the map.
     * 
     * @param guids
     *            List of GUIDs of the objects to find.
     * @param metadataType
     *            Type of the objects to find.
     * @param templateMap
     *            Template map that defines OMR template to be used for a type.
     * @param repository
     *            Repository in which to search.
     * @return List of MetadataInterface objects found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static List<MASmartObjectIOInterface> getMIsFromGUIDs(List<String> guids, String metadataType, Map<String, String> templateMap,
            RepositoryInterface repository) throws ApplicationException {
        try {

            List<MASmartObjectIOInterface> retList = new ArrayList<MASmartObjectIOInterface>();

            // Null or empty input returns an empty list without a search.
            if (guids == null || guids.size() == 0) {
                return retList;
            }

            // create the filter
            StringBuffer filterString = new StringBuffer("<XMLSelect search=\"*[");
            boolean firstTime = true;
            for (String guid : guids) {
                if (firstTime) {
                    firstTime = false;
                } else {
                    filterString.append(" or ");
                }
                // Each GUID becomes one @name test on Extension objects, joined by or. Two GUIDs
                // give <XMLSelect search="*[@name = '<g1>' or @name = '<g2>']"/>.
                filterString.append("@name = '").append(normalizeValue(guid)).append("'");
            }
            filterString.append("]\"/>");
            Filter filter = new Filter();
            filter.setExplicitSearchString("omi", filterString.toString());
            filter.setType("Extension");

            // The Extension template always loads OwningObject, because the owner, not the
            // extension, is what gets returned.
            StringBuffer omrTemplate = new StringBuffer("<Templates><Extension><OwningObject/></Extension>");
            // Every template value is merged into the single outer Templates element, and the map
            // keys are not used here. Each value is trimmed, so values must not be null.
            for (String template : templateMap.values()) {
                // strip the <TEMPLATES></TEMPLATES> tags if present
                String templateTrim = template.trim();
                int length = templateTrim.length();
                // The length guard keeps the substring calls in range for values shorter than both
                // tags together (11 + 12 = 23 characters). The tags compare case-insensitively, so
                // a value wrapped in TEMPLATES is unwrapped too. Example:
                // <Templates><Group><Notes/></Group></Templates> contributes
                // <Group><Notes/></Group>, and an empty string contributes nothing.
                if (templateTrim.length() >= templatePrefix.length() + templateSuffix.length()
                        && templateTrim.substring(0, templatePrefix.length()).equalsIgnoreCase(templatePrefix)
                        && templateTrim.substring(length - templateSuffix.length()).equalsIgnoreCase(templateSuffix)) {
                    omrTemplate.append(templateTrim.substring(templatePrefix.length(), length - templateSuffix.length()));
                } else {
                    // appends the template as given, not the trimmed value
                    omrTemplate.append(template);
                }
            }
            omrTemplate.append("</Templates>");

            filter.setOMRTemplate(omrTemplate.toString());
            filter.setOMRFlags(67109252);

            // Results follow the search order, not the order of guids. A GUID with no extension is
            // simply absent from the result.
            List objs = repository.search(filter);

            // this should not happen - just a safety check to prevent duplicate objects
            // if extensions have duplicate GUIDs and the OMI code that knows the
            // GUID fails to catch it, we would end up with duplicate objects in the results
            Set<String> foundList = new HashSet<String>();

            // get the MetadataInterface objects
            for (int i = 0; i < objs.size(); i++) {
                ExtensionInterface extensionMI = (ExtensionInterface) objs.get(i);
                Extension extension = (Extension) extensionMI.getRepositoryEntity();
                String guid = extension.getName();

                // if we already handled an object with this GUID, skip the current one
                // see the comment where foundList is declared for more explanation
                if (foundList.contains(guid)) {
                    continue;
                }

                Root owningObject = extension.getOwningObject();
                // Extensions whose owner is not a PrimaryType are skipped.
                if ((owningObject != null) && (owningObject instanceof PrimaryType)) {
                    PrimaryType obj = (PrimaryType) owningObject;
                    String type = obj.getCMetadataType();
                    // A null metadataType accepts any owner type. Otherwise the owner's metadata
                    // type must match exactly.
                    if ((metadataType == null) || (type.equals(metadataType))) {
                        MetadataInterface metaInterface = (MetadataInterface) repository.factoryProcess(obj);
                        if (metaInterface instanceof MASmartObjectIOInterface) {
                            MASmartObjectIOInterface mi = (MASmartObjectIOInterface) metaInterface;
                            // Objects failing isNoteIdSane are left out, and their GUID is not
                            // recorded.
                            if (mi.isNoteIdSane()) {
                                // The returned object's id is set to the GUID (the extension
                                // name), not to its repository id.
                                mi.setId(guid);
                                retList.add(mi);
                                // A GUID is recorded only once an object is returned for it. An
                                // extension whose owner was rejected therefore does not block a
                                // later extension with the same name.
                                foundList.add(guid);
                            }
                        }
                    }
                }
            }
            return retList;
        } catch (MdException se) {
            throw new ApplicationException("MdException in IOManager:getReposIdFromGUID", se);
        } catch (ServiceException se) {
            throw new ApplicationException("ServiceException in IOManager:getReposIdFromGUID", se);
        } catch (RemoteException re) {
            throw new ApplicationException("RemoteException in IOManager:getReposIdFromGUID", re);
        }
    }

    /**
     * Utility method to find a list of MetadataInterface objects using their GUIDs.
     * <p>
     * Template map is a map that uses type as a key and template as a value. The key must be an empty string for all
     * types not listed in the map.
     * 
     * @param guids
     *            List of GUIDs of the objects to find.
     * @param metadataType
     *            Type of the objects to find.
     * @param templateMap
     *            Template map that defines OMR template to be used for a type.
     * @param server
     *            Server in which to search.
     * @return List of MetadataInterface objects found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static List<MASmartObjectIOInterface> getMIsFromGUIDs(List<String> guids, String metadataType, Map<String, String> templateMap,
            ServerInterface server) throws ApplicationException {
        try {

            List<MASmartObjectIOInterface> retList = new ArrayList<MASmartObjectIOInterface>();

            // Null or empty input returns an empty list without a search.
            if (guids == null || guids.size() == 0) {
                return retList;
            }

            // create the filter
            StringBuffer filterString = new StringBuffer("<XMLSelect search=\"*[");
            boolean firstTime = true;
            for (String guid : guids) {
                if (firstTime) {
                    firstTime = false;
                } else {
                    filterString.append(" or ");
                }
                filterString.append("@name = '").append(normalizeValue(guid)).append("'");
            }
            filterString.append("]\"/>");
            Filter filter = new Filter();
            filter.setExplicitSearchString("omi", filterString.toString());
            filter.setType("Extension");

            StringBuffer omrTemplate = new StringBuffer("<Templates><Extension><OwningObject/></Extension>");
            for (String template : templateMap.values()) {
                // strip the <TEMPLATES></TEMPLATES> tags if present
                String templateTrim = template.trim();
                int length = templateTrim.length();
                if (templateTrim.length() >= templatePrefix.length() + templateSuffix.length()
                        && templateTrim.substring(0, templatePrefix.length()).equalsIgnoreCase(templatePrefix)
                        && templateTrim.substring(length - templateSuffix.length()).equalsIgnoreCase(templateSuffix)) {
                    omrTemplate.append(templateTrim.substring(templatePrefix.length(), length - templateSuffix.length()));
                } else {
                    // appends the template as given, not the trimmed value
                    omrTemplate.append(template);
                }
            }
            omrTemplate.append("</Templates>");

            filter.setOMRTemplate(omrTemplate.toString());
            filter.setOMRFlags(67109252);

            // Searches through the server instead of one repository. The filtering and
            // de-duplication below match the repository variant.
            List objs = server.search(filter);

            // this should not happen - just a safety check to prevent duplicate objects
            // if extensions have duplicate GUIDs and the OMI code that knows the
            // GUID fails to catch it, we would end up with duplicate objects in the results
            Set<String> foundList = new HashSet<String>();

            // get the MetadataInterface objects
            for (int i = 0; i < objs.size(); i++) {
                ExtensionInterface extensionMI = (ExtensionInterface) objs.get(i);
                Extension extension = (Extension) extensionMI.getRepositoryEntity();
                String guid = extension.getName();

                // if we already handled an object with this GUID, skip the current one
                // see the comment where foundList is declared for more explanation
                if (foundList.contains(guid)) {
                    continue;
                }

                Root owningObject = extension.getOwningObject();
                if ((owningObject != null) && (owningObject instanceof PrimaryType)) {
                    PrimaryType obj = (PrimaryType) owningObject;
                    String type = obj.getCMetadataType();
                    if ((metadataType == null) || (type.equals(metadataType))) {
                        MetadataInterface metaInterface = (MetadataInterface) server.factoryProcess(obj);
                        if (metaInterface instanceof MASmartObjectIOInterface) {
                            MASmartObjectIOInterface mi = (MASmartObjectIOInterface) metaInterface;
                            if (mi.isNoteIdSane()) {
                                mi.setId(guid);
                                retList.add(mi);
                                foundList.add(guid);
                            }
                        }
                    }
                }
            }
            return retList;
        } catch (MdException se) {
            throw new ApplicationException("MdException in IOManager:getReposIdFromGUID", se);
        } catch (ServiceException se) {
            throw new ApplicationException("ServiceException in IOManager:getReposIdFromGUID", se);
        } catch (RemoteException re) {
            throw new ApplicationException("RemoteException in IOManager:getReposIdFromGUID", re);
        }
    }

    /**
     * Utility method to find a MetadataInterface using its name.
     * 
     * @param name
     *            The name to find.
     * @param metadataType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find. Can be null.
     * @param template
     *            OMR template to use.
     * @param server
     *            Server in which to search.
     * @return Metadata interface if found. Null if an object is not found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static MASmartObjectIOInterface getMIFromName(String name, String metadataType, String publicType, String template,
            ServerInterface server) throws ApplicationException {
        Filter filter = new Filter();
        String normalizedName = null;
        if (name != null) {
            // The name is normalized here because createFilterString inserts the name as given.
            // publicType is normalized inside createFilterString.
            normalizedName = XMLUtil.normalize(name);
        }
        filter.setExplicitSearchString("omi", createFilterString(normalizedName, publicType, null));
        filter.setType(metadataType);
        filter.setOMRTemplate(template);
        filter.setOMRFlags(67109252);

        try {
            List objectsToReturn = server.search(filter);

            if (objectsToReturn.size() == 0) {
                return null;
            }
            // Only the first match is returned, and further objects with the same name are
            // ignored.
            return (MASmartObjectIOInterface) objectsToReturn.get(0);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Utility method to find a MetadataInterface using its name.
     * 
     * @param name
     *            The name to find.
     * @param metadataType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find. Can be null.
     * @param template
     *            OMR template to use.
     * @param repository
     *            Repository in which to search.
     * @return Metadata interface if found. Null if an object is not found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static MASmartObjectIOInterface getMIFromName(String name, String metadataType, String publicType, String template,
            RepositoryInterface repository) throws ApplicationException {
        Filter filter = new Filter();
        String normalizedName = null;
        if (name != null) {
            normalizedName = XMLUtil.normalize(name);
        }
        filter.setExplicitSearchString("omi", createFilterString(normalizedName, publicType, null));
        filter.setType(metadataType);
        filter.setOMRTemplate(template);
        filter.setOMRFlags(67109252);

        try {
            // Searches through repository.getServer() rather than the repository itself, as the
            // ServerInterface overload does.
            List objectsToReturn = repository.getServer().search(filter);

            if (objectsToReturn.size() == 0) {
                return null;
            }
            return (MASmartObjectIOInterface) objectsToReturn.get(0);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Utility method to find a MetadataInterface using its name in a given folder.
     * 
     * @param name
     *            The name to find.
     * @param folder
     *            The folder to search in.
     * @param metadataType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find. Can be null.
     * @param template
     *            OMR template to use.
     * @param server
     *            Server in which to search.
     * @return Metadata interface found. Null if an object is not found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static MASmartObjectIOInterface getMIFromNameAndFolder(String name, FolderDO folder, String metadataType,
            String publicType, String template, ServerInterface server) throws ApplicationException {
        try {
            FolderInterface fi = null;
            if (null != folder) {
                // The folder is resolved on the server by its full path, and the search then runs
                // in that folder's repository.
                fi = OMRFolderUtil.getOMRFolderInterface(server, folder.getFullPathName());
            }
            // With no folder, the name is looked up on the whole server.
            return null == fi ? getMIFromName(name, metadataType, publicType, template, server)
                    : getMIFromNameAndFolder(name, fi, metadataType, publicType, template, fi.getRepository());
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Utility method to find a MetadataInterface using its name in a given folder.
     * 
     * @param name
     *            The name to find.
     * @param fi
     *            The folder to search in.
     * @param metadataType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find. Can be null.
     * @param template
     *            OMR template to use.
     * @param repository
     *            Repository in which to search.
     * @return Metadata interface found. Null if an object is not found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static MASmartObjectIOInterface getMIFromNameAndFolder(String name, FolderInterface fi, String metadataType,
            String publicType, String template, RepositoryInterface repository) throws ApplicationException {
        Filter filter = new Filter();
        String normalizedName = null;
        if (name != null) {
            normalizedName = XMLUtil.normalize(name);
        }
        try {
            filter.setExplicitSearchString("omi", createFilterString(normalizedName, publicType, null));
            filter.setType(metadataType);
            filter.setOMRTemplate(template);
            filter.setOMRFlags(67109252);

            // Scope 0 is the same scope getMIList uses when subfolders are not searched.
            FilteredFolderInterface ffi = repository.searchTreeFromBaseWithScope(fi, filter, 0);
            if (ffi == null) {
                return null;
            }
            List<MASmartObjectIOInterface> miList = OMRFolderUtil.getListFromFolder(ffi);
            if (miList == null || miList.isEmpty()) {
                return null;
            } else {
                // Only the first item of the folder result is returned.
                return miList.get(0);
            }
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Utility method to get a metadata ID from a GUID.
     * 
     * @param guid
     *            The GUID.
     * @param repository
     *            Repository in which to search.
     * @return The metadata ID. Null if no metadata object is found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static String getMetadataIdFromGUID(String guid, RepositoryInterface repository) throws ApplicationException {
        List<String> guids = new ArrayList<String>();
        guids.add(guid);

        // The list always holds exactly one GUID, so the null return for empty input never reaches
        // this call.
        List<String> idList = getMetadataIdsFromGUIDs(guids, repository);
        if (idList.size() > 0) {
            return idList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Utility method to get a metadata ID from a list of GUIDs
     * 
     * @param guids
     *            The list of GUIDs.
     * @param repository
     *            Repository in which to search.
     * @return The list of metadata IDs.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static List<String> getMetadataIdsFromGUIDs(List<String> guids, RepositoryInterface repository)
            throws ApplicationException {
        try {

            List<String> retList = new ArrayList<String>();

            // Unlike getMIsFromGUIDs, null or empty input returns null rather than an empty list.
            if (guids == null || guids.size() == 0) {
                return null;
            }

            // create the filter
            Filter filter = new Filter();
            StringBuffer filterString = new StringBuffer("<XMLSelect search=\"*[");
            boolean firstTime = true;
            for (String guid : guids) {
                if (!firstTime) {
                    filterString.append(" or ");
                } else {
                    firstTime = false;
                }
                filterString.append("@name = '").append(normalizeValue(guid)).append("'");
            }
            filterString.append("]\"/>");

            filter.setExplicitSearchString("omi", filterString.toString());
            filter.setType("Extension");
            filter.setOMRFlags(67109252);

            List objs = repository.search(filter);

            // get the reposIds
            for (int i = 0; i < objs.size(); i++) {
                ExtensionInterface extensionMI = (ExtensionInterface) objs.get(i);
                Extension extension = (Extension) extensionMI.getRepositoryEntity();
                // Each extension contributes the fully qualified id of its first owning object,
                // and extensions without owners add nothing. There is no type filter and no
                // de-duplication, and the ids come in search order.
                List members = extension.getOwningObjects();
                if (members != null && members.size() > 0) {
                    Root obj = (Root) members.get(0);
                    retList.add(obj.getFQID());
                }
            }

            return retList;
        } catch (MdException se) {
            throw new ApplicationException(se);
        } catch (ServiceException se) {
            throw new ApplicationException(se);
        } catch (RemoteException re) {
            throw new ApplicationException(re);
        }
    }

    /**
     * Utility method to get a metadata ID from a name.
     * 
     * @param name
     *            Name of the object to find.
     * @param metadataType
     *            Type of the object to find.
     * @param publicObjectType
     *            Public type of the object to find.
     * @param serverIntf
     *            Server in which to search.
     * @return The metadata ID. Null if no metadata object is found.
     * @throws ApplicationException
     *             Thrown in case of problems during search.
     */
    public static String getMetadataIdFromName(String name, String metadataType, String publicObjectType,
            ServerInterface serverIntf) throws ApplicationException {
        try {
            // All three values are required. Any null returns null without a search.
            if (name == null || metadataType == null || publicObjectType == null) {
                return null;
            }
            Filter filter = new Filter();
            filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@name = '" + normalizeValue(name) + "' and @PublicType = '"
                    + normalizeValue(publicObjectType) + "']\"/>");
            filter.setType(metadataType);
            filter.setOMRFlags(67109252);

            List objs = serverIntf.search(filter);

            if (objs != null && objs.size() > 0) {
                MetadataInterface mi = (MetadataInterface) objs.get(0);
                // Returns the repository id of the first match only.
                return mi.getReposId();
            } else {
                return null;
            }
        } catch (ServiceException se) {
            throw new ApplicationException(se);
        } catch (RemoteException re) {
            throw new ApplicationException(re);
        }

    }

    /**
     * Returns the number of objects of the given type with the given name
     * 
     * @param name
     *            Name of the object to find.
     * @param metadataType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param repository
     *            Repository in which to search.
     * @return
     * @throws ApplicationException
     */
    public static int getCountNoSecurity(String name, String metadataType, String publicType, RepositoryInterface repository)
            throws ApplicationException {
        try {

            Filter filter = new Filter();

            String normalizedName = null;
            if (name != null) {
                normalizedName = XMLUtil.normalize(name);
            }

            filter.setExplicitSearchString("omi", createFilterString(normalizedName, publicType, null));
            // A null metadataType counts TransformationActivity objects and then, below, Group
            // objects matching the same name conditions, and adds the two counts.
            if (metadataType != null) {
                filter.setType(metadataType);
            } else {
                filter.setType("TransformationActivity");
            }

            // The count is limited to the repository's default repository id. repository must be
            // an OMIRepositoryInterface and its server a MetadataServerInterface, or the casts
            // fail.
            String OMRRepositoryId = ((OMIRepositoryInterface) repository).getDefaultRepositoryId();
            filter.setOMRRepository(OMRRepositoryId);

            MetadataServerInterface metadataServer = (MetadataServerInterface) repository.getServer();
            int retCount = metadataServer.getCountNoSecurity(filter, "");
            if (metadataType == null) {
                // search for folders
                filter.setType("Group");
                retCount += metadataServer.getCountNoSecurity(filter, "");
            }
            return retCount;
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }

    }

    /**
     * Returns the number of objects whose metadata matches the given filter
     * 
     * @param filter
     *            The filter to match the object with.
     * @param repository
     *            Repository in which to search.
     * @return
     * @throws ApplicationException
     */
    public static int getCountNoSecurity(Filter filter, RepositoryInterface repository) throws ApplicationException {
        try {

            // This sets the repository on the caller's own filter, so the filter passed in is
            // changed.
            String OMRRepositoryId = ((OMIRepositoryInterface) repository).getDefaultRepositoryId();
            filter.setOMRRepository(OMRRepositoryId);
            MetadataServerInterface metadataServer = (MetadataServerInterface) repository.getServer();
            return metadataServer.getCountNoSecurity(filter, "");
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }

    }

    /**
     * Returns the number of objects of the given type with the given name in a folder.
     * 
     * @param name
     *            Name of the object to find.
     * @param metadataType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param fi
     *            Folder to look in.
     * @return
     * @throws ApplicationException
     */
    public static int getCountNoSecurityFromFolder(String name, String metadataType, String publicType, FolderInterface fi)
            throws ApplicationException {
        try {

            String treeId = (fi == null) ? null : fi.getReposId();

            RepositoryInterface repository = fi.getRepository();
            Filter filter = new Filter();

            String normalizedName = null;
            if (name != null) {
                normalizedName = XMLUtil.normalize(name);
            }

            // treeId limits the matches to objects in the folder's own tree.
            filter.setExplicitSearchString("omi", createFilterString(normalizedName, publicType, treeId));
            if (metadataType != null) {
                filter.setType(metadataType);
            } else {
                filter.setType("TransformationActivity");
            }
            String OMRRepositoryId = ((OMIRepositoryInterface) repository).getDefaultRepositoryId();
            filter.setOMRRepository(OMRRepositoryId);
            MetadataServerInterface metadataServer = (MetadataServerInterface) repository.getServer();

            int retCount = metadataServer.getCountNoSecurity(filter, "");
            if (metadataType == null) {
                // search for folders
                filter.setType("Group");
                retCount += metadataServer.getCountNoSecurity(filter, "");

                // search for sub folders
                filter.setType("Tree");
                // Subfolders are counted by parent tree only, because this replaces the name and
                // public type conditions. Example: 2 activities, 1 group and 3 subfolders return
                // 6.
                filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[" + "ParentTree/Tree[@Id='"
                        + XMLUtil.normalize(treeId) + "']]\"/>");
                retCount += metadataServer.getCountNoSecurity(filter, "");

            }
            return retCount;
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }

    }

    /**
     * Name reservation check. Currently every name is reported as reserved.
     * 
     * @param psdo
     *            The PersistenceSession.
     * @param name
     *            Name to reserve.
     * @param folder
     *            Folder to reserve the name in. Can be null.
     * @param type
     *            The object's metadata type.
     * @throws ApplicationException
     * @return always true.
     */
    public static boolean checkAndReserveName(PersistenceSessionDO psdo, String name, FolderDO folder, String type)
            throws ApplicationException {
        return true;
    }

    /**
     * method to get a list of metadata objects of the given public type from the given base folder without all the
     * overhead, but an instance of the concise DO
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param baseFolderName
     *            Name of the folder to look in.
     * @param searchSubfolders
     *            Search subfolders for desired objects.
     * @return List of concise DOs.
     * @throws ApplicationException
     */
    public static List<BaseDO> getConciseInfoList(RepositoryInterface repository, String metadataObjectType, String publicType,
            String omrTemplate, String baseFolderName, boolean searchSubfolders) throws ApplicationException {

        try {
            List<BaseDO> listToReturn = new ArrayList<BaseDO>();
            List<MASmartObjectIOInterface> miList = getMIList(repository, metadataObjectType, publicType, omrTemplate,
                    baseFolderName, searchSubfolders, true);
            for (MASmartObjectIOInterface mi : miList) {
                // Objects whose concise form is null are left out, so the result can be shorter
                // than the search result.
                BaseDO conciseDO = mi.getConcise();
                if (conciseDO != null) {
                    listToReturn.add(conciseDO);
                }
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Return a list of concise info for objects matching the given parameters.
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of objects to return.
     * @param publicType
     *            Public type of objects to return.
     * @param omrTemplate
     *            Template to use to load objects.
     * @param baseFolderName
     *            Name of the folder to look in.
     * @param searchSubfolders
     *            Indication of whether sub-folders are to be searched.
     * @return
     * @throws ApplicationException
     */
    public static List<BaseDO> getConciseInfoListWithReadOnlyFlag(RepositoryInterface repository, String metadataObjectType,
            String publicType, String omrTemplate, String baseFolderName, boolean searchSubfolders) throws ApplicationException {

        try {
            List<BaseDO> listToReturn = new ArrayList<BaseDO>();
            List<MASmartObjectIOInterface> miList = getMIList(repository, metadataObjectType, publicType, omrTemplate,
                    baseFolderName, searchSubfolders, true);
            for (MASmartObjectIOInterface mi : miList) {
                BaseDO conciseDO = mi.getConcise();

                // Read-only is only ever raised. An object already read-only stays so, and a
                // writable one becomes read-only when the user lacks WriteMetadata. The instanceof
                // test also passes over a null concise.
                if (conciseDO instanceof LockableDO) {
                    if (!((LockableDO) conciseDO).isReadOnly()) {
                        ((LockableDO) conciseDO).setReadOnly(!mi.isAuthorized("WriteMetadata"));
                    }
                }

                if (conciseDO != null) {
                    listToReturn.add(conciseDO);
                }
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * method to get a list of metadata objects of the given public type from the given business context without all the
     * overhead, but an instance of the concise DO
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param bcID
     *            the associated business context
     * @return List of concise DOs.
     * @throws ApplicationException
     */
    public static List<BaseDO> getConciseInfoListFromBC(RepositoryInterface repository, String metadataObjectType, String publicType,
            String omrTemplate, String bcID) throws ApplicationException {

        try {
            List<BaseDO> listToReturn = new ArrayList<BaseDO>();
            List<MASmartObjectIOInterface> miList = getMIListFromBC(repository, metadataObjectType, publicType, omrTemplate,
                    bcID, true); // true=include hidden
            for (MASmartObjectIOInterface mi : miList) {
                BaseDO conciseDO = mi.getConcise();
                if (conciseDO != null) {
                    listToReturn.add(conciseDO);
                }
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * method to get a list of metadata objects that are editable on the given BC. Metadata objects will be included if
     * the user is authorized to write
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param bcID
     *            the associated business context
     * @return
     * @throws ApplicationException
     */
    public static List<BaseDO> getEditableConciseInfoListFromBC(RepositoryInterface repository, String metadataObjectType,
            String publicType, String omrTemplate, String bcID) throws ApplicationException {

        try {
            List<BaseDO> listToReturn = new ArrayList<BaseDO>();
            List<MASmartObjectIOInterface> miList = getMIListFromBC(repository, metadataObjectType, publicType, omrTemplate,
                    bcID, true); // true=include hidden
            for (MASmartObjectIOInterface mi : miList) {
                // Authorization is checked before getConcise, so objects the user cannot write are
                // never converted.
                if (!mi.isAuthorized("WriteMetadata")) {
                    continue;
                }
                BaseDO conciseDO = mi.getConcise();
                if (conciseDO != null) {
                    listToReturn.add(conciseDO);
                }
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * This method returns a list of Campaigns associated with a Business Context.
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param bcID
     *            the associated business context
     * @return
     * @throws ApplicationException
     */
    public static List<BaseDO> getCampaignConciseInfoListFromBC(RepositoryInterface repository, String metadataObjectType,
            String omrTemplate, String bcID) throws ApplicationException {

        try {
            List<BaseDO> listToReturn = new ArrayList<BaseDO>();
            // CICampaign with _ appended matches the public types starting with CICampaign_, such
            // as CICampaign_Selection and CICampaign_Decision. A bare CICampaign is not matched.
            // Hidden objects are included.
            List<MASmartObjectIOInterface> miList = getMIListFromBCMultipleTypes(repository, metadataObjectType,
                    "CICampaign", omrTemplate, bcID, true);
            for (MASmartObjectIOInterface mi : miList) {
                BaseDO conciseDO = mi.getConcise();

                if (conciseDO != null) {
                    listToReturn.add(conciseDO);
                }
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Returns concise info of the definitions referenced through the ContextDefinitions association of the given
     * Business Context.
     * 
     * @param repository
     *            Repository in which to search.
     * @param baseFolderName
     *            Base folder name for search.
     * @param publicType
     *            Public type of the object to find.
     * @param bcGUID
     *            The BC GUID.
     * @return
     * @throws ApplicationException
     */
    public static List<BaseDO> getConciseDefinitionsAssocWithBC(RepositoryInterface repository, String baseFolderName,
            String publicType, String bcGUID) throws ApplicationException {
        try {
            List<BaseDO> listToReturn = new ArrayList<BaseDO>();

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("Group");
            filter.setOMRTemplate("<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>");
            if (publicType == null) {
                // Groups are selected when a referenced association is named ContextDefinitions_
                // followed by the BC GUID. When given, publicType narrows them further.
                filter.setExplicitSearchString("omi", "<XMLSelect search=\"*["
                        + "ReferencedObjects/CustomAssociation[@Name='ContextDefinitions_" + normalizeValue(bcGUID) + "']]\"/>");
            } else {
                filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@PublicType='" + normalizeValue(publicType) + "']["
                        + "ReferencedObjects/CustomAssociation[@Name='ContextDefinitions_" + normalizeValue(bcGUID) + "']]\"/>");
            }

            FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(repository.getServer(), baseFolderName);

            // Searches baseFolderName and all its subfolders. A null result gives an empty list.
            FilteredFolderInterface ffi = repository.searchTreeFromBase(fi, filter);
            if (ffi != null) {
                List<MASmartObjectIOInterface> miList = OMRFolderUtil.getListFromFolder(ffi);
                for (MASmartObjectIOInterface mi : miList) {
                    BaseDO conciseDO = mi.getConcise();
                    if (conciseDO != null) {
                        listToReturn.add(conciseDO);
                    }
                }
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getConciseDefinitionsAssocWIthBC", e);
        }
    }

    /**
     * Return a list of associations where the owning objects have the given public type and the referenced objects have
     * the given public type.
     * 
     * @param repository
     *            Repository in which to search.
     * @param owningPublicType
     *            Public type of the owning objects to return.
     * @param referencedPublicType
     *            Public type of the objects associated with the owning objects.
     * @return List of associations
     * @throws ApplicationException
     */
    public static List<AssociationDO> getAssociations(RepositoryInterface repository, String owningPublicType,
            String referencedPublicType) throws ApplicationException {
        // With no GUIDs and no association name, this returns every association between owners of
        // owningPublicType and referenced objects of referencedPublicType.
        return getAssociations(repository, owningPublicType, null, referencedPublicType, null, null);
    }

    /**
     * Returns a list of AssociationDO objects for the given criteria.
     * 
     * @param repository
     *            Repository in which to search.
     * @param owningPublicType
     *            Public type of the owning objects to return.
     * @param owningGUID
     *            The GUID of the owning object.
     * @param referencedPublicType
     *            Public type of the objects associated with the owning objects.
     * @param associationName
     *            The name of the association.
     * @return List of AssociationDO objects.
     * @throws ApplicationException
     */
    public static List<AssociationDO> getReferencedObjectAssociations(RepositoryInterface repository, String owningPublicType,
            String owningGUID, String referencedPublicType, String associationName) throws ApplicationException {
        return getAssociations(repository, owningPublicType, owningGUID, referencedPublicType, null, associationName);
    }

    /**
     * Returns the count of AssociationDO objects for the given criteria.
     * 
     * @param repository
     *            Repository in which to search.
     * @param owningPublicType
     *            Public type of the owning objects to return.
     * @param referencedPublicType
     *            Public type of the objects associated with the owning objects.
     * @return The count of associations
     * @throws ApplicationException
     */
    public static int getAssociationsCount(RepositoryInterface repository, String owningPublicType, String referencedPublicType)
            throws ApplicationException {

        // true would compare the name whole, but the name is null here, so no name condition is
        // built.
        return getAssociationsCount(repository, owningPublicType, null, referencedPublicType, null, null, true);
    }

    /**
     * Returns a count of AssociationDO objects for the given owner public type and referenced object guid.
     * 
     * @param caOwnerPublicType
     *            Public type of the owning objects.
     * @param guid
     *            The GUID of the referenced object.
     * @param associationPrefix
     *            The prefix of the association name.
     * @return The number of references.
     * @throws ApplicationException
     */
    public static int getReferencingObjectsCount(RepositoryInterface repository, String caOwnerPublicType, String guid,
            String associationPrefix) throws ApplicationException {

        // false makes associationPrefix a prefix match (=:). The GUID is that of the referenced
        // object, and any owner with caOwnerPublicType counts.
        return getAssociationsCount(repository, caOwnerPublicType, null, null, guid, associationPrefix, false);
    }

    /**
     * Returns a list of AssociationDO objects for the given criteria.
     * 
     * @param repository
     *            Repository in which to search.
     * @param referencedPublicType
     *            the public type of the referenced object. Can be null.
     * @param referencedGUID
     *            the GUID of the referenced object. Can be null.
     * @param referencingPublicType
     *            Public type of the objects owning the associations.
     * @param associationName
     *            the full association name. Could be null.
     * @return List of AssociationDO objects.
     * @throws ApplicationException
     */
    public static List<AssociationDO> getReferencingObjectAssociations(RepositoryInterface repository, String referencedPublicType,
            String referencedGUID, String referencingPublicType, String associationName) throws ApplicationException {
        return getAssociations(repository, referencingPublicType, null, referencedPublicType, referencedGUID, associationName);
    }

    /**
     * Returns a count of AssociationDO objects for the given owner object guid and associated object public type.
     * 
     * @param guid
     *            The GUID of the owning object.
     * @param associatedObjectPublicType
     *            Public type of associated objects.
     * @return Returns the count.
     * @throws ApplicationException
     */
    public static int getAssociatedObjectsCount(RepositoryInterface repository, String guid, String associatedObjectPublicType)
            throws ApplicationException {

        // The owner is matched by GUID alone, and any owner type is accepted.
        return getAssociationsCount(repository, null, guid, associatedObjectPublicType, null, null, true);
    }

    /**
     * Returns the owning object AssociationDO object for the given criteria.
     * 
     * @param repository
     *            Repository in which to search.
     * @param owningPublicType
     *            Public type of the owning object.
     * @param referencedGUID
     *            The GUID of the referenced object.
     * @return AssociationDO
     * @throws ApplicationException
     */
    public static AssociationDO getOwningObjectAssociation(RepositoryInterface repository, String owningPublicType,
            String referencedGUID) throws ApplicationException {
        // Returns the first association whose referenced object has the GUID.
        // createAssociationDOList already keeps only such objects, so this is the first entry of
        // the list.
        List<AssociationDO> list = getAssociations(repository, owningPublicType, null, null, referencedGUID, null);
        for (AssociationDO association : list) {
            if (association.getReferencedObjectId().equals(referencedGUID)) {
                return association;
            }
        }
        return null;
    }

    /**
     * Return all the associated GUIDs of the objects of a given public type associated with an object directly or
     * indirectly.
     * 
     * @param repository
     *            Repository in which to search.
     * @param guid
     *            GUID of the object.
     * @param metadataType
     *            Metadata type of the object.
     * @param referencedObjectPublicType
     *            Public type of the associated objects.
     * @param referencedObjectMetadataType
     *            Metadata type of the associated objects.
     * @return
     * @throws ApplicationException
     */
    public static List<String> getAllReferencedObjects(RepositoryInterface repository, String guid, String metadataType,
            String referencedObjectPublicType, String referencedObjectMetadataType) throws ApplicationException {
        try {
            List<String> listToReturn = new ArrayList<String>();

            Filter filter = new Filter();
            filter.setType(metadataType);

            // The starting object is found through an Extension named with its GUID. For
            // metadataType Group the search is <XMLSelect
            // search="Group[Extensions/Extension[@Name='<guid>']]"/>.
            StringBuffer searchString = new StringBuffer("<XMLSelect search=\"");
            searchString.append(metadataType);
            searchString.append("[Extensions/Extension[@Name='");
            searchString.append(normalizeValue(guid));
            searchString.append("']]\"/>");

            filter.setExplicitSearchString("omi", searchString.toString());

            // The template loads ReferencedObjects on both the starting type and the referenced
            // type, plus each association's OwningObject and Extensions. The recursive walk can
            // therefore read the whole chain from this one search.
            StringBuffer templateString = new StringBuffer("<Templates><");
            templateString.append(metadataType);
            templateString.append("><ReferencedObjects/></");
            templateString.append(metadataType).append("><");
            templateString.append(referencedObjectMetadataType);
            templateString.append("><ReferencedObjects/><Extensions/></");
            templateString.append(referencedObjectMetadataType);
            templateString.append("><CustomAssociation><OwningObject/></CustomAssociation>");
            templateString.append("</Templates>");
            filter.setOMRTemplate(templateString.toString());
            filter.setOMRFlags(67109252);

            List<MetadataInterface> searchResult = repository.search(filter);
            if (searchResult.size() > 0) {
                // Only the first match is walked. With no match the list is empty.
                Root mi = searchResult.get(0).getRepositoryEntity();
                listToReturn.addAll(getAllReferencedObjects(mi, referencedObjectPublicType));
            }
            return listToReturn;

        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in MAOMRQueries:getAssociations", e);
        }
    }

    /**
     * Depth-first walk. For each association referencing mi, its owning object is added and then
     * explored, but only when it has a CI id and the wanted public type. An owner of another type
     * ends that branch. Each id is followed by the ids found beneath it.
     */
    private static List<String> getAllReferencedObjects(Root mi, String referencedObjectPublicType) throws ApplicationException {
        try {
            List<String> listToReturn = new ArrayList<String>();
            AssociationList customAssociations = mi.getReferencedObjects();
            for (CustomAssociation ca : customAssociations) {
                Root owningObject = ca.getOwningObject();
                if (owningObject instanceof PrimaryType) {
                    String id = getCIId(owningObject.getExtensions());
                    String publicType = ((PrimaryType) owningObject).getPublicType();
                    if (id != null && publicType != null && publicType.equals(referencedObjectPublicType)) {
                        // An object reachable along two paths is listed once per path.
                        listToReturn.add(getCIId(owningObject.getExtensions()));
                        listToReturn.addAll(getAllReferencedObjects(owningObject, referencedObjectPublicType));
                    }
                }
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (MdException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Returns true when some association whose name starts with associationNamePrefix has an
     * associated object carrying the GUID extension.
     */
    public static boolean hasOwningObjectAssociation(RepositoryInterface repository, String associationNamePrefix,
            String referencedMetadataType, String referencedGUID) throws ApplicationException {
        try {

            Filter filter = new Filter();
            filter.setOMRFlags(384);
            filter.setOMRFlags(67109248);
            filter.setType("CustomAssociation");
            StringBuffer searchString = new StringBuffer("<XMLSelect search=\"CustomAssociation");

            // =: matches association names that start with associationNamePrefix.
            // referencedMetadataType goes into the path as an element name, so it must be a plain
            // metadata type such as Group.
            searchString.append("[@Name=:'" + normalizeValue(associationNamePrefix) + "'][AssociatedObjects/" + referencedMetadataType
                    + "/Extensions/Extension[@Name='");
            searchString.append(normalizeValue(referencedGUID));
            searchString.append("']]\"/>");

            filter.setExplicitSearchString("omi", searchString.toString());

            MetadataServerInterface metadataSrv = (MetadataServerInterface) repository.getServer();
            int count = metadataSrv.getCountNoSecurity(filter, "");

            // True when the count is at least one.
            if (count <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getConciseDefinitionsAssocWIthBC", e);
        }
    }

    /**
     * This method gets a list of node metadata objects that match the criteria. Thus, this method returns node
     * concise objects that are all the same public type and will be in the folder specified.
     * 
     * @param repository
     * @param fi
     * @param nodePublicType
     * @return
     * @throws ApplicationException
     */
    public static List<NodeConciseInfoDO> getNodesInFolder(RepositoryInterface repository, FolderInterface fi, String nodePublicType)
            throws ApplicationException {
        try {
            List<NodeConciseInfoDO> listToReturn = new ArrayList<NodeConciseInfoDO>();

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("TransformationStep");
            filter.setOMRTemplate("<Templates><TransformationStep><Notes/><Activities/></TransformationStep></Templates>");

            // Selects TransformationStep nodes of the given public type whose activity has fi
            // among its trees.
            filter.setExplicitSearchString("omi", new StringBuilder().append("<XMLSelect search=\"*[@PublicType='")
                    .append(normalizeValue(nodePublicType)).append("']").append("[" + "Activities/TransformationActivity/Trees/")
                    .append("Tree[@Id='").append(normalizeValue(fi.getReposId())).append("']]\"/>").toString());

            List<MASmartObjectIOInterface> miList = repository.search(filter);
            for (MASmartObjectIOInterface mi : miList) {
                NodeConciseInfoDO concise = (NodeConciseInfoDO) mi.getConcise();
                if (concise != null) {
                    listToReturn.add(concise);
                }
            }

            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getConciseDefinitionsAssocWIthBC", e);
        }
    }

    /**
     * This method gets a list of node metadata objects that match the criteria. Thus, this method returns node
     * concise objects that are all the same public type.
     * 
     * @param repository
     * @param nodePublicType
     * @param includeHidden true=include hidden objects in the search
     * @return
     * @throws ApplicationException
     */
    public static List<NodeConciseInfoDO> getNodesInRepository(RepositoryInterface repository, String nodePublicType,
            boolean includeHidden) throws ApplicationException {
        try {
            List<NodeConciseInfoDO> listToReturn = new ArrayList<NodeConciseInfoDO>();

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("TransformationStep");
            filter.setOMRTemplate("<Templates><TransformationStep><Notes/><Activities/></TransformationStep></Templates>");

            StringBuffer sb = new StringBuffer();
            sb.append("<XMLSelect search=\"*[@PublicType='").append(normalizeValue(nodePublicType)).append("']");
            // When hidden objects are excluded, only steps whose note text holds the _hidden key
            // with the value false match.
            if (!includeHidden) {
                sb.append("[Notes/TextStore[@StoredText?':MAKey:_hidden:MAType:java.lang.Boolean:MAValue:false']]");
            }
            sb.append("\"/>");
            filter.setExplicitSearchString("omi", sb.toString());

            List<MASmartObjectIOInterface> miList = repository.search(filter);
            for (MASmartObjectIOInterface mi : miList) {
                NodeConciseInfoDO concise = (NodeConciseInfoDO) mi.getConcise();
                if (concise != null) {
                    listToReturn.add(concise);
                }
            }

            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getConciseDefinitionsAssocWIthBC", e);
        }
    }

    /**
     * This method gets a list of report metadata objects that are associated with business context.
     * 
     * @param repository
     * @param bcID
     *            Business Context ID.
     * @return
     * @throws ApplicationException
     */
    public static List<MAReportDO> getReportsAssocWithBC(RepositoryInterface repository, String bcID) throws ApplicationException {
        try {
            List<MAReportDO> listToReturn = new ArrayList<MAReportDO>();

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("Group");
            filter.setOMRTemplate("<Templates><Group><Notes/><ReferencedObjects/></Group>"
                    + "<TransformationActivity><Extensions/></TransformationActivity>"
                    + "<CustomAssociation><OwningObject/></CustomAssociation></Templates>");

            // CIDocument groups are tied to the BC through their note text, not through an
            // association.
            filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@PublicType='CIDocument']"
                    + "[Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:" + normalizeValue(bcID) + "']]\"/>");

            List<MASmartObjectIOInterface> miList = repository.search(filter);
            if (miList != null) {
                for (MASmartObjectIOInterface mi : miList) {
                    // Reports are fully loaded with loadObject instead of being converted to
                    // concise form. Null loads are skipped.
                    MAReportDO reportDO = (MAReportDO) mi.loadObject();
                    if (reportDO != null) {
                        listToReturn.add(reportDO);
                    }
                }
            }

            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getReportsAssocWithBC", e);
        }
    }

    /**
     * method to get a list of metadata objects of the given public type from the given base folder
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param baseFolderName
     *            Name of the folder to look in.
     * @param searchSubfolders
     *            Search subfolders for desired objects.
     * @return List of MetaData objects.
     * @throws ApplicationException
     */
    public static List<MASmartObjectIOInterface> getMIList(RepositoryInterface repository, String metadataObjectType,
            String publicType, String omrTemplate, String baseFolderName, boolean searchSubfolders, boolean includeHidden)
            throws ApplicationException {
        try {

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType(metadataObjectType);
            filter.setOMRTemplate(omrTemplate);
            // A null publicType sets no search string, so every object of metadataObjectType is
            // returned and includeHidden has no effect.
            if (publicType != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("<XMLSelect search=\"*[@PublicType='").append(normalizeValue(publicType)).append("']");
                if (!includeHidden) {
                    sb.append("[Notes/TextStore[@StoredText?':MAKey:_hidden:MAType:java.lang.Boolean:MAValue:false']]");
                }
                sb.append("\"/>");
                filter.setExplicitSearchString("omi", sb.toString());
            }
            List<MASmartObjectIOInterface> miList = null;
            // A null baseFolderName searches the whole repository. Otherwise, searchSubfolders
            // true flattens the folder tree into one list, and false returns only the folder's
            // direct items through scope 0.
            if (baseFolderName == null) {
                miList = repository.search(filter);
            } else {
                FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(repository.getServer(), baseFolderName);
                if (searchSubfolders) {
                    FilteredFolderInterface ffi = repository.searchTreeFromBase(fi, filter);
                    if (ffi != null) {
                        miList = OMRFolderUtil.getListFromFolder(ffi);
                    }
                } else {
                    FilteredFolderInterface ffi = repository.searchTreeFromBaseWithScope(fi, filter, 0);
                    if (ffi != null) {
                        miList = ffi.getItems();
                    }
                }
            }
            // Never returns null. A folder search with no result gives an empty list.
            if (miList == null) {
                miList = new ArrayList<MASmartObjectIOInterface>();
            }

            return miList;

        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getConciseInfoList", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }

    }

    /**
     * method to get a list of metadata objects of the given public type from the given base folder
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param baseFolderName
     *            Name of the folder to look in.
     * @param searchSubfolders
     *            Search subfolders for desired objects.
     * @return List of MetaData objects.
     * @throws ApplicationException
     */
    public static List<MASmartObjectIOInterface> getMIListNonHidden(RepositoryInterface repository, String metadataObjectType,
            String publicType, String omrTemplate, String baseFolderName, boolean searchSubfolders) throws ApplicationException {
        try {

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType(metadataObjectType);
            filter.setOMRTemplate(omrTemplate);
            if (publicType != null) {
                // Hidden objects are excluded only when publicType is given. With a null
                // publicType, no search string is set at all.
                filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@PublicType='" + normalizeValue(publicType) + "']"
                        + "[Notes/TextStore[@StoredText?':MAKey:_hidden:MAType:java.lang.Boolean:MAValue:false']]\"/>");
            }
            List<MASmartObjectIOInterface> miList = null;
            if (baseFolderName == null) {
                miList = repository.search(filter);
            } else {
                FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(repository.getServer(), baseFolderName);
                if (searchSubfolders) {
                    FilteredFolderInterface ffi = repository.searchTreeFromBase(fi, filter);
                    if (ffi != null) {
                        miList = OMRFolderUtil.getListFromFolder(ffi);
                    }
                } else {
                    FilteredFolderInterface ffi = repository.searchTreeFromBaseWithScope(fi, filter, 0);
                    if (ffi != null) {
                        miList = ffi.getItems();
                    }
                }
            }
            if (miList == null) {
                miList = new ArrayList<MASmartObjectIOInterface>();
            }

            return miList;

        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getConciseInfoList", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }

    }

    /**
     * method to get a list of metadata objects of the multiple public type from the given base folder, just like
     * {@link MAOMRQueries#getMIList(RepositoryInterface repository, String metadataObjectType, String publicType, String omrTemplate, String baseFolderName, boolean searchSubfolders, boolean includeHidden)}
     * only this performs fuzzy match for public type.
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param rootPublicType
     *            Public type of the object without the suffix.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param baseFolderName
     *            Base folder name to search.
     * @param searchSubfolders
     *            Search subfolders for desired objects.
     * @return List of metadata objects.
     * @throws ApplicationException
     */
    public static List<MASmartObjectIOInterface> getMIListMultiplePublicTypes(RepositoryInterface repository, String metadataObjectType,
            String rootPublicType, String omrTemplate, String baseFolderName, boolean searchSubfolders, boolean includeHidden)
            throws ApplicationException {
        try {

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType(metadataObjectType);
            filter.setOMRTemplate(omrTemplate);
            if (rootPublicType != null) {
                StringBuffer sb = new StringBuffer();
                // =: matches public types that start with the value, and _ is appended to it.
                // CICampaign therefore selects CICampaign_Selection, CICampaign_Decision and
                // CICampaign_DecisionTreatment, but not CICampaign itself. A null rootPublicType
                // leaves only the type condition.
                sb.append("<XMLSelect search=\"*[@PublicType=:'").append(normalizeValue(rootPublicType)).append("_']");
                if (!includeHidden) {
                    sb.append("[Notes/TextStore[@StoredText?':MAKey:_hidden:MAType:java.lang.Boolean:MAValue:false']]");
                }
                sb.append("\"/>");
                filter.setExplicitSearchString("omi", sb.toString());
            }
            List<MASmartObjectIOInterface> miList = null;
            if (baseFolderName == null) {
                miList = repository.search(filter);
            } else {
                FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(repository.getServer(), baseFolderName);
                if (searchSubfolders) {
                    FilteredFolderInterface ffi = repository.searchTreeFromBase(fi, filter);
                    if (ffi != null) {
                        miList = OMRFolderUtil.getListFromFolder(ffi);
                    }
                } else {
                    FilteredFolderInterface ffi = repository.searchTreeFromBaseWithScope(fi, filter, 0);
                    if (ffi != null) {
                        miList = ffi.getItems();
                    }
                }
            }
            if (miList == null) {
                miList = new ArrayList<MASmartObjectIOInterface>();
            }
            return miList;
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getMIListMultiplePublicTypes", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * This method gets same results as getMIList, only it includes a field to search on ( at this time only name)
     * 
     * This method gets a list of metadata objects that match the criteria. Thus, this method returns metadata
     * objects that are all the given public type from the given base folder
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param name
     *            The name to find.
     * @param publicType
     *            Public type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param baseFolderName
     *            Name of the folder to look in.
     * @param searchSubfolders
     *            Search subfolders for desired objects.
     * @return List of MetaData objects less the Smart Object IO.
     * @throws ApplicationException
     */
    public static List<MetadataInterface> getMIList(RepositoryInterface repository, String metadataObjectType, String name,
            String publicType, String omrTemplate, String baseFolderName, boolean searchSubfolders) throws ApplicationException {
        try {

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType(metadataObjectType);
            filter.setOMRTemplate(omrTemplate);
            if (publicType != null) {
                // The name applies only together with publicType. With a null publicType both are
                // ignored and only the type filters.
                if (null != name) {
                    filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@name = '" + normalizeValue(name) + "'"
                            + " and @PublicType = '" + normalizeValue(publicType) + "']\"/>");
                } else {
                    filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@PublicType='" + normalizeValue(publicType) + "']\"/>");
                }
            }
            List<MetadataInterface> miList = null;
            if (baseFolderName == null) {
                miList = repository.search(filter);
            } else {
                FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(repository.getServer(), baseFolderName);
                if (searchSubfolders) {
                    FilteredFolderInterface ffi = repository.searchTreeFromBase(fi, filter);
                    if (ffi != null) {
                        miList = OMRFolderUtil.getListFromFolder(ffi);
                    }
                } else {
                    FilteredFolderInterface ffi = repository.searchTreeFromBaseWithScope(fi, filter, 0);
                    if (ffi != null) {
                        miList = ffi.getItems();
                    }
                }
            }
            if (miList == null) {
                miList = new ArrayList<MetadataInterface>();
            }

            return miList;
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in MAOMRQueries.GetMIList(RepositoryInterface repository, String metadataObjectType, String name, String publicType, String omrTemplate, String baseFolderName, boolean searchSubfolders)", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }

    }
    
    /**
     * Total = populated BC tables - those in shared definitions + calculated items + campaign
     * groups + treatment campaign sets. Example: 10 - 3 + 2 + 4 + 1 = 14. It returns 0 when the BC
     * has no repository or its server is not a MetadataServerInterface.
     */
    public static int getBCObjectCount(String calItemsBaseFolder, String businessContextBaseFolder, String bcID) throws ApplicationException {
    	
    	int totalCount = 0;
    	
    	try {
    		RepositoryInterface bcRepository = BcUtil.getBcRepository(bcID);
            if (bcRepository != null) {
                ServerInterface server = bcRepository.getServer();
                if (server instanceof MetadataServerInterface) {
                    MetadataServerInterface metatadataServer = (MetadataServerInterface) server;
                    
                    //Get total number of populated business context tables
                    Filter bcFilter = new PopulatedBusinessContextFilter(bcID);
                    totalCount = metatadataServer.getCountNoSecurity(bcFilter, null);
                    
                    //Get number of those tables in the shared definitions
                    SharedDefinitionFilter defFilter = new SharedDefinitionFilter(bcID);
                    int sharedCount = metatadataServer.getCountNoSecurity(defFilter, null);
                    
                    totalCount -= sharedCount;
                    
                	//Get number of calculated items
                	FilterInterface calcFilter = new Filter();
                    calcFilter.setOMRFlags(67109252);
                    calcFilter.setType("Group");
                    calcFilter.setOMRTemplate("<Templates><Group><Notes/><Trees/><CustomAssociations/></Group></Templates>");
                    StringBuffer sb = new StringBuffer();
                    sb.append("<XMLSelect search=\"*[@PublicType='").append("CICalculatedItem").append("']");
                    sb.append("\"/>");
                    calcFilter.setExplicitSearchString("omi", sb.toString());
                    List<MASmartObjectIOInterface> miList = null;
                    FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(server, calItemsBaseFolder);
                    int calcItemCount = 0;
                    // Calculated items are counted only directly in calItemsBaseFolder, not in its
                    // subfolders.
                    FilteredFolderInterface ffi = bcRepository.searchTreeFromBaseWithScope(fi, calcFilter, 0);
                    if (ffi != null) {
                    	miList = ffi.getItems();
                    	if (miList != null)
                    		calcItemCount = miList.size();
                    }
                    
                    totalCount += calcItemCount;
                    
                    //Get number of campaign groups
                    businessContextBaseFolder = "/" + businessContextBaseFolder.trim();
                	FilterInterface groupFilter = new Filter();
                    groupFilter.setOMRFlags(67109252);
                    groupFilter.setType("Group");
                    groupFilter.setOMRTemplate("<Templates><Group><Notes/><CustomAssociations/><Trees/></Group><CustomAssociation><AssociatedObjects/></CustomAssociation><Tree><ParentTree/></Tree></Templates>");
                    sb = new StringBuffer();
                    sb.append("<XMLSelect search=\"*[@PublicType='").append("CICampaignGroup").append("']");
                    sb.append("\"/>");
                    groupFilter.setExplicitSearchString("omi", sb.toString());
                    miList = null;
                    fi = OMRFolderUtil.getOMRFolderInterface(server, businessContextBaseFolder);
                    int groupItemCount = 0;
                    // Campaign groups, and treatment campaign sets below, are counted in the BC
                    // base folder and all its subfolders.
                    ffi = bcRepository.searchTreeFromBase(fi, groupFilter);
                    if (ffi != null) {
                    	miList = OMRFolderUtil.getListFromFolder(ffi);
                    	if (miList != null)
                    		groupItemCount = miList.size();
                    }
                    
                    totalCount += groupItemCount;
                    
                    //Get number of treatment campaign sets
                    FilterInterface setFilter = new Filter();
                    setFilter.setOMRFlags(67109252);
                    setFilter.setType("Group");
                    setFilter.setOMRTemplate("<Templates><Group><Notes/><CustomAssociations/><Trees/></Group><CustomAssociation><AssociatedObjects/></CustomAssociation><Tree><ParentTree/></Tree></Templates>");
                    sb = new StringBuffer();
                    sb.append("<XMLSelect search=\"*[@PublicType='").append("CITreatmentCampaignSet").append("']");
                    sb.append("\"/>");
                    setFilter.setExplicitSearchString("omi", sb.toString());
                    miList = null;
                    fi = OMRFolderUtil.getOMRFolderInterface(server, businessContextBaseFolder);
                    int setItemCount = 0;
                    ffi = bcRepository.searchTreeFromBase(fi, setFilter);
                    if (ffi != null) {
                    	miList = OMRFolderUtil.getListFromFolder(ffi);
                    	if (miList != null)
                    		setItemCount = miList.size();
                    }
                    
                    totalCount += setItemCount;
                
                }
            }				
            return totalCount;
    	} catch (ServiceException e) {
    		throw new ApplicationException(e);
    	} catch (RemoteException e) {
    		throw new ApplicationException(e);
    	}
    }

    /**
     * method to get a list of metadata objects of the given public type from the given business context
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param bcID
     *            the associated business context
     * @return List of metadata objects.
     * @throws ApplicationException
     */
    public static List<MASmartObjectIOInterface> getMIListFromBC(RepositoryInterface repository, String metadataObjectType,
            String publicType, String omrTemplate, String bcID, boolean includeHidden) throws ApplicationException {
        try {

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType(metadataObjectType);
            filter.setOMRTemplate(omrTemplate);
            StringBuffer sb = new StringBuffer();
            sb.append("<XMLSelect search=\"*[@PublicType='").append(normalizeValue(publicType)).append("']");
            // Objects must belong to some tree and carry the BC id in their note text. Both
            // conditions always apply.
            sb.append("[Trees/Tree][Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:").append(normalizeValue(bcID)).append("']]");
            if (!includeHidden) {
                sb.append("[Notes/TextStore[@StoredText?':MAKey:_hidden:MAType:java.lang.Boolean:MAValue:false']]");
            }
            sb.append("\"/>");
            filter.setExplicitSearchString("omi", sb.toString());

            List<MASmartObjectIOInterface> miList = null;
            miList = repository.search(filter);
            if (miList == null) {
                miList = new ArrayList<MASmartObjectIOInterface>();
            }

            return miList;
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getMIListFromBC", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * method to get a list of metadata objects of the given public type from the given business context
     * 
     * @param server
     *            Server to query
     * @param metadataObjectType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param bcID
     *            the associated business context
     * @return List of metadata objects.
     * @throws ApplicationException
     */
    public static List<MASmartObjectIOInterface> getMIListFromBC(ServerInterface server, String metadataObjectType,
            String publicType, String omrTemplate, String bcID, boolean includeHidden) throws ApplicationException {
        try {

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType(metadataObjectType);
            filter.setOMRTemplate(omrTemplate);
            StringBuffer sb = new StringBuffer();
            sb.append("<XMLSelect search=\"*[@PublicType='").append(normalizeValue(publicType)).append("']");
            sb.append("[Trees/Tree][Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:").append(normalizeValue(bcID)).append("']]");
            if (!includeHidden) {
                sb.append("[Notes/TextStore[@StoredText?':MAKey:_hidden:MAType:java.lang.Boolean:MAValue:false']]");
            }
            sb.append("\"/>");
            filter.setExplicitSearchString("omi", sb.toString());

            List<MASmartObjectIOInterface> miList = null;
            miList = server.search(filter);
            if (miList == null) {
                miList = new ArrayList<MASmartObjectIOInterface>();
            }

            return miList;
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getMIListFromBC", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * method to get a list of metadata objects of the given public type from the given business context with no Hidden
     * Metadata
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param publicType
     *            Public type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param bcID
     *            the associated business context
     * @return List of Concise DO objects.
     * @throws ApplicationException
     */
    public static List<BaseDO> getConciseInfoListFromBCNotHidden(RepositoryInterface repository, String metadataObjectType,
            String publicType, String omrTemplate, String bcID) throws ApplicationException {

        List<BaseDO> listToReturn = new ArrayList<BaseDO>();

        try {
            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType(metadataObjectType);
            filter.setOMRTemplate(omrTemplate);
            // Same conditions as getMIListFromBC with includeHidden false, so hidden objects are
            // always left out.
            filter.setExplicitSearchString(
                    "omi",
                    new StringBuilder().append("<XMLSelect search=\"*[@PublicType='").append(normalizeValue(publicType)).append("']")
                            .append("[Trees/Tree][Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:").append(normalizeValue(bcID))
                            .append("']]" +
                            "[Notes/TextStore[@StoredText?':MAKey:_hidden:MAType:java.lang.Boolean:MAValue:false']]\"/>")
                            .toString());

            List<MASmartObjectIOInterface> miList = repository.search(filter);
            if (miList != null) {
                for (MASmartObjectIOInterface mi : miList) {
                    BaseDO conciseDO = mi.getConcise();
                    if (conciseDO != null) {
                        listToReturn.add(conciseDO);
                    }
                }
            }
            return listToReturn;
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getMIListFromBC", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }

    }

    /**
     * This method returns a list of Campaign Definitions associated with a Business Context.
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param bcID
     *            the associated business context
     * @return
     * @throws ApplicationException
     */
    public static List<BaseDO> getCampaignDefinitionConciseInfoListFromBC(RepositoryInterface repository,
            String metadataObjectType, String omrTemplate, String bcID) throws ApplicationException {

        try {
            List<BaseDO> listToReturn = new ArrayList<BaseDO>();
            // Matches every CICampaignDefinition_ subtype, hidden objects included.
            List<MASmartObjectIOInterface> miList = getMIListFromBCMultipleTypes(repository, metadataObjectType,
                    "CICampaignDefinition", omrTemplate, bcID, true);
            for (MASmartObjectIOInterface mi : miList) {
                BaseDO conciseDO = mi.getConcise();
                if (conciseDO != null) {
                    listToReturn.add(conciseDO);
                }
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * method to get a loadable objects of the given public type from the given business context with a public type
     * which is a compound of public types sharing the same substring before an underscore
     * 
     * @param repository
     *            Repository in which to search.
     * @param metadataObjectType
     *            Type of the object to find.
     * @param rootPublicType
     *            Public type of the object without the suffix.
     * @param omrTemplate
     *            OMR template to use to get metadat
     * @param bcID
     *            the associated business context
     * @return List of metadata object smart object IO interfaces.
     * @throws ApplicationException
     */
    public static List<MASmartObjectIOInterface> getMIListFromBCMultipleTypes(RepositoryInterface repository,
            String metadataObjectType, String rootPublicType, String omrTemplate, String bcID, boolean includeHidden)
            throws ApplicationException {
        try {

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType(metadataObjectType);
            filter.setOMRTemplate(omrTemplate);
            StringBuffer sb = new StringBuffer();
            // Same prefix match as getMIListMultiplePublicTypes: rootPublicType plus _, so the
            // root type itself is not matched.
            sb.append("<XMLSelect search=\"*[@PublicType=:'").append(normalizeValue(rootPublicType)).append("_']");
            sb.append("[Trees/Tree][Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:").append(normalizeValue(bcID)).append("']]");
            if (!includeHidden) {
                sb.append("[Notes/TextStore[@StoredText?':MAKey:_hidden:MAType:java.lang.Boolean:MAValue:false']]");
            }
            sb.append("\"/>");
            filter.setExplicitSearchString("omi", sb.toString());

            List<MASmartObjectIOInterface> miList = null;
            miList = repository.search(filter);
            if (miList == null) {
                miList = new ArrayList<MASmartObjectIOInterface>();
            }

            return miList;
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getConciseInfoList", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    public static List<MASmartObjectIOInterface> getTreatmentCampaignsFromBC(RepositoryInterface repository, String bcID)
            throws ApplicationException {

        try {

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("TransformationActivity");
            filter.setOMRTemplate("<Templates><TransformationActivity><Notes/><Trees/><Steps/><ReferencedObjects/></TransformationActivity><CustomAssociation><OwningObject/></CustomAssociation><Group><Trees/><Extensions/></Group><Tree><ParentTree/></Tree></Templates>");

            // Requires both the exact public type CICampaign_DecisionTreatment and the
            // decisionTreatmentCampaign note. Unlike getMIListFromBC, no tree condition applies.
            filter.setExplicitSearchString(
                    "omi",
                    "<XMLSelect search=\"*[@PublicType='"
                            + "CICampaign_DecisionTreatment"
                            + "']"
                            + "[Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:"
                            + normalizeValue(bcID)
                            + "']]"
                            + "[Notes/TextStore[@StoredText?':MAKey:_decisionCampaignType:MAValue:decisionTreatmentCampaign']]\"/>");

            List<MASmartObjectIOInterface> miList = null;
            miList = repository.search(filter);
            if (miList == null) {
                miList = new ArrayList<MASmartObjectIOInterface>();
            }

            return miList;
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in MAOMRQueries:getTreatmentCampaignsFromBC", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Groups all locks by session id, each list keeping the order getAllLocks returned. Locks
     * without a session id share the null key, which HashMap permits.
     */
    public static Map<String, List<LockedObjectConciseInfoDO>> getAllLocksConciseBySession(ServerInterface serverInterface)
            throws ApplicationException {

        Map<String, List<LockedObjectConciseInfoDO>> ret = new HashMap();

        List<LockedObject> locks = MAOMRQueries.getAllLocks(serverInterface);
        for (LockedObject lock : locks) {
            String sessionId = lock.getSessionId();
            LockedObjectConciseInfoDO lociDO = new LockedObjectConciseInfoDO(lock.getId(), lock.getUserId(), lock.getUserName(),
                    sessionId, lock.getName(), lock.getBusinessContext(), lock.getObjectType(), lock.getLockType(),
                    lock.getClientType(), lock.getMidTierId(), lock.getFolderDO(), lock.getDateCreated(),
                    lock.getRepositoryName(), lock.getWritableLock(), lock.getBusinessContextRootFolder());
            List<LockedObjectConciseInfoDO> sessionList = ret.get(sessionId);
            if (null == sessionList) {
                sessionList = new ArrayList<LockedObjectConciseInfoDO>();
                ret.put(sessionId, sessionList);
            }
            sessionList.add(lociDO);
        }

        return ret;
    }

    /**
     * Locked objects are recognized by a note named CI Application Lock. The same filter runs for
     * activities and then, with only the type changed, for groups. The first hit returns true.
     */
    public static boolean folderContainsLockedObjects(FolderInterface fi) throws ApplicationException {

        try {
            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("TransformationActivity");
            filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[Notes/TextStore[@Name='CI Application Lock']]"
                    + "[Trees/Tree[@id='" + normalizeValue(fi.getReposId()) + "']]\"/>");
            List list = fi.getRepository().search(filter);
            if (list != null && list.size() > 0) {
                return true;
            }

            filter.setType("Group");
            list = fi.getRepository().search(filter);
            if (list != null && list.size() > 0) {
                return true;
            }
            return false;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Runs the same two searches as getAllLockedMIs, but adds the results without an instanceof
     * check.
     */
    public static List<MASmartObjectIOInterface> _getAllLockedMIs(ServerInterface server) throws ApplicationException {

        try {
            List<MASmartObjectIOInterface> retList = new ArrayList<MASmartObjectIOInterface>();

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("TransformationActivity");
            filter.setOMRTemplate("<Templates><Tree><ParentTree/></Tree>" + "<TransformationActivity><Notes/><Trees/></TransformationActivity></Templates>");
            filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[Notes/TextStore[@Name='CI Application Lock']]\"/>");
            List<MASmartObjectIOInterface> list = server.search(filter);
            if (list != null) {
                retList.addAll(list);
            }

            filter.setType("Group");
            // The template changes along with the type, so group notes and trees load.
            filter.setOMRTemplate("<Templates><Tree><ParentTree/></Tree>" + "<Group><Notes/><Trees/></Group></Templates>");
            list = server.search(filter);
            if (list != null) {
                retList.addAll(list);
            }
            return retList;

        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Turns every locked smart object into its LockedObject. Objects whose artefact is missing are
     * skipped.
     */
    public static List<LockedObject> getAllLocks(ServerInterface server) throws ApplicationException {
        try {
            List<LockedObject> retList = new ArrayList<LockedObject>();

            Iterator iterator = getAllLockedMIs(server).iterator();
            while (iterator.hasNext()) {
                Object mi = iterator.next();
                try {
                    if (mi instanceof MASmartObjectIOInterface) {
                        MASmartObjectIOInterface smo = (MASmartObjectIOInterface) mi;
                        // Only objects with a sane note id contribute a lock, and the others are
                        // skipped silently.
                        if (smo.isNoteIdSane()) {
                            retList.add(smo.getLock());
                        }
                    }
                } catch (UserException e) {
                    // swallow exceptions related to deleted artefacts
                    if (!e.getErrorCode().equals(ErrorCode.MISSING_ARTEFACT)) {
                        // Any other UserException leaves the loop and is wrapped below, ending the
                        // whole call.
                        throw e;
                    }
                }
            }

            return retList;
        } catch (Exception e) {
            // Every failure, an ApplicationException included, comes out wrapped in a new
            // ApplicationException.
            throw new ApplicationException(e);
        }

    }

    /**
     * Collects locked activities first and then locked groups, keeping only smart objects. The
     * filter object is reused with its type and template replaced.
     */
    public static List<MASmartObjectIOInterface> getAllLockedMIs(ServerInterface server) throws ApplicationException {

        try {
            List<MASmartObjectIOInterface> retList = new ArrayList<MASmartObjectIOInterface>();

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("TransformationActivity");
            filter.setOMRTemplate("<Templates><Tree><ParentTree/></Tree>" + "<TransformationActivity><Notes/><Trees/></TransformationActivity></Templates>");
            filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[Notes/TextStore[@Name='CI Application Lock']]\"/>");
            List<Object> list = server.search(filter);
            if (list != null) {
                for (Object ob : list) {
                    if (ob instanceof MASmartObjectIOInterface) {
                        retList.add((MASmartObjectIOInterface) ob);
                    }
                }
            }

            filter.setType("Group");
            filter.setOMRTemplate("<Templates><Tree><ParentTree/></Tree>" + "<Group><Notes/><Trees/></Group></Templates>");
            list = server.search(filter);
            if (list != null) {
                for (Object ob : list) {
                    if (ob instanceof MASmartObjectIOInterface) {
                        retList.add((MASmartObjectIOInterface) ob);
                    }
                }
            }
            return retList;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    public static List<String> getLocksByUser(ServerInterface serverInterface, MAUser user) throws ApplicationException {

        List<String> rv = new ArrayList<String>();

        // No user or no session id gives an empty list without a search.
        if (null == user || null == user.getSessionId()) {
            return rv;
        }

        List<LockedObject> lockMap = MAOMRQueries.getAllLocks(serverInterface);
        for (LockedObject lockedObject : lockMap) {
            String lockedId = lockedObject.getId();
            String lockedBySessionId = lockedObject.getSessionId();
            // Ownership is matched by session id, so locks the same user holds in other sessions
            // are not returned.
            if (user.getSessionId().asString().equals(lockedBySessionId)) {
                rv.add(lockedId);
            }
        }
        return rv;
    }

    public static int removeLocksForSession(ServerInterface server, String sessionId) throws ApplicationException {

        try {
            // A null session releases nothing from either lock store and returns 0.
            if (null == sessionId) {
                return 0;
            }
            int count = 0;

            // The global lock service is released for this owner before the OMR locks, and those
            // releases are not counted.
            GlobalLockService.unlockByOwner(sessionId);

            for (MASmartObjectIOInterface mi : getAllLockedMIs(server)) {
                LockedObject lockedObject = mi.getLock();
                String curSessionId = lockedObject.getSessionId();
                // The count covers only the OMR objects unlocked here.
                if (sessionId.equals(curSessionId)) {
                    mi.unlockObject();
                    count++;
                }
            }

            return count;
        } catch (Exception e) {
            throw new ApplicationException(e);
        }
    }

    public static List<CommunicationConciseInfoDO> getCommunicationsInCampaign(RepositoryInterface repository, String campId)
            throws ApplicationException {
        try {
            List<CommunicationConciseInfoDO> listToReturn = new ArrayList<CommunicationConciseInfoDO>();

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("TransformationStep");
            filter.setOMRTemplate("<Templates><TransformationStep><Notes/><Activities/></TransformationStep></Templates>");

            // Selects CICommunicationNode steps whose activity has an extension named campId.
            filter.setExplicitSearchString(
                    "omi",
                    "<XMLSelect search=\"*[@PublicType='"
                            + "CICommunicationNode"
                            + "']"
                            + "[Activities/TransformationActivity/Extensions/Extension[@Name='"
                            + campId + "']]\"/>");

            List<MASmartObjectIOInterface> searchResult = repository.search(filter);
            for (MASmartObjectIOInterface mi : searchResult) {
                CommunicationConciseInfoDO concise = (CommunicationConciseInfoDO) mi.getConcise();
                if (concise != null) {
                    listToReturn.add((CommunicationConciseInfoDO) mi.getConcise());
                }
            }

            return listToReturn;

        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getConciseDefinitionsAssocWIthBC", e);
        }
    }

    /**
     * Returns details for every stored process carrying the MAUser keyword. A failure on one
     * stored process is logged and skipped, so one bad entry does not hide the others.
     */
    public static List getStoredProcessList(PersistenceSessionDO psdo, String searchKey, List subjects) throws ApplicationException {

        List maUserProcs = new ArrayList();
        // first failure is kept and rethrown only if no stored process could be processed
        Exception firstException = null;
        try {
            RepositoryInterface repository = psdo.getFoundationRepository();
            SID sid = psdo.getSessionId();

            // create a filter for searching the foundation repository for stored processes whose keywords contain MAUser
            FilterInterface filter = new Filter();
            filter.setOMRFlags(512);
            filter.setType("ClassifierMap");
            filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@PublicType='StoredProcess']"
                    + "[Keywords/Keyword[@Name='MAUser']]\"/>");
            filter.setOMRTemplate("<TEMPLATES><ClassifierMap><Trees/><Keywords/></ClassifierMap><Tree><ParentTree/></Tree></TEMPLATES>");

            List storedProcsMatched = null;

            storedProcsMatched = repository.search(filter);

            // Set after any stored process is handled without an exception, including one skipped
            // for not being 9.2. An error is therefore raised only when every candidate failed.
            boolean hadAGoodOne = false;

            // for each stored processes matching the above search, add it to the list that will get returned to the user
            if (storedProcsMatched != null) {
                Iterator it = storedProcsMatched.iterator();
                while (it.hasNext()) {
                    Object nextObject = it.next();
                    // Results that are not StoredProcessInterface are skipped and count neither as
                    // handled nor as failed.
                    if (nextObject instanceof StoredProcessInterface) {
                        StoredProcessInterface storedProcSmartObj = (StoredProcessInterface) nextObject;

                        StoredProcDetailDO storedProcDetail;
                        try {
                            // A null detail (not a 9.2 service) is left out of the list but still
                            // counts as handled.
                            if (null != (storedProcDetail = createStoredProcDetailsDO(storedProcSmartObj, subjects, sid))) {
                                maUserProcs.add(storedProcDetail);
                            }
                            hadAGoodOne = true;
                        } catch (Exception e) {
                            if (null == firstException) {
                                firstException = e;
                            }
                            getLog().warn("Problem Processing Stored Process " + storedProcSmartObj.toString() + ", continuing", e);
                        }

                    }
                }
            }

            // ApplicationException is rethrown unchanged. RemoteException and ServiceException are
            // rethrown here and then wrapped by the catch blocks below with their own messages.
            // Anything else is wrapped here.
            if (!hadAGoodOne && null != firstException) {
                if (firstException instanceof ApplicationException) {
                    throw (ApplicationException) firstException;
                } else if (firstException instanceof RemoteException) {
                    throw (RemoteException) firstException;
                } else if (firstException instanceof ServiceException) {
                    throw (ServiceException) firstException;
                } else {
                    throw new ApplicationException("Exception getting stored procs>", firstException);
                }
            }
            return maUserProcs;
        } catch (RemoteException re) {
            throw new ApplicationException("Remote exception getting stored procs>", re);
        } catch (ServiceException re) {
            throw new ApplicationException("Service exception getting stored procs, "
                    + IOPersistenceConstants.MARKETING_AUTOMATION_STORED_PROCESS_FOLDER, re);
        }
    }

    /**
     * Builds the detail for one stored process. It returns null when the service object is not a
     * StoredProcess2Interface.
     */
    private static StoredProcDetailDO createStoredProcDetailsDO(StoredProcessInterface storedProcSmartObj, List subjects, SID sid)
            throws ApplicationException {

        try {

            StoredProcDetailDO storedProcDetail = new StoredProcDetailDO();
            // The keyword context is filled before the 9.2 check, so that work is done even when
            // null is returned.
            MAOMRQueries.setupSTPKeywordContext(storedProcSmartObj.getName(), subjects, storedProcSmartObj.getKeywords(), sid,
                    storedProcDetail);
            storedProcDetail.setOmrId(storedProcSmartObj.getReposId());
            storedProcDetail.setFolder(OMRFolderUtil.getParentFolderDO(storedProcSmartObj.getRepositoryEntity()));

            // get the name
            storedProcDetail.setName(storedProcSmartObj.getName());

            // get the description
            storedProcDetail.setDescription(storedProcSmartObj.getDescription());

            // get the file references for the flows
            List<GenericStream> streams = storedProcSmartObj.getStreams();
            if ((null != streams) && (!streams.isEmpty())) {
                List<String> streamRefs = new ArrayList<String>(streams.size());
                for (GenericStream s : streams) {
                    streamRefs.add(s.getFileref());
                }
                storedProcDetail.setStreams(streamRefs);
            }

            // prompt values are read from the service object; only the 9.2 stored process service provides them
            Object serviceObj = storedProcSmartObj.newServiceObject();
            if (serviceObj instanceof StoredProcess2Interface) {
                StoredProcess2Interface storedProcService = (StoredProcess2Interface) serviceObj;
                storedProcDetail.setPromptValues(storedProcService.getPromptValues());
            } else {
                getLog(sid).warn(
                        "Stored proc " + storedProcSmartObj.getName() + "is not a 9.2 version.  It will be ignored.");
                // getStoredProcessList leaves a null out of its list, and getStoredProcess passes
                // the null on as no result.
                return null;
            }

            return storedProcDetail;
        } catch (MdException re) {
            throw new ApplicationException("metadata exception getting stored procs>", re);
        } catch (RemoteException re) {
            throw new ApplicationException("Remote exception getting stored procs>", re);
        } catch (ServiceException re) {
            throw new ApplicationException("Service exception getting stored procs, "
                    + IOPersistenceConstants.MARKETING_AUTOMATION_STORED_PROCESS_FOLDER, re);
        }
    }

    /**
     * Finds one stored process and returns its detail, or null when nothing usable is found.
     */
    public static StoredProcDetailDO getStoredProcess(PersistenceSessionDO psdo, String procOmrId, String procName, FolderDO procFolder,
            List subjects) throws ApplicationException {

        try {
            RepositoryInterface repository = psdo.getFoundationRepository();
            SID sid = psdo.getSessionId();

            // create a filter for searching the foundation repository for stored processes
            FilterInterface filter = new Filter();
            filter.setOMRFlags(512);
            filter.setType("ClassifierMap");
            filter.setOMRTemplate("<TEMPLATES><ClassifierMap><Trees/><Keywords/></ClassifierMap><Tree><ParentTree/></Tree></TEMPLATES>");

            List storedProcsMatched = null;

            // Three lookups run in turn, each only when the previous one found nothing. The first
            // is by repository id, the second by name (inside procFolder when given), and the
            // third by name among stored processes with the MAUser keyword.
            if (null != procOmrId) {
                StringBuffer sb = new StringBuffer();
                sb.append("<XMLSelect search=\"ClassifierMap[@Id='").append(normalizeValue(procOmrId)).append("' and @PublicType='StoredProcess']");
                sb.append("\"/>");
                filter.setExplicitSearchString("omi", sb.toString());
                storedProcsMatched = repository.getServer().search(filter);
            }
            // The same filter object is reused, and only its search string changes. Flags, type
            // and template stay as set above.
            if (null == storedProcsMatched || storedProcsMatched.isEmpty()) {
                // try looking for stored process with same name
                StringBuffer sb = new StringBuffer();
                sb.append("<XMLSelect search=\"ClassifierMap[@Name='").append(normalizeValue(procName)).append("' and @PublicType='StoredProcess']");
                if (null != procFolder) {
                    FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(repository.getServer(), procFolder.getFullPathName());
                    sb.append("[Trees/Tree[@id='").append(normalizeValue(fi.getReposId())).append("']]");
                }
                sb.append("\"/>");
                filter.setExplicitSearchString("omi", sb.toString());
                storedProcsMatched = repository.getServer().search(filter);
            }
            if (null == storedProcsMatched || storedProcsMatched.isEmpty()) {
                // fall back to a stored process search by name among those with the MAUser keyword
                StoredProcessFilter spFilter = new StoredProcessFilter();
                // Keeps the flags the stored process filter already carries and adds bit 0x200,
                // the same value as the 512 set on the ClassifierMap filter above.
                spFilter.setOMRFlags(0x200 | spFilter.getOMRFlags());
                spFilter.setName(procName);
                spFilter.addKeyword("MAUser");
                storedProcsMatched = repository.getServer().search(spFilter);
            }
            if (null == storedProcsMatched || storedProcsMatched.isEmpty()) {
                return null;
            }
            // Only the first match is used. If it is not a stored process, null is returned rather
            // than trying the next match.
            Object object = storedProcsMatched.get(0);

            if (!(object instanceof StoredProcessInterface)) {
                return null;
            }
            StoredProcessInterface storedProcSmartObj = (StoredProcessInterface) object;

            return createStoredProcDetailsDO(storedProcSmartObj, subjects, sid);
        } catch (RemoteException re) {
            throw new ApplicationException("Remote exception getting stored procs>", re);
        } catch (ServiceException re) {
            throw new ApplicationException("Service exception getting stored procs, "
                    + IOPersistenceConstants.MARKETING_AUTOMATION_STORED_PROCESS_FOLDER, re);
        }
    }

    static public List<AssociationDO> getAssociations(RepositoryInterface repository, String owningPublicType, String owningGUID,
            String referencedPublicType, String referencedGUID, String associationName) throws ApplicationException {
        try {
            List<AssociationDO> listToReturn = new ArrayList<AssociationDO>();

            // true compares the association name whole.
            FilterInterface filter = getFilter(owningPublicType, owningGUID, referencedPublicType, referencedGUID, associationName,
                    true);
            filter.setOMRFlags(67109252);
            filter.setOMRTemplate("<TEMPLATES><Group><Extensions/></Group><TransformationActivity><Extensions/></TransformationActivity><CustomAssociation><OwningObject/><AssociatedObjects/></CustomAssociation></TEMPLATES>");

            List<MetadataInterface> searchResult = repository.search(filter);
            for (MetadataInterface mi : searchResult) {
                CustomAssociation ca = (CustomAssociation) mi.getRepositoryEntity();
                // One association can yield several DOs, one for each associated object passing
                // the GUID and public type checks, all typed direct.
                List<AssociationDO> groupAssocs = createAssociationDOList(ca, "direct", referencedPublicType, referencedGUID);
                listToReturn.addAll(groupAssocs);
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in MAOMRQueries:getAssociations", e);
        }
    }

    public static List<AssociationDO> getAssociations(ServerInterface server, String owningPublicType, String owningGUID,
            String referencedPublicType, String referencedGUID, String associationName) throws ApplicationException {
        try {
            List<AssociationDO> listToReturn = new ArrayList<AssociationDO>();

            FilterInterface filter = getFilter(owningPublicType, owningGUID, referencedPublicType, referencedGUID, associationName,
                    true);
            filter.setOMRFlags(67109252);
            filter.setOMRTemplate("<TEMPLATES><Group><Extensions/></Group><TransformationActivity><Extensions/></TransformationActivity><CustomAssociation><OwningObject/><AssociatedObjects/></CustomAssociation></TEMPLATES>");

            List<MetadataInterface> searchResult = server.search(filter);
            for (MetadataInterface mi : searchResult) {
                CustomAssociation ca = (CustomAssociation) mi.getRepositoryEntity();
                List<AssociationDO> groupAssocs = createAssociationDOList(ca, "direct", referencedPublicType, referencedGUID);
                listToReturn.addAll(groupAssocs);
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in MAOMRQueries:getAssociations", e);
        }
    }

    static public List<AssociationDO> getAssociationsWithOwnerInBC(RepositoryInterface repository, String owningPublicType,
            Collection<String> owningGUIDs, String referencedPublicType, String referencedGUID, String associationName, String bcID)
            throws ApplicationException {
        try {
            List<AssociationDO> listToReturn = new ArrayList<AssociationDO>();

            // Owner GUIDs are joined by or, and the owner must carry the BC id in its note text.
            FilterInterface filter = getFilterWithBC(owningPublicType, owningGUIDs, referencedPublicType, referencedGUID,
                    associationName, true, bcID);
            filter.setOMRFlags(67109252);
            filter.setOMRTemplate("<TEMPLATES><Group><Extensions/></Group><TransformationActivity><Extensions/></TransformationActivity><CustomAssociation><OwningObject/><AssociatedObjects/></CustomAssociation></TEMPLATES>");

            List<MetadataInterface> searchResult = repository.search(filter);
            for (MetadataInterface mi : searchResult) {
                CustomAssociation ca = (CustomAssociation) mi.getRepositoryEntity();
                List<AssociationDO> groupAssocs = createAssociationDOList(ca, "direct", referencedPublicType, referencedGUID);
                listToReturn.addAll(groupAssocs);
            }
            return listToReturn;
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in MAOMRQueries:getAssociations", e);
        }
    }

    private static int getAssociationsCount(RepositoryInterface repository, String owningPublicType, String owningGUID,
            String referencedPublicType, String referencedGUID, String associationName, boolean fullAssociationName)
            throws ApplicationException {

        // No template or flags are set, because only a count is requested.
        Filter filter = getFilter(owningPublicType, owningGUID, referencedPublicType, referencedGUID, associationName,
                fullAssociationName);
        return getCountNoSecurity(filter, repository);
    }

    public static boolean objectWithGUIDExists(RepositoryInterface repository, String GUID) throws ApplicationException {

        Filter filter = new Filter();
        filter.setType("Extension");
        // Exists means at least one Extension is named with the GUID, whatever owns it.
        StringBuffer searchString = new StringBuffer("<XMLSelect search=\"*[@Name='");
        searchString.append(normalizeValue(GUID)).append("']\"/>");
        filter.setExplicitSearchString("omi", searchString.toString());
        return (getCountNoSecurity(filter, repository) > 0);
    }

    public static List<String> getNamesInFolder(RepositoryInterface repository, String metadataType, String publicType,
            String template, FolderInterface fi) throws ApplicationException {
        List<String> names = new ArrayList<String>();
        try {

            Filter filter = new Filter();

            // Only the public type filters here; a null name adds no name condition. Scope 0
            // matches getMIList without subfolders.
            filter.setExplicitSearchString("omi", createFilterString(null, publicType, null));
            filter.setType(metadataType);
            filter.setOMRTemplate(template);
            filter.setOMRFlags(67109252);
            FilteredFolderInterface ffi = repository.searchTreeFromBaseWithScope(fi, filter, 0);
            if (ffi != null) {
                List<MASmartObjectIOInterface> miList = OMRFolderUtil.getListFromFolder(ffi);
                if (miList != null) {
                    for (MASmartObjectIOInterface mi : miList) {
                        // The name comes from the _name concise attribute, and nulls are skipped.
                        String name = (String) mi.getConciseAttribute("_name");
                        if (name != null) {
                            names.add(name);
                        }
                    }
                }
            }
            return names;
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    // Helper methods

    private static Filter getFilter(String owningPublicType, String owningGUID, String refPublicType, String refGUID,
            String associationName, boolean fullAssociationName) {

        // Each non-null argument adds one bracketed condition, and all conditions must hold. A
        // prefix name with an owning public type gives <XMLSelect
        // search="*[@Name=:'<prefix>'][OwningObject/<type>[@PublicType='<publicType>']]"/>.
        Filter filter = new Filter();
        filter.setType("CustomAssociation");
        StringBuffer searchString = new StringBuffer("<XMLSelect search=\"*");

        if (associationName != null) {
            // = compares the full name, while =: matches names starting with the value.
            if (fullAssociationName) {
                searchString.append("[@Name='");
            } else {
                searchString.append("[@Name=:'");
            }
            searchString.append(normalizeValue(associationName));
            searchString.append("']");
        }

        if (owningPublicType != null) {
            // The path names the owner's metadata type from getMetadataTypeFromPublicType, or *
            // when the type is not listed there.
            String metadataType = getMetadataTypeFromPublicType(owningPublicType);
            searchString.append("[OwningObject/" + metadataType + "[@PublicType='");
            searchString.append(normalizeValue(owningPublicType));
            searchString.append("']]");
        }
        if (owningGUID != null) {
            searchString.append("[OwningObject/*/Extensions/Extension[@Name='");
            searchString.append(normalizeValue(owningGUID));
            searchString.append("']]");
        }

        if (refPublicType != null) {
            String metadataType = getMetadataTypeFromPublicType(refPublicType);
            searchString.append("[AssociatedObjects/" + metadataType + "[@PublicType='");
            searchString.append(normalizeValue(refPublicType));
            searchString.append("']]");
        }
        if (refGUID != null) {
            searchString.append("[AssociatedObjects/*/Extensions/Extension[@Name='");
            searchString.append(normalizeValue(refGUID));
            searchString.append("']]");
        }

        searchString.append("\"/>");
        filter.setExplicitSearchString("omi", searchString.toString());

        return filter;
    }

    private static Filter getFilterWithBC(String owningPublicType, Collection<String> owningGUIDs, String refPublicType,
            String refGUID, String associationName, boolean fullAssociationName, String bcID) {

        Filter filter = new Filter();
        filter.setType("CustomAssociation");
        StringBuffer searchString = new StringBuffer("<XMLSelect search=\"*");

        if (associationName != null) {
            if (fullAssociationName) {
                searchString.append("[@Name='");
            } else {
                searchString.append("[@Name=:'");
            }
            searchString.append(normalizeValue(associationName));
            searchString.append("']");
        }

        if (owningPublicType != null) {
            String metadataType = getMetadataTypeFromPublicType(owningPublicType);
            searchString.append("[OwningObject/" + metadataType + "[@PublicType='");
            searchString.append(normalizeValue(owningPublicType));
            searchString.append("']]");
        }
        // Several GUIDs share one Extension predicate joined by or, e.g. Extension[@Name='<g1>' or
        // @Name='<g2>']. A null or empty collection adds no condition.
        if (owningGUIDs != null && !owningGUIDs.isEmpty()) {
            searchString.append("[OwningObject/*/Extensions/Extension[");
            Iterator<String> i = owningGUIDs.iterator();
            while (i.hasNext()) {
                searchString.append("@Name='");
                String curGUID = i.next();
                searchString.append(normalizeValue(curGUID));
                searchString.append("'");
                if (i.hasNext()) {
                    searchString.append(" or ");
                }
            }
            searchString.append("]]");
        }

        if (refPublicType != null) {
            String metadataType = getMetadataTypeFromPublicType(refPublicType);
            searchString.append("[AssociatedObjects/" + metadataType + "[@PublicType='");
            searchString.append(normalizeValue(refPublicType));
            searchString.append("']]");
        }
        if (refGUID != null) {
            searchString.append("[AssociatedObjects/*/Extensions/Extension[@Name='");
            searchString.append(normalizeValue(refGUID));
            searchString.append("']]");
        }
        // bcID ties the owning object, not the associated one, to the BC through its note text.
        if (bcID != null) {
            searchString.append("[OwningObject/*/Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:");
            searchString.append(normalizeValue(bcID));
            searchString.append("']]");
        }

        searchString.append("\"/>");
        filter.setExplicitSearchString("omi", searchString.toString());

        return filter;
    }

    /**
     * Maps a public type to the metadata type used in filter paths. Null or unlisted types yield
     * *, which matches any element in the path, so such types match less narrowly.
     */
    private static String getMetadataTypeFromPublicType(String publicType) {
        if (publicType == null) {
            return "*";
        } else if (publicType.equals("CICommunicationDefinition")
                || publicType.equals("CIExportDefinition")
                || publicType.equals("CIResponseDefinition")
                || publicType.equals("CIReplyDefinition")
                || publicType.equals("CIBusinessContext")
                || publicType.equals("CICampaignDefinition")
                || publicType.equals("CICampaignDefinition_Selection")
                || publicType.equals("CICampaignDefinition_Decision")
                || publicType.equals("CICampaignDefinition_DecisionTreatment")
                || publicType.equals("CIMasterSeedDefinition")
                || publicType.equals("CIMetadataGenerationDefinition")
                || publicType.equals("CICampaignGroup")
                || publicType.equals("CISeedList")
                || publicType.equals("CICustomDetailsGroup")
                || publicType.equals("CICustomDetailsTag")
                || publicType.equals("CITreatment")
                || publicType.equals("CIIdentifier")
                || publicType.equals("CIDecisionEvent")
                || publicType.equals("CIDecisionProcess")
                || publicType.equals("CIDecisionGlobalVariable")
                || publicType.equals("CICampaignGroupDefinition")
                || publicType.equals("CIDocument")
                || publicType.equals("CINodeDefinition")
                || publicType.equals("CISurrogateKey")
                || publicType.equals("CIEnvironmentData")
                || publicType.equals("CICalculatedItem") 
                || publicType.equals("CITreatmentCampaignSet")
                || publicType.equals("CIReportExport")) {
            return "Group";
        } else if (publicType.equals("CICampaign")
                || publicType.equals("CICampaign_Selection")
                || publicType.equals("CICampaign_Decision")
                || publicType.equals("CICampaign_DecisionTreatment")
                || publicType.equals("CIDiagram")) {
            return "TransformationActivity";
        } else if (publicType.equals("CICellNode")
                || publicType.equals("CICommunicationNode")) {
            return "TransformationStep";
        } else {
            return "*";
        }
    }

    private static List<AssociationDO> createAssociationDOList(CustomAssociation ca, String associationType,
            String referencedPublicType, String referencedGUID) throws ApplicationException {
        List<AssociationDO> result = new ArrayList<AssociationDO>();

        try {
            // The owner is cast to PrimaryType. Its CI id and name form the owning reference
            // shared by every DO built from this association.
            PrimaryType owning = (PrimaryType) ca.getOwningObject();
            String owningId = getCIId(owning.getExtensions());
            String publicType = owning.getPublicType();
            String owningName = owning.getName();
            CIReferenceDO owningReference = new CIReferenceDO(owningId, owningName);

            List<PrimaryType> associatedObjects = ca.getAssociatedObjects();
            String associationName = ca.getName();
            for (PrimaryType ao : associatedObjects) {
                String id = getCIId(ao.getExtensions());
                // A null referencedGUID or referencedPublicType means no check on that field.
                if ((referencedGUID == null) || referencedGUID.equals(id)) {
                    publicType = ao.getPublicType();
                    if ((referencedPublicType == null) || referencedPublicType.equals(publicType)) {

                        CIReferenceDO reference = new CIReferenceDO(id, ao.getName());
                        result.add(new AssociationDO(owningReference, reference, associationType, associationName));
                    }
                }
            }
            return result;
        } catch (RemoteException e) {
            LoggingService.getInstance().getLog("com.ralnoro.analytics.crm.persistence")
                    .error("Problem creating list of associations.", e);
            throw new ApplicationException("Problem creating list of associations.", e);
        } catch (MdException e) {
            LoggingService.getInstance().getLog("com.ralnoro.analytics.crm.persistence")
                    .error("Problem creating list of associations.", e);
            throw new ApplicationException("Problem creating list of associations.", e);
        } catch (ServiceException e) {
            LoggingService.getInstance().getLog("com.ralnoro.analytics.crm.persistence")
                    .error("Problem creating list of associations.", e);
            throw new ApplicationException("Problem creating list of associations.", e);
        }
    }

    /**
     * The CI id is the first extension whose name equals its value. An extension named X with
     * value X qualifies, while SharedId with any other value does not. Returns null when none
     * qualifies.
     */
    static String getCIId(List extensionList) throws ServiceException, RemoteException {
        String result = null;

        List<Extension> extensions = extensionList;
        for (Extension extension : extensions) {
            if (extension.getName().equals(extension.getValue())) {
                result = extension.getName();
                break;
            }
        }
        return result;
    }

    private static String createFilterString(String name, String publicType, String treeId) {

        StringBuffer filterString = new StringBuffer("<XMLSelect search=\"*");
        if (name != null || publicType != null) {
            filterString.append('[');
        }
        if (name != null) {
            filterString.append("@name = '").append(name).append("'");
        }
        if (name != null && publicType != null) {
            filterString.append(" and ");
        }
        if (publicType != null) {
            filterString.append("@publicType = '").append(normalizeValue(publicType)).append("'");
        }
        if (name != null || publicType != null) {
            filterString.append(']');
        }
        if (treeId != null) {
            filterString.append("[Trees/Tree[@Id='");
            filterString.append(XMLUtil.normalize(treeId));
            filterString.append("']]");

        }
        filterString.append("\"/>");

        return filterString.toString();
    }

    /**
     * Null stays null. Appending that to a StringBuffer writes the text null, so a null argument
     * becomes a literal match on that text.
     */
    private static String normalizeValue(String value) {
        return (value == null) ? null : XMLUtil.normalize(value);
    }

    /**
     * Fills the stored process detail from the stored process keywords.
     * 
     * @param spName
     *            name of the stored process
     * @param allSujectDOList
     *            subjects available in the current BC
     * @param keywords
     *            keywords of the stored process
     * @param sid
     *            session id used for logging
     * @param target
     *            stored process detail to fill
     */
    private static void setupSTPKeywordContext(String spName, List allSujectDOList, List keywords, SID sid, StoredProcDetailDO target) {

        // With no target there is nothing to fill, so the keywords are not read at all.
        if (null == target) {
            return;
        }
        List inputSubjectDOList = new ArrayList();
        List outputSubjectDOList = new ArrayList();
        boolean wantsMacroVar = false;
        boolean wantsReadWriteCdm = false;
        Integer numberOfOutputCells = null;
        Integer minNumberOfOutputCells = null;
        Integer maxNumberOfOutputCells = null;

        // keywords and allSujectDOList are iterated without a null check. They are expected to
        // hold Strings and SubjectDOs respectively.
        Iterator keywordIterator = keywords.iterator();
        while (keywordIterator.hasNext()) {
            String keyword = (String) keywordIterator.next();
            if (keyword != null) {
                // Keywords are trimmed and upper-cased first. Every prefix test below is therefore
                // case-insensitive, and the subject value compared later is upper case too.
                keyword = keyword.trim().toUpperCase();
                // These are prefix tests, so any keyword starting with INSUBJECT or OUTSUBJECT is
                // handled as a subject keyword, whatever follows before the =.
                if (keyword.startsWith(IN_SUBJECT) || keyword.startsWith(OUT_SUBJECT)) {
                    int splittingCharIndex = keyword.indexOf('=');
                    if (splittingCharIndex == -1) {
                        getLog(sid).warn(
                                "Invalid keyword for SP(" + spName + ").  Keyword='" + keyword
                                        + "', Reason = It's a subject ID keyword and still doesnt contain key value pair");
                        continue;
                    }
                    // Everything after the first = is the subject name, trimmed. INSUBJECT =
                    // CUSTOMER yields CUSTOMER.
                    String value = keyword.substring(splittingCharIndex + 1);
                    value = value.trim();

                    getLog(sid).debug("Checking for keyword: '" + keyword + "'. (Subject extracted: '" + value + "')");
                    SubjectDO matchingSubjectDO = null;
                    Iterator subjectDOIter = allSujectDOList.iterator();
                    while (subjectDOIter.hasNext()) {
                        SubjectDO subjectDO = (SubjectDO) subjectDOIter.next();
                        // Subject names are upper-cased for the match. If several subjects match,
                        // the last one in the list wins. A name matching no subject is dropped
                        // with only the debug entry above.
                        if (value.equals(subjectDO.getName().toUpperCase())) {
                            matchingSubjectDO = subjectDO;
                        }
                    }
                    if (matchingSubjectDO == null) {
                        continue;
                    }
                    // A matched subject goes to input or output by prefix. The same subject can
                    // appear more than once if several keywords name it.
                    if (keyword.startsWith(IN_SUBJECT)) {
                        inputSubjectDOList.add(matchingSubjectDO);
                    } else if (keyword.startsWith(OUT_SUBJECT)) {
                        outputSubjectDOList.add(matchingSubjectDO);
                    }
                } else if (keyword.startsWith(NUMBER_OF_CELLS)) {
                    // Cell keywords may repeat. parseCellValue keeps the last valid value and
                    // ignores invalid ones.
                    numberOfOutputCells = parseCellValue(sid, spName, numberOfOutputCells, keyword);
                } else if (keyword.startsWith(MINIMUM_NUMBER_OF_CELLS)) {
                    minNumberOfOutputCells = parseCellValue(sid, spName, minNumberOfOutputCells, keyword);
                } else if (keyword.startsWith(MAXIMUM_NUMBER_OF_CELLS)) {
                    maxNumberOfOutputCells = parseCellValue(sid, spName, maxNumberOfOutputCells, keyword);
                } else if (MACROVARMATABLE.equalsIgnoreCase(keyword)) {
                    wantsMacroVar = true;
                } else if (CDM_READWRITE.equalsIgnoreCase(keyword)) {
                    wantsReadWriteCdm = true;
                }
            } else {
                getLog(sid).warn("Invalid keyword for SP(" + spName + ").  Reason = Keyword is null");
            }
        }

        // If only output subjects were named, they are moved to input and output is left empty. If
        // none were named, every subject passed in becomes an input and output stays empty.
        if (inputSubjectDOList.size() == 0) {
            if (outputSubjectDOList.size() > 0) {
                getLog(sid)
                        .warn("There was an error in subject ID Keywords. Output subject IDs specified but Input IDs not specified. So taking corrective measures of allocating the output subject(s) to input");
                inputSubjectDOList.addAll(outputSubjectDOList);
                outputSubjectDOList.clear();
            } else {
                // all the subjects of the BC
                getLog(sid).debug("no subject keywords specified. So populating all the subject of current BC to input");
                inputSubjectDOList.addAll(allSujectDOList);
            }
        }

        target.setPermissibleInputSubjects(inputSubjectDOList);
        target.setPermissibleOutputSubjects(outputSubjectDOList);
        target.setMacroVarMATable(wantsMacroVar);
        // Order matters. The min is stored first, the default count is then raised to the min, and
        // the max is then raised to the default count. Example: MINCELLS=3, NUMBEROFCELLS=2,
        // MAXCELLS=1 ends with min 3, count 3 and max 3.
        if (null != minNumberOfOutputCells) {
            target.setMinNumberOfOutputCells(minNumberOfOutputCells.intValue());
        }
        if (null != numberOfOutputCells) {
            // Compares against the target's min. That is the keyword value when MINCELLS was
            // given, and otherwise whatever the target already held.
            if (numberOfOutputCells < target.getMinNumberOfOutputCells()) {
                getLog(sid).warn(
                        "for SP " + spName + " keyword " + "NumberOfCells is set to " + numberOfOutputCells + " while min is set to "
                                + target.getMinNumberOfOutputCells());
                target.setNumberOfOutputCells(target.getMinNumberOfOutputCells());
            } else {
                target.setNumberOfOutputCells(numberOfOutputCells.intValue());
            }
        }
        if (null != maxNumberOfOutputCells) {
            // Without NUMBEROFCELLS, the max is checked against whatever count the target already
            // held.
            if (maxNumberOfOutputCells < target.getNumberOfOutputCells()) {
                getLog(sid).warn(
                        "for SP " + spName + " max number of cells is set to " + maxNumberOfOutputCells
                                + " while default number of cells is " + target.getNumberOfOutputCells());
                target.setMaxNumberOfOutputCells(target.getNumberOfOutputCells());
            } else {
                target.setMaxNumberOfOutputCells(maxNumberOfOutputCells.intValue());
            }
        }
        // The CDM is read-only unless the CDM_READWRITE keyword was given.
        target.setCdmReadOnly(!wantsReadWriteCdm);
    }

    /**
     * Parses the integer after the first = of a cell keyword. It returns currentValue unchanged
     * whenever the new value cannot be used.
     */
    private static Integer parseCellValue(SID sid, String spName, Integer currentValue, String keyvalue) {
        // NUMBEROFCELLS = 4 splits into the key NUMBEROFCELLS and the value 4. Without an =, the
        // previous value is kept.
        int splittingCharIndex = keyvalue.indexOf('=');
        if (splittingCharIndex == -1) {
            getLog(sid).warn(
                    "Invalid keyword for SP(" + spName + ").  Keyword='" + keyvalue
                            + "', Reason = It's keyword for specifying number of output cells"
                            + " and still doesnt contain key value pair");
            return currentValue;
        }
        String key = keyvalue.substring(0, splittingCharIndex);
        key = key.trim();
        String value = keyvalue.substring(splittingCharIndex + 1);
        value = value.trim();

        try {
            Integer number = new Integer(value);
            // Zero is accepted. A negative or non-numeric value is logged and the previous value
            // is returned, so an earlier valid keyword survives a later bad one.
            if (number < 0) {
                getLog(sid).warn(
                        "Invalid keyword for SP(" + spName + ").  Keyword='" + key + "', Reason = Value " + value
                                + " is negative number");
            } else {
                if (currentValue != null) {
                    getLog(sid).debug(
                            "More than one " + key + " keywords specified for SP(" + spName
                                    + "). So ignoring previous value which was " + currentValue);
                }
                // A later valid value replaces an earlier one: MAXCELLS=5 followed by MAXCELLS=8
                // yields 8.
                currentValue = number;
            }
        } catch (NumberFormatException e) {
            getLog(sid).warn("Invalid keyword for SP(" + spName + ").  Keyword='" + key + "', Reason = Value " + value + " is not a number");
        }

        return currentValue;
    }

    /**
     * Both loggers use the IOPersistenceUtil class name. This form ties the entries to the
     * session.
     */
    private static Log getLog(SID sid) {
        LoggingService ls = LoggingService.getInstance();
        return ls.getLog(sid, IOPersistenceUtil.class.getName());
    }

    private static Log getLog() {
        LoggingService ls = LoggingService.getInstance();
        return ls.getLog(IOPersistenceUtil.class.getName());
    }

    public static void releaseObject(LockedObjectConciseInfoDO lockedObj, ServerInterface serverInterface)
            throws ApplicationException {
        try {

            // The repository is found by the lock's repository name. A missing repository or
            // object is ignored without error.
            RepositoryInterface repository = serverInterface.getRepository(lockedObj.getRepositoryName());
            if (repository != null) {
                String template = "<Templates><Root><Notes/></Root></Templates>";
                // A null type accepts any owner type. Only Notes are loaded, where the lock
                // searches in this class find the lock note.
                MASmartObjectIOInterface mi = getMIFromGUID(lockedObj.getId(), null, template, repository);
                if (mi != null) {
                    mi.unlockObject();
                }
            }
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    public static List<LockedObjectConciseInfoDO> releaseObjects(List<LockedObjectConciseInfoDO> lockedObjs,
            ServerInterface server) throws ApplicationException {
        // A null list returns a new empty list without a search.
        if (lockedObjs == null) {
            return new ArrayList();
        }
        List<LockedObjectConciseInfoDO> unlocked = new ArrayList();
        try {
            for (MASmartObjectIOInterface mi : getAllLockedMIs(server)) {
                LockedObject lockedObject = mi.getLock();
                String loObjId = lockedObject.getId();

                // Every requested entry whose id matches a currently locked object is unlocked and
                // returned. Entries with no locked object are left out, and a duplicated entry
                // appears twice in the result.
                for (LockedObjectConciseInfoDO lo : lockedObjs) {
                    String loId = lo.getId();
                    if (loId.equals(loObjId)) {
                        mi.unlockObject();
                        unlocked.add(lo);
                    }
                }
            }
        } catch (Exception e) {
            throw new ApplicationException(e);
        }
        return unlocked;
    }

    /**
     * This method is automatically populating the items the given decision/node metadata object is using.
     * 
     * @param itemIds
     * @param mi
     * @param prefix
     * @throws ApplicationException
     */
    public static void updateReferencedObjectsListInOMR(List<String> itemIds, MASmartObjectIOInterface mi, String prefix)
            throws ApplicationException {
        try {
            // Works on a copy, so the caller's list is never changed.
            List<String> items = (itemIds == null) ? new ArrayList<String>() : new ArrayList<String>(itemIds);
            AssociationList curRefObjs = mi.getRepositoryEntity().getReferencedObjects();

            // keep only the part of each id after the last '.'
            List newRefObjs = new ArrayList();
            if ((items != null) && (items.size() > 0)) {
                for (String itemId : items) {
                    if (null != itemId) {
                        // Only the part after the last . is kept, so a.b.<guid> gives <guid>. An
                        // id without a . is kept whole, since lastIndexOf returns -1.
                        newRefObjs.add(itemId.substring(itemId.lastIndexOf('.') + 1));
                    }
                }
            }

            // drop associations no longer referenced; what remains in newRefObjs still has to be added
            Iterator iter = curRefObjs.listIterator();
            while (iter.hasNext()) {
                CustomAssociation association = (CustomAssociation) iter.next();
                // Associations without the prefix are left untouched.
                if (!association.getName().startsWith(prefix)) {
                    continue;
                }
                // The rest of a prefixed name is the referenced id: prefix P_ and name P_<id> give
                // <id>.
                String id = association.getName().substring(prefix.length());

                // An association still wanted stays, and its id is taken out of newRefObjs so it
                // is not added twice. One no longer wanted is removed from the list.
                if (!newRefObjs.contains(id)) {
                    iter.remove();
                } else {
                    newRefObjs.remove(id);
                }
            }

            if ((newRefObjs != null) && (newRefObjs.size() > 0)) {
                // Ids are looked up as Group objects only, and ids with no matching group are
                // dropped without error. Duplicate ids collapse, since the lookup returns each
                // GUID once.
                List<MASmartObjectIOInterface> smartObjIOs = MAOMRQueries.getMIsFromGUIDs(newRefObjs, "Group", "",
                        mi.getRepository());

                for (MASmartObjectIOInterface m : smartObjIOs) {
                    // Each target must already own an association named prefix plus its id. That
                    // existing association is added to mi's referenced list; none is created.
                    CustomAssociation ca = m.findCustomAssociationWithName(prefix + m.getId());
                    if (null == ca) {
                        String errorMsg = "Custom Association " + prefix + m.getId() + " was not found. The artefact, "
                                + m.getName() + ", type " + m.getPublicType() + ", id = " + m.getId()
                                + " almost certainly predates an important code push and is too old to be used.";
                        getLog().error(errorMsg);
                        throw new ApplicationException(errorMsg);
                    }
                    curRefObjs.add(ca);
                }
                // update() runs only when there were ids to add.
                mi.update();
            }
        } catch (MdException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Same reconciliation as updateReferencedObjectsListInOMR, but targets are searched across the
     * server, and a missing association is created instead of raising an error.
     */
    public static void updateReferencedObjectsListInOMRCrossRepo(List<String> itemIds, MASmartObjectIOInterface mi, String prefix)
            throws ApplicationException, ServiceException {
        try {
            List<String> items = (itemIds == null) ? new ArrayList<String>() : new ArrayList<String>(itemIds);
            AssociationList curRefObjs = mi.getRepositoryEntity().getReferencedObjects();

            // keep only the part of each id after the last '.'
            List newRefObjs = new ArrayList();
            if ((items != null) && (items.size() > 0)) {
                for (String itemId : items) {
                    if (null != itemId) {
                        newRefObjs.add(itemId.substring(itemId.lastIndexOf('.') + 1));
                    }
                }
            }

            // drop associations no longer referenced; what remains in newRefObjs still has to be added
            Iterator iter = curRefObjs.listIterator();
            while (iter.hasNext()) {
                CustomAssociation association = (CustomAssociation) iter.next();
                if (!association.getName().startsWith(prefix)) {
                    continue;
                }
                String id = association.getName().substring(prefix.length());

                if (!newRefObjs.contains(id)) {
                    iter.remove();
                } else {
                    newRefObjs.remove(id);
                }
            }

            if ((newRefObjs != null) && (newRefObjs.size() > 0)) {
                List<MASmartObjectIOInterface> smartObjIOs = MAOMRQueries.getMIsFromGUIDs(newRefObjs, "Group", "", mi
                        .getRepository().getServer());
                List<String> casAlreadyAdded = new ArrayList<String>();
                for (MASmartObjectIOInterface m : smartObjIOs) {
                    CustomAssociation ca = null;
                    String caName = null;
                    // A definition with a shared definition id is referenced through the
                    // association named with that id, so definitions sharing it map to one
                    // association.
                    if (m instanceof MALWDefinitionIOInterface) {
                        String sharedDefId = ((MALWDefinitionIOInterface) m).getSharedDefinitionId();
                        if (sharedDefId != null) {
                            caName = prefix + ((MALWDefinitionIOInterface) m).getSharedDefinitionId();
                        } else {
                            caName = prefix + m.getId();
                        }

                        ca = ((MALWDefinitionIOInterface) m).getCustomAssociation(caName);
                    } else {
                        caName = prefix + m.getId();
                        ca = m.findCustomAssociationWithName(caName);
                    }

                    // The new association is created in the target's repository and owned by the
                    // target.
                    if (null == ca) {
                        ca = (CustomAssociation) ((OMIRepositoryInterface) m.getRepository()).createMetadata(caName,
                                "CustomAssociation");
                        ca.setOwningObject(m.getRepositoryEntity());
                    }

                    // casAlreadyAdded keeps a single copy when several targets yield the same
                    // association name.
                    if (!casAlreadyAdded.contains(caName)) {
                        curRefObjs.add(ca);
                        casAlreadyAdded.add(caName);
                    }
                }
                mi.update();
            }
        } catch (MdException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * This method returns a list of repos ids that are referenced by the given metadata object, by looking at the
     * associated custom associations.
     * 
     * @param mi
     *            The target metadata object.
     * @param caNamePrefix
     *            The required prefix with which the custom associations names should start.
     * @return A list of repository ids.
     * @throws ApplicationException
     */
    public static List<String> getReferencedObjectsReposIDs(MASmartObjectIOInterface mi, String caNamePrefix)
            throws ApplicationException {
        try {
            List<String> reposIds = new ArrayList<String>();
            AssociationList refObjList = mi.getRepositoryEntity().getReferencedObjects();

            for (CustomAssociation ca : refObjList) {
                if (ca.getName().startsWith(caNamePrefix)) {
                    // An association owned by a CISharedDefinition expands to every
                    // CICommunicationDefinition group whose SharedId extension equals the owner's
                    // name. Any other owner contributes its own fully qualified id.
                    if (((PrimaryType) ca.getOwningObject()).getPublicType().equals("CISharedDefinition")) {
                        List<MALWDefinitionIO> bcMIs = getBcMIs(mi.getRepository().getServer(), ca.getOwningObject().getName());
                        for (MALWDefinitionIO bcMI : bcMIs) {
                            reposIds.add(((PrimaryType) bcMI.getRepositoryEntity()).getFQID());
                        }
                    } else {
                        reposIds.add(ca.getOwningObject().getFQID());
                    }
                }
            }

            return reposIds;
        } catch (MdException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    public static List<MALWDefinitionIO> getBcMIs(ServerInterface serverInterface, String sharedId) throws ServiceException,
            RemoteException {
        FilterInterface filter = new Filter();
        filter.setOMRFlags(67109252);
        filter.setType("Group");
        filter.setOMRTemplate("<Templates><TransformationStep><Notes/><Activities/></TransformationStep></Templates>");
        // Matches groups with an Extension named SharedId whose value is sharedId.
        filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@publicType='CICommunicationDefinition"
                + "'][Extensions/Extension[@Name='SharedId' and @value='" + normalizeValue(sharedId) + "']" + "]\"/>");

        List<MALWDefinitionIO> bcMIs = serverInterface.search(filter);
        return bcMIs;

    }

    /**
     * This method is automatically populating the items the given decision process/node metadata object is using.
     * 
     * @param itemIds
     * @param mi
     * @param assocObjectMetadataType
     * @param caName
     * @throws ApplicationException
     */
    public static void updateAssociatedObjectsListInOMR(List<String> itemIds, MASmartObjectIOInterface mi,
            String assocObjectMetadataType, String caName) throws ApplicationException {
        try {
            List<String> items = (itemIds == null) ? new ArrayList<String>() : new ArrayList<String>(itemIds);

            // Items are looked up in mi's repository, keeping only objects of
            // assocObjectMetadataType. Ids not found are dropped.
            List<MASmartObjectIOInterface> objectsToAdd = MAOMRQueries.getMIsFromGUIDs(items, assocObjectMetadataType, "",
                    mi.getRepository());

            AssociationList caList = mi.getRepositoryEntity().getCustomAssociations();
            CustomAssociation ca = null;
            for (CustomAssociation tmpCA : caList) {
                if (tmpCA.getName().equals(caName)) {
                    ca = tmpCA;
                    break;
                }
            }

            // When absent, the association is created in mi's repository and added to mi's list.
            if (null == ca) {
                ca = (CustomAssociation) ((OMIRepositoryInterface) mi.getRepository()).createMetadata(caName,
                        "CustomAssociation");
                caList.add(ca);
            }

            AssociationList assocObjList = ca.getAssociatedObjects();

            // An existing associated object stays only if the lookup found it, and it is then
            // taken out of objectsToAdd. An id that cannot be found therefore also removes an
            // existing link to it.
            Iterator<Root> assocObjListIter = assocObjList.listIterator();
            while (assocObjListIter.hasNext()) {
                Root assocObj = assocObjListIter.next();

                boolean found = false;
                Iterator<MASmartObjectIOInterface> objectsToAddIter = objectsToAdd.iterator();
                while (objectsToAddIter.hasNext()) {
                    MASmartObjectIOInterface objectToAdd = objectsToAddIter.next();

                    if (objectToAdd.getReposId().equals(assocObj.getFQID())) {
                        found = true;
                        objectsToAddIter.remove();
                        break;
                    }
                }

                if (!found) {
                    assocObjListIter.remove();
                }
            }

            // Only objects not already associated remain here and are appended. This method does
            // not call mi.update().
            if ((objectsToAdd != null) && (objectsToAdd.size() > 0)) {
                for (MASmartObjectIOInterface objectToAdd : objectsToAdd) {
                    assocObjList.add(objectToAdd.getRepositoryEntity());
                }
            }
        } catch (MdException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * This method returns a list of repos ids under custom associations that start with the given prefix.
     * 
     * @param mi
     *            The target metadata object.
     * @param caNamePrefix
     *            The custom associations name prefix.
     * @return A list of repository ids.
     * @throws ApplicationException
     */
    public static List<String> getAssociatedObjectsReposIDs(MASmartObjectIOInterface mi, String caNamePrefix)
            throws ApplicationException {
        try {
            List<String> reposIds = new ArrayList<String>();

            AssociationList caList = mi.getRepositoryEntity().getCustomAssociations();

            CustomAssociation ca = null;
            // Only the first association whose name starts with the prefix is read, and later ones
            // are ignored.
            for (CustomAssociation tmpCA : caList) {
                if (tmpCA.getName().startsWith(caNamePrefix)) {
                    ca = tmpCA;
                    break;
                }
            }

            if (ca == null) {
                return reposIds;
            }
            AssociationList assocObjList = ca.getAssociatedObjects();

            for (Root assocObj : assocObjList) {
                reposIds.add(assocObj.getFQID());
            }

            return reposIds;
        } catch (MdException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * This method is automatically populating the items the given decision process/node metadata object is using.
     * 
     * @param itemIds
     * @param itemRepository
     * @param mi
     * @param assocObjectMetadataType
     * @param caName
     * @throws ApplicationException
     */
    public static void updateAssociatedObjectsListInOMR(List<String> itemIds, RepositoryInterface itemRepository,
            MASmartObjectIOInterface mi, String assocObjectMetadataType, String caName) throws ApplicationException {
        try {
            List<String> items = (itemIds == null) ? new ArrayList<String>() : new ArrayList<String>(itemIds);

            // Items are looked up in itemRepository, while a missing association is still created
            // in mi's repository.
            List<MASmartObjectIOInterface> objectsToAdd = MAOMRQueries.getMIsFromGUIDs(items, assocObjectMetadataType, "",
                    itemRepository);

            AssociationList caList = mi.getRepositoryEntity().getCustomAssociations();
            CustomAssociation ca = null;
            for (CustomAssociation tmpCA : caList) {
                if (tmpCA.getName().equals(caName)) {
                    ca = tmpCA;
                    break;
                }
            }

            if (null == ca) {
                ca = (CustomAssociation) ((OMIRepositoryInterface) mi.getRepository()).createMetadata(caName,
                        "CustomAssociation");
                caList.add(ca);
            }

            AssociationList assocObjList = ca.getAssociatedObjects();

            Iterator<Root> assocObjListIter = assocObjList.listIterator();
            while (assocObjListIter.hasNext()) {
                Root assocObj = assocObjListIter.next();

                boolean found = false;
                Iterator<MASmartObjectIOInterface> objectsToAddIter = objectsToAdd.iterator();
                while (objectsToAddIter.hasNext()) {
                    MASmartObjectIOInterface objectToAdd = objectsToAddIter.next();

                    if (objectToAdd.getReposId().equals(assocObj.getFQID())) {
                        found = true;
                        objectsToAddIter.remove();
                        break;
                    }
                }

                if (!found) {
                    assocObjListIter.remove();
                }
            }

            if ((objectsToAdd != null) && (objectsToAdd.size() > 0)) {
                for (MASmartObjectIOInterface objectToAdd : objectsToAdd) {
                    assocObjList.add(objectToAdd.getRepositoryEntity());
                }
            }
        } catch (MdException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Returns the campaigns plus treatment campaign sets with the decisions within them.
     * 
     * @param server
     * @param bcId
     * @param deployedFlowsInfo
     * @return
     * @throws ApplicationException
     */
    public static Collection<DeployableObjectVO> getDeployableObjectVOs(ServerInterface server, String bcId,
            Map<String, Map<String, Object>> deployedFlowsInfo) throws ApplicationException {
        try {
            // Works in three stages: marked decision campaigns, then the treatment campaign sets
            // linked to them, then the treatment campaigns inside those sets. Each stage's hits
            // are attached as children of the previous stage's entries.
            Map<String, DeployableObjectVO> parentCampReposIdToDepObjMap = new HashMap<String, DeployableObjectVO>();
            List<MASmartObjectIOInterface> miList = getMIListFromBC(server, "TransformationActivity",
                    "CICampaign_Decision",
                    "<Templates><TransformationActivity><Notes/><Trees/><ReferencedObjects/></TransformationActivity>"
                            + "<CustomAssociation><OwningObject/></CustomAssociation><Tree><ParentTree/></Tree></Templates>", bcId,
                    true);

            for (MASmartObjectIOInterface mi : miList) {
                String deploymentStatus = (String) mi.getConciseAttribute("_deploymentStatus");
                // Only decision campaigns whose concise deployment status is MarkedForDeployment
                // become top-level entries. Sets linked only to other campaigns are never reached.
                if ("MarkedForDeployment".equals(deploymentStatus)) {
                    CampaignConciseInfoDO campaign = (CampaignConciseInfoDO) mi.getConcise();
                    if (campaign == null) {
                        continue;
                    }
                    DeployableObjectVO depObj = new DeployableObjectVO();
                    depObj.id = campaign.getId();
                    depObj.type = "decisionCampaign";
                    depObj.name = campaign.getName();

                    depObj.folder = campaign.getFolderDO().getFullPathName();

                    // i.e. 1.2 in current reporting version . in marked for deployment version
                    depObj.version = campaign.getCurrentReportingVersion() + "." + campaign.getMarkedForDeploymentVersion();
                    depObj.dateModified = campaign.getDateModified();
                    depObj.whoModified = campaign.getModifiedUser();
                    depObj.children = new ArrayList<DeployableObjectVO>();

                    // The physical name is stored on the entry and is also the lookup key into
                    // deployedFlowsInfo.
                    String flowPhysicalName = getFlowPhysicalName(campaign.getName(), campaign.getCurrentReportingVersion(),
                            campaign.getFlowId());
                    depObj.dsPhysicalName = flowPhysicalName;
                    depObj.surrogateKey = campaign.getSurrogateKeyNbr();
                    depObj.eventName = campaign.getEventName();
                    depObj.markedForDeployment = true;
                    // Decision campaigns reach this point only when marked for deployment, hence
                    // true. Sets and treatment campaigns pass their own flag.
                    populateDeploymentInfo(depObj, deployedFlowsInfo, flowPhysicalName, true);
                    // Keyed by repository id, because the set associations searched below refer to
                    // campaigns by repository id rather than by CI id.
                    parentCampReposIdToDepObjMap.put(mi.getReposId(), depObj);
                }
            }

            // With no marked decision campaign, nothing can attach in the later stages. The empty
            // values are returned before a search with an empty id list is built.
            if (parentCampReposIdToDepObjMap.isEmpty()) {
                return parentCampReposIdToDepObjMap.values();
            }

            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("Group");
            filter.setOMRTemplate("<Templates><Group><CustomAssociations/></Group><CustomAssociation><AssociatedObjects/></CustomAssociation></Templates>");
            StringBuffer sb = new StringBuffer();
            // Sets are matched when any of their custom associations points at one of the marked
            // campaigns by repository id. With two campaigns the condition reads
            // AssociatedObjects/TransformationActivity[@id = '<id1>' or @id = '<id2>'].
            sb.append("<xmlselect search=\"*[@publicType='").append("CITreatmentCampaignSet").append("']");
            sb.append("[CustomAssociations/CustomAssociation/AssociatedObjects/TransformationActivity[");
            boolean firstTime = true;
            for (String parentCampaignReposId : parentCampReposIdToDepObjMap.keySet()) {
                if (firstTime) {
                    firstTime = false;
                } else {
                    sb.append(" or ");
                }
                sb.append("@id = '").append(normalizeValue(parentCampaignReposId)).append("'");
            }
            sb.append("]]\"/>");
            filter.setExplicitSearchString("omi", sb.toString());

            List<String> tcReposIds = new ArrayList<String>();
            Map<String, DeployableObjectVO> tcsReposIdToDepObjMap = new HashMap<String, DeployableObjectVO>();
            List<MASmartObjectIOInterface> tcsMIList = null;
            tcsMIList = server.search(filter);
            if (tcsMIList == null) {
                tcsMIList = new ArrayList<MASmartObjectIOInterface>();
            }

            // Every set found becomes an entry whether or not it is marked. Its marked flag
            // decides its status in populateDeploymentInfo.
            for (MASmartObjectIOInterface tcsMI : tcsMIList) {
                TreatmentCampaignSetConciseInfoDO tcsConcise = (TreatmentCampaignSetConciseInfoDO) tcsMI.getConcise();
                DeployableObjectVO depObj = new DeployableObjectVO();
                depObj.id = tcsConcise.getId();
                depObj.type = "treatmentCampaignSet";
                depObj.name = tcsConcise.getName();
                depObj.folder = tcsConcise.getFolder().getFullPathName();
                depObj.dateModified = tcsConcise.getDateModified();
                depObj.whoModified = tcsConcise.getWhoModified();
                // A set's version is always 1 followed by its marked-for-deployment version, e.g.
                // 4 gives 1.4. populateDeploymentInfo compares this text with the deployed
                // version.
                depObj.version = "1." + Integer.toString(tcsConcise.getMarkedForDeploymentVersion());
                depObj.children = new ArrayList<DeployableObjectVO>();
                // The literal TS takes the version slot, giving <cleaned name>_TS_<set id>. That
                // same text is the key looked up in deployedFlowsInfo.
                String flowPhysicalName = getFlowPhysicalName(tcsConcise.getName(), "TS", tcsConcise.getId());
                depObj.dsPhysicalName = flowPhysicalName;
                depObj.surrogateKey = tcsConcise.getSurrogateKeyNbr();
                depObj.eventName = "TS_" + tcsConcise.getId();
                // Sets pass their own marked flag, so an unmarked set ends with status 3.
                populateDeploymentInfo(depObj, deployedFlowsInfo, flowPhysicalName, tcsConcise.getMarkedForDeployment());
                tcsReposIdToDepObjMap.put(tcsMI.getReposId(), depObj);

                Group group = (Group) tcsMI.getRepositoryEntity();
                AssociationList customAssocs = group.getCustomAssociations();
                for (int i = 0; i < customAssocs.size(); i++) {
                    CustomAssociation customAssoc = customAssocs.get(i);
                    // References associations list the treatment campaigns inside the set, and
                    // their ids feed the third search. ReferencedBy associations list the parent
                    // campaigns. The set becomes a child of every listed parent kept in the map,
                    // so one set can appear under several campaigns.
                    if (customAssoc.getName().startsWith(TreatmentCampaignSetIO.getCustomAssocPrefixForReferences())) {
                        AssociationList assocObjs = customAssoc.getAssociatedObjects();
                        for (int j = 0; j < assocObjs.size(); j++) {
                            TransformationActivity tc = (TransformationActivity) assocObjs.get(j);
                            tcReposIds.add(tc.getId());
                        }
                    } else if (customAssoc.getName().startsWith(
                            TreatmentCampaignSetIO.getCustomAssocPrefixForReferencedBy())) {
                        AssociationList assocObjs = customAssoc.getAssociatedObjects();
                        for (int j = 0; j < assocObjs.size(); j++) {
                            TransformationActivity parentCamp = (TransformationActivity) assocObjs.get(j);
                            String parentCampReposId = parentCamp.getId();
                            if (parentCampReposIdToDepObjMap.containsKey(parentCampReposId)) {
                                DeployableObjectVO parentCampaign = parentCampReposIdToDepObjMap.get(parentCampReposId);
                                parentCampaign.children.add(depObj);
                            }
                        }
                    }
                }
            }

            // With no treatment campaign referenced by any set, the method returns before the
            // roll-up. Campaign and set statuses then stay exactly as populateDeploymentInfo left
            // them.
            if (tcReposIds.isEmpty()) {
                return parentCampReposIdToDepObjMap.values();
            }

            filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("TransformationActivity");
            filter.setOMRTemplate("<Templates><TransformationActivity><Notes/><Trees/>"
                    + "<ReferencedObjects/></TransformationActivity>"
                    + "<CustomAssociation><OwningObject/></CustomAssociation><Tree><ParentTree/></Tree></Templates>");
            sb = new StringBuffer();
            sb.append("<xmlselect search=\"*[");
            firstTime = true;
            for (String tcReposId : tcReposIds) {
                if (firstTime) {
                    firstTime = false;
                } else {
                    sb.append(" or ");
                }
                sb.append("@id = '").append(normalizeValue(tcReposId)).append("'");
            }
            sb.append("]\"/>");
            filter.setExplicitSearchString("omi", sb.toString());

            List<MASmartObjectIOInterface> tcMIList = null;
            tcMIList = server.search(filter);
            if (tcMIList == null) {
                tcMIList = new ArrayList<MASmartObjectIOInterface>();
            }

            for (MASmartObjectIOInterface tcMI : tcMIList) {
                CampaignConciseInfoDO tcConcise = (CampaignConciseInfoDO) tcMI.getConcise();
                DeployableObjectVO depObj = new DeployableObjectVO();
                depObj.id = tcConcise.getId();
                depObj.type = "treatmentCampaign";
                depObj.name = tcConcise.getName();
                depObj.folder = tcConcise.getFolderDO().getFullPathName();

                // i.e. 1.2 in current reporting version . in marked for deployment version
                depObj.version = tcConcise.getCurrentReportingVersion() + "." + tcConcise.getMarkedForDeploymentVersion();
                depObj.dateModified = tcConcise.getDateModified();
                depObj.whoModified = tcConcise.getModifiedUser();
                depObj.deploymentStatus = ("MarkedForDeployment".equals(tcConcise.getDeploymentStatus()) ? 2 : 0);
                String flowPhysicalName = getFlowPhysicalName(tcConcise.getName(), tcConcise.getCurrentReportingVersion(), tcConcise
                        .getFlowId());
                depObj.dsPhysicalName = flowPhysicalName;
                depObj.surrogateKey = tcConcise.getSurrogateKeyNbr();
                // Treatment campaigns get the event name AE_ plus their id, while sets get TS_
                // plus theirs.
                depObj.eventName = "AE_" + tcConcise.getId();
                populateDeploymentInfo(depObj, deployedFlowsInfo, flowPhysicalName, "MarkedForDeployment"
                        .equals(tcConcise.getDeploymentStatus()));

                TransformationActivity ta = (TransformationActivity) tcMI.getRepositoryEntity();
                AssociationList customAssocs = ta.getReferencedObjects();
                for (int i = 0; i < customAssocs.size(); i++) {
                    CustomAssociation customAssoc = customAssocs.get(i);
                    // A treatment campaign is attached to every set that owns a References
                    // association pointing at it and was found in the second stage. That set is
                    // the owning Group of the association.
                    if (customAssoc.getName().startsWith(TreatmentCampaignSetIO.getCustomAssocPrefixForReferences())) {
                        Group tcs = (Group) customAssoc.getOwningObject();
                        String tcsReposId = tcs.getId();
                        if (tcsReposIdToDepObjMap.containsKey(tcsReposId)) {
                            DeployableObjectVO tcsDepObj = tcsReposIdToDepObjMap.get(tcsReposId);
                            tcsDepObj.children.add(depObj);
                        }
                    }
                }
            }

            // update deployment status relativity (0 = not deployed, 1 = partially deployed, 2 = deployed)
            for (DeployableObjectVO parentCamp : parentCampReposIdToDepObjMap.values()) {
                // Rolls each decision campaign's status up from its treatment campaign sets, and
                // each set's status up from its treatment campaigns. 0 counts as not deployed, 2
                // as deployed and 1 as partial. Any other value, such as -1 (unknown) or 3 (not
                // marked for deployment), counts as designing.
                boolean anyDeployedTCSChildren = false, anyNonDeployedTCSChildren = false, anyPartiallyDeployedTCSChildren = false, anyDesigningTCSChildren = false;
                // Only sets attached in the second stage appear here. A campaign with no sets
                // keeps the status populateDeploymentInfo gave it.
                for (DeployableObjectVO tcs : parentCamp.children) {
                    boolean anyDeployedTCChildren = false, anyNonDeployedTCChildren = false, anyDesigningTCChildren = false;
                    for (DeployableObjectVO tc : tcs.children) {
                        if (tc.deploymentStatus == 0) {
                            anyNonDeployedTCChildren = true;
                        } else if (tc.deploymentStatus == 2) {
                            anyDeployedTCChildren = true;
                        } else {
                            anyDesigningTCChildren = true;
                        }
                    }
                    // A set that is not deployed itself but has at least one deployed campaign
                    // becomes partial. Example: a set at 0 with children at 2 and 0 ends at 1.
                    if ((tcs.deploymentStatus == 0) && anyDeployedTCChildren) {
                        tcs.deploymentStatus = 1;
                    }
                    // A deployed set becomes partial when any child is not deployed or designing.
                    // Example: a set at 2 with children at 2 and 3 ends at 1. Both checks run
                    // before the set is tallied below, so the parent campaign sees the adjusted
                    // value.
                    if (tcs.deploymentStatus == 2
                            && (anyNonDeployedTCChildren || anyDesigningTCChildren)) {
                        tcs.deploymentStatus = 1;
                    }
                    if (tcs.deploymentStatus == 0) {
                        anyNonDeployedTCSChildren = true;
                    } else if (tcs.deploymentStatus == 2) {
                        anyDeployedTCSChildren = true;
                    } else if (tcs.deploymentStatus == 1) {
                        anyPartiallyDeployedTCSChildren = true;
                    } else {
                        anyDesigningTCSChildren = true;
                    }
                }
                // Same rule one level up, except that a partial set also lifts a not-deployed
                // campaign to partial. Example: a campaign at 0 with sets at 1 and 0 ends at 1. A
                // campaign at 2 with any set not at 2 also ends at 1.
                if (parentCamp.deploymentStatus == 0
                        && (anyDeployedTCSChildren || anyPartiallyDeployedTCSChildren)) {
                    parentCamp.deploymentStatus = 1;
                }
                if (parentCamp.deploymentStatus == 2
                        && (anyNonDeployedTCSChildren || anyPartiallyDeployedTCSChildren || anyDesigningTCSChildren)) {
                    parentCamp.deploymentStatus = 1;
                }
            }

            return parentCampReposIdToDepObjMap.values();
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in PersistenceManager:getMIListFromBC", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (MdException e) {
            throw new ApplicationException(e);
        }

    }

    // deployment status: -1 unknown, 0 not deployed, 2 deployed version matches, 3 not marked for deployment;
    // activation status: -1 unknown, 0 inactive, 1 active
    private static void populateDeploymentInfo(DeployableObjectVO depObj, Map<String, Map<String, Object>> deployedFlowsInfo,
            String flowPhysicalName, boolean markedForDeployment) {
        depObj.deployedVersion = "";
        if (deployedFlowsInfo != null) {
            // When deployment info is present, both statuses start at 0. A flow absent from the
            // map stays not deployed and inactive.
            depObj.deploymentStatus = 0;
            depObj.activationStatus = 0;
            Map<String, Object> deployedFlowInfo = deployedFlowsInfo.get(flowPhysicalName);
            if (deployedFlowInfo != null) {
                String deployedVersion = (String) deployedFlowInfo.get("deployedVersion");
                if (deployedVersion != null) {
                    depObj.deployedVersion = deployedVersion;
                    // Status 2 needs an exact text match. A deployed 1.2 against a version of 1.3
                    // leaves 0.
                    if (depObj.deployedVersion.equals(depObj.version)) {
                        depObj.deploymentStatus = 2;
                    }
                }
                Boolean activated = (Boolean) deployedFlowInfo.get("activated");
                if (activated != null && activated.booleanValue()) {
                    depObj.activationStatus = 1;
                }
            }
        } else {
            // A null deployedFlowsInfo means nothing is known, so both statuses are -1.
            depObj.deploymentStatus = -1;
            depObj.activationStatus = -1;
        }
        // Not being marked overrides every other outcome with 3, even when the deployed version
        // matches. It is applied last for that reason.
        if (!markedForDeployment) {
            depObj.deploymentStatus = 3;
        }
        depObj.markedForDeployment = markedForDeployment;

    }

    /**
     * Builds <cleaned name>_<version>_<id>, where the name part is shortened so that the version
     * and id stay whole.
     */
    public static String getFlowPhysicalName(String name, String versionNumber, String id) {
        StringBuilder sb = new StringBuilder();
        // A null version drops both the version and its _, leaving the id alone as the suffix.
        if (versionNumber != null) {
            sb.append(versionNumber).append("_");
        }
        sb.append(id);
        // 59 is max allowed length for flow
        int maxNameLength = 59 - sb.length();
        CINameValidator validator = new CINameValidatorImpl();
        String cleanName = "";
        // A failed clean leaves the name empty, so the result is _ plus the suffix, e.g.
        // _2_ABCDEFGHIJ.
        try {
            cleanName = validator.cleanRDMName(name);
        } catch (ApplicationException e) {

        }
        // Example: version 2 and id ABCDEFGHIJ give the suffix 2_ABCDEFGHIJ of 12 characters.
        // maxNameLength is then 47, so the cleaned name is cut to its first 47 characters before _
        // and the suffix are joined on. When version and id already use 59 or more characters,
        // neither a name part nor a leading _ is added.
        if (maxNameLength > 0) {
            if (cleanName.length() > maxNameLength) {
                sb.insert(0, cleanName.substring(0, maxNameLength) + "_");
            } else {
                sb.insert(0, cleanName + "_");
            }
        }
        return sb.toString();
    }

    public static List<DeploymentEnvironmentVO> getLocalDeploymentEnvironments(ServerInterface server) throws ApplicationException {
        try {
            FilterInterface filter = new Filter();
            filter.setOMRFlags(67109252);
            filter.setType("ServerComponent");
            filter.setOMRTemplate("<Templates><ServerComponent><Properties/></ServerComponent></Templates>");
            StringBuffer sb = new StringBuffer();
            sb.append("<xmlselect search=\"*[@publicType='").append("Server.RTDMEngine").append("']");
            sb.append("\"/>");
            filter.setExplicitSearchString("omi", sb.toString());

            List<DeploymentEnvironmentVO> deploymentEnvironments = new ArrayList<DeploymentEnvironmentVO>();
            List<MetadataInterface> deMIList = server.search(filter);
            if (deMIList != null) {
                for (MetadataInterface deMI : deMIList) {
                    DeploymentEnvironmentVO depObj = new DeploymentEnvironmentVO();
                    // The id defaults to the server name and is replaced by the default value of
                    // the first EngineRepository property, if there is one.
                    depObj.id = deMI.getName();
                    depObj.name = deMI.getName();
                    ServerComponent serverComponent = (ServerComponent) deMI.getRepositoryEntity();
                    AssociationList properties = serverComponent.getProperties();
                    for (int i = 0; i < properties.size(); i++) {
                        Property prop = (Property) properties.get(i);
                        if (prop.getPropertyName().equals("EngineRepository")) {
                            depObj.id = prop.getDefaultValue();
                            break;
                        }
                    }
                    deploymentEnvironments.add(depObj);
                }
            }
            return deploymentEnvironments;
        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in MAOMRQueries.getLocalDeploymentEnvironments", e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (MdException e) {
            throw new ApplicationException(e);
        }

    }

}
