/*
 * Tests permission handling and identity lookup against an example host. setUp logs in anna and
 * bob, then demo last so that demo is the current user; it puts anna in the group Analysts and
 * stores a treatment in an Offers folder through MALWDefinitionIO. MetadataPermissions saves,
 * loads and removes authorizations on that object and decides editability, UserGroupAdapter lists
 * identities for permission editing with business context marks, and the identity registers must
 * be refreshed from the server before lookups. Results are compared as sorted strings built by
 * flags and names, so both the names and the flag letters must match exactly.
 */
package com.ralnoro.analytics.crm.persistence.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextBundleDO;
import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.InfrastructureException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.persistence.filters.BusinessContextUsersFilter;
import com.ralnoro.analytics.crm.persistence.metadata.MABusinessContextIO;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIO;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.ci.services.common.ServiceContext;
import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.services.information.Authorization;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.user.UserContext;

/**
 * Permissions on objects and folders, the application's users and groups for
 * permission editing, and the identity registers; users demo and anna use the application, bob
 * does not; anna is in the group Analysts.
 */
public class PermissionJobsTest
{
	private ExampleHost host;

	private UserContext anna;

	private Person bobPerson;

	private IdentityGroup analysts;

	private FolderInterface folder;

	private TreatmentDO treatment;

	private MALWDefinitionIO io;

	@Before
	public void setUp() throws Exception
	{
		// Each login switches the host's current user, which is why demo logs in again last and
		// the tests log in as anna before checking her view.
		host = new ExampleHost("demo");
		anna = host.login("anna", true);
		host.login("bob", false);
		// bob's Person object is kept so a test can add him to groups later.
		bobPerson = (Person) host.server.findByName("Person", "bob").getRoot();
		host.login("demo", true);
		analysts = host.addGroup("Analysts", host.server.findByName("Person", "anna").getRoot());
		folder = OMRFolderUtil.createFolder(host.session, new FolderDO(ExampleHost.DATA_FOLDER),
				new FolderDO("Offers", ExampleHost.DATA_FOLDER));
		treatment = new TreatmentDO();
		treatment.setId(new UUID().getUUID());
		treatment.setName("Welcome offer");
		// Constructing the IO stores the treatment in the Offers folder; its repository id is the
		// object that permissions apply to.
		io = new MALWDefinitionIO("CITreatment", treatment, treatment.getId(), "Welcome offer", "10% off", folder);
	}

	private static UserAndGroupDO subject(String name, boolean read, boolean edit, boolean group)
	{
		// The name fills all three string arguments; read, edit and group are passed through, and
		// the fifth argument is false.
		return new UserAndGroupDO(name, name, read, edit, false, group, name);
	}

	/** name=flags: P/G person or group, r read, w edit, b member of the current business context, e editable. */
	private static String flags(List<?> subjects)
	{
		// A TreeMap sorts names with uppercase first, so the output is stable; a group with read
		// and edit prints as Analysts=Grw.
		Map<String, String> map = new TreeMap<String, String>();
		for (Object o : subjects)
		{
			UserAndGroupDO s = (UserAndGroupDO) o;
			map.put(s.getName(), (s.getIsAGroup() ? "G" : "P") + (s.getRead() ? "r" : "") + (s.getEdit() ? "w" : "")
					+ (s.getMemberOfCurrentBC() ? "b" : "") + (s.getCanBeEdited() ? "e" : ""));
		}
		return map.toString();
	}

