/*
 * Expands roles, identity groups and identities into UserAndGroupDO entries keyed by identity
 * name, skipping the PUBLIC identity. userAndGroupList feeds each role's members, or each lone
 * identity, into processIdentities. processIdentities recurses through group membership into one
 * shared map. processPermissionIdentities fills the same kind of map without recursing, and
 * dedupUserAndGroupDOList removes repeated ids from a list. The class keeps no state besides the
 * singleton, so each call builds a fresh map.
 */
package com.ralnoro.analytics.crm.persistence.permissions;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.RoleInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * Returns the users and custom roles who have permission to modify/view the given metadata object
 */
public class UserGroupRoles {
    /**
     * Private, so the holder class below is the only place an instance is created.
     */
    private UserGroupRoles() {
    }
    
    
    /** 
     * Accessor for class instance.  
     * @return the UserGroupRoles instance.
     */
    public static UserGroupRoles instance() {
        // The holder class is initialised by the JVM on the first call, which creates the single
        // instance lazily and exactly once.
        return UserGroupRolesSingletonHolder.singleton;
    }
    
    
    private static class UserGroupRolesSingletonHolder {
        private static UserGroupRoles singleton = new UserGroupRoles();
    }

    /**
     * Returns the users and groups reachable from the given roles and identities.
     * @param roles roles or identities to expand.
     * @param readOnly read flag given to the resulting entries.
     * @param readWrite write flag given to the resulting entries.
     * @return list of UserAndGroupDO objects that represent the users/groups found.
     * @throws RemoteException if a remote call fails.
     * @throws ApplicationException if SAS/Metadata api call fails.
     */
    private List userAndGroupList(List roles, 
                                  boolean readOnly,
                                  boolean readWrite) throws RemoteException,

                                                            ApplicationException {
        List usersAndGroups = new ArrayList();
        try {
            // A null role list yields an empty list, not null.
            if ( roles == null ) {
                return usersAndGroups;
            }
            // One map is shared across all roles and keyed by identity name. An identity reached
            // through several roles therefore appears once, with the flags from the first time it
            // was seen.
            HashMap hm = new HashMap();
            for ( int i = 0; i < roles.size(); i++ ) {
                Object obj = roles.get(i);
                List identities;
                // A role is refreshed and treated as an identity group whose members are expanded.
                // Any other element is wrapped in a one-item list so it takes the same path as a
                // direct identity.
                if ( obj instanceof RoleInterface) {
                    
                    IdentityGroupInterface idgroup = (IdentityGroupInterface)obj;
                    idgroup.refresh();
                    identities = idgroup.getMembers();
                    
                } else {
                    identities = new ArrayList();
                    identities.add(obj);
                }
                // Top-level identities start with an empty group name and inherited set to false.
                // Members reached through groups are marked inherited by the recursion.
                processIdentities(identities, 
                                  hm,
                                  readOnly,
                                  readWrite,
                                  "", false);
            }
            usersAndGroups.addAll(hm.values());
            return usersAndGroups;
        } catch (ServiceException e) {
            // Only ServiceException is wrapped; RemoteException propagates as declared.
            throw new ApplicationException(e);
        }
    }
    
    /**
     * Adds each identity in the list as one entry with the given read and write flags. Unlike
     * processIdentities, it does not descend into group members and does not set the inherited
     * flag.
     */
    private void processPermissionIdentities(List identities, 
                                             Map userRoles, 
                                             boolean read, 
                                             boolean write) throws ServiceException, 
                                                                   RemoteException {
                
        if ( identities == null ) {
            return;
        }                                                         
        Iterator it = identities.iterator();
        while ( it.hasNext() ) {
            IdentityInterface identity = (IdentityInterface)it.next();
            String name = identity.getName();
            String displayName = identity.getDisplayName();
            if ( name.equalsIgnoreCase("PUBLIC")) {
                continue;
            }
            // The first occurrence wins: a name already in the map keeps its earlier flags.
            if ( userRoles.containsKey(name)) {
                continue;
            } 
            boolean isGroup = (identity instanceof IdentityGroupInterface);            
            UserAndGroupDO userGroup = new UserAndGroupDO(name, displayName, read, write, false , isGroup, name); 
            userRoles.put(name, userGroup);
        }
        
        
    }
    
    
    
