// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.security.Permission;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/** An access control entry: a named set of permissions for the identities in its "Identities" association. */
public class OMRAccessControlEntry extends Metadata implements AccessControlEntryInterface
{
	private final List<Permission> _permissions = new ArrayList<Permission>();

	/** Makes a new entry (an AccessControlEntry object) in the repository. */
	public OMRAccessControlEntry(RepositoryInterface repository, String name, String desc)
	{
		super(((OMIServerRepository) repository).createMetadata(name, "AccessControlEntry"));
		_repository = repository;
		MdObject.of(_repositoryObject).setAttribute("Desc", desc);
	}

	public List<Permission> getPermissions()
	{
		return _permissions;
	}

	@Override
	public List getIdentities() throws RemoteException, ServiceException
	{
		return WrapperRegistry.wrapAll(WrapperRegistry.association(this, "Identities"));
	}

	@Override
	public void removeIdentity(IdentityInterface identity) throws RemoteException, ServiceException
	{
		WrapperRegistry.association(this, "Identities").remove(identity.getRepositoryEntity());
	}

	@Override
	public void addPermission(Permission permission) throws RemoteException, ServiceException
	{
		_permissions.add(permission);
	}
}
