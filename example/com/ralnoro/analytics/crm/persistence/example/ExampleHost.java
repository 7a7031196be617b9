/*
 * Sets up an in-process metadata server and repository holding the identity groups, access
 * template, software component, folders and batch and scheduling servers that the persistence
 * layer looks up. It logs a user in, installs a WebDAV information service, registers the IO
 * classes and builds a PersistenceSessionDO. The constructor's order is required: login reads
 * usageRole, the DAV repository needs both the installed information service and the user context,
 * and the session needs all of these. login writes the user into several process-wide holders, so
 * each later call replaces the current user everywhere. addGroup makes groups whose members reach
 * the usage role through the group.
 */
package com.ralnoro.analytics.crm.persistence.example;

import java.util.Arrays;

import com.ralnoro.analytics.crm.persistence.IOClassRegistration;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.ci.services.common.ServiceContext;
import com.ralnoro.ci.services.common.persistence.repository.FolderUtil;
import com.ralnoro.ci.services.common.session.UniqueClientIDHolder;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.scheduler.api.servers.SchedulingServer;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.dav.DavInformationService;
import com.ralnoro.services.information.dav.DavServer;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserIdentity;

/**
 * The host's part, as the application's service layer does it: the in-process metadata server
 * with the folders, identities and components the persistence layer expects, a user context, the
 * information service with its WebDAV repository, the registration of the IO classes, and a
 * persistence session.
 */
public class ExampleHost
{
	/**
	 * This name is used as the metadata group name, as the role added to the user context, and as
	 * the only role of the MAUser, so all three stay in step.
	 */
	public static final String USAGE_ROLE = "Customer Intelligence: Usage";

	/**
	 * The constructor uses only the final backslash-separated segment as a folder name, created
	 * under System and then Applications.
	 */
	public static final String APPLICATION_FOLDER = "System\\Applications\\SAS Customer Intelligence";

	public static final String DATA_FOLDER = "Shared Data";

	/**
	 * These scheduler credentials go both to the scheduling server registration and to the
	 * session, so the two must match.
	 */
	public static final String SCHEDULER_USER = "scheduler";

	public static final String SCHEDULER_PASSWORD = "secret";

	public final OMIServer server = new OMIServer("LocalOMR");

	/**
	 * Field initializers run before the constructor body, so the repository already exists when
	 * the constructor creates metadata in it.
	 */
	public final OMIServerRepository repository = server.addRepository("Foundation", "A0000001.A5000001");

	/**
	 * Assigned in the constructor before login runs, because login adds the person to this group.
	 */
	public final IdentityGroup usageRole;

	public final IdentityGroup publicGroup;

	public final UserContext user;

	public final PersistenceSessionDO session;

	public ExampleHost(String userName) throws Exception
	{
		// The role is created first because both login and addGroup add members to it.
		usageRole = (IdentityGroup) repository.createMetadata(USAGE_ROLE, "IdentityGroup");
		usageRole.setPublicType("Role");
		publicGroup = (IdentityGroup) repository.createMetadata("PUBLIC", "IdentityGroup");
		repository.createMetadata("Customer Intelligence Template", "AccessControlTemplate");
		repository.createMetadata("Customer Intelligence Core 6.4", "SoftwareComponent");
		// The data folder sits at the root; the session and Example both name it as the parent
		// folder for data.
		new Folder(repository, DATA_FOLDER, null);
		// For APPLICATION_FOLDER, lastIndexOf finds the final backslash and +1 starts just after
		// it, so the substring is the last segment of the path.
		FolderInterface application = new Folder(repository, "System", null).makeSubfolder("Applications")
				.makeSubfolder(APPLICATION_FOLDER.substring(APPLICATION_FOLDER.lastIndexOf('\\') + 1));
		application.makeSubfolder("Campaign Management");
		application.makeSubfolder("Configuration").makeSubfolder("Processes");
		SchedulingServer.addBatchServer(repository, "Batch Server");
		SchedulingServer.addSchedulingServer(repository, "Scheduling Server", SCHEDULER_USER, SCHEDULER_PASSWORD, true);

		// Login must come before the DAV repository lookup and the session, both of which take
		// this user context.
		user = login(userName, true);
		DavServer dav = new DavServer("/dav/" + FolderUtil.getAppFolderName());
		CorePlatformServices.setInformationService(new DavInformationService(dav,
				new RepositoryDef("localhost", "80", "DefaultAuth", "/dav", "dav", "WebDAV")));
		// Registration precedes the session and any IO object use.
		IOClassRegistration.register();

		RepositoryInterface davRepository = new IODavUtil().getDAVRepositoryFolder(
				CorePlatformServices.getInformationService(), user);
		// The SID wraps the user context key, which Example also passes when it locks an object.
		MAUser maUser = new MAUser(userName, new SID(user.getKey()), Arrays.asList(USAGE_ROLE));
		session = new PersistenceSessionDO(maUser, davRepository, repository.getName(), user.getSessionContext(), server,
				SCHEDULER_USER, SCHEDULER_PASSWORD, false, DATA_FOLDER, repository);
		// This name matches the scheduling server added to the repository above.
		session.setSchedulingServerName("Scheduling Server");
	}

	/**
	 * Adds a person and makes it the current user of this process: the user context the metadata
	 * server, the session and the request context see.
	 */
	public UserContext login(String userName, boolean applicationUser) throws Exception
	{
		// An existing Person with this name is reused through its root, so logging the same name
		// in again does not create a second Person.
		Person person = (Person) (null == server.findByName("Person", userName) ? repository.createMetadata(userName, "Person")
				: server.findByName("Person", userName).getRoot());
		MdObject.of(person).setAttribute("DisplayName", userName);
		person.setPublicType("User");
		UserContext context = new UserContext(userName, "session-" + userName);
		context.addIdentity(new UserIdentity(userName, "pw", "DefaultAuth", true));
		// When applicationUser is false, the person is not added to the usage role and the context
		// gets no usage role.
		if (applicationUser)
		{
			person.getIdentityGroups().add(usageRole);
			context.addRole(USAGE_ROLE);
		}
		context.addServer(server);
		// From here on the user is installed in the server, the platform session context, the
		// service context and the client id holder; the last login overwrites all four.
		server.setUserContext(context);
		UtilPlatformServices.setSessionContext(context.getSessionContext());
		ServiceContext.set(new ServiceContext(context, userName, null));
		// The client id is "client-" plus the user name; for "demo" that is "client-demo".
		UniqueClientIDHolder.set("client-" + userName);
		return context;
	}

	/** Adds a group of the application (a member of the usage role) with the given persons. */
	public IdentityGroup addGroup(String name, Root... members) throws Exception
	{
		IdentityGroup group = (IdentityGroup) repository.createMetadata(name, "IdentityGroup");
		group.setPublicType("UserGroup");
		// Making the group a member of the usage role gives its members that role through the
		// group.
		group.getIdentityGroups().add(usageRole);
		for (Root member : members)
		{
			((Person) member).getIdentityGroups().add(group);
		}
		return group;
	}
}
