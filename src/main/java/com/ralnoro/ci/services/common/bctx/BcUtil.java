package com.ralnoro.ci.services.common.bctx;

import com.ralnoro.ci.services.common.ServiceContext;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.util.XMLUtil;

import java.rmi.RemoteException;
import java.util.List;

public class BcUtil
{
	/**
	 * The repository that holds the business context's objects, that is the repository of its
	 * group; null when no such business context is visible to the current user.
	 */
	public static RepositoryInterface getBcRepository(String bcId) throws RemoteException, ServiceException
	{
		MetadataInterface bc = getBusinessContext(bcId);
		return bc == null ? null : bc.getRepository();
	}

	/**
	 * The business context's CIBusinessContext group, found on the current user's metadata server by
	 * the extension that carries its id; null when there is none the user can read.
	 */
	public static MetadataInterface getBusinessContext(String bcId) throws RemoteException, ServiceException
	{
		Filter filter = new Filter();
		filter.setType("Group");
		filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@PublicType='CIBusinessContext']"
				+ "[Extensions/Extension[@Name='" + XMLUtil.normalize(bcId) + "']]\"/>");
		List results = ServiceContext.get().getMetadataServer().search(filter);
		if (results == null || results.isEmpty())
		{
			return null;
		}
		return (MetadataInterface) results.get(0);
	}
}
