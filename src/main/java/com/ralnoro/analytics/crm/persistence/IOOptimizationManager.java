/*
 * Looks up SAS library definitions in the foundation repository and turns them into libname
 * statements, librefs or library names. Each method gets the server from the session's foundation
 * repository, searches it with a filter of type SASLibrary and uses only the first result. Each
 * wraps RemoteException and ServiceException in ApplicationException. Lookups go by metadata Id,
 * except generateLibstmtFromLibref, which searches by libref through an explicit XMLSELECT and the
 * library template.
 */
package com.ralnoro.analytics.crm.persistence;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.DirectoryInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.util.XMLUtil;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Generates libname statements and looks up library information from metadata.
 */
public class IOOptimizationManager extends MAPersistenceManagerBase {

    /**
     * OMR template naming the attributes returned for each SASLibrary; only the libref search
     * applies it.
     */
    public static final String LIBRARY_DEFINITION_TEMPLATE = "<TEMPLATES>"+
        "    <SASLibrary Id=\"\" Name=\"\" "+
        "Desc=\"\" Libref=\"\" /></TEMPLATES>";

    /**
     * @param persistenceSessionDO
     */
    public IOOptimizationManager(PersistenceSessionDO persistenceSessionDO)
            throws ApplicationException {
        super(persistenceSessionDO);
    }

    /**
     * Generates the libname statement from metadata based on the passed in
     * library ID.
     */
    public String generateLibstmt(String metadataId) 
        throws ApplicationException {

        // Builds a statement of the form libname <libref> <engine> "<path>". For libref mylib,
        // engine BASE and path /data/x the result is: libname mylib BASE "/data/x". When no library
        // matches, an empty string is returned.
        try {
            // Starts empty, so a missing library yields an empty string rather than null.
            String libname = new String();
            RepositoryInterface ri =
                getPersistenceSessionDO().getFoundationRepository();
            ServerInterface si = ri.getServer();
            FilterInterface filter =
                new Filter("Id", 0, metadataId);
            filter.setType("SASLibrary");
            List results = si.search(filter);
            // Only the first match is used, and any later matches are ignored.
            Object object = results.isEmpty() ? null : results.get(0);

            if(object != null) {
                SASLibraryInterface lib = (SASLibraryInterface)object;
                String libref = lib.getLibref();
                String libengine = lib.getEngine();
                // The library path comes from the first using package, which is cast to
                // DirectoryInterface; an empty package list makes get(0) throw
                // IndexOutOfBoundsException, which none of the catches handles.
                List packages = lib.getUsingPackages();
                DirectoryInterface directory =
                    (DirectoryInterface)packages.get(0);
                String path = directory.getFilePath();
    
                libname= "libname "+libref+" "+libengine+" "+
                    "\""+path+"\"";
            }

            return libname;

        }
        catch (RemoteException e) {
            throw new ApplicationException(e);
        }
        catch (ServiceException se) {
            throw new ApplicationException(se);
        }
    }

    /**
     * Generates the libname statement from metadata based on the passed in
     * libref.
     */
    public String generateLibstmtFromLibref(String libref) 
        throws ApplicationException {

        try {
            // Builds the same statement shape as generateLibstmt; the libref written out is the
            // argument itself, not one read back from metadata, and no match gives an empty
            // string.
            StringBuffer libname = new StringBuffer();
            RepositoryInterface ri =
                getPersistenceSessionDO().getFoundationRepository();
            ServerInterface si = ri.getServer();
            FilterInterface filter = new Filter();
            filter.setType("SASLibrary");
            filter.setOMRTemplate(LIBRARY_DEFINITION_TEMPLATE);

            final String key = "libref";
            // Both the attribute name and the libref value are passed through XMLUtil.normalize
            // before they are placed in the quoted search test.
            String xmlSelect = "<XMLSELECT search=\"SASLibrary[@"+
            XMLUtil.normalize(key)+"='"+
            XMLUtil.normalize(libref)+"']\" />" ;

            // The select is registered on the filter under the omi key, alongside the type and
            // template set above.
            filter.setExplicitSearchString("omi",xmlSelect);

            List results = si.search(filter);
            Object object = results.isEmpty() ? null : results.get(0);

            if(object != null) {
                SASLibraryInterface lib = (SASLibraryInterface)object;
                String libengine = lib.getEngine();
                List packages = lib.getUsingPackages();
                DirectoryInterface directory =
                    (DirectoryInterface)packages.get(0);
                String path = directory.getFilePath();

                libname.append("libname ");
                libname.append(libref);
                libname.append(" ");
                libname.append(libengine);
                libname.append(" \"");
                libname.append(path);
                libname.append("\"");
            }
            return libname.toString();
        }
        catch (RemoteException e) {
            throw new ApplicationException(e);
        }
        catch (ServiceException se) {
            throw new ApplicationException(se);
        }
    }

    /**
     * Generates the libref from metadata based on the passed in library ID.
     */
    public String generateLibref(String metadataId) 
        throws ApplicationException {

        // Stays null when no library matches.
        String libref = null;

        try {
            RepositoryInterface ri =
                getPersistenceSessionDO().getFoundationRepository();
            ServerInterface si = ri.getServer();
            FilterInterface filter = new Filter("Id", 0, metadataId);
            filter.setType("SASLibrary");
            List results = si.search(filter);
            Object object = results.isEmpty() ? null : results.get(0);

            if(object != null) {
                SASLibraryInterface lib = (SASLibraryInterface)object;
                // Only the libref is read, so no package or directory lookup happens here.
                libref = lib.getLibref();
            }

            return libref;

        }
        catch (RemoteException e) {
            throw new ApplicationException(e);
        }
        catch (ServiceException se) {
            throw new ApplicationException(se);
        }
    }

    /**
     * Gets the name of a libname object in metadata
     */
    public String getLibraryName(String metadataId)
        throws ApplicationException {

        String libname = null;

        try {
            RepositoryInterface ri =
                getPersistenceSessionDO().getFoundationRepository();
            ServerInterface si = ri.getServer();
            FilterInterface filter =
                new Filter("Id", 0, metadataId);
            filter.setType("SASLibrary");

            // Unlike the other lookups here, this one also accepts a null result list.
            List results = si.search(filter);
    
            // A null or empty result list yields null.
            if (results != null && results.size() > 0) {
                Object object = results.get(0);
                // A null first element also leaves the result null; otherwise the library's
                // metadata Name is returned, not its libref.
                if(object != null) {
                    SASLibraryInterface lib = (SASLibraryInterface)object;
                    libname = lib.getName();
                }
            }
            return libname;
        }
        catch (RemoteException e) {
            throw new ApplicationException(e);
        }
        catch (ServiceException se) {
            throw new ApplicationException(se);
        }
    }
}
