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
import com.ralnoro.meta.SASOMI.ISecurityAdminPackage.SECAD_OBJECT_NOT_ACT;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.information.Authorization;
import com.ralnoro.services.information.AuthorizationStore;
import com.ralnoro.services.information.OMIServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * The metadata server's CORBA handle, offering security administration over the server's
 * authorization store. Each transaction context keeps, per resource, a copy of the explicit
 * authorizations and applied templates; the calls change that copy, and EndTransactionContext with
 * 1 writes it to the store, with 2 drops it.
 * <p>
 * GetAuthorizationsOnObj answers, per identity and permission, one bit telling what decides:
 * 0x01 / 0x02 an explicit deny / grant on the object, 0x10 / 0x20 a deny / grant from an applied
 * template, from a parent folder or by default.
 */
public class SecurityAdmin extends ObjectImpl implements IOMI, ISecurityAdmin
{
	private static final String ACT_TYPE = "AccessControlTemplate";

	private final OMIServer _server;
	private final Map<String, Map<String, Acl>> _transactions = new HashMap<String, Map<String, Acl>>();
	private int _lastHandle;

	public SecurityAdmin(OMIServer server)
	{
		_server = server;
	}

	@Override
	public String[] _ids()
	{
		return new String[] { "IDL:SASOMI/IOMI:1.0", "IDL:SASOMI/ISecurityAdmin:1.0" };
	}

	/**
	 * Returns this object itself, unlike ObjectImpl, whose _duplicate goes through the ORB
	 * delegate and throws BAD_OPERATION when no delegate has been set.
	 */
	@Override
	public org.omg.CORBA.Object _duplicate()
	{
		return this;
	}

	@Override
	public synchronized void BeginTransactionContext(String resource, int flags, StringHolder tcHandle)
		throws SECAD_INVALID_RESOURCE_SPEC
	{
		object(resource);
		String handle = "TC" + ++_lastHandle;
		_transactions.put(handle, new HashMap<String, Acl>());
		tcHandle.value = handle;
	}

	@Override
	public synchronized void GetAuthorizationsOnObj(String tcHandle, String resource, int flags, String[][] identities,
		String permissions, VariableArray2dOfAnyHolder authorizations)
		throws SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE, SECAD_IDENTITY_DOES_NOT_EXIST,
		SECAD_INVALID_IDENTITY_SPEC, SECAD_INVALID_PERMISSION_SPEC
	{
		Acl acl = acl(tcHandle, resource);
		String[] names = permissions == null ? new String[0] : permissions.split(",");
		ORB orb = ORB.init();
		Any[][] rows = new Any[identities.length][];
		for (int i = 0; i < identities.length; i++)
		{
			identity(identities[i][0], identities[i][1]);
			rows[i] = new Any[2 + names.length];
			rows[i][0] = orb.create_any();
			rows[i][0].insert_string(identities[i][0]);
			rows[i][1] = orb.create_any();
			rows[i][1].insert_string(identities[i][1]);
			for (int j = 0; j < names.length; j++)
			{
				rows[i][2 + j] = orb.create_any();
				rows[i][2 + j].insert_long(bits(acl, identities[i][0], identities[i][1], permission(names[j].trim())));
			}
		}
		authorizations.value = rows;
	}

	@Override
	public synchronized void GetACTsOnObj(String tcHandle, String resource, int flags, VariableArray2dOfStringHolder acts)
		throws SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE
	{
		List<String> applied = acl(tcHandle, resource)._acts;
		String[][] rows = new String[applied.size()][];
		for (int i = 0; i < rows.length; i++)
		{
			MdObject act = _server.getObject(id(applied.get(i)));
			rows[i] = new String[] { applied.get(i), act == null ? "" : act.getName() };
		}
		acts.value = rows;
	}

	@Override
	public synchronized void RemoveACTFromObj(String tcHandle, String resource, int flags, String actResource)
		throws SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE, SECAD_ACT_DOES_NOT_EXIST, SECAD_OBJECT_NOT_ACT,
		SECAD_ACT_NOT_REMOVED
	{
		Acl acl = acl(tcHandle, resource);
		act(actResource);
		if (!acl._acts.remove(actResource))
			throw new SECAD_ACT_NOT_REMOVED("Template " + actResource + " is not applied to " + resource);
	}

