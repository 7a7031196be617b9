// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.AccessControlEntryInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The authorizations of a metadata server, per resource "OMSOBJ:<type>/<id>": explicit grants and
 * denies per identity and permission, and the access control templates (ACTs) applied. The
 * pattern of an ACT is the explicit authorizations on the ACT's own resource.
 * <p>
 * A permission is decided, on the resource and then on each parent folder in turn, first by the
 * explicit authorizations and then by the applied ACTs; within each, the person's own entries come
 * before those of their groups and roles (directly or through other groups), and those before
 * PUBLIC's; a deny beats a grant at the same level. Undecided WriteMemberMetadata follows
 * WriteMetadata; anything else undecided is granted.
 */
public class AuthorizationStore
{
	public static final String PUBLIC = "PUBLIC";

	private final OMIServer _server;
	private final Map<String, List<Authorization>> _explicit = new HashMap<String, List<Authorization>>();
	private final Map<String, List<String>> _acts = new HashMap<String, List<String>>();
	private final Map<String, List<AccessControlEntryInterface>> _accessControls = new HashMap<String, List<AccessControlEntryInterface>>();

	AuthorizationStore(OMIServer server)
	{
		_server = server;
	}

	/** The explicit authorizations (source 1) and those of the applied ACTs (source 2), as a new list; a null identity means all. */
	public List<Authorization> getAuthorizations(String resource, String identType, String identName)
	{
		List<Authorization> result = new ArrayList<Authorization>();
		for (Authorization a : explicit(resource))
			if (identName == null || (identName.equals(a.getIdentName()) && (identType == null || identType.equalsIgnoreCase(a.getIdentType()))))
				result.add(new Authorization(a.getIdentType(), a.getIdentName(), a.getAuthAction(), 1, a.getAuthType(), a.getConditions()));
		for (Authorization a : templates(resource))
			if (identName == null || (identName.equals(a.getIdentName()) && (identType == null || identType.equalsIgnoreCase(a.getIdentType()))))
				result.add(new Authorization(a.getIdentType(), a.getIdentName(), a.getAuthAction(), 2, a.getAuthType(), a.getConditions()));
		return result;
	}

	/** Applies each entry: "Grant" or "Deny" sets the explicit authorization of its identity and action, "Remove" removes it. */
	public void setAuthorizations(String resource, List authorizations)
	{
		List<Authorization> explicit = explicit(resource);
		for (Object o : authorizations)
		{
			Authorization a = (Authorization) o;
			for (Iterator<Authorization> it = explicit.iterator(); it.hasNext();)
			{
				Authorization old = it.next();
				if (old.getIdentName().equals(a.getIdentName()) && old.getIdentType().equalsIgnoreCase(a.getIdentType())
					&& old.getAuthAction().equalsIgnoreCase(a.getAuthAction()))
					it.remove();
			}
			if (!a.getAuthType().equalsIgnoreCase("Remove"))
				explicit.add(new Authorization(a.getIdentType(), a.getIdentName(), a.getAuthAction(), 1, a.getAuthType(), a.getConditions()));
		}
		_explicit.put(resource, explicit);
	}

	/** The resources of the ACTs applied to the resource, as a new list. */
	public List<String> getACTs(String resource)
	{
		List<String> acts = _acts.get(resource);
		return acts == null ? new ArrayList<String>() : new ArrayList<String>(acts);
	}

	public void applyACT(String resource, String actResource)
	{
		List<String> acts = _acts.get(resource);
		if (acts == null)
			_acts.put(resource, acts = new ArrayList<String>());
		if (!acts.contains(actResource))
			acts.add(actResource);
	}

	public void removeACT(String resource, String actResource)
	{
		List<String> acts = _acts.get(resource);
		if (acts != null)
			acts.remove(actResource);
	}

	/** The live list of access control entries attached to the resource. */
	public List<AccessControlEntryInterface> getAccessControls(String resource)
	{
		List<AccessControlEntryInterface> entries = _accessControls.get(resource);
		if (entries == null)
			_accessControls.put(resource, entries = new ArrayList<AccessControlEntryInterface>());
		return entries;
	}

	/** Whether the current user of the server has the permission on the resource. */
	public boolean isAuthorized(String resource, String permission) throws RemoteException, ServiceException
	{
		if (_server.getUserContext() == null)
			return resolve(resource, permission, levels(null, null, null));
		return isAuthorized("Person", _server.getUserContext().getName(), resource, permission);
	}

