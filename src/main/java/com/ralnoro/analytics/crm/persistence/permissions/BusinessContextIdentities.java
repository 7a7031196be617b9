package com.ralnoro.analytics.crm.persistence.permissions;

import com.ralnoro.analytics.crm.persistence.filters.BusinessContextUsersFilter;
import com.ralnoro.services.information.Filter;

/**
 * Handles the retrieval of all metadata users and groups.
 * 
 * The greater details of what back end we use to retrieve this information are pushed down.
 */
public final class BusinessContextIdentities extends IdentityRegister {
    private BusinessContextUsersFilter filter;

    public BusinessContextIdentities(final BusinessContextUsersFilter filter){
        this.filter = filter;
    }

    /**
     * Returns the filter given to the constructor; a null filter is passed to the search as is.
     */
    @Override
    protected Filter userFilter() {
        return filter;
    }

}
