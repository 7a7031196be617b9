/*
 * Exercises the stored-object operations against an ExampleHost, with each test building its
 * objects in the Offers and Archive folders that setUp creates. Objects are made in two ways:
 * treatment goes through MALWDefinitionIO, whose content the tests also remove from or check in
 * DAV, and calcItem goes through CalculatedItemIO. Both are then fetched again by GUID through
 * byId, so every test works on the handle the repository query returns. The lock tests depend on
 * call order: lockFor reads the current login, and host.login switches user, so locks taken after
 * the switch belong to the new session.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static org.junit.Assert.*;

import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.TreatmentConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemConciseInfoDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.LockedObject;
import com.ralnoro.analytics.crm.persistence.client.LockedObjectConciseInfoDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.ci.services.common.services.GlobalLockService;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * What every stored object offers (load, save and move, rename, delete, locks and
 * their administration), on a treatment definition (OMR + DAV) and a calculated item (OMR only).
 */
public class StoredObjectJobsTest
{
	/**
	 * Fresh per test and logged in as alice; its session, repository and server feed every query
	 * and IO call below.
	 */
	private ExampleHost host;
	private FolderInterface offers;
	private FolderInterface archive;

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("alice");
		FolderDO data = new FolderDO(ExampleHost.DATA_FOLDER);
		// Both folders sit under the host's data folder, and the tests read their paths back as
		// Shared Data\Offers and Shared Data\Archive.
		offers = OMRFolderUtil.createFolder(host.session, data, new FolderDO("Offers", ExampleHost.DATA_FOLDER));
		archive = OMRFolderUtil.createFolder(host.session, data, new FolderDO("Archive", ExampleHost.DATA_FOLDER));
	}

	/**
	 * Creates a treatment definition in Offers with description name plus " text", drops the
	 * constructed IO object, and returns the handle found again by id.
	 */
	private MASmartObjectIOInterface treatment(String name, String code) throws Exception
	{
		TreatmentDO t = new TreatmentDO();
		String id = new UUID().getUUID();
		t.setId(id);
		t.setCode(code);
		new MALWDefinitionIO("CITreatment", t, id, name, name + " text", offers);
		return byId(id, "CITreatment");
	}

	/**
	 * Same pattern for a calculated item: the id is set before construction so that byId can find
	 * the item afterwards.
	 */
	private MASmartObjectIOInterface calcItem(String name) throws Exception
	{
		CalculatedItemDO c = new CalculatedItemDO();
		c.setId(new UUID().getUUID());
		c.setName(name);
		c.setDescription(name + " text");
		new CalculatedItemIO(c, offers);
		return byId(c.getId(), "CICalculatedItem");
	}

	private MASmartObjectIOInterface byId(String id, String publicType) throws Exception
	{
		// Both kinds are looked up with the same "Group" type and definition template. The public
		// type is then compared, so a wrong type yields null just as a missing object does;
		// renamesAndChangesDescriptionIdAndType relies on this to see CITreatment become
		// CIDecisionEvent.
		MASmartObjectIOInterface mi = MAOMRQueries.getMIFromGUID(id, "Group", MALWDefinitionIO.DEF_OMR_TEMPLATE, host.repository);
		return mi == null || publicType.equals(mi.getPublicType()) ? mi : null;
	}

	/**
	 * Builds the lock from whichever user is logged in at call time, so a lock made after
	 * host.login belongs to that user; the client id is "client-" plus the name, e.g.
	 * client-alice.
	 */
	private LockedObject lockFor(MASmartObjectIOInterface mi) throws Exception
	{
		String user = host.server.getUserContext().getName();
		return new LockedObject(mi.getId(), user, user, host.server.getUserContext().getKey(), "client-" + user, mi.getName(), null,
				mi.getPublicType(), "normal", 0, 0, null, null, new Date(), true, null);
	}

	@Test
	public void loadsObjectsAndTheirConciseInfo() throws Exception
	{
		// Rounded down to the whole second, e.g. 12345678 becomes 12345000, so the range check
		// below still passes if the stored modification date has lost its milliseconds.
		long before = System.currentTimeMillis() / 1000 * 1000;
		MASmartObjectIOInterface t = treatment("Welcome", "T-1");
		MASmartObjectIOInterface c = calcItem("Value");
		long after = System.currentTimeMillis();

		TreatmentDO td = (TreatmentDO) t.loadObject();
		assertEquals("Welcome", td.getName());
		assertEquals("Welcome text", td.getDescription());
		assertEquals("T-1", td.getCode());
		assertEquals("Shared Data\\Offers", td.getFolder().getFullPathName());
		assertEquals("T-1", ((TreatmentConciseInfoDO) t.getConcise()).getCode());
		// Concise attributes are read by their underscore-prefixed field name; an unknown name
		// gives null rather than an exception.
		assertEquals("T-1", t.getConciseAttribute("_code"));
		assertNull(t.getConciseAttribute("_noSuchField"));
		CalculatedItemDO cd = (CalculatedItemDO) c.loadObject();
		assertEquals("Value text", cd.getDescription());
		assertEquals("Value", ((CalculatedItemConciseInfoDO) c.getConcise()).getName());
		assertEquals(c.getId(), c.getConciseAttribute("_id"));
		for (MASmartObjectIOInterface mi : Arrays.asList(t, c))
		{
			assertEquals("Shared Data\\Offers", mi.getFolder().getFullPathName());
			long modified = ((MASmartObjectIO) mi).getDateModified().getTime();
			assertTrue(modified >= before && modified <= after);
		}

		// a definition whose DAV content is gone loads as null, and cannot be renamed
		IODavUtil.deleteContentFromDav(t.getId(), null, host.session.getDavRepository());
		assertNull(t.loadObject());
		try
		{
			t.rename("Other");
			fail();
		}
		catch (ApplicationException e)
		{
			assertEquals(ErrorCode.OBJECT_DOES_NOT_EXIST, e.getErrorCode());
		}
	}

	@Test
	public void savesAndMovesObjects() throws Exception
	{
		MASmartObjectIOInterface t = treatment("Welcome", "T-1");
		MASmartObjectIOInterface c = calcItem("Value");
		TreatmentDO td = (TreatmentDO) t.loadObject();
		td.setCode("T-2");
		t.saveObject(td);
		// Re-fetching by id shows the new code reached the repository, not only the in-memory DO.
		assertEquals("T-2", ((TreatmentDO) byId(td.getId(), "CITreatment").loadObject()).getCode());
		// saving into the folder it is already in is no move and no duplicate
		t.saveObject(td, td.getId(), "Welcome", "same folder", offers);
		assertEquals("same folder", byId(td.getId(), "CITreatment").getDescription());

		// A move is a save with another folder; both kinds are moved so that the loop checks each
		// of them.
		t.saveObject(td, td.getId(), "Welcome", "moved", archive);
		CalculatedItemDO cd = (CalculatedItemDO) c.loadObject();
		c.saveObject(cd, cd.getId(), "Value", "moved", archive);
		for (MASmartObjectIOInterface mi : Arrays.asList(byId(td.getId(), "CITreatment"), byId(cd.getId(), "CICalculatedItem")))
		{
			assertEquals("Shared Data\\Archive", mi.getFolder().getFullPathName());
			assertEquals("moved", mi.getDescription());
		}
		// Counts by name, type and folder show a move rather than a copy: one Welcome in Archive
		// and none left in Offers.
		assertEquals(1, MAOMRQueries.getCountNoSecurityFromFolder("Welcome", "Group", "CITreatment", archive));
		assertEquals(0, MAOMRQueries.getCountNoSecurityFromFolder("Welcome", "Group", "CITreatment", offers));

		// a second object of that type and name is refused in the folder, and stays where it was
		MASmartObjectIOInterface t2 = treatment("Welcome", "T-3");
		try
		{
			t2.saveObject(t2.loadObject(), t2.getId(), "Welcome", "dup", archive);
			fail();
		}
		catch (ApplicationException e)
		{
			assertEquals(ErrorCode.OBJECTALREADYEXISTS, e.getErrorCode());
		}
		// The refused save must not have moved t2 out of Offers.
		assertEquals("Shared Data\\Offers", byId(t2.getId(), "CITreatment").getFolder().getFullPathName());
	}

	@Test
	public void renamesAndChangesDescriptionIdAndType() throws Exception
	{
		MASmartObjectIOInterface t = treatment("Welcome", "T-1");
		MASmartObjectIOInterface c = calcItem("Value");
		// Renames and description updates are checked on freshly fetched handles, and the
		// treatment's code T-1 must survive both.
		t.rename("Hello");
		c.rename("Worth");
		t.updateDescription("new text");
		c.updateDescription("new text");
		TreatmentDO td = (TreatmentDO) byId(t.getId(), "CITreatment").loadObject();
		CalculatedItemDO cd = (CalculatedItemDO) byId(c.getId(), "CICalculatedItem").loadObject();
		assertEquals(Arrays.asList("Hello", "new text", "T-1"), Arrays.asList(td.getName(), td.getDescription(), td.getCode()));
		assertEquals(Arrays.asList("Worth", "new text"), Arrays.asList(cd.getName(), cd.getDescription()));
		// A lookup by the new name finds the same id, so the rename changed the indexed name too.
		assertEquals(t.getId(), MAOMRQueries.getMIFromName("Hello", "Group", "CITreatment", MALWDefinitionIO.DEF_OMR_TEMPLATE,
				host.repository).getId());

		String oldId = c.getId();
		String newId = new UUID().getUUID();
		// After updateId the item is found only under the new id, and its concise _id follows it.
		c.updateId(newId);
		assertEquals(newId, byId(newId, "CICalculatedItem").getConciseAttribute("_id"));
		assertNull(byId(oldId, "CICalculatedItem"));

		// The public type changes while the id stays, so a lookup with the old type now gives
		// null.
		t.setPublicType("CIDecisionEvent");
		assertNull(byId(t.getId(), "CITreatment"));
		assertEquals("CIDecisionEvent", byId(t.getId(), "CIDecisionEvent").getPublicType());
	}

	@Test
	public void deletesObjectsWithWhatTheyOwn() throws Exception
	{
		MASmartObjectIOInterface t = treatment("Welcome", "T-1");
		MASmartObjectIOInterface c = calcItem("Value");
		MASmartObjectIOInterface kept = treatment("Kept", "T-2");
		// Locking t first puts a lock note among its Notes, so that note is one of the owned
		// objects deletion has to remove.
		t.lockObject(lockFor(t));
		List<String> owned = new ArrayList<String>();
		for (MASmartObjectIOInterface mi : Arrays.asList(t, c))
		{
			// For each object one extra Property is added, then the ids of all its notes,
			// extensions and properties and of the root itself are collected.
			MdObject root = MdObject.of(mi.getRepositoryEntity());
			root.getAssociation("Properties").add(host.repository.createMetadata("Setting", "Property"));
			for (String association : new String[] { "Notes", "Extensions", "Properties" })
			{
				for (Object o : root.getAssociation(association))
				{
					owned.add(MdObject.of(o).getId());
				}
			}
			owned.add(root.getId());
		}
		// Nine ids over both objects, counting the two roots, the two added properties and t's
		// lock note; this also proves the loop collected something to check.
		assertEquals(9, owned.size());

		t.delete();
		c.delete();
		assertNull(byId(t.getId(), "CITreatment"));
		assertNull(byId(c.getId(), "CICalculatedItem"));
		for (String id : owned)
		{
			// Every collected id must be gone from the server; the id itself is the failure
			// message.
			assertNull(id, host.server.getObject(id));
		}
		IODavUtil dav = new IODavUtil();
		// The deleted treatment's DAV content is gone, while the untouched treatment keeps its
		// content and still loads.
		assertNull(dav.getContent(t.getId(), null, host.session.getDavRepository()));
		assertNotNull(dav.getContent(kept.getId(), null, host.session.getDavRepository()));
		assertEquals("T-2", ((TreatmentDO) kept.loadObject()).getCode());
	}

	@Test
	public void locksAndUnlocksObjects() throws Exception
	{
		MASmartObjectIOInterface t = treatment("Welcome", "T-1");
		MASmartObjectIOInterface c = calcItem("Value");
		for (MASmartObjectIOInterface mi : Arrays.asList(t, c))
		{
			assertFalse(mi.isLocked());
			// Locking twice in a row is accepted and still leaves exactly one lock note, as the
			// count below shows.
			mi.lockObject(lockFor(mi));
			mi.lockObject(lockFor(mi));
			assertTrue(mi.isLocked());
			LockedObject lock = mi.getLock();
			// The lock carries alice's name, session and client and the repository name, and its
			// folder is the object's folder.
			assertEquals(Arrays.asList(mi.getId(), "alice", "session-alice", "client-alice", "Foundation"),
					Arrays.asList(lock.getId(), lock.getUserName(), lock.getSessionId(), lock.getClientId(), lock.getRepositoryName()));
			assertEquals("Shared Data\\Offers", lock.getFolderDO().getFullPathName());
			assertEquals("session-alice", mi.getLockedBySid());
			assertEquals("alice", mi.getLockedByUsername());
			int lockNotes = 0;
			for (Object note : MdObject.of(mi.getRepositoryEntity()).getAssociation("Notes"))
			{
				lockNotes += MASmartObjectIO.APPLICATION_LOCK.equals(MdObject.of(note).getName()) ? 1 : 0;
			}
			assertEquals(1, lockNotes);
		}

		// another session sees the lock as alice's
		host.login("bob", true);
		MASmartObjectIOInterface seen = byId(t.getId(), "CITreatment");
		assertTrue(seen.isLocked());
		assertEquals("session-alice", seen.getLockedBySid());
		assertEquals("alice", seen.getLockedByUsername());

		// Unlocking succeeds while bob is logged in; a second unlock of t returns false because
		// nothing is left to release.
		assertTrue(t.unlockObject());
		assertTrue(c.unlockObject());
		assertFalse(t.unlockObject());
		// seen is checked instead of t, showing that the release is visible through a separately
		// fetched handle.
		for (MASmartObjectIOInterface mi : Arrays.asList(seen, c))
		{
			assertFalse(mi.isLocked());
			assertNull(mi.getLock());
			assertNull(mi.getLockedBySid());
			assertNull(mi.getLockedByUsername());
		}
	}

	@Test
	public void administersLocks() throws Exception
	{
		MASmartObjectIOInterface t = treatment("Welcome", "T-1");
		MASmartObjectIOInterface c = calcItem("Value");
		MASmartObjectIOInterface u = treatment("Other", "T-2");
		// Left unlocked, so the counts below show that only locked objects are returned.
		treatment("Free", "T-3");
		t.lockObject(lockFor(t));
		c.lockObject(lockFor(c));
		// A global lock held by alice's session; it is not among the three object locks counted
		// below, but removing alice's session frees it too.
		GlobalLockService.lock("stored-objects-test", "session-alice");
		host.login("bob", true);
		// Taken after the switch, so this lock belongs to session-bob.
		u.lockObject(lockFor(u));

		// Three object locks in all, t and c for alice and u for bob, and all three queries agree.
		assertEquals(3, MAOMRQueries.getAllLocks(host.server).size());
		assertEquals(3, MAOMRQueries.getAllLockedMIs(host.server).size());
		assertEquals(3, MAOMRQueries._getAllLockedMIs(host.server).size());
		Map<String, List<LockedObjectConciseInfoDO>> bySession = MAOMRQueries.getAllLocksConciseBySession(host.server);
		assertEquals(new HashSet<String>(Arrays.asList("session-alice", "session-bob")), bySession.keySet());
		assertEquals(2, bySession.get("session-alice").size());
		// Compared as sets of ids because the order of the returned locks is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList(t.getId(), c.getId())),
				new HashSet<String>(MAOMRQueries.getLocksByUser(host.server, host.session.getMAUser())));
		assertTrue(MAOMRQueries.folderContainsLockedObjects(offers));
		assertFalse(MAOMRQueries.folderContainsLockedObjects(archive));

		LockedObjectConciseInfoDO bobs = bySession.get("session-bob").get(0);
		MAOMRQueries.releaseObject(bobs, host.server);
		assertFalse(u.isLocked());
		// Alice's two concise entries come in no fixed order, so whichever one is not t is taken
		// as the calculated item's.
		LockedObjectConciseInfoDO calc = t.getId().equals(bySession.get("session-alice").get(0).getId())
				? bySession.get("session-alice").get(1) : bySession.get("session-alice").get(0);
		// bobs was already released above, so only calc is returned as released.
		assertEquals(Arrays.asList(calc), MAOMRQueries.releaseObjects(Arrays.asList(calc, bobs), host.server));
		assertFalse(c.isLocked());
		assertTrue(t.isLocked());

		// A null session and a session with no object locks left both remove nothing, and bob
		// still cannot take alice's global lock.
		assertEquals(0, MAOMRQueries.removeLocksForSession(host.server, null));
		assertEquals(0, MAOMRQueries.removeLocksForSession(host.server, "session-bob"));
		assertFalse(GlobalLockService.lock("stored-objects-test", "session-bob"));
		// Removing alice's session drops her one remaining object lock, t, and frees the global
		// lock, which bob can then take.
		assertEquals(1, MAOMRQueries.removeLocksForSession(host.server, "session-alice"));
		assertFalse(t.isLocked());
		assertTrue(GlobalLockService.lock("stored-objects-test", "session-bob"));
		// Bob's global lock is released so that no lock outlives the test.
		GlobalLockService.unlockByOwner("session-bob");
		assertTrue(MAOMRQueries.getAllLocks(host.server).isEmpty());
		assertFalse(MAOMRQueries.folderContainsLockedObjects(offers));
	}
}
