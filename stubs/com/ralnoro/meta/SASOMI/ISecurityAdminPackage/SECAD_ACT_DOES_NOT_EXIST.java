// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.meta.SASOMI.ISecurityAdminPackage;

public final class SECAD_ACT_DOES_NOT_EXIST extends org.omg.CORBA.UserException
{
	public SECAD_ACT_DOES_NOT_EXIST(String reason)
	{
		super(reason);
	}
}
