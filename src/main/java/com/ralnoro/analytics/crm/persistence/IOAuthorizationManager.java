/*
 * Answers authorization questions for a logged-in user. Static helpers query a user context's
 * metadata server for role membership and granted application actions, and instance methods read
 * the session's MAUser and the foundation repository. getMetadataServer is the shared entry point
 * for the action lookups. A ServiceException in those lookups yields false or the map built so
 * far, not an error. Role permissions come from a fixed two-entry map built in the static block,
 * and getGroupsForUser walks identity groups recursively into a flat list of unique group names.
 */
package com.ralnoro.analytics.crm.persistence;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.CodingException;
import com.ralnoro.analytics.crm.error.client.InfrastructureException;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.filters.CIAppFilter;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.MAUserPermissions;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.util.XMLUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IOAuthorizationManager extends MAPersistenceManagerBase {

    /**
     * Metadata template placed ahead of the XMLSELECT in getGroupsForUser so that each returned
     * Person carries its IdentityGroups association and each IdentityGroup carries its own; the
     * outer loop and getNestedGroupsForUser read exactly these two associations.
     */
    private static final String GROUP_TEMPLATE = "<TEMPLATES><Person><IdentityGroups/></Person><IdentityGroup><IdentityGroups/></IdentityGroup></TEMPLATES>" ; 

    /**
     * Role name that hasAdvancedUserRole matches exactly, case included, through String.equals; it
     * is also one of the two keys of ROLE_PERMISSIONS.
     */
    private static final String ADVANCED_USER = "MarketingAutomationAdvancedUser";
    
    private static final String NOVICE_USER = "MarketingAutomationNoviceUser";

    /**
     * @param persistenceSessionDO
     */
    public IOAuthorizationManager(PersistenceSessionDO persistenceSessionDO) {
        super(persistenceSessionDO);
    }

    // currently just hard coded.
    private static final Map ROLE_PERMISSIONS = new HashMap<String,MAUserPermissions>();
    
    static {
        // Both roles map to a default-constructed MAUserPermissions, so getUserPermissions
        // combines identical default objects whatever mix of the two roles it is given.
        MAUserPermissions userPermissions = new MAUserPermissions();
        ROLE_PERMISSIONS.put(NOVICE_USER,userPermissions);
        
        userPermissions = new MAUserPermissions();
        ROLE_PERMISSIONS.put(ADVANCED_USER,userPermissions);
    }
    
    /**
     * The result holds exactly the keys of ROLE_PERMISSIONS, the novice and advanced role names,
     * in no fixed order because both sets are hashed.
     */
    public static Collection getAllUserRoles() throws ApplicationException {
        // a new Set is created each time
        //  to protect backing map from modification
        return new HashSet(ROLE_PERMISSIONS.keySet());
    }

    
    /**
     * Merges the permissions of every given role into one object by starting from a fresh
     * MAUserPermissions and folding each role's entry in with getCombinedPermissions; a null or
     * empty collection is rejected with CodingException before any lookup.
     */
    public static MAUserPermissions getUserPermissions(Collection roles) throws ApplicationException {
        MAUserPermissions rv = null;
        
        
        if (null == roles || 0==roles.size())
            throw new CodingException("no roles");
            
        boolean firstRole = true;
        Iterator itr = roles.iterator();
        rv = new MAUserPermissions();
        while (itr.hasNext()) { // for each role the user has, get the permissions and combine them
            Object role = itr.next();
            // The first role is combined with flag false and every later role with true, each call
            // replacing rv; for roles [novice, advanced] that is one call with false, then one
            // with true. A role missing from ROLE_PERMISSIONS passes null to
            // getCombinedPermissions.
            if (firstRole) {
                rv = rv.getCombinedPermissions((MAUserPermissions)ROLE_PERMISSIONS.get(role),false);
                firstRole = false;
            } else {
                rv = rv.getCombinedPermissions((MAUserPermissions)ROLE_PERMISSIONS.get(role),true);
            }
        }
        
        return rv;
    }

    /**
     * Login is allowed only when the user context reports the fixed role name below; a
     * ServiceException from the role check counts as a denial, while a RemoteException propagates
     * to the caller.
     */
    public static boolean canUserLogin(UserContextInterface user) throws ApplicationException, RemoteException {
        try {
            return user.isInRole("Customer Intelligence: Usage");
        } catch(ServiceException se) {
            return false;
        }
    }
    
    /**
     * Builds a map from action identifier to Boolean grant, but only for the first CIAppFilter
     * search hit and only when that hit is a SoftwareComponentInterface; later hits are ignored,
     * whereas isUserAuthorized scans all of them.
     */
    public static Map getApplicationActions(UserContextInterface user) throws ApplicationException, RemoteException {
        HashMap ret = new HashMap();
        try {
            MetadataServerInterface mdServer = getMetadataServer(user);
            // An empty map is returned when no metadata server is available, which includes any
            // case where getMetadataServer caught an exception.
            if (null == mdServer)
                return ret;
        List apps = mdServer.search(new CIAppFilter());
        if (apps.size() > 0 && apps.get(0) instanceof SoftwareComponentInterface) {
            SoftwareComponentInterface sc = (SoftwareComponentInterface)apps.get(0);
            List appActions = mdServer.getApplicationActionsAuthorizations(sc);
               Iterator ii = appActions.iterator();
               while(ii.hasNext()) {
                   ApplicationAuthorization action = (ApplicationAuthorization)ii.next();
                   // A repeated identifier overwrites the earlier entry, so the last authorization
                   // in list order wins.
                   ret.put(action.getActionIdentifier(), new Boolean(action.isGranted()));
               }
        }
        } catch(ServiceException se) {
        }
        // Reached either normally or after a ServiceException; in the second case the map holds
        // whatever actions were added before the failure.
        return ret;
    }

    /**
     * @param user
     * @param actionIdentifier
     * @return
     * @throws RemoteException 
     */
    public static boolean isUserAuthorized(UserContextInterface user, String actionIdentifier)
        throws RemoteException, ApplicationException {
        
        // A null user or null action identifier gives false before any remote call is made.
        if (null == actionIdentifier || null == user)
            return false;
          
          try
          {
            MetadataServerInterface mdServer = getMetadataServer(user);
            if (null == mdServer)
            {
                return false;
            }
              List<Object> apps = mdServer.search(new CIAppFilter());
              if (null == apps)
              {
                  return false;
              }
                // Every component the filter returns is scanned, and the grant of the first
                // authorization whose identifier matches is returned; hits that are not
                // components, and components with a null action list, are skipped.
                for (Object o : apps)
                {
                    if (o instanceof SoftwareComponentInterface)
                    {
                        SoftwareComponentInterface sc = (SoftwareComponentInterface)o;
                        List<ApplicationAuthorization> appActions = mdServer.getApplicationActionsAuthorizations(sc);
                        
                        if (null == appActions)
                            continue;

                        Iterator authIterator = appActions.iterator();
                        while (authIterator.hasNext())
                        {
                            ApplicationAuthorization auth = (ApplicationAuthorization)authIterator.next();
                            if (actionIdentifier.equals(auth.getActionIdentifier()))
                            {
                                return auth.isGranted();
                            }
                        }
                    }
                }

        }catch(ServiceException se){
}
        // Reached when no component lists the action or a ServiceException interrupted the scan,
        // so an unknown action is treated as not granted.
        return false;
    }

    /**
     * Get hold of the metadata server.  Takes the first one found.
     * 
     * @return The MetadataServerInterface, or null if none is found
     * @throws ApplicationException
     * @throws RemoteException
     */
    public static MetadataServerInterface getMetadataServer(UserContextInterface user) throws ApplicationException, RemoteException {
        
        
        
        // Returns the first server in the user's list that implements MetadataServerInterface. The
        // ApplicationException thrown when none matches is caught by the general catch below, as
        // is any other exception, so callers get null for both a missing server and a failure.
        try
        {
            
            List servers = user.getServers();
            for (Iterator i=servers.iterator(); i.hasNext(); ) {
                ServerInterface server = (ServerInterface) i.next();
                if (server instanceof MetadataServerInterface) {
                    return (MetadataServerInterface) server;
                }
            }
            throw new ApplicationException("No Metadata Server Found");
         }catch(Exception e)    
         {
         }
        return null;
    }
    
    /**
     * Checks the session user's role strings for the exact advanced-role name and returns false
     * when none matches.
     */
    public boolean hasAdvancedUserRole() {
        
        MAUser user = getPersistenceSessionDO().getMAUser();
        
        List roles = user.getRoles();
        for (Iterator i=roles.iterator(); i.hasNext(); ) {
            String userrole = (String) i.next();
            if (userrole.equals(ADVANCED_USER))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the distinct names of every identity group the named person belongs to, directly or
     * through nesting, in discovery order: each direct group is followed by its nested groups,
     * depth first.
     */
    public List getGroupsForUser(String username) 
        throws ApplicationException {

        List groups = new ArrayList();
        RepositoryInterface repository = null;
        try {
            int flags = 8348;
            
            // The username is passed through XMLUtil.normalize before it is placed inside the
            // quoted attribute test, and the select is appended after GROUP_TEMPLATE to form the
            // options string.
            String strSelect = "<XMLSELECT search=\"Person[@Name='"+XMLUtil.normalize(username)+"']\" />";
            String strOptions = GROUP_TEMPLATE + strSelect;
            String strType = Person.class.getSimpleName();
            repository = getPersistenceSessionDO()
                .getFoundationRepository();
            String reposId = ((OMIRepositoryInterface)repository).getDefaultRepositoryId();
            MdObjectStore store = ((OMIServer)repository.getServer()).getObjectStore();
            MdFactory factory = store.getFactory();
            List list = factory.getOMIUtil().getMetadataObjectsSubset(store, reposId, strType,
                flags, strOptions, true);
            
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Person p = (Person) it.next();
                AssociationList identityGroups = p.getIdentityGroups();
                for (int i=0; i < identityGroups.size(); i++) {
                    IdentityGroup group = (IdentityGroup) identityGroups.get(i);
                    // Group names are the key for removing duplicates, so a group reachable by
                    // several paths is added and expanded only once. Example: direct groups A and
                    // B, where B is nested in A and A in B, give [A, B]. A is added, its child B
                    // is added and expanded, B's child A is already present, and the outer loop
                    // then finds B present.
                    if (!groups.contains(group.getName())) {
                        groups.add(group.getName());
                        getNestedGroupsForUser(groups, group);
                    }
                }
                
            }
        } catch (IllegalStateException e) {
            // IllegalStateException, RemoteException, ServiceException and MdException are all
            // rethrown wrapped in InfrastructureException.
            throw new InfrastructureException(e);
        } catch (RemoteException e) {
            throw new InfrastructureException(e);
        } catch (ServiceException e) {
            throw new InfrastructureException(e);
        } catch (MdException e) {
            throw new InfrastructureException(e);
        }
        return groups;
    }

    /**
     * Adds each child group name not yet in the shared list and recurses into that child; a null
     * or empty child list ends the branch, and the name check stops cycles from recursing forever.
     */
    private void getNestedGroupsForUser(List groups, 
        IdentityGroup group) throws ApplicationException {
        try {
            List groupList = group.getIdentityGroups();
            if (groupList != null && groupList.size() > 0) {
                for (int i=0; i < groupList.size(); i++) {
                    IdentityGroup identityGroup = (IdentityGroup) groupList.get(i);
                    if (!groups.contains(identityGroup.getName())) {
                        groups.add(identityGroup.getName());
                        getNestedGroupsForUser(groups, identityGroup);
                    }
                }
            }
            
        } catch (RemoteException e) {
            throw new InfrastructureException(e);
        } catch (MdException e) {
            throw new InfrastructureException(e);
        }

    }

}
