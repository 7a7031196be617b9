// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.meta.SASOMI.ISecurityAdminPackage;

public final class SECAD_ACT_NOT_REMOVED extends org.omg.CORBA.UserException
{
	public SECAD_ACT_NOT_REMOVED(String reason)
	{
		super(reason);
	}
}
