package com.ralnoro.ci.services.common;

import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * The context of the current request: the signed-in user and the business context the user works
 * in. It is bound to the request's thread by set() and read by get().
 */
public class ServiceContext
{
	private static final ThreadLocal<ServiceContext> _current = new ThreadLocal<ServiceContext>();

	private final UserContextInterface _userContext;
	private final String _userDisplayName;
	private final String _businessContextId;

	public ServiceContext(UserContextInterface userContext, String userDisplayName, String businessContextId)
	{
		_userContext = userContext;
		_userDisplayName = userDisplayName;
		_businessContextId = businessContextId;
	}

	/**
	 * The context of the current request, or null when none was set.
	 */
	public static ServiceContext get()
	{
		return _current.get();
	}

	/**
	 * Binds the context to the current thread; null clears it.
	 */
	public static void set(ServiceContext context)
	{
		if (context == null)
		{
			_current.remove();
		}
		else
		{
			_current.set(context);
		}
	}

	public UserContextInterface getUserContext()
	{
		return _userContext;
	}

	public String getUserDisplayName()
	{
		return _userDisplayName;
	}

	/**
	 * The id of the current business context, or null when the user works outside one.
	 */
	public String getBusinessContextId()
	{
		return _businessContextId;
	}

	/**
	 * The first metadata server among the user's servers, or null if there is none.
	 */
	public MetadataServerInterface getMetadataServer() throws RemoteException
	{
		for (Object server : _userContext.getServers())
		{
			if (server instanceof MetadataServerInterface)
			{
				return (MetadataServerInterface) server;
			}
		}
		return null;
	}
}
