// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/** A TCP/IP connection of a server: its host name and port are only recorded. */
public class OMRTCPIPConnection extends Metadata
{
	public OMRTCPIPConnection(Object connection)
	{
		super(connection);
	}

	public String getHost() throws RemoteException, ServiceException
	{
		return WrapperRegistry.attribute(this, "HostName");
	}

	public int getPort() throws RemoteException, ServiceException
	{
		return Integer.parseInt(WrapperRegistry.attribute(this, "Port"));
	}
}
