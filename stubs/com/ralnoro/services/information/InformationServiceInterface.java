// Stand-in for the platform's information service: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The information service: the known repository definitions, connections to them and searches over them.
 */
public interface InformationServiceInterface
{
	List getReposDefs() throws RemoteException, ServiceException;

	RepositoryInterface connect(UserContextInterface user, RepositoryDef def) throws RemoteException, ServiceException;

	/** Option 1: refresh interval of content items, 2: of folders (milliseconds, an Integer). */
	Object getOption(int option) throws RemoteException, ServiceException;

	void setOption(int option, Object value) throws RemoteException, ServiceException;

	List searchProtocols(UserContextInterface user, List protocols, FilterInterface filter) throws RemoteException, ServiceException;
}
