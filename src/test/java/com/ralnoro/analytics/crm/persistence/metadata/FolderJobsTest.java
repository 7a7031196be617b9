/*
 * Tests OMRFolderUtil's folder functions against an example repository host: resolving folder
 * paths in backslash or slash form, building and sorting folder trees, finding the application's
 * folders, building trees from two threads at once, and creating, renaming and deleting folders
 * and categories. Helpers create folders and calculated items, deny or restore a permission for
 * the user "demo", print trees as compact text, and expect a refusal with a given error code.
 * Permission denials in the tests are set and then removed in pairs, so each later step runs with
 * full rights again.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static org.junit.Assert.*;
import static com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil.*;

import java.util.*;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.FolderTreeDO;
import com.ralnoro.analytics.crm.persistence.client.LockedObject;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.information.Authorization;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;

/** Browsing folders; creating, renaming and deleting folders and categories. */
public class FolderJobsTest
{
	private static final String DATA = ExampleHost.DATA_FOLDER;

	/**
	 * A new host for each test, logged in as "demo", the same user named in authorizations and
	 * locks.
	 */
	private ExampleHost host;

	private OMIServerRepository repo;

	private OMIServer server;

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("demo");
		repo = host.repository;
		server = host.server;
	}

	private FolderInterface folder(String parentPath, String name) throws Exception
	{
		// Splits the parent path at its last backslash: for DATA + "\\A" the parent name is A and
		// the grandparent is DATA; a path with no backslash gets a null grandparent.
		String parentName = parentPath.substring(parentPath.lastIndexOf('\\') + 1);
		String grandParent = parentPath.indexOf('\\') < 0 ? null : parentPath.substring(0, parentPath.lastIndexOf('\\'));
		return createFolder(host.session, new FolderDO(parentName, grandParent), new FolderDO(name, parentPath));
	}

	private MASmartObjectIOInterface item(String name, FolderInterface fi) throws Exception
	{
		CalculatedItemDO item = new CalculatedItemDO();
		item.setId(new UUID().getUUID());
		item.setName(name);
		new CalculatedItemIO(item, fi);
		return MAOMRQueries.getMIFromGUID(item.getId(), "Group", CalculatedItemIO.CALCITEM_OMR_TEMPLATE, repo);
	}

	/** "Deny" the current user the permission, or "Remove" the deny. */
	private void setAuthorization(Object entity, String permission, String type) throws Exception
	{
		// Replaces the authorizations on the entity's resource with a single entry for the person
		// "demo".
		server.getAuthorizationStore().setAuthorizations(MdObject.of((Root) entity).getResource(),
				Arrays.asList(new Authorization("Person", "demo", permission, 1, type, null)));
	}

	/** name(parent;children...) for each tree. */
	private static String trees(List<FolderTreeDO> trees)
	{
		// Recurses into subfolders. For example A, holding B, under Shared Data prints "A(Shared
		// Data;B(Shared Data\\A;))", and a root shows an empty parent.
		StringBuilder sb = new StringBuilder();
		for (FolderTreeDO t : trees)
			sb.append(t.getName()).append('(').append(t.getParentFolder()).append(';').append(trees(t.getSubFolders())).append(')');
		return sb.toString();
	}

	/**
	 * Lets lambdas throw checked exceptions, which Runnable does not allow.
	 */
	private interface Job
	{
		void run() throws Exception;
	}

	private static void assertRefused(ErrorCode code, Job job) throws Exception
	{
		try
		{
			job.run();
			// fail throws AssertionError, which the catch below does not take, so a job that
			// succeeds fails the test. Other exceptions also pass through.
			fail("expected " + code);
		}
		catch (UserException e)
		{
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void browseFolders() throws Exception
	{
		FolderInterface a = folder(DATA, "A");
		FolderInterface b = folder(DATA + "\\A", "B");
		folder(DATA, "C");
		MASmartObjectIOInterface x = item("X", b);

		String bId = b.getIdentifier();
		// Backslash and slash forms, including a trailing slash, resolve to the same folder.
		assertEquals(bId, getOMRFolderInterface(server, "Shared Data\\A\\B").getIdentifier());
		assertEquals(bId, getOMRFolderInterface(server, "/Shared Data/A/B/").getIdentifier());
		assertEquals(bId, ((FolderInterface) getOMRFolderInfo(server, "Shared Data\\A\\B", true)).getIdentifier());
		assertTrue(validateRepositoryFolder(host.session, "Shared Data\\A"));
		assertRefused(ErrorCode.REPORT_FOLDER_NOT_FOUND, () -> getOMRFolderInterface(server, "Shared Data\\Z"));
		// X is an item, not a folder, so a path ending at it is not found.
		assertRefused(ErrorCode.REPORT_FOLDER_NOT_FOUND, () -> getOMRFolderInterface(server, "Shared Data\\A\\B\\X"));
		assertRefused(ErrorCode.REPORT_FOLDER_NOT_FOUND, () -> getOMRFolderInterface(server, "/Nowhere/A"));
		assertEquals("Shared Data", getOMRRootFolder(server, "Shared Data\\A").getName());

		// a business context's calculated items root is found by its category tree, or not at all
		assertNull(getOMRRootFolder(server, "/Calculated Items-bc1/Sub"));
		FolderInterface calc = new Folder(repo, "Calculated Items-bc1", null);
		((Tree) calc.getRepositoryEntity()).setTreeType("CICategory");
		FolderInterface calcSub = calc.makeSubfolder("Sub");
		assertEquals(calc.getIdentifier(), getOMRRootFolder(server, "/Calculated Items-bc1/Sub").getIdentifier());
		assertEquals(calcSub.getIdentifier(), getOMRFolderInterface(server, "/Calculated Items-bc1/Sub").getIdentifier());

		assertEquals("A(Shared Data;B(Shared Data\\A;))C(Shared Data;)", trees(getFolderTree(server, new FolderDO("Shared Data\\"))));
		assertEquals("A(Shared Data;B(Shared Data\\A;))C(Shared Data;)", trees(getFolderTree(repo, new FolderDO("/Shared Data"))));
		assertEquals("B(Shared Data\\A;)", trees(getFolderTree(host.session, new FolderDO("A", DATA))));
		assertEquals("B(Shared Data\\A;)", trees(getFolderTree(repo, new FolderDO("Shared Data\\A\\"))));
		// With false, getOMRFolderInfo returns the subfolder tree list; with true, as above, it
		// returns the folder itself.
		assertEquals("B(Shared Data\\A;)", trees((List<FolderTreeDO>) getOMRFolderInfo(server, "Shared Data\\A", false)));
		assertRefused(ErrorCode.REPORT_FOLDER_NOT_FOUND, () -> getFolderTree(host.session, new FolderDO("Nowhere")));
		// every root but System, not the calculated items categories
		List<FolderTreeDO> roots = getSASFoldersTree(host.session);
		assertEquals("Shared Data(;A(Shared Data;B(Shared Data\\A;))C(Shared Data;))", trees(roots));
		// Stripping removes each folder's root segment from its parent path: B's parent becomes A
		// and the root's children get empty parents.
		stripRootFromParentPath(roots);
		assertEquals("Shared Data(;A(;B(A;))C(;))", trees(roots));
		folder(DATA, "b2");
		FolderTreeDO root = (FolderTreeDO) getSASFoldersTree(host.session).get(0);
		// b2 is placed between A and C, so the sort ignores case; a case-sensitive order would put
		// b2 after C.
		sortFolderTree(root);
		assertEquals("A,b2,C", root.getSubFolders().get(0).getName() + "," + root.getSubFolders().get(1).getName() + ","
				+ root.getSubFolders().get(2).getName());

		// folder data objects
		assertEquals("Shared Data\\A\\B", getFolderDOFromFolderInterface(b).getFullPathName());
		// The parent's own path comes back in slash form, unlike the backslash full path names.
		FolderDO parent = getParentFolderDO((Root) x.getRepositoryEntity());
		assertEquals("B", parent.getName());
		assertEquals("/Shared Data/A", parent.getParentFolder());
		assertEquals("Foo", getFolderDOFromParentPath("/System/Foo/").getName());
		assertEquals("/System", getRootName("/System/Applications"));
		// X sits in B, below A, yet is listed for A, so the list takes in objects from subfolders
		// too.
		assertEquals(Arrays.asList(x.getReposId()), reposIds(getListFromFolder(a)));

		// the application's folders
		assertEquals("Shared Data", getRootDataFolder(host.session).getName());
		FolderDO processes = getRootProcessesFolder(host.session);
		assertEquals(ExampleHost.APPLICATION_FOLDER + "\\Configuration\\Processes", processes.getFullPathName());
		assertEquals("Campaign Management", getMAConfigFolder(server).getName());
		// Jobs is made under the Campaign Management folder and then found by name alone.
		FolderInterface jobs = getMAConfigFolder(server).makeSubfolder("Jobs");
		assertEquals(jobs.getIdentifier(), getMASubFolder(server, "Jobs").getIdentifier());
	}

	private List<Date> dates() throws Exception
	{
		// The modified dates of A's subfolders, in tree order; two calls agree only if both reads
		// see the same folders in the same order.
		List<Date> dates = new ArrayList<Date>();
		for (Object tree : getFolderTree(repo, new FolderDO("A", DATA)))
			dates.add(((FolderTreeDO) tree).getDateModified());
		return dates;
	}

	@Test
	public void twoSessionsBuildFolderTreesAtOnce() throws Exception
	{
		FolderInterface a = folder(DATA, "A");
		// Twenty subfolders give each tree build enough work to overlap with the other thread.
		for (int i = 0; i < 20; i++)
			a.makeSubfolder("S" + i);
		List<Date> dates = dates();
		// Every date must be set, otherwise the equality check below could pass on null entries.
		assertFalse(dates.contains(null));
		List<Object> wrong = Collections.synchronizedList(new ArrayList<Object>());
		// Each run rebuilds the tree 50 times and records the pass number of any mismatch or any
		// exception; the list is synchronized because both threads add to it.
		Runnable build = () -> {
			for (int i = 0; i < 50; i++)
				try
				{
					if (!dates.equals(dates()))
						wrong.add(i);
				}
				catch (Exception e)
				{
					wrong.add(e);
				}
		};
		Thread other = new Thread(build);
		other.start();
		// The test thread runs the same work while the other thread is running, so the two builds
		// overlap.
		build.run();
		other.join();
		assertEquals(Collections.emptyList(), wrong);
	}

	private static List<String> reposIds(List<?> list) throws Exception
	{
		List<String> ids = new ArrayList<String>();
		for (Object o : list)
			ids.add(((MASmartObjectIOInterface) o).getReposId());
		return ids;
	}

	@Test
	public void createRenameAndDeleteFoldersAndCategories() throws Exception
	{
		FolderInterface a = folder(DATA, "A");
		// Creating a folder that already exists returns the existing one.
		assertEquals(a.getIdentifier(), folder(DATA, "A").getIdentifier());
		assertEquals("Shared Data\\A", getFolderDOFromFolderInterface(a).getFullPathName());
		// The two extra arguments set the folder type attribute and the tree's public type, as
		// checked next.
		FolderInterface cat = createFolder(host.session, new FolderDO(DATA), new FolderDO("Cat", DATA), OMRFolderUtil.CATEGORY, "CICategory");
		assertEquals(OMRFolderUtil.CATEGORY, MdObject.of((Root) cat.getRepositoryEntity()).getAttribute("FolderType"));
		assertEquals("CICategory", ((Tree) cat.getRepositoryEntity()).getPublicType());
		// a parent the user may not write to
		setAuthorization(a.getRepositoryEntity(), "WriteMemberMetadata", "Deny");
		// Without write-member rights on A, making B inside it is refused.
		assertRefused(ErrorCode.NO_FOLDER_WRITEMEMBERMETADATA_PERMISSIONS, () -> folder(DATA + "\\A", "B"));
		setAuthorization(a.getRepositoryEntity(), "WriteMemberMetadata", "Remove");

		renameFolder(host.session, DATA, "A", "A2");
		// Renaming keeps the same folder, with the same identifier, under the new name.
		assertEquals(a.getIdentifier(), getOMRFolderInterface(server, "Shared Data\\A2").getIdentifier());
		assertRefused(ErrorCode.REPORT_FOLDER_NOT_FOUND, () -> getOMRFolderInterface(server, "Shared Data\\A"));

		FolderInterface b = folder(DATA + "\\A2", "B");
		MASmartObjectIOInterface x = item("X", b);
		// a is still the renamed folder A2, so Y lies directly in A2 and X one level down in B.
		MASmartObjectIOInterface y = item("Y", a);
		// refused: a locked object anywhere below, an object the user may not delete or not see, a folder it may not write
		x.lockObject(new LockedObject(x.getId(), "demo", "demo", host.user.getKey(), "client-demo", "X", null, "CICalculatedItem",
				"normal", 0, 0, null, null, new Date(), true, null));
		// A lock on X, two levels down, blocks deleting A2.
		assertRefused(ErrorCode.INVALID_FOLDER_DELETE_ACTION3, () -> deleteFolder(a, "Shared Data\\A2"));
		// The lock must go before the next case, or every later delete would stop at the lock
		// check.
		x.unlockObject();
		setAuthorization(y.getRepositoryEntity(), "WriteMetadata", "Deny");
		// assertOkToDeleteFolder runs the checks without deleting; denying write on Y refuses with
		// the same code as denying read below.
		assertRefused(ErrorCode.INVALID_FOLDER_DELETE_ACTION, () -> assertOkToDeleteFolder(a, "Shared Data\\A2"));
		setAuthorization(y.getRepositoryEntity(), "WriteMetadata", "Remove");
		setAuthorization(y.getRepositoryEntity(), "ReadMetadata", "Deny");
		assertRefused(ErrorCode.INVALID_FOLDER_DELETE_ACTION, () -> deleteFolder(a, "Shared Data\\A2"));
		setAuthorization(y.getRepositoryEntity(), "ReadMetadata", "Remove");
		setAuthorization(b.getRepositoryEntity(), "WriteMetadata", "Deny");
		// Denying write on subfolder B gives a separate code from the object cases.
		assertRefused(ErrorCode.INVALID_FOLDER_DELETE_ACTION2, () -> deleteFolder(a, "Shared Data\\A2"));
		setAuthorization(b.getRepositoryEntity(), "WriteMetadata", "Remove");
		// None of the refused attempts removed anything.
		assertTrue(MAOMRQueries.objectWithGUIDExists(repo, x.getId()));

		// Once every block is cleared, deleting A2 removes objects in it and in its subfolders.
		deleteFolder(a, "Shared Data\\A2");
		assertFalse(MAOMRQueries.objectWithGUIDExists(repo, x.getId()));
		assertFalse(MAOMRQueries.objectWithGUIDExists(repo, y.getId()));
		assertRefused(ErrorCode.REPORT_FOLDER_NOT_FOUND, () -> getOMRFolderInterface(server, "Shared Data\\A2"));

		// a category holding objects is kept; an empty one is deleted with its subcategories
		FolderInterface subCat = cat.makeSubfolder("Sub");
		MASmartObjectIOInterface z = item("Z", subCat);
		// Z sits in a subcategory, and that alone keeps the whole category from being deleted.
		assertRefused(ErrorCode.INVALID_CATEGORY_DELETE_ACTION, () -> deleteCategory(cat, "Shared Data\\Cat"));
		z.delete();
		deleteCategory(cat, "Shared Data\\Cat");
		// Deleting the empty category also removes its subcategory Sub.
		assertRefused(ErrorCode.REPORT_FOLDER_NOT_FOUND, () -> getOMRFolderInterface(server, "Shared Data\\Cat\\Sub"));
	}
}
