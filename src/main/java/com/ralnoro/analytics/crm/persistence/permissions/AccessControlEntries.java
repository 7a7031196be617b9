/*
 * Keeps three named access control entries on one metadata object (read-write, read-only and no
 * access) and reports the identities attached to each. The caller first runs setupExistingACEs, or
 * stripIdentitiesFromACEs to also empty them, which binds entries already on the object to the
 * three fields by exact name. Then createAndAddNewACEs makes and attaches whichever of the three
 * is still unbound. The fields carry state between these calls, so the identity getters only
 * report what the earlier calls bound. Debug messages go to the platform logger, or to standard
 * output when no logger can be had.
 */
package com.ralnoro.analytics.crm.persistence.permissions;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.AccessControlEntryInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRAccessControlEntry;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.security.Permission;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the updating of ACEs on metadata objects
 * 
 */
class AccessControlEntries {
    /**
     * Each name is matched exactly against existing entry names in assignACE and also becomes the
     * name of a newly created entry, spelling out the grant and deny pair it carries.
     */
    private static final String GRANT_READWRITE = "Marketing Automation GRANT ReadMetadata GRANT WriteMetadata";
    private static final String GRANT_READ = "Marketing Automation GRANT ReadMetadata DENY WriteMetadata";
    private static final String GRANT_ZILCH = "Marketing Automation DENY ReadMetadata DENY WriteMetadata";
    private static final String GRANT_VIEW_IN_PORTAL = "Marketing Automation GRANT ViewInPortal";

    /**
     * Permission names passed to the Permission constructor in OMRPermissions.
     */
    public static final String READMETADATA = "ReadMetadata";
    public static final String WRITEMETADATA = "WriteMetadata";
    public static final String VIEWINPORTAL = "Read";

    public static final String READ = "Read";

    /**
     * Null until assignACE finds an entry with the matching name or createAndAddNewACEs creates
     * one; a later entry with the same name replaces an earlier one.
     */
    private AccessControlEntryInterface readWrite = null;
    private AccessControlEntryInterface readOnly = null;
    private AccessControlEntryInterface noAccess = null;

    private MetadataInterface metadata = null;
    private LoggerInterface logger = null;

    public AccessControlEntries(final MetadataInterface metadata) {
        // Every other method dereferences metadata, so a null is rejected here rather than failing
        // later.
        if (metadata == null){ throw new IllegalArgumentException("Metadata cannot be null.");}
        this.metadata = metadata;
    }

    /**
     * Entries stay on the object with only their identities removed. Because the walk runs from
     * the end, the earliest of several same-named entries is bound last and wins, unlike
     * setupExistingACEs, where the last one wins.
     */
    public void stripIdentitiesFromACEs() throws RemoteException, ServiceException {
        List existingACEs = metadata.getAccessControls();

        for (int i = existingACEs.size()-1 ; i >= 0; i--) {
            AccessControlEntryInterface ace = (AccessControlEntryInterface)existingACEs.get(i);
            removeIdentities(ace);
            assignACE(ace);
        }
    }

    /**
     * Binds entries without changing them; running this before createAndAddNewACEs keeps a second
     * entry of the same name from being added.
     */
    public void setupExistingACEs() throws RemoteException, ServiceException {
        List existingACEs = metadata.getAccessControls();

        Iterator it = existingACEs.iterator();
        while(it.hasNext()){
            AccessControlEntryInterface ace = (AccessControlEntryInterface)it.next();
            assignACE(ace);
        }
    }

    private void removeIdentities(final AccessControlEntryInterface ace)
    throws RemoteException, ServiceException{
        List identities = ace.getIdentities();
        // An entry with no identity list has nothing to strip.
        if (identities == null) {return;}

        // Indexes run from last to first, so a removal that shrinks the list does not move the
        // entries still to be visited.
        for (int index = identities.size()-1; index >= 0; index--) {
            IdentityInterface identity = (IdentityInterface)identities.get(index);
            debug(MessageFormat.format("Removing the identity {0} from metadata {1} for ACE {2}", identity.getName(), metadata.getName(), ace.getName()));
            ace.removeIdentity(identity);
        }
    }

