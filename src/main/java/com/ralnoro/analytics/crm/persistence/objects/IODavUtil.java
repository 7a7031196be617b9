/*
 * Serializes MAPO objects to and from a WebDAV content repository, and finds and connects that
 * repository for a user. Writes go from persistMAPOtoDav to persistByteArraytoDav. Reads go
 * through loadMAPOFromDav or getContent. Both sides find their folder with getFolderFromUUID,
 * which creates missing folders and reconnects once after a lost session. Two static caches are
 * shared by every instance: davCache maps resource ids to serialized bytes and is checked first by
 * getContent and loadMAPOFromDav, while davRepositoryCache maps a user context to its connected
 * repository. Deserialization tries CIObjectInputStream first and falls back to a plain
 * ObjectInputStream.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.InfrastructureException;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.log.Log;
import com.ralnoro.analytics.crm.log.LoggingService;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.ci.services.common.persistence.repository.FolderUtil;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInitObject;
import com.ralnoro.services.information.InformationServiceInitializer;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ContentInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRServerComponent;
import com.ralnoro.services.information.metadata.OMRTCPIPConnection;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.services.util.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang.time.StopWatch;

/**
 * Provides utilities for persisting to the middle tier to and from the DAV repository
 * 
 */
public class IODavUtil {
    public static final String MA_CONTENT_SERVER = "MA Content Server";
    private static final Log _log = LoggingService.getInstance().getLog(IODavUtil.class);
	/**
	 * Separate logger categories let the low-detail messages (class-override and
	 * fallback-deserialization warnings) and the medium-detail entry traces written through
	 * logDebugMessage be enabled apart from the class logger.
	 */
	private static final Log _lowDetailLog = LoggingService.getInstance().getLog("com.ralnoro.analytics.crm.persistence.lowdetail");
	private static final Log _mediumDetailLog = LoggingService.getInstance().getLog("com.ralnoro.analytics.crm.persistence.mediumdetail");
	/**
	 * Protocol name given to every RepositoryDef built here and used to select DAV definitions
	 * from the parsed foundation configuration.
	 */
	public static String DAV_PROTOCOL = "dav";
	public static String DAV_ROOTFOLDER = "/SASContentServer/repository/default/sasdav";
    /**
     * Matched case-insensitively against the information service's repository definitions, looked
     * up by name in the parsed configuration, and given to every RepositoryDef built here.
     */
    private static final String DAV_REPOS_NAME = "WebDAV";
    /**
     * Size of _watches, so timer indices 0 to 9 are valid; the int-indexed timer methods reject
     * any other index with ApplicationException, but only while debug logging is on.
     */
    private static final int NUMBER_TIMERS = 10;
    /**
     * _watch serves the String-titled timer methods and _watches the indexed ones; both stay null
     * unless debug logging was enabled when the instance was constructed.
     */
    private StopWatch _watch = null;
    private StopWatch[] _watches = null;

    /**
     * Resource id to serialized bytes; null disables byte caching. It is static, so every instance
     * and the static delete method share the same map.
     */
    private static Map<String, byte[]> davCache = null;
    /**
     * Connected repositories keyed by the UserContextInterface passed to getDAVRepositoryFolder;
     * null disables repository caching.
     */
    public static Ehcache davRepositoryCache = null;

    

    public static Map<String, byte[]> getDavCache() {
		return davCache;
	}

	/**
	 * Assigns the static field through an instance, so the new map takes effect for all instances
	 * and static methods at once.
	 */
	public void setDavCache(Map<String, byte[]> davCache) {
		this.davCache = davCache;
	}

	public static Ehcache getDavRepositoryCache() {
		return davRepositoryCache;
	}

	/**
	 * Like setDavCache, this replaces the static cache for every instance.
	 */
	public void setDavRepositoryCache(Ehcache davRepositoryCache) {
		this.davRepositoryCache = davRepositoryCache;
	}


	/**
	 * Timers are built only if debug logging is enabled at construction time; otherwise the timer
	 * fields stay null.
	 */
	public IODavUtil() {
        initializeTimers();
    }

    /**
     * Persist a byte array to a DAV Resource
     * @param serialisedDObytes
     * @return ContentInterface
     * @throws ApplicationException
     */
    public ContentInterface persistByteArraytoDav(byte[] serialisedDObytes, 
            String resourceName, RepositoryInterface ri)
	throws ApplicationException {
		// The folder is derived from the resource name itself. A UUID-shaped name lands in a
		// two-level folder built from its leading characters, and any other name lands in the
		// shared non-UUID folder.
		FolderInterface fi = getFolderFromUUID(resourceName, ri);
		return persistByteArraytoDav(serialisedDObytes, fi, resourceName, ri);
	}

