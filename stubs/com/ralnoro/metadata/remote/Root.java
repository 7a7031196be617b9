// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface Root
{
	String getId() throws RemoteException;
	String getName() throws RemoteException;
	void setName(String name) throws RemoteException, MdException;
	String getDesc() throws RemoteException, MdException;
	void setDesc(String desc) throws RemoteException;
	String getFQID() throws RemoteException;
	String getCMetadataType() throws RemoteException;
	String getMetadataUpdated() throws RemoteException;
	void setUsageVersion(double version) throws RemoteException;
	void delete() throws RemoteException;
	List<TextStore> getNotes() throws RemoteException, MdException;
	List<Extension> getExtensions() throws RemoteException, MdException;
	List getProperties() throws RemoteException, MdException;
	AssociationList getCustomAssociations() throws RemoteException, MdException;
	AssociationList getCustomAssociations(boolean load) throws RemoteException, MdException;
	AssociationList getReferencedObjects() throws RemoteException, MdException;
	AssociationList getTrees() throws RemoteException, MdException;
	MdObjectStore getObjectStore() throws RemoteException, MdException;
}
