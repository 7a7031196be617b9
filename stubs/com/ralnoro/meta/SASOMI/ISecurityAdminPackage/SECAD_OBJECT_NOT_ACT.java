// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.meta.SASOMI.ISecurityAdminPackage;

public final class SECAD_OBJECT_NOT_ACT extends org.omg.CORBA.UserException
{
	public SECAD_OBJECT_NOT_ACT(String reason)
	{
		super(reason);
	}
}
