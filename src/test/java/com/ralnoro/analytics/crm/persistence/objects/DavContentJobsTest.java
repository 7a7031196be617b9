/*
 * Tests the persistence layer's WebDAV content handling against an example host that is built
 * fresh for each test. Objects are stored as Java-serialized MAPO wrappers. An object with a UUID
 * key goes to a two-level folder taken from its id, and any other name goes to a shared folder.
 * Tests read them back through IODavUtil, through MAPO, or through a metadata-backed IO object
 * that can also hold temporary content. Older-release MAPOs are built by hand to check that
 * loading migrates their property maps, and the lookup tests check which source supplies the
 * repository's host, port and base, and which path is recorded afterwards.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import static org.junit.Assert.*;

import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.cm.client.OptimizeDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.error.client.InfrastructureException;
import com.ralnoro.analytics.crm.flow.client.SplitNodeLineItemDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableValueDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIO;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIO;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.dav.DavInformationService;
import com.ralnoro.services.information.dav.DavServer;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserIdentity;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Migrating old stored objects, opening the user's WebDAV repository, and content
 * kept by object id, directly and through a treatment definition.
 */
public class DavContentJobsTest
{
	/**
	 * XMLSelect filter that matches the Property named MADavRepositoryPath, where opening a
	 * repository records the path it used.
	 */
	private static final String PATH_SELECT = "<XMLSelect search=\"*[@Name='MADavRepositoryPath']\"/>";