    private void assignACE(final AccessControlEntryInterface ace) throws RemoteException {
        // Names that match none of the three constants leave the entry on the object but bound to
        // no field.
        if (ace.getName().compareTo(GRANT_READWRITE) == 0){
            readWrite = ace;
        } else if (ace.getName().compareTo(GRANT_READ) == 0) {
            readOnly = ace;
        } else if (ace.getName().compareTo(GRANT_ZILCH) == 0) {
            noAccess = ace;
        } else {
            debug(MessageFormat.format("ACE {0} was found for metadata {1} and will be ignored", ace.getName(), metadata.getName()));
        }
    }

    /**
     * Only fields still null get a new entry; for example, if setup bound readOnly, just the
     * read-write and no-access entries are created and added.
     */
    public void createAndAddNewACEs() throws RemoteException, ServiceException {
        final OMRPermissions permissions = new OMRPermissions();
        readWrite = createAccessControlEntry(readWrite, GRANT_READWRITE, permissions.read(), permissions.write());
        readOnly = createAccessControlEntry(readOnly, GRANT_READ, permissions.read(), permissions.denyWrite());
        noAccess = createAccessControlEntry(noAccess, GRANT_ZILCH, permissions.denyRead(), permissions.denyWrite());
    }

    private AccessControlEntryInterface createAccessControlEntry(AccessControlEntryInterface entry, final String grant,
                                                                 final Permission... permissions)
    throws RemoteException, ServiceException {
        // An already bound entry is returned as is; its permissions are not compared with the
        // grant.
        if (entry != null) { return entry; }

        final RepositoryInterface repository = metadata.getRepository();
        entry = new OMRAccessControlEntry(repository, grant, null);

       for (final Permission permission : permissions) {
           entry.addPermission(permission);
        }

        debug(MessageFormat.format("Creating Access Control Entry {0} on metadata object {1}", grant, metadata.getName()));

        // The entry is built and filled with its permissions before it is attached to the metadata
        // object.
        metadata.addAccessControl(entry);

        return entry;
    }

    /**
     * Null means no entry is bound, which differs from an empty list on an entry that has no
     * identities.
     */
    public List readWriteIdentities() throws RemoteException, ServiceException {
        return readWrite == null ? null : readWrite.getIdentities();
    }

    public List readOnlyIdentities() throws RemoteException, ServiceException {
        return readOnly == null ? null : readOnly.getIdentities();
    }

    public List deniedIdentities() throws RemoteException, ServiceException {
        return noAccess == null ? null : noAccess.getIdentities();
    }

   /**
    * Each instance builds its own Permission objects for granting and denying ReadMetadata and
    * WriteMetadata.
    */
   private static class OMRPermissions {
        private Permission read;
        private Permission write;
        private Permission denyRead;
        private Permission denyWrite;
        private Permission viewInPortal;

        public OMRPermissions() {
            this.read = new Permission("GRANT", READMETADATA, null);
            this.write = new Permission("GRANT", WRITEMETADATA, null);
            this.denyRead = new Permission("DENY", READMETADATA, null);
            this.denyWrite = new Permission("DENY", WRITEMETADATA, null);
            this.viewInPortal = new Permission("GRANT",  VIEWINPORTAL, null);
        }

        public Permission read() { return this.read; }

        public Permission write() { return this.write; }

        public Permission denyRead() {return this.denyRead; }

        public Permission denyWrite() {return this.denyWrite; }

        public Permission viewInPortal() {return this.viewInPortal; }
    }

    private void debug(final String message) {
        if (getLog() == null) {System.out.println(message); return;}
        getLog().debug(message);
    }

    /**
     * The lookup is lazy. If it fails, logger stays null, so each later debug call tries again,
     * prints the problem again and falls back to standard output.
     */
    private LoggerInterface getLog() {
        if (logger != null) { return logger; }

        try{
            logger = CorePlatformServices.getLoggingService().getLogger(AccessControlEntries.class.getName());
        } catch (final Exception e) {
            System.out.println("There was a problem getting the logger in AccessControlEntries.");
            e.printStackTrace();
        }

        return logger;
    }
}
