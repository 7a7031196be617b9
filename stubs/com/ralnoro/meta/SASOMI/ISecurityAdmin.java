// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfAnyHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_ACT_DOES_NOT_EXIST;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_ACT_IN_DEPENDENT_REPOS;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_ACT_NOT_REMOVED;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_IDENTITY_DOES_NOT_EXIST;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_ACTION;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_IDENTITY_SPEC;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_PERMISSION_SPEC;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_RESOURCE_SPEC;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_INVALID_TC_HANDLE;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_NOT_AUTHORIZED;
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_OBJECT_NOT_ACT;

import org.omg.CORBA.StringHolder;

/**
 * Authorization administration on metadata resources ("OMSOBJ:<type>/<id>"). Changes are made under a
 * transaction context handle from BeginTransactionContext and kept or dropped by EndTransactionContext.
 */
public interface ISecurityAdmin extends org.omg.CORBA.Object
{
	void BeginTransactionContext(String resource, int flags, StringHolder tcHandle)
		throws GenericError, SECAD_NOT_AUTHORIZED, SECAD_INVALID_RESOURCE_SPEC;

	/** Rows of identity type, identity name and the permission bits (an int) of the named permission. */
	void GetAuthorizationsOnObj(String tcHandle, String resource, int flags, String[][] identities,
		String permissions, VariableArray2dOfAnyHolder authorizations)
		throws GenericError, SECAD_NOT_AUTHORIZED, SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE,
		SECAD_IDENTITY_DOES_NOT_EXIST, SECAD_INVALID_IDENTITY_SPEC, SECAD_INVALID_PERMISSION_SPEC;

	/** One row per applied access control template: its resource and name. */
	void GetACTsOnObj(String tcHandle, String resource, int flags, VariableArray2dOfStringHolder acts)
		throws GenericError, SECAD_NOT_AUTHORIZED, SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE;

	void RemoveACTFromObj(String tcHandle, String resource, int flags, String actResource)
		throws GenericError, SECAD_NOT_AUTHORIZED, SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE,
		SECAD_ACT_DOES_NOT_EXIST, SECAD_OBJECT_NOT_ACT, SECAD_ACT_NOT_REMOVED;

	void ApplyACTToObj(String tcHandle, String resource, int flags, String actResource)
		throws GenericError, SECAD_NOT_AUTHORIZED, SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE,
		SECAD_ACT_DOES_NOT_EXIST, SECAD_OBJECT_NOT_ACT, SECAD_ACT_IN_DEPENDENT_REPOS;

	/** Rows of identity type, identity name, "G" (grant), "D" (deny) or "R" (remove), permission, condition. */
	void SetAuthorizationsOnObj(String tcHandle, String resource, int flags, String[][] authorizations)
		throws GenericError, SECAD_NOT_AUTHORIZED, SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE,
		SECAD_INVALID_ACTION, SECAD_IDENTITY_DOES_NOT_EXIST, SECAD_INVALID_PERMISSION_SPEC,
		SECAD_INVALID_IDENTITY_SPEC;

	/** action 1 commits the staged changes, 2 discards them. */
	void EndTransactionContext(String tcHandle, String resource, int action)
		throws GenericError, SECAD_NOT_AUTHORIZED, SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_ACTION,
		SECAD_INVALID_TC_HANDLE;
}
