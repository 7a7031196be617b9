package com.ralnoro.analytics.crm.persistence.permissions;

import com.ralnoro.analytics.crm.persistence.filters.CIUsersRoleFilter;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.metadata.IdentityInterface;

/**
 * Handles the retrieval of all metadata users and groups.
 * 
 * The greater details of what back end we use to retrieve this information are pushed down.
 */
public class CIIdentities extends IdentityRegister{
    /**
     * Private constructor: the one shared instance comes from instance() and is created when the
     * holder class is first loaded.
     */
    private CIIdentities(){}

    public static CIIdentities instance() {
        return CIIdentitiesSingletonHolder.singleton;
    }

    @Override
    protected Filter userFilter() {
        return new CIUsersRoleFilter();
    }

    /**
     * Always returns null.
     */
    public IdentityInterface superUserForCI() {
        return null;
    }

    private static class CIIdentitiesSingletonHolder {
        public static CIIdentities singleton = new CIIdentities();
    }
}
