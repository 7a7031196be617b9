/*
 * Reads, writes and checks metadata-server permissions for one metadata object, and, through
 * static helpers, for objects named by repository keys. save turns each user or group's read and
 * edit flags into a ReadMetadata and WriteMetadata grant-or-deny pair and passes them to
 * updateAuthorizationsOnObj. That method swaps the object's explicit authorizations inside a
 * security-admin transaction and commits only when the current person still keeps write access.
 * load folds explicit authorizations back into one UserAndGroupDO per identity, and remove clears
 * them. Every resource is an "OMSOBJ:type/id" string built with MessageFormat.
 */
package com.ralnoro.analytics.crm.persistence.permissions;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.filters.MAAnyObjectTypeFilter;
import com.ralnoro.analytics.crm.persistence.filters.SuperUserTemplateFilter;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfAnyHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurityAdmin;
import com.ralnoro.meta.SASOMI.ISecurityAdminHelper;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_ACT_DOES_NOT_EXIST;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_ACT_IN_DEPENDENT_REPOS;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_ACT_NOT_REMOVED;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_IDENTITY_DOES_NOT_EXIST;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_ACTION;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_IDENTITY_SPEC;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_PERMISSION_SPEC;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_RESOURCE_SPEC;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_TC_HANDLE;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_NOT_AUTHORIZED;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_OBJECT_NOT_ACT;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Authorization;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.RB;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;

public class MetadataPermissions {
    /**
     * The object whose permissions save, remove and load act on; resourceString turns it into the
     * resource string those methods send to the server.
     */
    private final MetadataInterface metadata;
    /**
     * load skips authorizations for this identity name, so it never appears in the returned list.
     */
    private static final String      PUBLIC_GROUP_NAME = "PUBLIC";
    private static final String      READMETADATA = "ReadMetadata";
    private static final String      WRITEMETADATA = "WriteMetadata";
    private static final String      WRITEMEMBERMETADATA = "WriteMemberMetadata";
    private static final String      NO_CONDITIONS = "";

    public MetadataPermissions(MetadataInterface metadata) {
        this.metadata = metadata;
    }

    /**
     * With read=true and edit=false, a user produces Grant ReadMetadata plus Deny WriteMetadata.
     * Identities with neither flag send nothing, so the replace step drops their explicit entries.
     * If the whole list is empty, updateAuthorizationsOnObj returns true without touching
     * anything, and existing authorizations stay as they were.
     */
    public void save(List<UserAndGroupDO> userGroups) throws RemoteException, ApplicationException {
        List<Authorization> authorizations = new ArrayList<Authorization>();

        for (UserAndGroupDO userGroup : userGroups) {
            if (userGroup.getRead() || userGroup.getEdit()) {
                // Both read and write authorizations need to be sent to the server.
                Authorization readAuthorization =
                        createAuthorizationForUserGroup(userGroup, MetadataPermissions.READMETADATA);
                Authorization writeAuthorization =
                        createAuthorizationForUserGroup(userGroup, MetadataPermissions.WRITEMETADATA);

                authorizations.add(readAuthorization);
                authorizations.add(writeAuthorization);
            }
        }

        try {
            @SuppressWarnings("deprecation")
            MetadataServerInterface mdServer = (MetadataServerInterface) metadata.getRepository().getServer();
            // The same server object is used both as MetadataServerInterface and, below, as
            // OMIServer, so it must implement both.
            String resource = this.resourceString(metadata);
            boolean success = this.updateAuthorizationsOnObj((OMIServer) mdServer, resource, authorizations);

            // false means the change was rolled back because the current person would have lost
            // write access.
            if (!success) {
                throw new ApplicationException(ErrorCode.SAVE_FAILED_WOULD_REMOVE_WRITE);
            }
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }

    }    
    
