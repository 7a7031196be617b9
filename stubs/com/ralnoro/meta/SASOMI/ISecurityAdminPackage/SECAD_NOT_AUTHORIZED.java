// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.meta.SASOMI.ISecurityAdminPackage;

public final class SECAD_NOT_AUTHORIZED extends org.omg.CORBA.UserException
{
	public SECAD_NOT_AUTHORIZED(String reason)
	{
		super(reason);
	}
}
