/*
 * Tests MABusinessContextIO, which writes a BusinessContextBundleDO when constructed, into a
 * "Business Contexts" subfolder that setUp makes under the application folder. A context is looked
 * back up by its GUID as a Group through MAOMRQueries, then read with loadObject,
 * loadBusinessContextDO and getConcise, or deleted. Deletion is checked against definitions and
 * objects that refer to the context. The static path helpers are tested separately, against Group
 * records with a property-storage note that the test writes directly to the repository, and
 * against objects placed in folders under the data folder.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextBundleDO;
import com.ralnoro.analytics.crm.bctx.client.BusinessContextConciseInfoDO;
import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.export.client.MasterSeedTemplateDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.services.information.metadata.FolderInterface;

/** Saving, loading and deleting a business context, and finding the business context of a folder path. */
public class BusinessContextJobsTest
{
	private ExampleHost host;

	/**
	 * The folder that every context saved in these tests goes into; it is recreated with the host
	 * before each test.
	 */
	private FolderInterface bcFolder;

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("demo");
		bcFolder = OMRFolderUtil.getOMRFolderInterface(host.server, ExampleHost.APPLICATION_FOLDER).makeSubfolder("Business Contexts");
	}

	/** A business context whose root data folder is Shared Data\rootFolder, saved through the project. */
	static BusinessContextDO saveContext(FolderInterface bcFolder, String name, String rootFolder, UserAndGroupDO... assignments)
			throws Exception
	{
		// A fresh UUID per call keeps contexts distinct. Constructing MABusinessContextIO is what
		// stores the bundle; the instance itself is not kept.
		BusinessContextDO bc = new BusinessContextDO();
		bc.setId(new UUID().getUUID());
		bc.setName(name);
		bc.setDescription(name + " customers");
		bc.setInfoMapName(name + " map");
		// The root folder is given by name and parent folder. It is expected to load back as the
		// joined path, for example Shared Data\RetailData, whether or not that folder exists.
		bc.setRootDataFolder(new FolderDO(rootFolder, ExampleHost.DATA_FOLDER));
		BusinessContextBundleDO bundle = new BusinessContextBundleDO();
		bundle.setBusinessContext(bc);
		bundle.setUserAndGroupAssignments(new ArrayList<UserAndGroupDO>(Arrays.asList(assignments)));
		new MABusinessContextIO(bundle, bcFolder);
		return bc;
	}

	private MABusinessContextIO find(String id) throws Exception
	{
		// Returns null when no object has that GUID, which the delete checks below rely on. The
		// cast narrows the general interface that getMIFromGUID returns.
		return (MABusinessContextIO) MAOMRQueries.getMIFromGUID(id, "Group", MABusinessContextIO.BC_OMR_TEMPLATE, host.repository);
	}

	/**
	 * Linear search of the loaded assignments by name; returns null when no assignment has that
	 * name.
	 */
	private static UserAndGroupDO entry(BusinessContextBundleDO bundle, String name)
	{
		for (UserAndGroupDO u : bundle.getUserAndGroupAssignments())
			if (name.equals(u.getName()))
				return u;
		return null;
	}

	@Test
	public void saveLoadAndDeleteBusinessContexts() throws Exception
	{
		host.login("ann", true);
		host.login("demo", true);
		host.addGroup("Analysts");
		// Only RetailData is created. BankData is left missing, so the Bank context covers a root
		// folder that does not exist.
		OMRFolderUtil.getOMRFolderInterface(host.server, ExampleHost.DATA_FOLDER).makeSubfolder("RetailData");
		// The flag pattern given for ann is expected to load as read and edit, and the one for
		// Analysts as read without edit.
		BusinessContextDO retail = saveContext(bcFolder, "Retail", "RetailData",
				new UserAndGroupDO("ann", "ann", true, true, false, false, "ann"),
				new UserAndGroupDO("Analysts", "Analysts", true, false, false, true, "Analysts"));
		BusinessContextDO bank = saveContext(bcFolder, "Bank", "BankData");

		BusinessContextBundleDO loaded = find(retail.getId()).loadObject();
		BusinessContextDO bc = loaded.getBusinessContext();
		assertEquals("Retail", bc.getName());
		assertEquals("Retail map", bc.getInfoMapName());
		assertEquals("Shared Data\\RetailData", bc.getRootDataFolderPath());
		// The stored metadata id of the root folder equals the FQID of that folder's repository
		// entity.
		assertEquals(((Root) OMRFolderUtil.getOMRFolderInterface(host.server, "Shared Data\\RetailData").getRepositoryEntity()).getFQID(),
				bc.getRootDataFolderPathMetadataId());
		// Default control-group and champion/challenger configurations are present after loading,
		// although saveContext never sets them.
		assertNotNull(bc.getDefaultControlGroupConfigDO());
		assertNotNull(bc.getDefaultChampionChallengerConfigDO());
		assertTrue(entry(loaded, "ann").getRead() && entry(loaded, "ann").getEdit());
		assertTrue(entry(loaded, "Analysts").getRead());
		assertFalse(entry(loaded, "Analysts").getEdit());

		// The root data folder of Bank does not exist: no metadata id.
		MABusinessContextIO bankIO = find(bank.getId());
		assertNull(bankIO.loadBusinessContextDO().getRootDataFolderPathMetadataId());
		BusinessContextConciseInfoDO concise = (BusinessContextConciseInfoDO) bankIO.getConcise();
		assertEquals("Bank", concise.getName());
		assertEquals("Bank customers", concise.getDescription());
		assertEquals("Bank map", concise.getInfoMapName());
		assertEquals("Shared Data\\BankData", concise.getRootDataFolderPath());

		// The calculated-items folder is made once per context, then found again.
		FolderInterface calc = find(retail.getId()).getCalculatedItemsFolder(host.repository);
		// The folder name is "Calculated Items-" plus the context id, so each context gets its
		// own. A second call returns the existing folder rather than creating another one.
		assertEquals("Calculated Items-" + retail.getId(), calc.getName());
		assertEquals(calc.getIdentifier(), find(retail.getId()).getCalculatedItemsFolder(host.repository).getIdentifier());
		assertFalse(calc.getIdentifier().equals(bankIO.getCalculatedItemsFolder(host.repository).getIdentifier()));

		// Deleting removes the context and its ContextDefinitions_<id> custom association, and
		// leaves the other context and its association in place.
		find(retail.getId()).delete();
		assertNull(find(retail.getId()));
		assertNull(host.server.findByName("CustomAssociation", "ContextDefinitions_" + retail.getId()));
		assertNotNull(host.server.findByName("CustomAssociation", "ContextDefinitions_" + bank.getId()));
		assertEquals("Bank", find(bank.getId()).loadBusinessContextDO().getName());
	}

	@Test
	public void deleteIsAllowedOnlyWhileNothingUsesTheContext() throws Exception
	{
		BusinessContextDO bc = saveContext(bcFolder, "Retail", "RetailData");
		// A new context that nothing refers to may be deleted.
		assertTrue(find(bc.getId()).isDeleteAllowed());

		// A definition tied to the context blocks it, until it is untied.
		MasterSeedTemplateDO seed = new MasterSeedTemplateDO();
		seed.setId(new UUID().getUUID());
		// Stores a master seed definition. Tying it to the context with updateBusinessContextList
		// blocks deletion, and an empty list unties it again.
		new MALWDefinitionIO("CIMasterSeedDefinition", seed, seed.getId(), "Seeds", null, host.repository);
		MALWDefinitionIO seedIO = (MALWDefinitionIO) MAOMRQueries.getMIFromGUID(seed.getId(), "Group", MALWDefinitionIO.DEF_OMR_TEMPLATE, host.repository);
		seedIO.updateBusinessContextList(Arrays.asList(bc.getId()));
		assertFalse(find(bc.getId()).isDeleteAllowed());
		seedIO.updateBusinessContextList(new ArrayList<String>());
		assertTrue(find(bc.getId()).isDeleteAllowed());

		// An object saved in the context blocks it too.
		TreatmentDO treatment = new TreatmentDO();
		treatment.setId(new UUID().getUUID());
		// Setting the context id on the treatment is enough to block deletion; no list update is
		// involved.
		treatment.setBusinessContextId(bc.getId());
		new MALWDefinitionIO("CITreatment", treatment, treatment.getId(), "Offer", null, host.repository);
		assertFalse(find(bc.getId()).isDeleteAllowed());
	}

	/** A business context record as the service layer keeps it: a group in a folder with a property-storage note. */
	private void addRecord(String name, String path) throws Exception
	{
		// The note is java.util.Properties text with name and rootDataFolderPath keys. These bare
		// records are what getMapOfBusinessContextPaths is expected to read.
		Group record = (Group) host.repository.createMetadata(name, "Group");
		record.setPublicType("CIBusinessContextRecord");
		record.getTrees().add(bcFolder.getRepositoryEntity());
		Properties values = new Properties();
		values.setProperty("name", name);
		values.setProperty("rootDataFolderPath", path);
		StringWriter text = new StringWriter();
		// store escapes backslashes in values, so the note must be parsed as properties to recover
		// the path.
		values.store(text, null);
		TextStore note = (TextStore) host.repository.createMetadata(name + ":PropertyStorage", "TextStore");
		note.setStoredText(text.toString());
		record.getNotes().add(note);
	}

	@Test
	public void mapFolderPathsToBusinessContexts() throws Exception
	{
		// The two records use different path styles, a leading backslash with backslash separators
		// and forward slashes. Both keys come out normalised, for example \Shared Data\Retail
		// becomes Shared Data/Retail.
		addRecord("Retail", "\\Shared Data\\Retail");
		addRecord("Bank", "Shared Data/Bank");
		Map<String, String> paths = MABusinessContextIO.getMapOfBusinessContextPaths(host.server);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("Shared Data/Retail", "Retail");
		expected.put("Shared Data/Bank", "Bank");
		assertEquals(expected, paths);
		// A null server gives an empty map rather than an exception.
		assertTrue(MABusinessContextIO.getMapOfBusinessContextPaths(null).isEmpty());

		// Matching is by whole path segments. Shared Data\Retail\2027 lies under Retail, and a
		// leading slash is ignored. Shared Data\RetailOld does not match, although it shares the
		// text prefix. A null map gives null.
		assertEquals("Retail", MABusinessContextIO.getBusinessContextNameFromFolderPath("Shared Data\\Retail\\2027", paths));
		assertEquals("Bank", MABusinessContextIO.getBusinessContextNameFromFolderPath("/Shared Data/Bank", paths));
		assertNull(MABusinessContextIO.getBusinessContextNameFromFolderPath("Shared Data\\RetailOld", paths));
		assertNull(MABusinessContextIO.getBusinessContextNameFromFolderPath("Shared Data\\Retail", null));
		// The entry carries the matching key in its normalised form. A path above every context
		// root, such as Shared Data, matches nothing.
		Map.Entry<String, String> entry = MABusinessContextIO.getBusinessContextEntryFromMap("Shared Data\\Bank\\Q1\\Mail", paths);
		assertEquals("Shared Data/Bank", entry.getKey());
		assertEquals("Bank", entry.getValue());
		assertNull(MABusinessContextIO.getBusinessContextEntryFromMap("Shared Data", paths));

		// An object knows its business context from the folder it is in.
		FolderInterface data = OMRFolderUtil.getOMRFolderInterface(host.server, ExampleHost.DATA_FOLDER);
		FolderInterface offers = data.makeSubfolder("Retail").makeSubfolder("Offers");
		FolderInterface other = data.makeSubfolder("Other");
		TreatmentDO inRetail = new TreatmentDO();
		inRetail.setId(new UUID().getUUID());
		TreatmentDO elsewhere = new TreatmentDO();
		elsewhere.setId(new UUID().getUUID());
		// Here the last argument is a folder, so each treatment is stored in a folder. The one
		// under Shared Data\Retail\Offers resolves to Retail; the one under Other resolves to no
		// context.
		new MALWDefinitionIO("CITreatment", inRetail, inRetail.getId(), "Offer", null, offers);
		new MALWDefinitionIO("CITreatment", elsewhere, elsewhere.getId(), "Offer", null, other);
		assertEquals("Retail", MAOMRQueries.getMIFromGUID(inRetail.getId(), "Group", MALWDefinitionIO.DEF_OMR_TEMPLATE, host.repository)
				.getRelatedBusinessContext(paths));
		assertNull(MAOMRQueries.getMIFromGUID(elsewhere.getId(), "Group", MALWDefinitionIO.DEF_OMR_TEMPLATE, host.repository)
				.getRelatedBusinessContext(paths));
	}
}
