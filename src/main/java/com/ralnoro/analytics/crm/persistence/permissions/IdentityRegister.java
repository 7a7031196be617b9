/*
 * Holds a name-keyed map of users and groups found by a metadata server search, with subclasses
 * supplying the search filter. refresh builds a complete new map and only then swaps it in under a
 * lock. The lookup methods read the map under the same lock and need refresh to have run first.
 * Groups in the search results are expanded recursively into nested groups and persons, so members
 * reached only through a group are also findable by name.
 */
package com.ralnoro.analytics.crm.persistence.permissions;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.information.metadata.RoleInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles the retrieval of all metadata users and groups.
 * 
 * The greater details of what back end we use to retrieve this information are pushed down.
 */
abstract class IdentityRegister {
    /**
     * Guards the identities map.
     */
    private final Object LOCK = new Object();
    /**
     * Null until the first successful refresh; because keys are names, a later identity with the
     * same name overwrites an earlier one.
     */
    protected Map<String, IdentityInterface> identities = null;

    abstract protected Filter userFilter();

    /**
     * If the lookup below throws, the identities loaded before are kept.
     */
    public void refresh(final ServerInterface server) throws RemoteException, ApplicationException {
        synchronized (LOCK) {
            final Map<String, IdentityInterface> refreshed = refreshIdentityList(server, userFilter());
            // The old map is emptied before it is replaced, so any other reference to it then sees
            // no entries.
            if (identities != null) {identities.clear();}
            identities = refreshed;
        }
    }

    /**
     * Returns null for an unknown name, but throws if refresh has never succeeded.
     */
    public IdentityInterface userOrGroupByName(final String name){
        final IdentityInterface ii;
        synchronized(LOCK){
            if (identities == null) {throw new IllegalStateException("Call refresh first");}
            ii = identities.get(name);
        }
        return ii;
    }

    public List<IdentityInterface> values() {
        synchronized(LOCK){
            if (identities == null){return null;}
            // A copy is returned so the caller can iterate it outside the lock; the result is null
            // before the first refresh.
            return new ArrayList<IdentityInterface>(identities.values());
        }
    }

    public boolean populated(){
        synchronized(LOCK){
            // False both before refresh and after a refresh whose search found nothing.
            return identities != null && identities.size() > 0;
        }
    }

    private Map<String, IdentityInterface> refreshIdentityList(final ServerInterface server,
                                     final Filter userGroupFilter)
    throws RemoteException, ApplicationException{
        if (server instanceof MetadataServerInterface) {
            return getIdentityInterfaceList((MetadataServerInterface)server, userGroupFilter);
        } else {
            throw new ApplicationException("WorldIdentities.refreshIdentityInterfaceList: Repository passed is not a metadata repository");
        }
    }

    private Map<String, IdentityInterface> getIdentityInterfaceList(final MetadataServerInterface mdServer,
                                                                final Filter userGroupFilter)
    throws RemoteException, ApplicationException{
        final Map<String, IdentityInterface> returnList = new HashMap<String, IdentityInterface>();
        // Passed as null for each top-level group, so every group's expansion starts with its own
        // visited map.
        Map groupList = null;
        try {
            List results = mdServer.search(userGroupFilter);

            final Iterator i = results.iterator();
            while (i.hasNext()) {
                IdentityInterface ident = (IdentityInterface)i.next();
                if (ident instanceof IdentityGroupInterface) {
                    // A top-level group is stored whether or not it is also a RoleInterface,
                    // unlike nested groups; its expanded members then overwrite any same-named
                    // entries.
                    returnList.put(ident.getName(), ident);
                    returnList.putAll(getIdentityInterfaceListFromGroup((IdentityGroupInterface)ident, groupList));
                } else {
                    returnList.put(ident.getName(), ident);
                }
            }
        } catch (final RemoteException e) {
            throw new ApplicationException("RemoteException thrown in WorldIdentities", e);
        } catch (final ServiceException e) {
            throw new ApplicationException("ServiceException in WorldIdentities", e);
        }

        return returnList;
    }

    private Map<String, IdentityInterface> getIdentityInterfaceListFromGroup(final IdentityGroupInterface idgroup,
                                                                            Map<String, IdentityInterface> groupList)
    throws RemoteException, ApplicationException {
        try{
            final Map<String, IdentityInterface> thisList = new HashMap<String, IdentityInterface>();

            // Created on the outermost call, then the same map is shared by every recursive call
            // beneath it.
            if (groupList == null) {groupList = new HashMap<String, IdentityInterface>();}

            IdentityInterface identityInterface;
            IdentityGroupInterface identityGroupInterface;

            final List members = idgroup.getMembers();

            for (int i=0; i < members.size(); i++) {
                identityInterface = (IdentityInterface)members.get(i);
                if (identityInterface instanceof IdentityGroupInterface) {
                    // The visited check by name ends cycles. For example, if top-level A contains
                    // B and B contains A, B is marked and expanded, A is marked and expanded, and
                    // B is then skipped.
                    if (!groupList.containsKey(identityInterface.getName())) {
                        identityGroupInterface = (IdentityGroupInterface)identityInterface;
                        // A nested role is still expanded for its members but is not itself
                        // stored.
                        if (!(identityGroupInterface instanceof RoleInterface))
                            thisList.put(identityInterface.getName(), identityInterface);
                        groupList.put(identityInterface.getName(), identityInterface);

                        final Map<String, IdentityInterface> listfromGroup = getIdentityInterfaceListFromGroup(identityGroupInterface, groupList);
                        thisList.putAll(listfromGroup);
                    }
                }
                // A member that is neither a group nor a person is skipped.
                if (identityInterface instanceof PersonInterface){
                    PersonInterface personInterface = (PersonInterface)identityInterface;
                    thisList.put(personInterface.getName(), personInterface);
                }
            }

            return thisList;
        } catch (final ServiceException e) {
            // Only ServiceException is wrapped here; RemoteException propagates and is wrapped by
            // getIdentityInterfaceList.
            throw new ApplicationException("ServiceException in WorldIdentities", e);
        }
    }
}
