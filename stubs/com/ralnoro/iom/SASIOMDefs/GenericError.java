// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.iom.SASIOMDefs;

public final class GenericError extends org.omg.CORBA.UserException
{
	public GenericError(String reason)
	{
		super(reason);
	}
}