	private static String names(List<IdentityInterface> identities) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (IdentityInterface identity : identities)
		{
			names.add(identity.getName());
		}
		// Sorting makes the comparison independent of the register's own order.
		Collections.sort(names);
		return names.toString();
	}

	/**
	 * Passes only when save throws ApplicationException with this code; a null code expects an
	 * exception that carries no code.
	 */
	private static void assertFails(ErrorCode code, MetadataPermissions permissions, UserAndGroupDO... subjects) throws Exception
	{
		try
		{
			permissions.save(Arrays.asList(subjects));
			fail();
		}
		catch (ApplicationException e)
		{
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void setReadRemovePermissionsAndWritability() throws Exception
	{
		MetadataPermissions permissions = new MetadataPermissions(io);
		permissions.save(Arrays.asList(subject("demo", true, true, false), subject("anna", true, false, false),
				subject("Analysts", true, true, true)));
		assertEquals("{Analysts=Grw, anna=Pr, demo=Prw}", flags(permissions.load()));
		// demo, the current user, keeps edit, so the object is editable and not read-only for him.
		assertTrue(MetadataPermissions.isEditable(io.getReposId(), treatment.getId(), "CITreatment", host.repository));
		assertFalse(MetadataPermissions.isReadOnly(false, treatment, host.user));

		host.login("anna", true);
		assertTrue(MetadataPermissions.isReadOnly(false, treatment, anna));
		// As anna the object is read-only and saveObject fails, even though her group Analysts was
		// granted edit.
		assertFalse(MetadataPermissions.isEditable(io.getReposId(), treatment.getId(), "CITreatment", host.repository));
		try
		{
			io.saveObject(treatment);
			fail();
		}
		catch (ApplicationException e)
		{
			assertSame(ErrorCode.OBJECT_NO_LONGER_HAS_PERMISSION, e.getErrorCode());
		}

		host.login("demo", true);
		// Removal runs as demo again; afterwards no explicit entries remain, and anna no longer
		// sees the object as read-only.
		permissions.remove();
		assertEquals("{}", flags(permissions.load()));
		assertFalse(MetadataPermissions.isReadOnly(false, treatment, anna));
	}

	@Test
	public void permissionSaveRules() throws Exception
	{
		MetadataPermissions permissions = new MetadataPermissions(io);
		// Authorization store resources take the form OMSOBJ:Type/id.
		String resource = "OMSOBJ:Group/" + io.getReposId();
		String template = "OMSOBJ:AccessControlTemplate/" + host.server.findByName("AccessControlTemplate",
				"Customer Intelligence Template").getId();
		// PUBLIC is not listed; the owner template is applied; a subject with neither flag is not sent.
		permissions.save(Arrays.asList(subject("demo", true, true, false), subject("PUBLIC", true, false, true)));
		permissions.save(Arrays.asList(subject("anna", false, false, false)));
		// The second save lists only anna, with neither flag, yet demo's entry survives, so
		// subjects missing from the list keep their permissions.
		assertEquals("{demo=Prw}", flags(permissions.load()));
		assertEquals(Arrays.asList(template), host.server.getAuthorizationStore().getACTs(resource));
		// Denying the current user WriteMetadata, or naming an unknown identity, changes nothing.
		assertFails(ErrorCode.SAVE_FAILED_WOULD_REMOVE_WRITE, permissions, subject("demo", true, false, false));
		assertFails(null, permissions, subject("anna", true, true, false), subject("nobody", true, true, false));
		// anna was not added either, so a save naming an unknown identity fails as a whole.
		assertEquals("{demo=Prw}", flags(permissions.load()));
		permissions.remove();
		// remove also detaches the applied access control template.
		assertTrue(host.server.getAuthorizationStore().getACTs(resource).isEmpty());
	}

	@Test
	public void folderWritabilityAndLookups() throws Exception
	{
		String resource = "OMSOBJ:Tree/" + folder.getReposId();
		// Denies anna WriteMemberMetadata on the folder's Tree object; the call returns true here.
		assertTrue(new MetadataPermissions(io).updateAuthorizationsOnObj(host.server, resource,
				Arrays.asList(new Authorization("Person", "anna", "WriteMemberMetadata", 1, "Deny", ""))));
		assertTrue(MetadataPermissions.isFolderWriteable(folder, host.user));
		host.login("anna", true);
		assertFalse(MetadataPermissions.isFolderWriteable(folder, anna));

		TreatmentDO unknown = new TreatmentDO();
		unknown.setId("no-such-id");
		// With the first argument true, an id that is not in metadata counts as read-only; with
		// false, the same lookup throws ApplicationException.
		assertTrue(MetadataPermissions.isReadOnly(true, unknown, anna));
		try
		{
			MetadataPermissions.isReadOnly(false, unknown, anna);
			fail();
		}
		catch (ApplicationException expected)
		{
		}
	}

	@Test
	public void usersAndGroupsForPermissionEditing() throws Exception
	{
		BusinessContextDO bc = new BusinessContextDO();
		bc.setId(new UUID().getUUID());
		bc.setName("Retail");
		BusinessContextBundleDO bundle = new BusinessContextBundleDO();
		bundle.setBusinessContext(bc);
		bundle.setUserAndGroupAssignments(Arrays.asList(subject("demo", true, true, false), subject("Analysts", true, false, true)));
		MABusinessContextIO bcIO = new MABusinessContextIO(bundle, folder);
		// The service context sets the current user and the Retail context, and the load variants
		// take their b marks from it.
		ServiceContext.set(new ServiceContext(host.user, "demo", bc.getId()));

		// All application identities are listed: b marks direct assignments of the context, so
		// anna, a member only through Analysts, gets none, and e marks every entry except the
		// current user.
		assertEquals("{Analysts=Gbe, anna=Pe, demo=Pb}", flags(UserGroupAdapter.load(false)));
		// With true, only the context's members remain.
		assertEquals("{Analysts=Gbe, demo=Pb}", flags(UserGroupAdapter.load(true)));
		// Loading for the context object returns its saved permissions, with r and w from the
		// assignments plus the same b and e marks; looking it up by type, template and name gives
		// the same result.
		assertEquals("{Analysts=Grbe, demo=Prwb}", flags(UserGroupAdapter.load(bcIO, false)));
		assertEquals("{Analysts=Grbe, demo=Prwb}", flags(UserGroupAdapter.load("Group", "CIBusinessContext", "Retail", false)));
	}

	@Test
	public void usersAndGroupsWithoutBusinessContext() throws Exception
	{
		// The current user's own entry is locked; bob, not an application user, is not listed.
		assertEquals("{Analysts=Ge, anna=Pe, demo=P}", flags(UserGroupAdapter.load(false)));
		assertEquals("{Analysts=Ge, anna=Pe, demo=P}", flags(UserGroupAdapter.loadWithNoBCInfo()));
		// The first entry is Analysts, and its members are listed by name.
		assertEquals(Arrays.asList("anna"), UserGroupAdapter.loadWithNoBCInfo().get(0).getMembers());
		assertTrue(UserGroupAdapter.load(true).isEmpty());
		// With no context set, load(true) is empty, and so are an object without saved permissions
		// and an unknown context name.
		assertTrue(UserGroupAdapter.load(io, false).isEmpty());
		assertTrue(UserGroupAdapter.load("Group", "CIBusinessContext", "No such context", false).isEmpty());
	}

	@Test
	public void identityRegisters() throws Exception
	{
		// CIIdentities is a shared register that holds the application's users and groups,
		// including the usage group, but not bob.
		CIIdentities.instance().refresh(host.server);
		assertEquals("[Analysts, Customer Intelligence: Usage, anna, demo]", names(CIIdentities.instance().values()));
		assertTrue(CIIdentities.instance().userOrGroupByName("anna") instanceof PersonInterface);
		assertNull(CIIdentities.instance().userOrGroupByName("bob"));

		WorldIdentities.instance().refresh(host.server);
		// WorldIdentities holds every identity, bob and PUBLIC included, and publicGroup finds
		// PUBLIC through the repository.
		assertEquals("[Analysts, Customer Intelligence: Usage, PUBLIC, anna, bob, demo]", names(WorldIdentities.instance().values()));
		assertEquals("PUBLIC", WorldIdentities.instance().publicGroup(host.repository).getName());

		BusinessContextIdentities bcIdentities = new BusinessContextIdentities(new BusinessContextUsersFilter(
				Arrays.asList(subject("demo", true, true, false), subject("Analysts", true, false, true))));
		bcIdentities.refresh(host.server);
		// The filter names demo and Analysts; the group expands to its member anna, and populated
		// turns true after the refresh.
		assertEquals("[Analysts, anna, demo]", names(bcIdentities.values()));
		assertTrue(bcIdentities.populated());
	}

	@Test
	public void identityRefreshAndGroupRules() throws Exception
	{
		BusinessContextIdentities bcIdentities = new BusinessContextIdentities(
				new BusinessContextUsersFilter(Arrays.asList(subject("Analysts", true, false, true))));
		// Before the first refresh, values is null, populated is false, and a name lookup throws
		// IllegalStateException rather than returning null.
		assertNull(bcIdentities.values());
		assertFalse(bcIdentities.populated());
		try
		{
			bcIdentities.userOrGroupByName("anna");
			fail();
		}
		catch (IllegalStateException expected)
		{
		}
		// A nested group and its members are expanded, also when the groups contain each other.
		IdentityGroup fieldTeam = (IdentityGroup) host.repository.createMetadata("Field team", "IdentityGroup");
		bobPerson.getIdentityGroups().add(fieldTeam);
		fieldTeam.getIdentityGroups().add(analysts);
		analysts.getIdentityGroups().add(fieldTeam);
		// bob joins Field team, Field team joins Analysts, and Analysts joins Field team; the
		// refresh still finishes and lists each identity once.
		bcIdentities.refresh(host.server);
		assertEquals("[Analysts, Field team, anna, bob]", names(bcIdentities.values()));
		// a failed refresh keeps what was loaded
		try
		{
			bcIdentities.refresh(null);
			fail();
		}
		catch (ApplicationException expected)
		{
		}
		// bob, reached only through Field team, is still found after the failed refresh.
		assertTrue(bcIdentities.userOrGroupByName("bob") instanceof PersonInterface);
		CIIdentities.instance().refresh(host.server);
		// After this nesting, a refresh of the application register also finds bob.
		assertTrue(CIIdentities.instance().userOrGroupByName("bob") instanceof PersonInterface);

		host.publicGroup.delete();
		try
		{
			// With the host's public group deleted, publicGroup throws InfrastructureException
			// instead of returning null.
			WorldIdentities.instance().publicGroup(host.repository);
			fail();
		}
		catch (InfrastructureException expected)
		{
		}
	}
}