    /**
     * Adds each identity not yet in the map, then recurses into group members with inherited set
     * to true. The read and write flags are the same at every depth, so every entry created in one
     * call shares them.
     */
    private void processIdentities(List identities, 
                                   Map userRoles, 
                                   boolean read,
                                   boolean write, String group, boolean inherited) throws RemoteException, ServiceException {
        
        if ( identities == null ) {
            return;
        }
        for ( int i = 0; i < identities.size(); i++ ) {
            IdentityInterface identity = (IdentityInterface)identities.get(i);
            String name = identity.getName();
            String displayName = identity.getDisplayName();
            // A null name is reported on standard error and that identity is skipped; processing
            // of the rest continues.
            if ( name == null ) {
                String errorMessage = "Error S0492744: name is null. Continuing...";
                System.err.println(errorMessage);
                continue;
            }
            // PUBLIC is skipped in any letter case and at every depth.
            if ( name.equalsIgnoreCase("PUBLIC")) {
                continue;
            }
			
			boolean isAGroup = false;
            if ( identity instanceof IdentityGroupInterface) {
				isAGroup = true;
            }
			
			UserAndGroupDO userAndGroupDO = null;
			
            if ( !userRoles.containsKey(name)) {
			    userAndGroupDO = new UserAndGroupDO(name, displayName, read, write, false, isAGroup,name);
				userAndGroupDO.setIsInherited(inherited);
				// Roles are never stored in the map, although a role that is also an identity
				// group still has its members expanded.
				if (! (identity instanceof RoleInterface) ) {
	                userRoles.put(name, userAndGroupDO);
				}
				
				// expand group members recursively, marking them as inherited
				if ( isAGroup ) {
				    List members = ((IdentityGroupInterface)identity).getMembers(); 
					// Role members are left out of the member-name list but are still passed to
					// the recursion.
					for ( int j = 0; (members != null) && (j < members.size()); j++ ) {
					    IdentityInterface member = (IdentityInterface)members.get(j);
						if (! (member instanceof RoleInterface) ) {
						    userAndGroupDO.addMember(member.getName());
						}
				    }
	                // Recursion ends because a group already in the map takes the else branch and
	                // is not expanded again.
	                processIdentities(members, userRoles, read, write, name, true);
				}
			} else {
			    userAndGroupDO = (UserAndGroupDO)userRoles.get(name);
				// An existing entry is never replaced; it can only gain the inherited flag, which
				// is never cleared once set. Example: user U listed directly (inherited false) and
				// also reached through group G ends up with inherited true, whichever is met
				// first.
				if ( inherited ) {
					userAndGroupDO.setIsInherited(inherited);
				}
			}
        }
    }
	
	/**
	 * Keeps the first entry for each id and preserves input order. For example, ids a, b, a, c
	 * give a, b, c. A null input returns null. The id check scans a list, so the cost grows with
	 * the square of the input size.
	 */
	private static List dedupUserAndGroupDOList(List inputList) {
		List retList = new ArrayList();
		List<String> ids = new ArrayList();
		if (null == inputList) {
			return null;
		}
		
		int inputListSize = inputList.size();
		for (int i = 0; i < inputListSize; i++) {
			UserAndGroupDO ugDO = (UserAndGroupDO) inputList.get(i);
			String id = ugDO.getId();
			if (i == 0) {
				retList.add(ugDO);
				ids.add(id);
			} else {
				if (! ids.contains(id)) {
					retList.add(ugDO);
					ids.add(id);
				} 
			}
		}
		return retList;
	}	

}