	@Override
	public synchronized void ApplyACTToObj(String tcHandle, String resource, int flags, String actResource)
		throws SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE, SECAD_ACT_DOES_NOT_EXIST, SECAD_OBJECT_NOT_ACT,
		SECAD_ACT_IN_DEPENDENT_REPOS
	{
		Acl acl = acl(tcHandle, resource);
		MdObject act = act(actResource);
		MdObject target = object(resource);
		// A template of a dependent repository cannot protect objects of another repository.
		if (act.getRepository() != target.getRepository() && act.getRepository() != _server.getFoundationRepository())
			throw new SECAD_ACT_IN_DEPENDENT_REPOS("Template " + actResource + " is in a dependent repository");
		if (!acl._acts.contains(actResource))
			acl._acts.add(actResource);
	}

	@Override
	public synchronized void SetAuthorizationsOnObj(String tcHandle, String resource, int flags, String[][] authorizations)
		throws SECAD_INVALID_RESOURCE_SPEC, SECAD_INVALID_TC_HANDLE, SECAD_INVALID_ACTION, SECAD_IDENTITY_DOES_NOT_EXIST,
		SECAD_INVALID_PERMISSION_SPEC, SECAD_INVALID_IDENTITY_SPEC
	{
		Acl acl = acl(tcHandle, resource);
		for (String[] row : authorizations)
		{
			identity(row[0], row[1]);
			String permission = permission(row[3]);
			String type = "G".equals(row[2]) ? "Grant" : "D".equals(row[2]) ? "Deny" : "R".equals(row[2]) ? null : "";
			if ("".equals(type))
				throw new SECAD_INVALID_ACTION("Unknown action " + row[2]);
			for (Iterator<Authorization> it = acl._explicit.iterator(); it.hasNext();)
			{
				Authorization old = it.next();
				if (old.getIdentName().equals(row[1]) && old.getIdentType().equalsIgnoreCase(row[0])
					&& old.getAuthAction().equalsIgnoreCase(permission))
					it.remove();
			}
			if (type != null)
				acl._explicit.add(new Authorization(row[0], row[1], permission, 1, type, row[4] == null ? "" : row[4]));
		}
	}

	@Override
	public synchronized void EndTransactionContext(String tcHandle, String resource, int action)
		throws SECAD_INVALID_ACTION, SECAD_INVALID_TC_HANDLE
	{
		Map<String, Acl> staged = transaction(tcHandle);
		if (action != 1 && action != 2)
			throw new SECAD_INVALID_ACTION("Unknown end action " + action);
		_transactions.remove(tcHandle);
		if (action == 2)
			return;
		AuthorizationStore store = _server.getAuthorizationStore();
		for (Map.Entry<String, Acl> e : staged.entrySet())
		{
			String r = e.getKey();
			List<Authorization> changes = new ArrayList<Authorization>();
			for (Authorization a : explicit(r))
				changes.add(new Authorization(a.getIdentType(), a.getIdentName(), a.getAuthAction(), 1, "Remove", a.getConditions()));
			changes.addAll(e.getValue()._explicit);
			store.setAuthorizations(r, changes);
			for (String act : store.getACTs(r))
				if (!e.getValue()._acts.contains(act))
					store.removeACT(r, act);
			for (String act : e.getValue()._acts)
				store.applyACT(r, act);
		}
	}