    /**
     * Narrows the CMR connection to ISecurityAdmin and opens a transaction context on the
     * resource. It reads the current person's WriteMetadata bits and, if 0x08 is set, replaces and
     * commits at once. Otherwise it detaches the super-user template, replaces, decides from the
     * new bits, reapplies the template and checks again. Only the two committing paths keep
     * changes, and every other exit rolls back in the finally block.
     */
    @SuppressWarnings("rawtypes")
    public boolean updateAuthorizationsOnObj(OMIServer server, String resource, List authorizations) throws ServiceException, RemoteException {
        // Replaces the explicit authorizations inside a transaction context. Returns false (and rolls back) if the
        // current user would lose WriteMetadata on the object.

        if (authorizations == null || authorizations.size() == 0) {
            // Returning before any transaction is opened means a null or empty list removes
            // nothing.
            return true;
        }

        ISecurityAdmin isa = null;

        @SuppressWarnings("deprecation")
        IOMI cnxn = server.getMdFactory().getConnection().getCMRHandle();
        // Narrowing works on a duplicated object reference rather than the connection handle
        // itself.
        org.omg.CORBA.Object obj = cnxn._duplicate();

        try {
            isa = ISecurityAdminHelper.narrow(obj);

            // A null narrow result becomes a ServiceException with a resource-bundle message; a
            // COMM_FAILURE during narrowing is wrapped the same way.
            if (isa == null) {
                throw new ServiceException(RB.getStringResource("OMIServer.nosecacmin.ex.txt"));
            }
        } catch (COMM_FAILURE ex) {
            throw new ServiceException(ex, ex.getMessage());
        }

        try {
            StringHolder stringHolder = new StringHolder();
            // The transaction handle comes back through the StringHolder out-parameter, and every
            // later security-admin call here passes it so they all act in the same context.
            isa.BeginTransactionContext(resource, 0, stringHolder);

            String transContext = stringHolder.value;
            // Stays false until a path decides to keep the changes; the finally block reads it to
            // choose between ending with commit or rollback.
            boolean commit = false;

            try {
                // A single identity row, ("Person", current user name), so each query answers only
                // for the logged-in person and the result is read from row 0.
                String[][] allIdentities = new String[1][];
                allIdentities[0] = new String[2];
                allIdentities[0][0] = "Person";
                allIdentities[0][1] = server.getUserContext().getName();

                String allPermissions = MetadataPermissions.WRITEMETADATA;

                VariableArray2dOfAnyHolder authsFromServer = new VariableArray2dOfAnyHolder();

                // Column 2 of that first result row holds a bit mask, extracted as a long and
                // tested below.
                isa.GetAuthorizationsOnObj(transContext, resource, 96, allIdentities, allPermissions, authsFromServer);
                long bits = authsFromServer.value[0][2].extract_long();

                // If bit 0x08 is set, just replace the explicit authorizations and commit
                if ((bits & 0x08) != 0) {
                    // On this path the super-user template is left in place and no after-check is
                    // made.
                    this.replaceExplicitAuthorizations(server, resource, authorizations, transContext, isa);
                    commit = true;

                    return true;
                }

                // null when the search finds no template, in which case the detach and reapply
                // steps are both skipped.
                String superUserResource = this.superUserACTReposKey(server);

                if (superUserResource != null) {

                    VariableArray2dOfStringHolder actList = new VariableArray2dOfStringHolder();
                    isa.GetACTsOnObj(transContext, resource, 0, actList);

                    // The template is detached only when GetACTsOnObj lists at least one template
                    // on the object.
                    if (actList.value.length != 0) {
                        isa.RemoveACTFromObj(transContext, resource, 0, superUserResource);
                    }
                }

                // Replace explicit authorizations with user's authorizations
                this.replaceExplicitAuthorizations(server, resource, authorizations, transContext, isa);

                // Compute final authorizations
                authsFromServer = new VariableArray2dOfAnyHolder();
                isa.GetAuthorizationsOnObj(transContext, resource, 96, allIdentities, allPermissions, authsFromServer);
                // Bits are recomputed after the replacement and with the template detached, so
                // they reflect the new explicit authorizations.
                bits = authsFromServer.value[0][2].extract_long();

                // Determine whether the user still has WriteMetadata
                boolean result = false;

                // Tests run in this order: 0x01 fails at once, then 0x02 accepts, otherwise 0x10
                // fails, otherwise 0x20 accepts, and if none is set result stays false. With bits
                // 0x12, 0x02 accepts and 0x10 is never consulted. With 0x30, 0x10 fails even
                // though 0x20 is set.
                if ((bits & 0x01) != 0) {
                    return false;

                }

                if ((bits & 0x02) != 0) {
                    result = true;
                } else if ((bits & 0x10) != 0) {
                    return false;
                } else if ((bits & 0x20) != 0) {
                    result = true;
                }

                if (!result) { // If the user is forcing themselves out of WriteMetadata permissions,
                    // then don't claim ownership
                    return false;
                }

                // Replace owner
                if (superUserResource != null) {
                    // The template goes back only after the check passes, so the final check below
                    // is made with it in place.
                    isa.ApplyACTToObj(transContext, resource, 0, superUserResource);
                }

                authsFromServer = new VariableArray2dOfAnyHolder();
                isa.GetAuthorizationsOnObj(transContext, resource, 96, allIdentities, allPermissions, authsFromServer);
                bits = authsFromServer.value[0][2].extract_long();

                // The final check accepts any of 0x08, 0x02 or 0x20. With bits 0x20 the result is
                // true and the transaction commits; otherwise it is rolled back.
                boolean isAuthorized = (bits & 0x08) != 0 || (bits & 0x02) != 0
                        || (bits & 0x20) != 0;

                if (isAuthorized) {
                    commit = true;
                }

                return isAuthorized;
            } catch (SECAD_IDENTITY_DOES_NOT_EXIST ex) {
                throw new ServiceException(ex, ex.getMessage());
            } catch (SECAD_INVALID_PERMISSION_SPEC ex) {
                throw new ServiceException(ex, ex.getMessage());
            } catch (SECAD_INVALID_IDENTITY_SPEC ex) {
                throw new ServiceException(ex, ex.getMessage());
            } catch (SECAD_ACT_DOES_NOT_EXIST ex) {
                throw new ServiceException(ex, ex.getMessage());
            } catch (SECAD_OBJECT_NOT_ACT ex) {
                throw new ServiceException(ex, ex.getMessage());
            } catch (SECAD_ACT_NOT_REMOVED ex) {
                throw new ServiceException(ex, ex.getMessage());
            } catch (SECAD_ACT_IN_DEPENDENT_REPOS ex) {
                throw new ServiceException(ex, ex.getMessage());
            } finally {
                // Runs on every exit from the inner try, including returns and exceptions, so the
                // transaction context is always ended; the mode passed follows commit.
                isa.EndTransactionContext(transContext, resource, commit ? 1 : 2);
            }
        } catch (SECAD_NOT_AUTHORIZED ex) {
            throw new ServiceException(ex, ex.getMessage());
        } catch (SECAD_INVALID_RESOURCE_SPEC ex) {
            throw new ServiceException(ex, ex.getMessage());
        } catch (SECAD_INVALID_ACTION ex) {
            throw new ServiceException(ex, ex.getMessage());
        } catch (SECAD_INVALID_TC_HANDLE ex) {
            throw new ServiceException(ex, ex.getMessage());
        } catch (GenericError ex) {
            throw new ServiceException(ex, ex.getMessage());
        } catch (SystemException ex) {
            throw new ServiceException(ex, ex.getMessage());
        }
    }

