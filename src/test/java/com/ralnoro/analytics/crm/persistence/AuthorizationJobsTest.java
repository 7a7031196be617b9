/*
 * Builds a small directory in ExampleHost and checks IOAuthorizationManager against it. It covers
 * which roles exist, who may log in, which application actions each user holds, whether a session
 * has the advanced role, and which groups a user belongs to, directly or through nested groups.
 * setUp gives Campaign.Edit to the usage role and Campaign.Approve to Analysts, so each user's
 * expected actions follow from group membership. The second test covers rejected role lists, null
 * and unknown inputs, a user without a metadata server, and a group cycle.
 */
package com.ralnoro.analytics.crm.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.analytics.crm.error.client.CodingException;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.user.UserContext;

/**
 * Role, login and action questions and a user's groups, for demo and anna (application
 * users; anna in Analysts, which is in Marketing) and bob (no application user).
 */
public class AuthorizationJobsTest
{
	/**
	 * Passed to session() so that the session's user holds the advanced role.
	 */
	private static final String ADVANCED = "MarketingAutomationAdvancedUser";

	private ExampleHost host;

	private UserContext anna;

	private UserContext bob;

	private IdentityGroup analysts;

	private IdentityGroup marketing;

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("demo");
		// anna and demo log in with true and bob with false, matching the class comment where bob
		// alone is no application user.
		anna = host.login("anna", true);
		bob = host.login("bob", false);
		host.login("demo", true);
		analysts = host.addGroup("Analysts", host.server.findByName("Person", "anna").getRoot());
		marketing = (IdentityGroup) host.repository.createMetadata("Marketing", "IdentityGroup");
		// Putting Marketing among Analysts' groups makes anna a member of Marketing only through
		// Analysts.
		analysts.getIdentityGroups().add(marketing);
		// The application's actions: the usage role may edit, Analysts may also approve.
		MdObject application = MdObject.of(host.server.findByName("SoftwareComponent", "Customer Intelligence Core 6.4").getRoot());
		Root edit = host.repository.createMetadata("Campaign.Edit", "ApplicationAction");
		Root approve = host.repository.createMetadata("Campaign.Approve", "ApplicationAction");
		application.getAssociation("Actions").add(edit);
		application.getAssociation("Actions").add(approve);
		MdObject.of(host.usageRole).getAssociation("Capabilities").add(edit);
		MdObject.of(analysts).getAssociation("Capabilities").add(approve);
	}

	private PersistenceSessionDO session(String... roles)
	{
		// The session's user is always demo; only the role list changes, and it reaches the MAUser
		// as given.
		return new PersistenceSessionDO(new MAUser("demo", new SID(host.user.getKey()), Arrays.asList(roles)),
				host.session.getDavRepository(), host.repository.getName(), host.user.getSessionContext(), host.server,
				ExampleHost.SCHEDULER_USER, ExampleHost.SCHEDULER_PASSWORD, false, ExampleHost.DATA_FOLDER, host.repository);
	}

	@Test
	public void rolesLoginActionsAndGroups() throws Exception
	{
		assertEquals(new HashSet<String>(Arrays.asList(ADVANCED, "MarketingAutomationNoviceUser")),
				IOAuthorizationManager.getAllUserRoles());
		assertTrue(IOAuthorizationManager.canUserLogin(host.user));
		assertFalse(IOAuthorizationManager.canUserLogin(bob));
		assertSame(host.server, IOAuthorizationManager.getMetadataServer(host.user));

		// demo has Edit through the usage role but no Approve, which only Analysts carry.
		assertEquals("{Campaign.Approve=false, Campaign.Edit=true}", IOAuthorizationManager.getApplicationActions(host.user).toString());
		assertFalse(IOAuthorizationManager.isUserAuthorized(host.user, "Campaign.Approve"));
		host.login("anna", true);
		assertEquals("{Campaign.Approve=true, Campaign.Edit=true}", IOAuthorizationManager.getApplicationActions(anna).toString());
		assertTrue(IOAuthorizationManager.isUserAuthorized(anna, "Campaign.Approve"));
		host.login("bob", false);
		assertEquals("{Campaign.Approve=false, Campaign.Edit=false}", IOAuthorizationManager.getApplicationActions(bob).toString());
		assertFalse(IOAuthorizationManager.isUserAuthorized(bob, "Campaign.Edit"));

		// Only the session built with ADVANCED reports the advanced role; the host's own session
		// does not.
		assertTrue(new IOAuthorizationManager(session(ADVANCED)).hasAdvancedUserRole());
		assertFalse(new IOAuthorizationManager(host.session).hasAdvancedUserRole());
		IOAuthorizationManager manager = new IOAuthorizationManager(host.session);
		// Expected order: the usage role, then the direct group Analysts, then Marketing reached
		// through it.
		assertEquals(Arrays.asList(ExampleHost.USAGE_ROLE, "Analysts", "Marketing"), manager.getGroupsForUser("anna"));
		assertEquals(Collections.emptyList(), manager.getGroupsForUser("bob"));
	}

	@Test
	public void authorizationRules() throws Exception
	{
		// Both a null and an empty role list must raise CodingException; reaching fail() means the
		// call returned normally.
		for (List<String> roles : Arrays.asList(null, Collections.<String> emptyList()))
		{
			try
			{
				IOAuthorizationManager.getUserPermissions(roles);
				fail();
			}
			catch (CodingException expected)
			{
			}
		}
		// setUp defines no permissions, so even all roles together yield an empty set.
		assertTrue(IOAuthorizationManager.getUserPermissions(IOAuthorizationManager.getAllUserRoles()).getPermissions().isEmpty());

		// No action, no user, an unknown action, a user without metadata server: not authorized.
		assertFalse(IOAuthorizationManager.isUserAuthorized(host.user, null));
		assertFalse(IOAuthorizationManager.isUserAuthorized(null, "Campaign.Edit"));
		assertFalse(IOAuthorizationManager.isUserAuthorized(host.user, "Campaign.Delete"));
		UserContext offline = new UserContext("demo", "offline");
		assertNull(IOAuthorizationManager.getMetadataServer(offline));
		assertTrue(IOAuthorizationManager.getApplicationActions(offline).isEmpty());
		assertFalse(IOAuthorizationManager.isUserAuthorized(offline, "Campaign.Edit"));

		// Groups that contain each other are listed once each; an unknown user has none.
		marketing.getIdentityGroups().add(analysts);
		// With Analysts also among Marketing's groups, the two now contain each other, yet the
		// expected list matches the first test, so the walk must stop at groups already seen.
		IOAuthorizationManager manager = new IOAuthorizationManager(host.session);
		assertEquals(Arrays.asList(ExampleHost.USAGE_ROLE, "Analysts", "Marketing"), manager.getGroupsForUser("anna"));
		assertEquals(Collections.emptyList(), manager.getGroupsForUser("nobody"));
	}
}