	/** The bit telling what decides the permission of the identity on the staged resource. */
	private int bits(Acl acl, String identType, String identName, String permission)
	{
		AuthorizationStore store = _server.getAuthorizationStore();
		Boolean decision = store.decide(acl._explicit, identType, identName, permission);
		if (decision != null)
			return decision ? 0x02 : 0x01;
		List<Authorization> patterns = new ArrayList<Authorization>();
		for (String act : acl._acts)
			patterns.addAll(explicit(act));
		decision = store.decide(patterns, identType, identName, permission);
		String parent = store.parentResource(acl._resource);
		if (decision == null && parent != null)
			decision = store.isAuthorized(identType, identName, parent, permission);
		if (decision == null && permission.equals("WriteMemberMetadata"))
		{
			// Undecided, it follows WriteMetadata, which then is no explicit entry for this permission.
			int bits = bits(acl, identType, identName, "WriteMetadata");
			return bits < 0x10 ? bits << 4 : bits;
		}
		return decision == null || decision ? 0x20 : 0x10;
	}

	/** The explicit authorizations on the resource in the store. */
	private List<Authorization> explicit(String resource)
	{
		List<Authorization> result = new ArrayList<Authorization>();
		for (Authorization a : _server.getAuthorizationStore().getAuthorizations(resource, null, null))
			if (a.getAuthSource() == 1)
				result.add(a);
		return result;
	}

	private Map<String, Acl> transaction(String tcHandle) throws SECAD_INVALID_TC_HANDLE
	{
		Map<String, Acl> staged = _transactions.get(tcHandle);
		if (staged == null)
			throw new SECAD_INVALID_TC_HANDLE("Unknown transaction context " + tcHandle);
		return staged;
	}

	/** The staged copy of the resource's authorizations in the transaction, taken from the store on first use. */
	private Acl acl(String tcHandle, String resource) throws SECAD_INVALID_TC_HANDLE, SECAD_INVALID_RESOURCE_SPEC
	{
		Map<String, Acl> staged = transaction(tcHandle);
		object(resource);
		Acl acl = staged.get(resource);
		if (acl == null)
		{
			acl = new Acl(resource);
			acl._explicit.addAll(explicit(resource));
			acl._acts.addAll(_server.getAuthorizationStore().getACTs(resource));
			staged.put(resource, acl);
		}
		return acl;
	}

	private static String id(String resource)
	{
		return resource.substring(resource.lastIndexOf('/') + 1);
	}

	/** The object of a resource "OMSOBJ:<type>/<id>". */
	private MdObject object(String resource) throws SECAD_INVALID_RESOURCE_SPEC
	{
		MdObject o = null;
		if (resource != null && resource.startsWith("OMSOBJ:") && resource.indexOf('/') > 0)
			o = _server.getObject(id(resource));
		if (o == null || !resource.equals(o.getResource()))
			throw new SECAD_INVALID_RESOURCE_SPEC("Unknown resource " + resource);
		return o;
	}

	private MdObject act(String actResource) throws SECAD_ACT_DOES_NOT_EXIST, SECAD_OBJECT_NOT_ACT
	{
		MdObject act = actResource == null ? null : _server.getObject(id(actResource));
		if (act == null)
			throw new SECAD_ACT_DOES_NOT_EXIST("Unknown template " + actResource);
		if (!act.getType().equals(ACT_TYPE))
			throw new SECAD_OBJECT_NOT_ACT(actResource + " is not an access control template");
		return act;
	}

	private void identity(String identType, String identName) throws SECAD_INVALID_IDENTITY_SPEC, SECAD_IDENTITY_DOES_NOT_EXIST
	{
		if (!"Person".equals(identType) && !"IdentityGroup".equals(identType))
			throw new SECAD_INVALID_IDENTITY_SPEC("Unknown identity type " + identType);
		if (identName == null || _server.findByName(identType, identName) == null)
			throw new SECAD_IDENTITY_DOES_NOT_EXIST("Unknown identity " + identType + " " + identName);
	}

	private static String permission(String permission) throws SECAD_INVALID_PERMISSION_SPEC
	{
		if (permission == null || permission.length() == 0)
			throw new SECAD_INVALID_PERMISSION_SPEC("No permission named");
		return permission;
	}

	/** The staged authorizations of one resource: explicit ones and the resources of the applied templates. */
	private static class Acl
	{
		final String _resource;
		final List<Authorization> _explicit = new ArrayList<Authorization>();
		final List<String> _acts = new ArrayList<String>();

		Acl(String resource)
		{
			_resource = resource;
		}
	}
}