    /**
     * Reads the object's current authorizations through the server's own getAuthorizationsOnObj
     * call rather than the transaction handle. Entries whose source is not 1 are dropped from that
     * list, and the rest are marked "Remove" and sent in one call. The caller's list is then sent
     * in a second call, so explicit entries not in the new list disappear.
     */
    @SuppressWarnings({"cast", "unchecked"})
    private void replaceExplicitAuthorizations(OMIServer server, String resource, List authorizations, String transContext, ISecurityAdmin isa)
            throws RemoteException, ServiceException, GenericError, SECAD_IDENTITY_DOES_NOT_EXIST, SECAD_NOT_AUTHORIZED,
            SECAD_INVALID_PERMISSION_SPEC, SECAD_INVALID_IDENTITY_SPEC, SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_ACTION,
            SECAD_INVALID_TC_HANDLE {

        // This call returns a list that is changed in place below, both by removing elements and
        // by changing their types.
        List oldAuthorizations = server.getAuthorizationsOnObj(resource, null, null, 0);

        // Replace only explicit permissions
        Iterator it = oldAuthorizations.iterator();

        while (it.hasNext()) {
            Object o = it.next();

            if (!(o instanceof Authorization)) {
                continue;
            }

            Authorization authorization = (Authorization) o;

            if (authorization.getAuthSource() != 1) {
                it.remove();

                continue;
            }

            // Marking a kept entry "Remove" makes its type letter "R" in the array below.
            authorization.setAuthType("Remove");
        }

        // Remove existing authorizations
        if (oldAuthorizations.size() > 0) {
            String[][] authArray = new String[oldAuthorizations.size()][5];

            for (int i = 0; i < oldAuthorizations.size(); i++) {
                Authorization auth = (Authorization) oldAuthorizations.get(i);

                authArray[i][0] = auth.getIdentType();
                authArray[i][1] = auth.getIdentName();
                // Only the first letter of the type is sent, upper-cased: "Grant" becomes "G",
                // "Deny" becomes "D", "Remove" becomes "R".
                authArray[i][2] = auth.getAuthType().substring(0, 1).toUpperCase();
                authArray[i][3] = auth.getAuthAction();
                authArray[i][4] = auth.getConditions();
            }

            // Skipped when the object has no explicit entries, so nothing is removed that is not
            // there.
            isa.SetAuthorizationsOnObj(transContext, resource, 0, authArray);
        }

        // Set new authorizations
        String[][] authArray = new String[authorizations.size()][5];

        for (int i = 0; i < authorizations.size(); i++) {
            Authorization auth = (Authorization) authorizations.get(i);

            authArray[i][0] = auth.getIdentType();
            authArray[i][1] = auth.getIdentName();
            authArray[i][2] = auth.getAuthType().substring(0, 1).toUpperCase();
            authArray[i][3] = auth.getAuthAction();
            authArray[i][4] = auth.getConditions();
        }
        isa.SetAuthorizationsOnObj(transContext, resource, 0, authArray);

    }