    /**
     * Overwrites the item if the folder already holds one with this name, and otherwise creates it
     * as a plain-text UTF-8 item; only creation also calls folder.update so the folder registers
     * the new child. The cache is updated only after the repository write succeeds, so a
     * ServiceException or RemoteException leaves the cached bytes as they were.
     */
    public ContentInterface persistByteArraytoDav(byte[] serialisedDObytes, FolderInterface folder, 
    		String resourceName, RepositoryInterface ri)
	throws ApplicationException {

		try {
			ContentInterface content = (ContentInterface)(folder.getItem(resourceName));
			if(null!=content) {
		        content.setContentFromBytes(serialisedDObytes);
		        content.update();
			} else {
		        content = (ContentInterface) folder.addNewItem(resourceName,
		                                                       "item");
		        content.setContentType("text/plain; charset=utf-8");
		        content.setContentFromBytes(serialisedDObytes);
		        content.update();            
		        folder.update();

			}
            // Stops timer 0, which persistMAPOtoDav starts; when this method is called directly
            // the watch may already be stopped, and stopTimer swallows the resulting
            // IllegalStateException.
            stopTimer(0, "<<<< IODavUtil:persistMAPOtoDav");
            if (davCache != null) {
				davCache.put(resourceName, serialisedDObytes);
			}
			return content;
		} catch (ServiceException e) {                    
            throw new ApplicationException(e);
		} catch (RemoteException e) {                    
            throw new ApplicationException(e);
		}
	}

	
	/**
     * Persist a MAPO to Dav
     * @param mapo
     * @throws ApplicationException
     */
    public void persistMAPOtoDav(MAPO mapo, 
    		RepositoryInterface ri, FolderDO oldDavFolder)
	throws ApplicationException {
		try {
            logDebugMessage(_mediumDetailLog, "In IODavUtil:persistMAPOtoDav for MAPO " + mapo.getId());
            startTimer(0, ">>>> IODavUtil:persistMAPOtoDAV");
			ByteArrayOutputStream os = new ByteArrayOutputStream(5000);
			ObjectOutputStream oos = new ObjectOutputStream(os);
			// Clears the old-folder reference before serializing so the stored bytes never carry
			// the previous location; the separate oldDavFolder argument is what drives the cleanup
			// below.
			mapo.setOldDavFolder(null);
			oos.writeObject(mapo);
			byte[] serialisedDObytes = os.toByteArray();
			
			String resourceName = mapo.getId();
			// The write to the new location happens before any cleanup, so a failure here leaves
			// the old copy untouched.
			persistByteArraytoDav(serialisedDObytes, resourceName, ri);

			// The stale copy in the old folder is deleted only when that folder's repository id
			// differs from the target folder's; if both resolve to the same folder, deleting would
			// remove the item just written.
			if (null!=oldDavFolder) {
				FolderInterface oldFI = getFolder(ri, oldDavFolder);
				FolderInterface newFI = getFolderFromUUID(resourceName, ri);
				if (oldFI!=null) {
					if (!oldFI.getReposId().equals(newFI.getReposId())) {
						ContentInterface content = (ContentInterface)(oldFI.getItem(resourceName));
						if(null!=content) {
							content.delete();
							oldFI.update();
						}
					}
				}
			}

		} catch (IOException e) {                    
            throw new ApplicationException(e);
        }  catch (ServiceException e) {                    
            throw new ApplicationException(e);
		} 
	}

    /**
     * Gets the contents of a DAV resource in a byte array
     * @param id
     * @return byte array for resource
     * @throws ApplicationException
     */
    public byte[] getContent(String id, FolderDO folderDO, RepositoryInterface ri) 
	throws ApplicationException {
		byte[] buf = null;
		// A cached entry short-circuits the repository entirely; a miss falls through to the
		// folder lookup, refresh and a fresh read, whose bytes are then cached.
		if (davCache != null) {
			if (davCache.containsKey(id)) {
				buf = davCache.get(id);
			}
		}
		if (buf!=null) {
			return buf;
		}
		try {
			String resourceName = id;
			// The folder comes from the id; if the item is not there, getItem falls back to a
			// repository-wide search by display name.
			FolderInterface fi = getFolderFromUUID(id, ri);
			CIContent ciContent = getItem(resourceName, fi, ri);
			// Null, not an exception, signals content that could not be found, both here and when
			// the located item has no content interface.
			if (null==ciContent) {
				return null;
			}
            ContentInterface ci = ciContent.getContentInterface();
			if (null==ci) {
				return null;
			}
            ci.refresh();
            buf = ci.getContentAsBytes();
			if (davCache != null) {
				davCache.put(id, buf);
			}
			return buf;
		} catch (ServiceException e) {                    
            throw new ApplicationException(e);
		} catch (RemoteException e) {                    
            throw new ApplicationException(e);
		}
	}

    /**
     * Delete a DAV resource 
     * @param id
     * @return true if succes
     * @throws ApplicationException
     */
	public static boolean deleteContentFromDav(String id, FolderDO folderDO, RepositoryInterface ri) 
	throws ApplicationException {
		boolean result = false;
		// The cache entry is dropped before any repository call, so it is gone even if the delete
		// below then fails.
		if (davCache != null) {
			davCache.remove(id);
		}
		try {
            logDebugMessage(_mediumDetailLog, "In IODavUtil:deleteContentFromDav for id " + id);
			String resourceName = id;
			// Deletes from the id-derived folder first. When folderDO names a folder with a
			// parent, it then deletes from that folder too. The result is true if either delete
			// removed an item.
			FolderInterface fi = getFolderFromUUID(id, ri);
        	ContentInterface content = (ContentInterface)(fi.getItem(resourceName));
        	if(null!=content) {
				fi.deleteItem(content);
				result = true;
        	}
			if (null!=folderDO && null!=folderDO.getParentFolder()) {
				// the object is [or may be] in the old dav structure
				fi = getFolder(ri, folderDO);
	        	content = (ContentInterface)(fi.getItem(resourceName));
	        	if(null!=content) {
					fi.deleteItem(content);
					result = true;
	        	}
				
			}
		
            return result;
		} catch (ServiceException e) {                    
            throw new ApplicationException(e);
        } catch (IOException e) {                    
            throw new ApplicationException(e);
		}
	}
	
