// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.meta.SASOMI;

public final class ISecurityAdminHelper
{
	private ISecurityAdminHelper()
	{
	}

	/** Null when the object is null or does not offer the security-admin interface. */
	public static ISecurityAdmin narrow(org.omg.CORBA.Object obj)
	{
		return obj instanceof ISecurityAdmin ? (ISecurityAdmin) obj : null;
	}
}
