package com.ralnoro.ci.services.common.services;

import com.ralnoro.ci.services.common.ServiceContext;
import com.ralnoro.ci.services.common.bctx.BcUtil;
import com.ralnoro.ci.services.common.permissions.BaseAccessControlSubjectVO;
import com.ralnoro.ci.services.common.permissions.GroupSubjectVO;
import com.ralnoro.ci.services.common.permissions.UserSubjectVO;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Authorization;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.RoleInterface;
import com.ralnoro.services.util.XMLUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application's users and groups and their rights, read from the current user's metadata
 * server (see ServiceContext).
 * <p>
 * The application's subjects are the members of the role "Customer Intelligence: Usage", groups
 * expanded. A subject belongs to a business context when the business context's group grants it
 * ReadMetadata. Rights are those the object's authorizations give the subject itself: explicit
 * ones decide first, then those from access control templates; a deny beats a grant.
 */
public class AuthorizationServiceImpl
{
	public static final String CI_ROLE = "Customer Intelligence: Usage";
	public static final String APPROVE = "Approve";
	private static final String READMETADATA = "ReadMetadata";
	private static final String WRITEMETADATA = "WriteMetadata";

	/**
	 * The application's users and groups, each flagged as member of the current business context or
	 * not (no current business context: none is).
	 */
	public List<? extends BaseAccessControlSubjectVO> getCISubjects()
	{
		try
		{
			List<BaseAccessControlSubjectVO> subjects = getCISubjectsNoBCInfo();
			List<Authorization> bcAuths = currentBcAuthorizations();
			for (BaseAccessControlSubjectVO subject : subjects)
			{
				subject.memberOfCurrentBC = bcAuths != null && isGranted(bcAuths, subject.id, READMETADATA);
			}
			return subjects;
		}
		catch (RemoteException e)
		{
			throw new RuntimeException(e);
		}
		catch (ServiceException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * The application's users and groups, in the order met; memberOfCurrentBC is left false.
	 */
	public List<BaseAccessControlSubjectVO> getCISubjectsNoBCInfo()
	{
		try
		{
			Map<String, BaseAccessControlSubjectVO> subjects = new LinkedHashMap<String, BaseAccessControlSubjectVO>();
			MetadataInterface role = getMetadataByName("IdentityGroup", "Role", CI_ROLE);
			if (role != null)
			{
				addMembers((IdentityGroupInterface) role, false, subjects);
			}
			return new ArrayList<BaseAccessControlSubjectVO>(subjects.values());
		}
		catch (RemoteException e)
		{
			throw new RuntimeException(e);
		}
		catch (ServiceException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * One entry per identity named in the target's authorizations, keyed by identity name.
	 */
	public Map<String, UserAuthorization> getAuthorizations(MetadataInterface target) throws RemoteException, ServiceException
	{
		List<Authorization> auths = getServer().getAuthorizationsOnObj(resource(target), null, null, 0);
		List<Authorization> bcAuths = currentBcAuthorizations();
		Map<String, UserAuthorization> result = new HashMap<String, UserAuthorization>();
		for (Authorization auth : auths)
		{
			String name = auth.getIdentName();
			if (!result.containsKey(name))
			{
				result.put(name, new UserAuthorization(name, bcAuths != null && isGranted(bcAuths, name, READMETADATA),
						isGranted(auths, name, APPROVE), isGranted(auths, name, READMETADATA), isGranted(auths, name, WRITEMETADATA)));
			}
		}
		return result;
	}

	/**
	 * The first object of the metadata type with the public type and name that the current user can
	 * read, or null.
	 */
	public MetadataInterface getMetadataByName(String metadataType, String publicType, String name) throws RemoteException, ServiceException
	{
		Filter filter = new Filter();
		filter.setType(metadataType);
		filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[@Name='" + XMLUtil.normalize(name)
				+ "' and @PublicType='" + XMLUtil.normalize(publicType) + "']\"/>");
		List results = getServer().search(filter);
		if (results == null || results.isEmpty())
		{
			return null;
		}
		return (MetadataInterface) results.get(0);
	}

	/**
	 * Adds the group's members, and the members of the groups and roles among them, once each.
	 * Roles are expanded but not added; PUBLIC is left out. A subject met again through a group is
	 * marked inherited.
	 */
	private void addMembers(IdentityGroupInterface group, boolean inherited, Map<String, BaseAccessControlSubjectVO> subjects)
			throws RemoteException, ServiceException
	{
		for (Object o : group.getMembers())
		{
			IdentityInterface identity = (IdentityInterface) o;
			String name = identity.getName();
			if (name.equalsIgnoreCase("PUBLIC"))
			{
				continue;
			}
			BaseAccessControlSubjectVO known = subjects.get(name);
			if (known != null)
			{
				if (inherited && known instanceof GroupSubjectVO)
				{
					((GroupSubjectVO) known).isInherited = true;
				}
				continue;
			}
			if (identity instanceof RoleInterface)
			{
				addMembers((RoleInterface) identity, inherited, subjects);
			}
			else if (identity instanceof IdentityGroupInterface)
			{
				GroupSubjectVO subject = new GroupSubjectVO();
				subject.isInherited = inherited;
				for (Object member : ((IdentityGroupInterface) identity).getMembers())
				{
					if (!(member instanceof RoleInterface))
					{
						subject.members.add(((IdentityInterface) member).getName());
					}
				}
				add(subject, identity, subjects);
				addMembers((IdentityGroupInterface) identity, true, subjects);
			}
			else
			{
				add(new UserSubjectVO(), identity, subjects);
			}
		}
	}

	private static void add(BaseAccessControlSubjectVO subject, IdentityInterface identity, Map<String, BaseAccessControlSubjectVO> subjects)
			throws RemoteException, ServiceException
	{
		subject.id = identity.getName();
		subject.displayName = identity.getDisplayName();
		subjects.put(subject.id, subject);
	}

	/**
	 * The authorizations on the current business context's group, or null when there is no current
	 * business context or it is not found.
	 */
	private List<Authorization> currentBcAuthorizations() throws RemoteException, ServiceException
	{
		String bcId = ServiceContext.get().getBusinessContextId();
		MetadataInterface bc = bcId == null ? null : BcUtil.getBusinessContext(bcId);
		return bc == null ? null : getServer().getAuthorizationsOnObj(resource(bc), null, null, 0);
	}

	/**
	 * Whether the authorizations grant the permission to the identity: its explicit entries decide,
	 * else its entries from templates; a deny beats a grant. Nothing decided: not granted.
	 */
	private static boolean isGranted(List<Authorization> auths, String identName, String permission)
	{
		Boolean explicit = null;
		Boolean templates = null;
		for (Authorization auth : auths)
		{
			if (auth.getIdentName().equals(identName) && auth.getAuthAction().equalsIgnoreCase(permission))
			{
				boolean grant = auth.getAuthType().equalsIgnoreCase("Grant");
				if (auth.getAuthSource() == 1)
				{
					explicit = (explicit == null ? grant : explicit && grant);
				}
				else
				{
					templates = (templates == null ? grant : templates && grant);
				}
			}
		}
		if (explicit != null)
		{
			return explicit;
		}
		return templates != null && templates;
	}

	private static String resource(MetadataInterface metadata) throws RemoteException
	{
		Root root = metadata.getRepositoryEntity();
		return "OMSOBJ:" + root.getCMetadataType() + "/" + root.getId();
	}

	private static MetadataServerInterface getServer() throws RemoteException
	{
		return ServiceContext.get().getMetadataServer();
	}
}
