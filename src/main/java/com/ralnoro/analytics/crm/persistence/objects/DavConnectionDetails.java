/*
 * Holds a repository interface together with a folder, both set once in the constructor and
 * exposed only through getters.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.services.information.RepositoryInterface;

public class DavConnectionDetails
{
    private FolderDO _folderDO;
    private RepositoryInterface _ri;

    public DavConnectionDetails( RepositoryInterface ri , FolderDO folderDO)
    {
        _folderDO = folderDO;
        _ri = ri;
    }
    
    public FolderDO getFolderDO()
    {
        return _folderDO;
    }

    public RepositoryInterface getRepositoryInterface()
    {
        return _ri;
    }
}