	/**
	 * Get DAV repository auto login
	 * @param is
	 * @param userContext
	 * @return DAV Repository
	 * @throws ApplicationException
	 */
	public RepositoryInterface getDAVRepositoryFolder(
			InformationServiceInterface is,
			UserContextInterface userContext,
			String davfolder) throws ApplicationException {
		// Resolution order: first the per-user repository cache, then a definition named WebDAV
		// from the information service, then the WebDAV definition in the foundation service
		// configuration stored in metadata. Last comes a definition rebuilt from the content
		// server component's TCP/IP connection and the saved MADavRepositoryPath property.
		// Whichever definition wins is connected, its base and domain are saved back to that
		// property, and the repository is cached under userContext.
		RepositoryInterface ri = null;
		if (davRepositoryCache!=null) {
			// A hit returns the cached repository without contacting the metadata server or the
			// information service.
			Element davEntry = davRepositoryCache.get(userContext);

			if (davEntry != null) {
				ri = (RepositoryInterface) davEntry.getObjectValue();
			}
			if (ri != null) {
				return ri;
			}
		}
        try {
			// The metadata server is needed by the second and third lookups and for saving the
			// repository path afterwards, so it is resolved even when the first lookup succeeds.
			MetadataServerInterface omiServer = this
					.getMetadataServer(userContext);
			// Try to get the repository from the Information Service
			RepositoryDef rdef = null;
			List<?> reps = is.getReposDefs();
			Iterator<?> i = reps.iterator();
			while (i.hasNext()) {
				RepositoryDef rep = ((RepositoryDef) i.next());
				// The first definition whose name matches, ignoring case, wins.
				if (rep.getName().equalsIgnoreCase(DAV_REPOS_NAME)) {
					rdef = rep;
					break;
				}
			}
			// if not get it from Foundation
			if (null == rdef) {
				try {
                    // Walks the first matching component down to its Core tree, its Information
                    // Service member and that member's initialization-data property.
                    // ServiceFilter's template lists these same associations. Each inner break
                    // stops at the first name match.
                    List foundationServices = omiServer.search(new ServiceFilter("Platform Local Services"));
                    String xml = null;
                    if(foundationServices.size()>0) {
                        Metadata service = (Metadata)foundationServices.get(0);
                        SoftwareComponent sc = (SoftwareComponent)service.getRepositoryEntity();
                        List<Tree> trees = sc.getSoftwareTrees();
                        for(Tree tree: trees) {
                            if (tree.getName().equals("Core")) {
                                List<DeployedComponent> services = tree.getMembers();
                                for(DeployedComponent comp: services) {
                                    if (comp.getName().equals("Information Service")) {
                                        List<Property> properties = comp.getProperties();
                                        for(Property prop: properties) {
                                            if (prop.getName().equals("Foundation Service Initialization Data")) {
                                                TextStore text = (TextStore)prop.getStoredConfiguration();
                                                xml = text.getStoredText();
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    
                                }
                                break;
                            }
                        }
                    }
                    // If no such property was found, xml stays null and the next fallback runs.
                    // The parsed configuration supplies a definition only when it has at least one
                    // DAV-protocol entry, and then only the one named WebDAV, which may still be
                    // null.
                    if(xml!=null) {
                        InformationServiceInitObject isio = InformationServiceInitializer.parse(XMLUtil.convertStringToDocument(xml));
                        if(isio.getReposDefsForProtocol(DAV_PROTOCOL).size()>0) {
                            rdef = isio.getReposDef(DAV_REPOS_NAME);
                        }
                    }
				} catch (MdException e) {
                    if (null != _log) _log.error("Exception geting DAV repository.", e);
                    throw new ApplicationException("Exception geting DAV repository.", e);
				}

			}

            // if not get it by foundation rep directly
            if (rdef == null) {
				OMIRepositoryInterface repos = (OMIRepositoryInterface) omiServer
						.getFoundationRepository();

				String host = null;
				String port = null;
				// Search for the SAS Content Server
				Filter scsFilter = new Filter();
                scsFilter.setName("SAS Content Server");
				scsFilter.setType("ServerComponent");
				List<OMRServerComponent> scsList = repos.search(scsFilter);

				if (scsList.size() > 0) {
					// Take the first one
					OMRServerComponent scs = scsList.get(0);
					List connections = scs.getSourceConnections();
					// The loop does not stop at a match, so with several TCP/IP connections the
					// host and port come from the last one.
					for (int j = 0; j < connections.size(); j++) {
						if (connections.get(j) instanceof OMRTCPIPConnection) {
							OMRTCPIPConnection conn = (OMRTCPIPConnection) connections
									.get(j);
							host = conn.getHost();
							port = Integer.toString(conn.getPort());
                        }
					}
					// Without a TCP/IP connection, host stays null, rdef stays null, and the
					// InfrastructureException below is thrown.
					if (host != null) {
						PropertyInterface savedPath = this
								.getMADavRepositoryPath(omiServer);
						// No saved path means no earlier connect stored one, so the base and
						// domain cannot be rebuilt.
						if (savedPath == null) {
							throw new ApplicationException(
									"Unable to locate the proper DAV repository. Please attempt to login directly through CI Studio or SASMC Customer Intelligence plugin.");
						}

						// The saved value has the form base;domain, written at the end of this
						// method, and must contain a ';'. For example "/files/ma;DefaultAuth"
						// gives base "/files/ma" and domain "DefaultAuth". The constructor takes
						// the domain before the base.
						String path = savedPath.getValue();

						rdef = new RepositoryDef(host, port,
								path.substring(path.indexOf(';') + 1),
								path.substring(0, path.indexOf(';')),
								DAV_PROTOCOL, DAV_REPOS_NAME);

					}
				}
			}

			if (rdef == null) {
				throw new InfrastructureException(
						"Unable to locate the WebDAV repository in the configured Service.");

			}

			// override base with configured marketing automation folder. 
			if (davfolder != null && davfolder.length() > 0)
				rdef.setBase(davfolder);

            // A non-empty davfolder argument has already replaced the base. Next, the definition
            // is rebuilt with the user's domain when three things hold: its domain differs from
            // the domain of the user's first primary identity, and that user domain is
            // InternalAuth. A missing domain on either side leaves the definition unchanged.
            String reposDomain = rdef.getDomain();
            final List<UserIdentityInterface> identities = userContext.getIdentities();

            String userDomain = null;
             for(UserIdentityInterface identity: identities) {
                if(identity.isPrimary()) {
                     userDomain = identity.getDomain();
                     break;
                 }
             }

            if (reposDomain != null && userDomain != null && !reposDomain.equals(userDomain) &&
            		userDomain.equals("InternalAuth")) {
            	rdef = new RepositoryDef(rdef.getHost(), rdef.getPort(), 
            			userDomain, rdef.getBase(), DAV_PROTOCOL, DAV_REPOS_NAME);
            }
			// This is the only call that opens the session; the steps after it persist the
			// definition used, so the third lookup can rebuild it on a later call.
			ri = is.connect(userContext, rdef);
			
			
			// Example: base "/files/ma" and domain "DefaultAuth" give "/files/ma;DefaultAuth", the
			// same form that the third lookup above splits apart.
			String path = rdef.getBase() + ';' + rdef.getDomain();
			PropertyInterface savedPath = getMADavRepositoryPath(omiServer);
			// A stale saved value is deleted and replaced rather than edited; a matching one is
			// left alone and nothing is flushed.
			if (savedPath != null) {
				if (!savedPath.getValue().equals(path)) {
					savedPath.delete();
					savedPath = null;
				}
			}
			if (savedPath == null) {
				OMIRepositoryInterface repos = (OMIRepositoryInterface) omiServer.getFoundationRepository();

                // The new property is created in the foundation repository with the current base
                // and domain as its default value, then flushed to the metadata server.
                Property prop = (Property)repos.createMetadata("MADavRepositoryPath", "Property");
				prop.setDefaultValue(path);
				omiServer.flush();
			}

        } catch (ServiceException e) {
                if (null != _log) _log.error("Exception geting DAV repository.", e);
                throw new ApplicationException("Exception geting DAV repository.", e);
        } catch (RemoteException e) {
                if (null != _log) _log.error("Exception geting DAV repository.", e);
                throw new ApplicationException("Exception geting DAV repository.", e);
        }

		// if successful, put it into the cache
		if (davRepositoryCache!=null) {
			davRepositoryCache.put(new Element(userContext, ri));
		}

        return ri;

	}

    /**
     * Returns the first Property named MADavRepositoryPath in the foundation repository, or null
     * if none exists; any further matches are ignored.
     */
    private PropertyInterface getMADavRepositoryPath(
			MetadataServerInterface omiServer) throws ServiceException,
			RemoteException {
		Filter pathFilter = new Filter();
		pathFilter.setName("MADavRepositoryPath");
		pathFilter.setType("Property");
		List props = ((OMIRepositoryInterface) omiServer.getFoundationRepository()).search(pathFilter);
		if (props.size() > 0)
			return (PropertyInterface) props.get(0);
		else
			return null;
	}

	/**
	 * Returns the first server in the user context that is a MetadataServerInterface. An empty
	 * server list raises ApplicationException. Every exception from the lookup, that one included,
	 * reaches the caller wrapped in a new ApplicationException.
	 */
	private MetadataServerInterface getMetadataServer(
			UserContextInterface user) throws ApplicationException, RemoteException {
        try {
            List servers = user.getServers();

            Iterator i = servers.iterator();
            ServerInterface server = null;
            while (i.hasNext()) {
                server = (ServerInterface) i.next();
                if (server instanceof MetadataServerInterface)
                    break;
            }
            if (null == server) {
                throw new ApplicationException("No Metadata Server Found");
            }

            return (MetadataServerInterface) server;
        }
        catch (Exception e) {
                throw new ApplicationException(e);
        }
    }

    /**
     * get a Folder interface to the DAV-repository with auto login support
     * @param is
     * @param uci
     * @return
     * @throws ApplicationException
     */
    public RepositoryInterface getDAVRepositoryFolder(InformationServiceInterface is, 
            UserContextInterface uci)
    throws ApplicationException, RemoteException {
        // Delegates with a null davfolder, so the base from the located definition is kept. A null
        // result is reported as SecurityException, which is unchecked and outside the declared
        // exceptions.
        startTimer(2, ">>>> getDAVRepositoryFolder(InformationServiceInterface is, MASessionInterface maSession)");
		RepositoryInterface ri = null;
		ri = getDAVRepositoryFolder(is, uci, null);
		if (ri==null) {
			throw new SecurityException("DAV login failed.....");
		}
		stopTimer(2, "<<<< getDAVRepositoryFolder(InformationServiceInterface is, MASessionInterface maSession)");

		return ri;
    }

    

    /**
     * One stopwatch serves all String-titled timing, so nested calls share it and an inner
     * startTimer resets the outer measurement. In loadMAPOFromDav, for instance, the inner load
     * method restarts and stops the watch, and the outer stopTimer then finds it already stopped.
     */
    private void startTimer(String title) { 
        if (null != _log && _log.isDebugEnabled()) {
            _watch.reset();
            _watch.start();

                if (null != _log) _log.debug(title + _watch.toString());
        }
    }

    
    /**
     * Stopping an already-stopped watch makes StopWatch throw IllegalStateException; that is
     * logged at trace level and otherwise ignored.
     */
    private void stopTimer(String title) {
        if (null != _log && _log.isDebugEnabled()) {
            try {
                _watch.stop();
                    if (null != _log) _log.debug(  title + _watch.toString());
            }
            catch(IllegalStateException e) {
                // stop watch was already stopped.
                _log.trace("Already stopped timer with message: " + title);
            }
        }
    }

    
    /**
     * The range check and the reset run only while debug is enabled; the title itself is passed to
     * debug whenever a logger exists.
     */
    private void startTimer(int i, String title) throws ApplicationException {
        if (null != _log) {
            if (_log.isDebugEnabled()) {
                if (i >= NUMBER_TIMERS || i < 0) throw new ApplicationException("Invalid Timer:" + Integer.toString(i));
                
                // reset and restart
                _watches[i].reset();
                _watches[i].start();
            }
            _log.debug(title);
        }
    }

    
    /**
     * Same index rule as the indexed startTimer. The elapsed time from the watch is appended to
     * the title in the debug message.
     */
    private void stopTimer(int i, String title) throws ApplicationException { 
        if (null != _log && _log.isDebugEnabled()) {
            if (i >= NUMBER_TIMERS || i < 0) throw new ApplicationException("Invalid Timer:" + Integer.toString(i));
            
            try {
                _watches[i].stop();
                _log.debug(title + _watches[i].toString());
            }
            catch(IllegalStateException e) {
                // stop watch was already stopped.
                _log.trace("Already stopped timer with message: " + title);
            }
        }

    }

    /**
     * Each watch is started immediately, so a stopTimer before any startTimer measures the time
     * since construction.
     */
    private void initializeTimers() {
        if ((null != _log) && _log.isDebugEnabled()) {
            _watch = new StopWatch();
            _watch.start();

            _watches = new StopWatch[NUMBER_TIMERS];
            for (int i = 0; i < _watches.length; i++) {
                _watches[i] = new StopWatch();
                _watches[i].start();
            }
        }
    }

	/**
	 * A cache hit is deserialized without touching the repository. Otherwise the item is found
	 * through getItem, refreshed and deserialized. When getItem found it only by search in another
	 * folder, that folder is recorded on the MAPO, so a caller can pass it to persistMAPOtoDav,
	 * which removes the stale copy. Missing content returns null, with a warning only when
	 * warnIfContentNotFound is set.
	 */
	public MAPO loadMAPOFromDav(String id, RepositoryInterface ri, boolean warnIfContentNotFound)
	throws ApplicationException {
        try {
            logDebugMessage(_mediumDetailLog, "In IODavUtil:loadMAPOFromDav for id = " + id);
            startTimer(">>>> loadMAPOFromDav(String id, RepositoryInterface ri)");
            MAPO mapo = null;
            if (davCache != null) {
				byte[] content = davCache.get(id);
				// A cached entry that deserializes to null falls through to the repository read
				// below.
				if (content!=null) {
			        mapo = loadMAPOFromByteContent(id, content);
				}
			}
			if (mapo==null) {
				FolderInterface fi = getFolderFromUUID(id, ri);
				CIContent ciContent = getItem(id, fi, ri);
				if (null == ciContent) {
					if (null != _log && _log.isWarnEnabled() 
							&& warnIfContentNotFound) {
						_log.warn("Unable to locate the DAV content for " + id);
					}
					return null;
				}

				ContentInterface ci = ciContent.getContentInterface();
				if (ci==null) {
					if (null != _log && _log.isWarnEnabled() 
							&& warnIfContentNotFound) {
						_log.warn("Unable to locate the DAV content for " + id);
					}
					return null;
				}
				ci.refresh();
		        mapo = loadMAPOFromDavContent(id, ci);
		        if (ciContent._loadedFromOldDavLocation) {
		        		mapo.setOldDavFolder(ciContent.getOldDavFolder());
		        }
			}
			stopTimer("<<<< loadMAPOFromDav(String id, RepositoryInterface ri)");
            return mapo;

        } catch (ServiceException e) {
            if (null != _log && _log.isErrorEnabled()) {
                _log.error("Unable to locate the DAV content for " + id, e);
                _log.error(e.getStackTrace());
            }        
			throw new ApplicationException(e);
        } catch (IOException e) {
            if (null != _log && _log.isErrorEnabled()) {
                _log.error("Unable to locate the DAV content for " + id);
                _log.error(e.getStackTrace());
            }        
			throw new ApplicationException(e);
        }
		
	}
	
	/**
	 * Tries CIObjectInputStream first, and after any exception from it reads the bytes again with
	 * a standard ObjectInputStream. The success path caches the original bytes. The fallback path
	 * re-serializes the loaded object and caches those new bytes, so later cache hits read a
	 * stream written from the currently loaded classes. Errors from the fallback read become
	 * ApplicationException.
	 */
	private MAPO loadMAPOFromDavContent(String id, ContentInterface ci) 
	throws ApplicationException {
        try {
            logDebugMessage(_mediumDetailLog, "In IODavUtil:loadMAPOFromDavContent");
            startTimer(">>>> loadMAPOFromDavContent(ContentInterface ci)");
        	byte[] buf = ci.getContentAsBytes();            
            MAPO mapo = null;
            InputStream is = new ByteArrayInputStream(buf);
            CIObjectInputStream ciis = null;
            try {
                ciis = new CIObjectInputStream(is);
                mapo = (MAPO) (ciis.readObjectOverride());
                // A true getNeededClassOverride only adds a warning; the loaded object is still
                // cached and returned.
                if (_lowDetailLog.isWarnEnabled() && ciis.getNeededClassOverride()) {
                    _lowDetailLog.warn("loadMAPOFromDavContent: Needed to override at least one Class definition during load.");
                }
				if (davCache != null) {
					davCache.put(id, buf);
				}
                stopTimer("<<<< loadMAPOFromDavContent(ContentInterface ci)");
                return mapo;
            }
            catch (Exception e) {
                StringBuilder builder;
                // The diagnostic is built only when error level is enabled on the low-detail log,
                // but it is written at warn level. It names the last class the custom stream
                // reported, or notes that the stream could not be constructed.
                if (_lowDetailLog.isErrorEnabled()) {
                    builder = new StringBuilder(1024);
                    builder.append("loadMAPOFromDavContent: Unable to use CIObjectInputStream, using standard ObjectInputStream\n");
                    builder.append("last class was: ");
                    if (null == ciis) {
                        builder.append("Unknown (unable to instantiate)");
                    }
                    else {
                        builder.append(ciis.getLastClass());
                    }
                    _lowDetailLog.warn(builder.toString(), e);
                }
                is = new ByteArrayInputStream(buf);
                ObjectInputStream iis = new ObjectInputStream(is);
                mapo = (MAPO)iis.readObject();
                // Re-caching is best effort: any Throwable here is logged at debug and the loaded
                // object is still returned.
                try
                {
                    ByteArrayOutputStream os = new ByteArrayOutputStream(5000);
                    ObjectOutputStream oos = new ObjectOutputStream(os);
                    oos.writeObject(mapo);
                    byte[] serialisedDObytes = os.toByteArray();
    				if (davCache != null) {
    					davCache.put(id, serialisedDObytes);
    				}
                }
                catch (Throwable t)
                {
                    _log.debug("Trouble caching new version of object.", new Object[] {t} );
                }
                stopTimer("<<<< loadMAPOFromDavContent(ContentInterface ci)");
                return mapo;
            }
        } catch (IOException e) {
            throw new ApplicationException(e);
        } catch (ClassNotFoundException e) {
            throw new ApplicationException(e);
        }
	}
	
	/**
	 * This method will allow loading of the object from a byte array.  This allows the
	 * user to "cache" the data, instead of looking up from the DAV.
	 * @param id Id of the object
	 * @param buf The byte array
	 * @return The desired object (MAPO)
	 * @throws ApplicationException
	 */
	public MAPO loadMAPOFromByteContent(String id, byte[] buf) 
	throws ApplicationException {
        // Same two-stage read as loadMAPOFromDavContent, but nothing is written to davCache. A
        // cached entry that needed the fallback therefore keeps its old bytes and goes through the
        // fallback again on every load.
        try {
            logDebugMessage(_mediumDetailLog, "In IODavUtil:loadMAPOFromByteContent");
            startTimer(">>>> loadMAPOFromDavContent(ContentInterface ci)");
            MAPO mapo = null;
            InputStream is = new ByteArrayInputStream(buf);
            CIObjectInputStream ciis = null;
            try {
                ciis = new CIObjectInputStream(is);
                mapo = (MAPO)(ciis.readObjectOverride());
                if (_lowDetailLog.isWarnEnabled() && ciis.getNeededClassOverride()) {
                    _lowDetailLog.warn("loadMAPOFromByteContent: Needed to override at least one Class definition during load.");
                }
                stopTimer("<<<< loadMAPOFromByteContent(ContentInterface ci)");
                return mapo;
            }
            catch (Exception e) {
                StringBuilder builder;
                if (_lowDetailLog.isErrorEnabled()) {
                    builder = new StringBuilder(1024);
                    builder.append("loadMAPOFromByteContent: Unable to use CIObjectInputStream, using standard ObjectInputStream\n");
                    builder.append("last class was: ");
                    if (null == ciis) {
                        builder.append("Unknown (unable to instantiate)");
                    }
                    else {
                        builder.append(ciis.getLastClass());
                    }
                    _lowDetailLog.warn(builder.toString(), e);
                }
                is = new ByteArrayInputStream(buf);
                ObjectInputStream iis = new ObjectInputStream(is);
                mapo = (MAPO)iis.readObject();
                stopTimer("<<<< loadMAPOFromByteContent(ContentInterface ci)");
                return mapo;
            }
        } catch (IOException e) {
            throw new ApplicationException(e);
        } catch (ClassNotFoundException e) {
            throw new ApplicationException(e);
        }
	}

	/**
	 * Resolves the folder by the FolderDO's full path name, with one reconnect attempt if the
	 * session was lost.
	 */
	public static FolderInterface getFolder(RepositoryInterface repository, FolderDO folder) 
	throws ApplicationException {
		return getFolderWithReconnect(repository, folder.getFullPathName());

	}

	/**
	 * Normalizes backslashes to slashes, drops one trailing slash, then fetches path plus
	 * "/folder". A fetched folder that is not alive, or whose liveness check throws, counts as
	 * missing and is created by recursing on the parent path, so absent ancestors are created
	 * top-down. Example: a\b\c/ becomes a/b/c; if only a exists, the recursion creates b under a,
	 * then c under a/b.
	 */
	private static FolderInterface getFolder(RepositoryInterface repository, String path) 
	throws ApplicationException {
		StringBuilder davPath = new StringBuilder(path.replace('\\', '/'));
		if (davPath.length() > 0 && davPath.charAt(davPath.length()-1) == '/') {
			davPath.setLength(davPath.length() - 1);
		}
        FolderInterface folder;
        try {
            folder = (FolderInterface) (repository.fetch(
                    davPath.toString() + "/folder", true));
            if(folder != null) {
            	try {
            		boolean alive = folder.isObjectAlive();
            		if (!alive) folder = null;
            	} catch (Exception e) {
            		folder = null;
            	}
            }
            if (folder == null) {
                int lastSlash = davPath.lastIndexOf("/");
                // Running out of slashes means even the top-level folder could not be fetched.
                // getFolderWithReconnect compares against this exact message to trigger a
                // reconnect, so the two must change together.
                if (lastSlash == -1) {
                    throw new ApplicationException("Possible DAV Session timeout");
                }
                String parentPath = davPath.substring(0, lastSlash);
                FolderInterface parent = getFolder(repository, parentPath);
                parent.makeSubfolder(davPath.substring(lastSlash + 1));
                parent.update();
                // Fetched again after parent.update so the returned object is the newly created
                // subfolder.
                folder = (FolderInterface) (repository.fetch(davPath.toString() + "/folder", true));
            }
    		return folder;            

        } catch (ServiceException e) {
            throw new ApplicationException("ServiceException in IODavUtil:getFolder", e);
        } catch (RemoteException e) {
            throw new ApplicationException("RemoteException in IODavUtil:getFolder", e);
		}
	}

	/**
	 * Retries exactly once. On the session-timeout message it closes the repository, then
	 * reconnects with the primary identity's principal, credential and domain against the
	 * repository's own host, port and base. It then restores the user context and fetches again.
	 * Any failure during that retry becomes a UserException with SYSTEM_NOT_AVAILABLE; other
	 * ApplicationExceptions are rethrown unchanged.
	 */
	private static FolderInterface getFolderWithReconnect(RepositoryInterface repository, String path) 
	throws ApplicationException {
        try {
        	return getFolder(repository,path);
        } catch (ApplicationException ae) {
            if (ae.getMessage().equals("Possible DAV Session timeout")) {
                try {
                    _log.error("Lost connection to DAV.  Attempting to reconnect");
                    UserContextInterface userContext = repository.getUserContext();
                    repository.close();

                    final List<UserIdentityInterface> identities = userContext.getIdentities();
                    String userDomain = null;
                    String userid = null;
                    String password = null;
                    // Only the first primary identity is used; with none, connect receives null
                    // principal, credential and domain.
                    for(UserIdentityInterface identity: identities) {
                        if(identity.isPrimary()) {
                            userid = (String)identity.getPrincipal();
                            password = (String)identity.getCredential();
                            userDomain = identity.getDomain();
                            break;
                        }
                    }
                    RepositoryDef reposDef = new RepositoryDef(
                            repository.getHost(), 
                            Integer.toString(repository.getPort()),
                            userDomain, 
                            repository.getBase(), 
                            DAV_PROTOCOL, DAV_REPOS_NAME);
                    repository.connect(userid, password, reposDef);
                    repository.setUserContext(userContext);
                    return getFolder(repository,path);
                }
                catch (RemoteException e) {
                    throw new UserException(ErrorCode.SYSTEM_NOT_AVAILABLE, new Serializable[] { "SAS Content Server"}, e);
                }
                catch (ApplicationException ae2) {
                    throw new UserException(ErrorCode.SYSTEM_NOT_AVAILABLE, new Serializable[] { "SAS Content Server"});
                }
                catch (ServiceException se) {
                    throw new UserException(ErrorCode.SYSTEM_NOT_AVAILABLE, new Serializable[] { "SAS Content Server"});
                }
            }
            throw ae;
        }
	}
	
	
	/**
	 * Null-safe helpers that log with an "IODavUtil: " prefix only when the level is enabled;
	 * callers still build the message string beforehand.
	 */
	static void logDebugMessage(Log log, String message) {
        if ((null != log) && log.isDebugEnabled()) {
            log.debug("IODavUtil: " + message);
		}
	}

	static void logInfoMessage(Log log, String message) {
        if ((null != log) && log.isInfoEnabled()) {
            log.info("IODavUtil: " + message);
		}
	}

	/**
	 * Filter that selects a software component by service name.
	 */
	private class ServiceFilter extends Filter implements FilterInterface {
        private static final long serialVersionUID = 1L;
        private static final int BUFFER_INIT = 128;
        private final String _serviceName;

		/**
		 * Search filter for a SoftwareComponent with a given name, used by the second repository
		 * lookup in getDAVRepositoryFolder.
		 */
		public ServiceFilter(String serviceName) {
			_serviceName = serviceName;
		}

		/**
		 * For each type along SoftwareComponent, Tree, ServiceComponent, Property and TextStore,
		 * the template names the association or attribute that getDAVRepositoryFolder reads as it
		 * walks the search result.
		 */
		public String getOMRTemplate() {
			StringBuilder gtemplate = new StringBuilder(BUFFER_INIT); 
			gtemplate.append("<TEMPLATES>");
			gtemplate.append("<SoftwareComponent><SoftwareTrees/></SoftwareComponent>")
			.append("<Tree><Members/></Tree>")
			.append("<ServiceComponent><Properties/></ServiceComponent>")
			.append("<Property><StoredConfiguration/></Property>")
			.append("<TextStore StoredText=\"\"/>");
			gtemplate.append("</TEMPLATES>");
			return gtemplate.toString();
		}
		
		public String getOMRType() {
			return "SoftwareComponent";
		}
		
		public String getType() {
			return null;
		}
		public String getXMLSelectString() 
		{ 
        String baseSelect = component2Select(_component);
        StringBuilder buffer =  new StringBuilder(BUFFER_INIT); 
        String _id = _serviceName;
        if (_id != null || baseSelect.length() > 0) {
            buffer.append("<XMLSelect Search=\"*");
			if (_id != null) {
				buffer.append("[@Name='");
				buffer.append(XMLUtil.normalize(_id));
				buffer.append('\'');
				buffer.append(']');
            }
			buffer.append(" \"/>\n");
		}
        return buffer.toString();  
		}
	}
	
	/**
	 * Result holder for getItem: the located content, whether it was found only by search rather
	 * than in the id-derived folder, and that other folder.
	 */
	private class CIContent {
		private ContentInterface _contentInterface = null;
		private boolean _loadedFromOldDavLocation = false;
		private FolderDO _oldDavFolder = null;
		
		protected ContentInterface getContentInterface() {
			return _contentInterface;
		}
		
		protected void setContentInterface(ContentInterface contentInterface) {
			_contentInterface = contentInterface;
		}
		
		protected boolean getLoadedFromOldDavLocation() {
			return _loadedFromOldDavLocation;
		}
		
		protected void setLoadedFromOldDavLocation(boolean loadedFromOldDavLocation) {
			_loadedFromOldDavLocation = loadedFromOldDavLocation;
		}

		protected FolderDO getOldDavFolder() {
			return _oldDavFolder;
		}

		protected void setOldDavFolder(FolderDO oldDavFolder) {
			_oldDavFolder = oldDavFolder;
		}
	}

	
	/**
	 * Looks in the given folder first. If the item is absent, it searches the DAV protocol through
	 * the information service for items whose display name equals the id. It takes the first
	 * result that is a ContentInterface and reopens that item's parent folder, creating it if
	 * absent, to fetch the item there. Returns null when the search yields nothing usable.
	 */
	private CIContent getItem(String id, FolderInterface fi, RepositoryInterface ri) throws ApplicationException, ServiceException, RemoteException {
		CIContent ciContent = new CIContent();
		ContentInterface ci = (ContentInterface) fi.getItem(id);
		
		
		if (null==ci) {
	        FilterInterface filter = new Filter("{DAV:}displayname", 0,
                    id);
	         filter.setDAVScope(2);
	         filter.setOMRFlags((short)512);
	         filter.addProtocol("dav");
	
	         List protocols = new ArrayList();
	         protocols.add("dav");
	         InformationServiceInterface info = 
	        	 	 CorePlatformServices.getInformationService();
	         List results =info.searchProtocols(ri.getUserContext(),
	        			 protocols, filter);
	         if (null ==results ||results.size()==0) {
	        	 return null;
	         }
	         MetadataInterface mi = null;
	         for (int i = 0 ; i < results.size() ; i++) {
	        	 mi = (MetadataInterface)results.get(i);
	        	 if (mi instanceof ContentInterface) {
	        		 break;
	        	 }
	        	 mi = null;
	         }
	         if (null==mi) {
	        	 return null;
	         }
	         // The parent path of the search hit becomes the FolderDO recorded as the old
	         // location.
	         String folder = mi.getParentPath(null);

	         FolderDO folderDO = new FolderDO(folder);	         
	         fi = getFolder(ri, folderDO);
	         ci = (ContentInterface) fi.getItem(id);
	         ciContent.setContentInterface(ci);
	         ciContent.setLoadedFromOldDavLocation(true);
	        ciContent.setOldDavFolder(folderDO); 
	        return ciContent;
		}
		ciContent.setContentInterface(ci);
        ciContent.setLoadedFromOldDavLocation(false);
        return ciContent;
	}

	/**
	 * Ids that pass UUID.isAValidUUIDFormat are spread over two folder levels taken from their
	 * first four characters; any other id goes into one NonUUIDBased folder under the application
	 * folder. Example: an id starting "3f9a" maps to /<application folder>/3f/9a/, and getFolder
	 * then drops the trailing slash.
	 */
	private static FolderInterface getFolderFromUUID(String uuid, RepositoryInterface ri) throws ApplicationException {
		FolderInterface fi = null;
		if (!UUID.isAValidUUIDFormat(uuid)) {
			String name = "NonUUIDBased";
			String parentFolder = FolderUtil.getAppFolderName();
			FolderDO folderDO = new FolderDO(name, parentFolder);	
			fi = getFolder(ri, folderDO);
		} else {
			String fullPath = "/" + FolderUtil.getAppFolderName()+"/"+uuid.substring(0, 2)+"/"+uuid.substring(2, 4)+"/";
			fi = getFolderWithReconnect(ri, fullPath);
		}
		return fi;
	}


	/**
	 * Null passes through. Otherwise the name is lowercased, path and root tree have slash runs
	 * collapsed and edge slashes removed, the type is forced to BriefInformationMap, and the
	 * rebuilt string is trimmed. URLs that differ only in name case or slash runs therefore come
	 * out equal.
	 */
	public static String sanitizeInformationMapURL(String url) {
		if (null == url) return url;
		PathUrl pathUrl = new PathUrl(url);
		pathUrl.setName(pathUrl.getName().toLowerCase());
		pathUrl.setPath(trimAndSanitizeURL(pathUrl.getPath()));
		pathUrl.setRootTree(trimAndSanitizeURL(pathUrl.getRootTree()));
		pathUrl.setType("BriefInformationMap");
		return pathUrl.toString().trim();
	}
    
    /**
     * Returns null for null content or for a MAPO flagged as content-not-found. Otherwise it
     * converts the MAPO to a DO using the migration map and applies the given name and
     * description.
     */
    public static BaseDO loadDO(String id, byte[] content, String name, String description)
	    throws ApplicationException
	{
		if (null == content) return null;
		MAPO mapo = MAPO.newInstance(id, content);
		if (mapo.isContentNotFound()) { return null; }
        Map migration = getMigrationMap();
        BaseDO DO = mapo.toDO(migration, false);
        DO = IOPersistenceUtil.setNameAndDescription(DO, name, description);
        return DO;        	    
	}

    public static Map getMigrationMap()
	{
        Map migration = new HashMap();
        migration.put(com.ralnoro.analytics.crm.cm.client.FieldInfoDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateFieldInfoDO.class);
        migration.put(com.ralnoro.analytics.crm.flow.client.SplitNodeLineItemDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateSplitNodeLineItemDO.class);
        migration.put(com.ralnoro.analytics.crm.cm.client.OptimizeDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateOptimizeDO.class);
        migration.put(com.ralnoro.analytics.crm.cm.client.OptimizeDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateOptimizeDO.class);
        migration.put(com.ralnoro.analytics.crm.client.PropInfo.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigratePropInfo.class);
        migration.put(com.ralnoro.analytics.crm.export.client.ExportFieldKeyDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateExportFieldKeyDO.class);
        migration.put(com.ralnoro.analytics.crm.export.client.ExportDefinitionLineItemDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateExportDefinitionLineItemDO.class);
        migration.put(com.ralnoro.analytics.crm.export.client.ExportDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateExportDO.class);
        migration.put(com.ralnoro.analytics.crm.cm.client.TreatmentDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateTreatmentDO.class); 

        migration.put(com.ralnoro.analytics.crm.cm.client.CheckListItemDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateCheckListItemDO.class); 
        migration.put(com.ralnoro.analytics.crm.cm.client.ExternalListRefDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateExternalListRefDO.class); 
        migration.put(com.ralnoro.analytics.crm.cm.client.ExternalTreatmentsRefDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateExternalTreatmentsRefDO.class); 
        
        migration.put(com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateCalculatedItemDO.class);

        migration.put(com.ralnoro.analytics.crm.flow.inbound.client.IBVariableValueDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateIBVariableValueDO.class);
        migration.put(com.ralnoro.analytics.crm.flow.inbound.client.IBVariableDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateIBVariableDO.class);
        migration.put(com.ralnoro.analytics.crm.flow.inbound.client.ValueTypeVarInfoDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateValueTypeVarInfoDO.class);
        migration.put(com.ralnoro.analytics.crm.flow.inbound.client.CrossTableCriteriaDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateCrossTableCriteriaDO.class);
        migration.put(com.ralnoro.analytics.crm.flow.inbound.client.IBTestSplitNodeDataDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateIBTestSplitNodeDataDO.class);
        migration.put(com.ralnoro.analytics.crm.flow.client.FlowDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateFlowDO.class);
        migration.put(com.ralnoro.analytics.crm.cm.client.AudienceDO.class.getName(), com.ralnoro.analytics.crm.persistence.objects.MAMigrateAudienceDO.class);
                
        return migration;
	}
    /**
     * Removes every run of slashes or backslashes and rejoins the segments with single '/',
     * leaving none at the start or end. Example //a\\b/: the leading slashes set inSlash but
     * nothing is added while sb is empty, so 'a' is appended bare. The two backslashes then set
     * inSlash, and 'b' gets a '/' before it. The final '/' is never followed by a character,
     * giving "a/b". Null returns null.
     */
    private static String trimAndSanitizeURL(String path) {
        if (null != path) {
            final int slen = path.length();
            final StringBuilder sb = new StringBuilder(slen);
            boolean inSlash = false;
            for (int i = 0; i < slen; i++) {
                char testChar = path.charAt(i);
                if (testChar == '/' || testChar == '\\') { // yes we strip catenated slashes
                    inSlash = true;
                    continue;
                }
                if (inSlash) {
                    inSlash = false;
                    if (sb.length()>0)
                        sb.append('/');
                }
                sb.append(testChar);
            }
            path = sb.toString();
        }
        return path;
    }

}