    /**
     * Works through MetadataServerInterface calls with no transaction context and no write-access
     * check, unlike updateAuthorizationsOnObj. The super-user template is detached here and not
     * reapplied. A null or empty authorization list returns before the template search, so nothing
     * changes.
     */
    @SuppressWarnings({"unchecked", "cast"})
    public void remove() throws RemoteException, ApplicationException {
        try {
            MetadataServerInterface mdServer = (MetadataServerInterface) metadata.getRepository().getServer();
            String resource = this.resourceString(metadata);

            List authorizations = mdServer.getAuthorizationsOnObj(resource, null, null, 0);

            if (authorizations == null || authorizations.size() == 0) {
                return;
            }

            String superUserResource = this.superUserACTReposKey(mdServer);

            if (superUserResource != null) {
                List ACTs = mdServer.getACTsOnObj(resource);

                if (ACTs.size() != 0) {
                    mdServer.removeACTFromObj(resource, superUserResource);
                }
            }

            Iterator it = authorizations.iterator();

            while (it.hasNext()) {
                Object o = it.next();

                if (!(o instanceof Authorization)) {
                    continue;
                }

                Authorization authorization = (Authorization) o;

                // Inherited entries are taken out of the list so the set call below leaves them
                // alone.
                if (authorization.getAuthSource() != 1) {
                    it.remove();

                    continue;
                }

                authorization.setAuthType("Remove");
            }
            
            // Each explicit entry now has type "Remove", so this call deletes them on the server.
            mdServer.setAuthorizationsOnObj(resource, authorizations, 0);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    /**
     * Builds one UserAndGroupDO per identity name from explicit authorizations. Read or edit is
     * set only by a "Grant" on ReadMetadata or WriteMetadata, so Deny entries leave the flags
     * false. For example, Grant ReadMetadata plus Deny WriteMetadata for "Sales" gives read true
     * and edit false. The result comes from HashMap values, so its order is not fixed.
     */
    @SuppressWarnings("unchecked")
    public List load() throws RemoteException, ApplicationException {
        Map<String, UserAndGroupDO> userGroupRoles = new HashMap<String, UserAndGroupDO>();

        try {
            MetadataServerInterface mdServer = (MetadataServerInterface) metadata.getRepository().getServer();
            String resource = this.resourceString(metadata);
            List auths = mdServer.getAuthorizationsOnObj(resource, null, null, 0);

            CIIdentities.instance().refresh(mdServer);
            Iterator authorizations = auths.iterator();

            while (authorizations.hasNext()) {
                Authorization authorization = (Authorization) authorizations.next();
                final String identityName = authorization.getIdentName();

                if (identityName.equals(MetadataPermissions.PUBLIC_GROUP_NAME)) { // skip the PUBLIC group
                    continue;
                } else if (authorization.getAuthSource() != 1) {
                    continue;
                }

                // Repeated authorizations for the same name update one shared object, so its flags
                // accumulate across entries.
                UserAndGroupDO role = userGroupRoles.get(identityName);

                if (role == null) {
                    // Group or person is decided from the first authorization seen for a name,
                    // matching "IdentityGroup" in any case.
                    boolean isGroup = authorization.getIdentType().equalsIgnoreCase("IdentityGroup");
                    role = new UserAndGroupDO(identityName, null, false, false, false, isGroup, identityName);
                }

                final String authAction = authorization.getAuthAction();
                final String authType = authorization.getAuthType();

                if (authAction.equalsIgnoreCase(MetadataPermissions.READMETADATA) && authType.equals("Grant")) {
                    role.setRead(true);
                }

                if (authAction.equalsIgnoreCase(MetadataPermissions.WRITEMETADATA) && authType.equals("Grant")) {
                    role.setEdit(true);
                }

                userGroupRoles.put(identityName, role);
            }
        } catch (ServiceException se) {
            throw new ApplicationException("OMRPermissionsManager:loadPermissions failed", se);
        }

        return new ArrayList<UserAndGroupDO>(userGroupRoles.values());
    }

    /**
     * A true alreadyReadOnly returns at once without contacting a server. Keys are expected as
     * "id/type": with key "abc/Group", the split gives ["abc","Group"] and the resource becomes
     * "OMSOBJ:Group/abc". The result is the negation of the WriteMetadata check.
     */
    public static boolean isReadOnly(boolean alreadyReadOnly, LockableDO maObject, UserContextInterface user)
            throws ApplicationException, RemoteException {
        if (alreadyReadOnly) {
            return true;
        }

        MetadataServerInterface mdServer = metadataServerFromUserInterface(user);

        try {
            String reposKey = maObject.getRepositoryID();

            // Objects without a repository ID are looked up on the server, which returns a key in
            // the same "id/type" order.
            if (reposKey == null || reposKey.length() == 0) {
                reposKey = findReposKeyFromServer(maObject, mdServer);
            }

            final String[] type = reposKey.split("/");
            final String resource = MessageFormat.format("OMSOBJ:{0}/{1}", type[1], type[0]);
            final boolean isWriteable = mdServer.isAuthorized(null, resource, MetadataPermissions.WRITEMETADATA);

            return (!isWriteable);
        } catch (ServiceException e) {
            throw new ApplicationException("Exception Checking permissions on " + maObject.getName(), e);
        }
    }

    /**
     * Parses the folder's key the same way as isReadOnly, with no server lookup, and checks
     * WriteMemberMetadata instead of WriteMetadata.
     */
    public static boolean isFolderWriteable(FolderInterface folder, UserContextInterface userContext)
            throws ApplicationException, RemoteException {
        MetadataServerInterface mdServer = metadataServerFromUserInterface(userContext);

        try {
            String reposKey = folder.getReposKey();

            final String[] type = reposKey.split("/");
            final String resource = MessageFormat.format("OMSOBJ:{0}/{1}", type[1], type[0]);
            final boolean isWriteable = mdServer.isAuthorized(null, resource, MetadataPermissions.WRITEMEMBERMETADATA);

            return isWriteable;
        } catch (ServiceException e) {
            throw new ApplicationException("Exception Checking permissions on folder " + folder.getName(), e);
        }
    }

    /**
     * Five campaign and diagram public types map to TransformationActivity, and anything else maps
     * to Group. For example, publicType "CIDiagram" with reposId "xyz" checks
     * "OMSOBJ:TransformationActivity/xyz". The server comes from the given repository rather than
     * a user context.
     */
    public static boolean isEditable(String reposId,
                                     final String maObjectId,
                                     final String publicType,
                                     RepositoryInterface repository) throws ApplicationException, RemoteException {
        try {
            String metadataType;

            if (publicType.equals("CICampaign") || publicType.equals("CICampaign_Selection")
                    || publicType.equals("CICampaign_Decision") || publicType.equals("CICampaign_DecisionTreatment")
                    || publicType.equals("CIDiagram")) {

                metadataType = "TransformationActivity";
            } else {
                metadataType = "Group";
            }

            MetadataServerInterface mdServer = (MetadataServerInterface) repository.getServer();
            final String resource = MessageFormat.format("OMSOBJ:{0}/{1}", metadataType, reposId);
            final boolean isWriteable = mdServer.isAuthorized(null, resource, MetadataPermissions.WRITEMETADATA);

            return isWriteable;
        } catch (ServiceException e) {
            throw new ApplicationException("Exception checking permissions on " + maObjectId, e);
        }
    }

    /**
     * Only the first search hit is used; the resource joins the filter's OMR type with that
     * object's repository ID.
     */
    private String superUserACTReposKey(MetadataServerInterface mdServer) throws RemoteException, ServiceException {
        SuperUserTemplateFilter filter = new SuperUserTemplateFilter();
        @SuppressWarnings("unchecked")
        List<MetadataInterface> searchResults = mdServer.search(filter);

        if (searchResults == null || searchResults.size() == 0) {
            return null;
        }

        MetadataInterface metadata = searchResults.get(0);
        return MessageFormat.format("OMSOBJ:{0}/{1}", filter.getOMRType(), metadata.getReposId());
    }

    /**
     * The WriteMetadata type takes its Grant or Deny from the edit flag, and any other type takes
     * it from the read flag.
     */
    private Authorization createAuthorizationForUserGroup(UserAndGroupDO userGroup, String type) {
        String identityName = userGroup.getName();
        String identityType = userGroup.getIsAGroup() ? "IdentityGroup" : "Person";
        boolean typePermission =
                type.equals(MetadataPermissions.WRITEMETADATA) ? userGroup.getEdit() : userGroup.getRead();

        return new Authorization(identityType, identityName, type, 1, typePermission ? "Grant" : "Deny",
                MetadataPermissions.NO_CONDITIONS);
    }

    private static String findReposKeyFromServer(LockableDO maObject, MetadataServerInterface mdServer)
            throws ServiceException, RemoteException, ApplicationException {
        // Flows and campaigns map to TransformationActivity, and every other LockableDO maps to
        // Group, matching the types used in isEditable.
        String metadataType = (Object) maObject instanceof FlowDO || (Object) maObject instanceof CampaignDO
                ? "TransformationActivity"
                : "Group";

        return findReposKeyFromServer(maObject.getId(), mdServer, metadataType);
    }

    /**
     * Returns "reposId/metadataType", the order isReadOnly splits back apart. No match raises an
     * ApplicationException rather than returning null.
     */
    private static String findReposKeyFromServer(final String     maObjectId,
                                                 MetadataServerInterface mdServer,
                                                final String     metadataType) throws ServiceException,
                                                                                RemoteException,
                                                                                ApplicationException {
        Filter filter = new MAAnyObjectTypeFilter(maObjectId, metadataType, true);
        @SuppressWarnings("unchecked")
        List<MetadataInterface> objs = mdServer.search(filter);

        if (objs == null || objs.size() == 0) {
            throw new ApplicationException("Failure checking permissions on " + maObjectId);
        }

        // When several objects match, the first search result wins.
        MetadataInterface mi = objs.get(0);
        return mi.getReposId() + "/" + metadataType;
    }

    /**
     * Returns the first MetadataServerInterface among the user's servers, or null if there is none.
     */
    private static MetadataServerInterface metadataServerFromUserInterface(UserContextInterface user) throws RemoteException {
        if (user == null) {
            return null;
        } else {
            @SuppressWarnings("unchecked")
            List<ServerInterface> servers = user.getServers();

            // The first MetadataServerInterface in the list order is returned.
            for (ServerInterface server : servers) {
                if (server instanceof MetadataServerInterface) {
                    return (MetadataServerInterface) server;
                }
            }
            
        }

        return null;
    }

    /**
     * Builds the resource from the repository entity's metadata type and ID, in the same
     * "OMSOBJ:type/id" form the static helpers use.
     */
    private String resourceString(MetadataInterface metadata) throws RemoteException {
        Root omrObject = metadata.getRepositoryEntity();
        return MessageFormat.format("OMSOBJ:{0}/{1}", omrObject.getCMetadataType(), omrObject.getId());
    }
}
