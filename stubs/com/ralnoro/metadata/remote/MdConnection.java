// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

import com.ralnoro.meta.SASOMI.IOMI;

public interface MdConnection
{
	IOMI getCMRHandle() throws RemoteException;
}
