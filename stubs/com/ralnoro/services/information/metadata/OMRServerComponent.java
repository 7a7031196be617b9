// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/** A server (ServerComponent) with its connections. */
public class OMRServerComponent extends Metadata
{
	public OMRServerComponent(Object serverComponent)
	{
		super(serverComponent);
	}

	/** The connections (OMRTCPIPConnection for TCPIPConnection objects) of the server. */
	public List getSourceConnections() throws RemoteException, ServiceException
	{
		return WrapperRegistry.wrapAll(WrapperRegistry.association(this, "SourceConnections"));
	}
}