	private ExampleHost host;
	private RepositoryInterface dav;
	private IODavUtil util = new IODavUtil();

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("alice");
		// The session's WebDAV repository for the host's user; most writes and reads below go
		// through it.
		dav = host.session.getDavRepository();
	}

	/**
	 * Standard Java object serialization, giving the byte form that loadDO and the MAPO loaders
	 * read back.
	 */
	private static byte[] bytes(MAPO mapo) throws Exception
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new ObjectOutputStream(os).writeObject(mapo);
		return os.toByteArray();
	}

	/** A MAPO as an older release stored it. */
	private static MAPO old(Class<?> cls, String version, Object... properties)
	{
		MAPO m = new MAPO();
		m.setClassName(cls.getName());
		// The version string is what the tests vary to get or skip migration; for example, 6.3
		// loads without it.
		m.setVersion(version);
		// Properties arrive as alternating key and value arguments, so old(X, "5.1", "_score1",
		// "a") yields the map {_score1=a}; an odd count would fail on the index i + 1.
		Map<Object, Object> map = new HashMap<Object, Object>();
		for (int i = 0; i < properties.length; i += 2)
		{
			map.put(properties[i], properties[i + 1]);
		}
		m.setProperties(map);
		return m;
	}

	private String recordedPath() throws Exception
	{
		// Exactly one such Property must exist, so repeated openings rewrite the recorded value
		// rather than adding new ones; the value joins base and auth domain with a semicolon, as
		// in /dav;DefaultAuth.
		assertEquals(1, host.repository.find("Property", PATH_SELECT).size());
		return MdObject.of(host.repository.find("Property", PATH_SELECT).get(0)).getAttribute("DefaultValue");
	}

	private FolderInterface shard(String id) throws Exception
	{
		// Shard folder of a UUID-keyed item: the first two characters name a folder under
		// /CustomerIntelligence and the next two a subfolder, so an id starting 3fa9 lives in
		// /CustomerIntelligence/3f/a9; an id shorter than four characters would throw here.
		return IODavUtil.getFolder(dav, new FolderDO(id.substring(2, 4), "/CustomerIntelligence/" + id.substring(0, 2)));
	}

	@Test
	public void migratesOldObjectsWhileLoading() throws Exception
	{
		String id = new UUID().getUUID();
		// The nested 5.1 OptimizeDO keeps five separate score fields, which migration must fold
		// into one ordered list.
		MAPO optimize = old(OptimizeDO.class, "5.1", "_score1", "a", "_score2", "b", "_score3", "c", "_score4", "d", "_score5", "e");
		// Written as raw bytes under the new id, the way a stored object of an older release sits
		// in the repository.
		util.persistByteArraytoDav(bytes(old(CommunicationDO.class, "5.2", "_subjectID", "S1", "_optimizeData", optimize)), id, dav);
		CommunicationDO comm = (CommunicationDO) MAPO.newInstance(id, dav).toDO(IODavUtil.getMigrationMap());
		assertEquals("S1", comm.getSubjectID());
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), comm.getOptimizeData().getScores());

		// A 6.1 split item stores _actualPercent as the Integer 75, and migration turns it into
		// the Double 75.0.
		SplitNodeLineItemDO split = (SplitNodeLineItemDO) IODavUtil.loadDO("s1",
				bytes(old(SplitNodeLineItemDO.class, "6.1", "_actualPercent", 75)), "n", "d");
		assertEquals(Double.valueOf(75.0), split.getActualPercent());
		// data of the current release is not migrated
		OptimizeDO current = (OptimizeDO) IODavUtil.loadDO("o1",
				bytes(old(OptimizeDO.class, "6.3", "_score1", "a")), "n", "d");
		// At version 6.3 nothing is migrated, so _score1 does not fill the scores list, which
		// stays null.
		assertNull(current.getScores());
		// Null bytes yield null rather than an exception.
		assertNull(IODavUtil.loadDO("none", null, "n", "d"));
	}

	@Test
	public void migratesOldVariableValuesFromOldClassVersions() throws Exception
	{
		// flat variable fields become a nested ValueTypeVarInfoDO; the value itself was written by a
		// class version (serialVersionUID 7) older than the current one
		MAPO value = old(IBVariableValueDO.class, "5.2", "_value", new IBVariableValueDO(5), "_varInfoId",
				"Calculated Variables.Score", "_varInfoName", "Score");
		byte[] b = bytes(value);
		String name = IBVariableValueDO.class.getName();
		// In the Java serialization stream, a class descriptor writes the class name followed by
		// its eight-byte big-endian serialVersionUID, here the value 8. ISO-8859-1 maps each byte
		// to one char, so string offsets equal byte offsets, and name.length() + 7 lands on the
		// last byte of that id.
		int at = new String(b, StandardCharsets.ISO_8859_1).indexOf(name + "\0\0\0\0\0\0\0\b") + name.length() + 7;
		// Changing that byte makes the stream claim serialVersionUID 7, the older class version
		// that loading must still accept.
		b[at] = 7;
		IBVariableValueDO loaded = (IBVariableValueDO) IODavUtil.loadDO("v1", b, "n", "d");
		// The nested value object still holds its inner value 5 after migration.
		assertEquals(Integer.valueOf(5), ((IBVariableValueDO) loaded.getValue()).getValue());
		// Migration rewrites the dotted id Calculated Variables.Score into the tree-path form
		// expected here.
		assertEquals("tree.folderName.calculatedVariables.txt.Score", loaded.getValueTypeVarInfoDO().getVarInfoId());

		// a value that names its variable without an id
		IBVariableValueDO named = (IBVariableValueDO) IODavUtil.loadDO("v2",
				bytes(old(IBVariableValueDO.class, "5.2", "_varInfoName", "Age")), "n", "d");
		assertEquals("Age", named.getValueTypeVarInfoDO().getVarInfoName());
		assertNull(named.getValueTypeVarInfoDO().getVarInfoId());
	}

	@Test
	public void opensTheUsersDavRepository() throws Exception
	{
		// The session's repository uses base /dav, and opening it recorded that base with the
		// DefaultAuth domain.
		assertEquals("/dav", dav.getBase());
		assertEquals("/dav;DefaultAuth", recordedPath());
		InformationServiceInterface is = CorePlatformServices.getInformationService();
		// The overload taking a path overrides the base and rewrites the single recorded value.
		RepositoryInterface other = util.getDAVRepositoryFolder(is, host.user, "/dav/Other");
		assertEquals("/dav/Other", other.getBase());
		assertEquals("/dav/Other;DefaultAuth", recordedPath());

		// a user of the internal domain connects in that domain
		UserContext internal = new UserContext("carol", "session-carol");
		internal.addIdentity(new UserIdentity("carol", "pw", "InternalAuth", true));
		internal.addServer(host.server);
		// Opening the repository for a user whose identity is in InternalAuth records that domain
		// instead of DefaultAuth.
		util.getDAVRepositoryFolder(is, internal);
		assertEquals("/dav;InternalAuth", recordedPath());
	}

	@Test
	public void findsTheDavRepositoryThroughTheMetadataServer() throws Exception
	{
		InformationServiceInterface is = new DavInformationService(new DavServer("/content/CustomerIntelligence"),
				new RepositoryDef("h", "1", "DefaultAuth", "/content", "dav", "Other"));
		try
		{
			// With this service and no content server in metadata yet, the lookup is expected to
			// throw InfrastructureException.
			util.getDAVRepositoryFolder(is, host.user);
			fail();
		}
		catch (InfrastructureException e)
		{
		}

		// the content server's connection, with the path recorded by an earlier login
		Root scs = host.repository.createMetadata("SAS Content Server", "ServerComponent");
		Root connection = host.repository.createMetadata("Connection", "TCPIPConnection");
		MdObject.of(connection).setAttribute("HostName", "scs.example");
		MdObject.of(connection).setAttribute("Port", "8443");
		MdObject.of(scs).getAssociation("SourceConnections").add(connection);
		// Once a content server component has a TCP/IP connection, host and port come from that
		// connection, while the base stays /dav, the path recorded by the login in setUp.
		RepositoryInterface ri = util.getDAVRepositoryFolder(is, host.user);
		assertEquals(Arrays.asList("scs.example", 8443, "/dav"), Arrays.asList(ri.getHost(), ri.getPort(), ri.getBase()));

		// the information service's initialization data kept in the foundation services
		Root services = host.repository.createMetadata("Platform Local Services", "SoftwareComponent");
		Root core = host.repository.createMetadata("Core", "Tree");
		Root info = host.repository.createMetadata("Information Service", "DeployedComponent");
		Root init = host.repository.createMetadata("Foundation Service Initialization Data", "Property");
		TextStore text = (TextStore) host.repository.createMetadata("Init", "TextStore");
		// The init data holds a WebDAV RepositoryDef as XML stored text.
		text.setStoredText("<Init><RepositoryDef name=\"WebDAV\" protocol=\"dav\" host=\"h\" port=\"8080\" domain=\"DefaultAuth\""
				+ " base=\"/content\"/></Init>");
		MdObject.of(services).getAssociation("SoftwareTrees").add(core);
		MdObject.of(core).getAssociation("Members").add(info);
		MdObject.of(info).getAssociation("Properties").add(init);
		MdObject.of(init).getAssociation("StoredConfiguration").add(text);
		// With the init data reachable through services, tree, deployed component and property,
		// its host, port and base win over the connection, and the recorded path becomes /content.
		ri = util.getDAVRepositoryFolder(is, host.user);
		assertEquals(Arrays.asList("h", 8080, "/content"), Arrays.asList(ri.getHost(), ri.getPort(), ri.getBase()));
		assertEquals("/content;DefaultAuth", recordedPath());
	}

	@Test
	public void writesReadsAndDeletesContentById() throws Exception
	{
		String id = new UUID().getUUID();
		// The UUID key goes to its shard folder, while a key that is not a UUID goes to the
		// NonUUIDBased folder checked below.
		util.persistByteArraytoDav("abc".getBytes(), id, dav);
		util.persistByteArraytoDav("xyz".getBytes(), "plain-name", dav);
		// A null folder lets getContent find the item by its key alone, wherever it was placed.
		assertEquals("abc", new String(util.getContent(id, null, dav)));
		assertEquals("xyz", new String(util.getContent("plain-name", null, dav)));
		assertNotNull(shard(id).getItem(id));
		assertNotNull(IODavUtil.getFolder(dav, new FolderDO("NonUUIDBased", "/CustomerIntelligence")).getItem("plain-name"));

		TreatmentDO t = new TreatmentDO();
		t.setCode("T-9");
		// save wraps the DO in a MAPO under the same id, replacing the raw abc bytes.
		new MAPO(id, t, "d").save(dav, null);
		assertEquals("T-9", ((TreatmentDO) MAPO.newInstance(id, dav).toDO(IODavUtil.getMigrationMap())).getCode());
		// loadMAPOFromByteContent rebuilds the MAPO from bytes already fetched and keeps its id.
		assertEquals(id, util.loadMAPOFromByteContent(id, util.getContent(id, null, dav)).getId());

		// The first delete reports true; a second delete of the now-missing item reports false.
		assertTrue(IODavUtil.deleteContentFromDav(id, null, dav));
		assertFalse(IODavUtil.deleteContentFromDav(id, null, dav));
		assertNull(util.getContent(id, null, dav));
		// With false, loadMAPOFromDav returns null for missing content, whereas MAPO.newInstance
		// returns a MAPO that carries the id and is flagged isContentNotFound.
		assertNull(util.loadMAPOFromDav(id, dav, false));
		MAPO missing = MAPO.newInstance(id, dav, false);
		assertTrue(missing.isContentNotFound());
		assertEquals(id, missing.getId());

		// with the optional content cache set, a deleted item is not served from it
		util.setDavCache(new HashMap<String, byte[]>());
		try
		{
			util.persistByteArraytoDav("cached".getBytes(), id, dav);
			assertEquals("cached", new String(util.getContent(id, null, dav)));
			IODavUtil.deleteContentFromDav(id, null, dav);
			// Deleting must also drop the cached bytes, or the cache would still serve the item
			// just removed.
			assertNull(util.getContent(id, null, dav));
		}
		finally
		{
			// The finally block clears the cache even when an assertion above fails.
			util.setDavCache(null);
		}
	}

	@Test
	public void movesContentFoundAtAnOldLocation() throws Exception
	{
		FolderInterface legacy = IODavUtil.getFolder(dav, new FolderDO("Legacy", "/CustomerIntelligence"));
		TreatmentDO t = new TreatmentDO();
		t.setCode("OLD");
		String id = new UUID().getUUID();
		String id2 = new UUID().getUUID();
		// This overload writes into the given legacy folder instead of the shard folder.
		util.persistByteArraytoDav(bytes(new MAPO(id, t, "d")), legacy, id, dav);
		util.persistByteArraytoDav(bytes(new MAPO(id2, t, "d")), legacy, id2, dav);
		// getContent without a folder still finds content left in the legacy folder.
		assertNotNull(util.getContent(id, null, dav));

		// loading remembers the old folder; saving writes the sharded copy and removes the old one
		MAPO mapo = util.loadMAPOFromDav(id, dav, true);
		// Passing true makes the loader remember the folder the item came from; the regex strips a
		// trailing slash that the full path name may carry.
		assertEquals("/CustomerIntelligence/Legacy", mapo.getOldDavFolder().getFullPathName().replaceAll("/$", ""));
		TreatmentDO loaded = (TreatmentDO) mapo.toDO(IODavUtil.getMigrationMap());
		// The DO carries this flag, and saving a MAPO built from it writes the shard copy and
		// deletes the legacy one, as the next checks show.
		assertTrue(loaded.isLoadedFromOldDavLocation());
		new MAPO(id, loaded, "d").save(dav, null);
		assertNull(legacy.getItem(id));
		assertNotNull(shard(id).getItem(id));
		// After the move, a reload records no old folder.
		assertNull(util.loadMAPOFromDav(id, dav, true).getOldDavFolder());

		// deleting with the old folder removes the copy there too
		assertTrue(IODavUtil.deleteContentFromDav(id2, new FolderDO("Legacy", "/CustomerIntelligence"), dav));
		// id2 was never moved, so only a delete that names the legacy folder reaches its copy.
		assertNull(legacy.getItem(id2));
	}

	@Test
	public void keepsObjectContentAndTemporaryContent() throws Exception
	{
		// Constructing MALWDefinitionIO in this data folder stores the treatment, and
		// getMIFromGUID finds it again by id.
		FolderInterface folder = com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil.getOMRFolderInterface(host.server,
				ExampleHost.DATA_FOLDER);
		TreatmentDO t = new TreatmentDO();
		String id = new UUID().getUUID();
		t.setId(id);
		t.setCode("A");
		new MALWDefinitionIO("CITreatment", t, id, "Offer", "d", folder);
		MASmartObjectIO mi = (MASmartObjectIO) MAOMRQueries.getMIFromGUID(id, "Group", MALWDefinitionIO.DEF_OMR_TEMPLATE,
				host.repository);
		// The stored content is a serialized MAPO that loadDO reads, holding code A.
		assertEquals("A", ((TreatmentDO) IODavUtil.loadDO(id, mi.getContent(), "n", "d")).getCode());
		t.setCode("B");
		mi.saveContent(bytes(new MAPO(id, t, "d")));
		// saveContent with raw MAPO bytes changes what loadObject returns.
		assertEquals("B", ((TreatmentDO) mi.loadObject()).getCode());
		assertEquals(id, mi.loadMAPO().getId());

		t.setCode("C");
		mi.saveTemporaryMAPO(new MAPO(id, t, "d"));
		assertTrue(mi.hasTemporaryDAVContent());
		// Temporary content takes precedence over saved content in loadObject, whether it was
		// saved as a MAPO or set as bytes; clearing it falls back to the saved code B.
		assertEquals("C", ((TreatmentDO) mi.loadObject()).getCode());
		t.setCode("D");
		mi.setTemporaryDAVContent(bytes(new MAPO(id, t, "d")));
		assertEquals("D", ((TreatmentDO) mi.loadObject()).getCode());
		mi.clearTemporaryDAVContent();
		assertFalse(mi.hasTemporaryDAVContent());
		assertEquals("B", ((TreatmentDO) mi.loadObject()).getCode());
		t.setCode("E");
		// saveMAPO writes the permanent content, which loadObject returns once no temporary
		// content is set.
		mi.saveMAPO(new MAPO(id, t, "d"));
		assertEquals("E", ((TreatmentDO) mi.loadObject()).getCode());

		PersistenceSessionDO session = mi.createPersistenceSessionDO();
		assertEquals("Foundation", session.getOmrRepositoryName());
		assertEquals("/dav", session.getDavRepository().getBase());
		// The session DO carries the DAV repository, so newInstance through it reads the same
		// content E.
		assertEquals("E", ((TreatmentDO) MAPO.newInstance(id, session.getDavRepository()).toDO(IODavUtil.getMigrationMap())).getCode());
		// Each doubled separator, // and \/, collapses to one slash, and the final
		// Customers(InformationMap) becomes customers(BriefInformationMap).
		assertEquals("SBIP://Foundation/Shared Data/Maps/customers(BriefInformationMap)",
				IODavUtil.sanitizeInformationMapURL("SBIP://Foundation/Shared Data//Maps\\/Customers(InformationMap)"));
	}
}