	/** Whether the identity ("Person" or "IdentityGroup", name) has the permission on the resource. */
	public boolean isAuthorized(String identType, String identName, String resource, String permission)
	{
		return resolve(resource, permission, levels(identType, identName, _server.findByName(identType, identName)));
	}

	/** The identity, the groups and roles it belongs to (directly or through other groups), and the PUBLIC group if it exists. */
	List<MdObject> identityObjects(MdObject identity)
	{
		List<MdObject> result = new ArrayList<MdObject>();
		if (identity != null)
		{
			result.add(identity);
			addGroups(identity, result);
		}
		MdObject world = _server.findByName("IdentityGroup", PUBLIC);
		if (world != null && !result.contains(world))
			result.add(world);
		return result;
	}

	private static void addGroups(MdObject identity, List<MdObject> result)
	{
		for (Object group : identity.getAssociation("IdentityGroups"))
		{
			MdObject o = MdObject.of(group);
			if (!result.contains(o))
			{
				result.add(o);
				addGroups(o, result);
			}
		}
	}

	/** Precedence levels of (type, name) pairs: the identity itself, its groups, PUBLIC. */
	private static List<List<String[]>> levels(String identType, String identName, MdObject identity)
	{
		List<List<String[]>> levels = new ArrayList<List<String[]>>();
		if (identName != null)
		{
			levels.add(new ArrayList<String[]>());
			levels.get(0).add(new String[] { identType, identName });
		}
		if (identity != null)
		{
			List<MdObject> groups = new ArrayList<MdObject>();
			addGroups(identity, groups);
			List<String[]> level = new ArrayList<String[]>();
			for (MdObject group : groups)
				level.add(new String[] { group.getType(), group.getName() });
			levels.add(level);
		}
		levels.add(new ArrayList<String[]>());
		levels.get(levels.size() - 1).add(new String[] { "IdentityGroup", PUBLIC });
		return levels;
	}

	private boolean resolve(String resource, String permission, List<List<String[]>> levels)
	{
		for (String r = resource; r != null; r = parentResource(r))
		{
			Boolean decision = decide(explicit(r), levels, permission);
			if (decision == null)
				decision = decide(templates(r), levels, permission);
			if (decision != null)
				return decision;
		}
		return permission.equals("WriteMemberMetadata") ? resolve(resource, "WriteMetadata", levels) : true;
	}

	/** What the authorizations decide for the identity's permission: true, false, or null when they do not. */
	public Boolean decide(List<Authorization> authorizations, String identType, String identName, String permission)
	{
		return decide(authorizations, levels(identType, identName, _server.findByName(identType, identName)), permission);
	}

	private static Boolean decide(List<Authorization> authorizations, List<List<String[]>> levels, String permission)
	{
		for (List<String[]> level : levels)
		{
			boolean granted = false;
			for (Authorization a : authorizations)
			{
				if (!a.getAuthAction().equalsIgnoreCase(permission) || !contains(level, a))
					continue;
				if (a.getAuthType().equalsIgnoreCase("Deny"))
					return false;
				granted = true;
			}
			if (granted)
				return true;
		}
		return null;
	}

	private static boolean contains(List<String[]> level, Authorization a)
	{
		for (String[] identity : level)
			if (identity[1].equals(a.getIdentName()) && identity[0].equalsIgnoreCase(a.getIdentType()))
				return true;
		return false;
	}

	/** The resource of the folder containing the object of the resource, or null. */
	public String parentResource(String resource)
	{
		MdObject o = _server.getObject(resource.substring(resource.lastIndexOf('/') + 1));
		if (o == null)
			return null;
		List<Object> parents = o.getAssociation(o.getType().equals("Tree") ? "ParentTree" : "Trees");
		return parents.isEmpty() ? null : MdObject.of(parents.get(0)).getResource();
	}

	private List<Authorization> explicit(String resource)
	{
		List<Authorization> explicit = _explicit.get(resource);
		return explicit == null ? new ArrayList<Authorization>() : explicit;
	}

	private List<Authorization> templates(String resource)
	{
		List<Authorization> result = new ArrayList<Authorization>();
		for (String act : getACTs(resource))
			result.addAll(explicit(act));
		return result;
	}
}
