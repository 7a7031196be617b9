/*
 * Provides one shared IdentityRegister that selects users with AllUsersFilter and can look up the
 * PUBLIC identity group in a repository. The user filter is supplied through the userFilter
 * override. publicGroup runs its own search on the repository passed in, so it relies on no
 * instance state.
 */
package com.ralnoro.analytics.crm.persistence.permissions;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.InfrastructureException;
import com.ralnoro.analytics.crm.persistence.filters.AllUsersFilter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;

import java.rmi.RemoteException;
import java.util.List;

public final class WorldIdentities extends IdentityRegister{
        
    private WorldIdentities() {
    }
    
    /** 
     * Accessor for class instance.  
     * @return the WorldIdentities instance.
     */
    public static WorldIdentities instance() {
        // The holder class is initialised on the first call, which creates the single instance
        // lazily.
        return WorldIdentitiesSingletonHolder.singleton;
    }
    
    
    private static class WorldIdentitiesSingletonHolder {
        public static WorldIdentities singleton = new WorldIdentities();
    }

    /* 
     * @see com.ralnoro.analytics.crm.persistence.permissions.IdentityRegister#userFilter()
     */
    @Override
    protected Filter userFilter() {
        // A new AllUsersFilter is returned on every call.
        return new AllUsersFilter();
    }
        
    public IdentityGroupInterface publicGroup(RepositoryInterface repository) throws ApplicationException, 
                                             RemoteException,
                                             ServiceException {
        // Searches for objects whose Name is PUBLIC, restricted to the IdentityGroup type. The
        // numeric arguments are passed to the search unchanged.
        FilterInterface filter = new Filter("Name", 0, "PUBLIC");
        filter.setType("IdentityGroup");
        filter.setOMRFlags(640);
        List results = repository.search(filter);
        // Only the first match is used. A null or empty result throws InfrastructureException
        // rather than returning null.
        if(results != null && results.size() != 0)
        return (IdentityGroupInterface)results.get(0);
        else
        throw new InfrastructureException("Cannot find PUBLIC group");
    }
}
