// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.meta.SASOMI;

/**
 * The metadata connection's CORBA handle; narrowed to ISecurityAdmin by ISecurityAdminHelper.
 */
public interface IOMI extends org.omg.CORBA.Object
{
}
