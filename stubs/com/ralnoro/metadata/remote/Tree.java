// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface Tree extends PrimaryType
{
	List getMembers() throws RemoteException, MdException;
	List getMembers(boolean load) throws RemoteException, MdException;
	Tree getParentTree() throws RemoteException, MdException;
	List getSubTrees() throws RemoteException, MdException;
	void setTreeType(String type) throws RemoteException;
}
