// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.meta.SASOMI.ISecurityAdminPackage;

public final class SECAD_INVALID_RESOURCE_SPEC extends org.omg.CORBA.UserException
{
	public SECAD_INVALID_RESOURCE_SPEC(String reason)
	{
		super(reason);
	}
}
