/*
 * Tests definition persistence against an example host: each test builds definition objects, saves
 * them by constructing MALWDefinitionIO (or MAFlowIO for campaigns), then fetches them again by id
 * through MAOMRQueries and checks the loaded object, its concise form and deletion. Before each
 * test, setUp makes a new host and a Definitions folder under the data folder. The helpers find
 * and named give the id lookup and a fresh id and name. Beyond plain round trips, the tests cover
 * one definition shared by two business contexts, campaign group members and seed list references,
 * refusal of a taken name, and the business context list a definition keeps.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextConciseInfoDO;
import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.AssociationDO;
import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.DefinitionDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.export.client.MasterSeedTemplateDO;
import com.ralnoro.analytics.crm.export.client.SeedListConciseInfoDO;
import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventConciseDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBGlobalVariableConciseInfoDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBGlobalVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierConciseInfoDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessConciseDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.persistence.filters.CICampaignGroupFilter;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Authorization;
import com.ralnoro.services.information.metadata.FolderInterface;

/** Saving, loading and deleting definitions, and tying a definition to business contexts. */
public class DefinitionJobsTest
{
	/**
	 * Made anew before every test; its session, repository and server are the handles the tests
	 * save through and search.
	 */
	private ExampleHost host;

	/**
	 * Most saves land in this folder, so the tests expect loaded objects to report its full path
	 * as Shared Data\Definitions.
	 */
	private FolderInterface folder;

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("demo");
		// The parent FolderDO names the data folder and the child names Definitions inside it;
		// createFolder returns the handle that the saves below are given.
		folder = OMRFolderUtil.createFolder(host.session, new FolderDO(ExampleHost.DATA_FOLDER), new FolderDO("Definitions", ExampleHost.DATA_FOLDER));
	}

	/**
	 * Looks an object up by id as a Group with the campaign group template. The tests use it for
	 * every definition type and treat a null result as proof that the object is gone.
	 */
	private MASmartObjectIOInterface find(String id) throws Exception
	{
		return MAOMRQueries.getMIFromGUID(id, "Group", MALWDefinitionIO.CG_OMR_TEMPLATE, host.repository);
	}

	/**
	 * Sets a fresh unique id and the given name, then returns the same object so a constructor can
	 * be wrapped inline; the type parameter keeps the concrete class without a cast.
	 */
	private static <T extends DefinitionDO> T named(T definition, String name)
	{
		definition.setId(new UUID().getUUID());
		definition.setName(name);
		return definition;
	}

	/**
	 * Table-driven round trip over one definition of each type, saved, fetched, loaded, reduced to
	 * its concise form and deleted in turn.
	 */
	@Test
	public void saveLoadAndDeleteDefinitionsOfEachType() throws Exception
	{
		CampaignDefinitionDO selection = named(new CampaignDefinitionDO(), "Selection");
		selection.setSelectionCampaign(true);
		CampaignDefinitionDO decision = named(new CampaignDefinitionDO(), "Decision");
		decision.setDecisionCampaignType("decisionCampaign");
		// Each row holds the type name given to the writer, a named definition, and the class its
		// concise form must have. The two campaign definition rows differ only in the flags set
		// above, selection or decision campaign type.
		Object[][] cases = {
				{ "CITreatment", named(new TreatmentDO(), "Offer"), TreatmentConciseInfoDO.class },
				{ "CIExportDefinition", named(new ExportDefinitionDO(), "Export"), ExportDefinitionConciseInfoDO.class },
				{ "CIReplyDefinition", named(new ReplyDefinitionDO(), "Reply"), ReplyDefinitionConciseInfoDO.class },
				{ "CIResponseDefinition", named(new ResponseListItemDO(), "Response"), ResponseListItemDO.class },
				{ "CIDecisionEvent", named(new EventDataDO(), "Event"), EventConciseDO.class },
				{ "CIDecisionProcess", named(new ProcessDO(), "Process"), ProcessConciseDO.class },
				{ "CIDecisionGlobalVariable", named(new IBGlobalVariableDO(), "Variable"), IBGlobalVariableConciseInfoDO.class },
				{ "CIIdentifier", named(new IdentifierDO(), "Identifier"), IdentifierConciseInfoDO.class },
				{ "CIMasterSeedDefinition", named(new MasterSeedTemplateDO(), "Seeds"), MasterSeedTemplateDO.class },
				{ "CICustomDetailsTag", named(new FieldInfoTagDO(), "Tag"), FieldInfoTagDO.class },
				{ "CICommunicationDefinition", named(new CommunicationDefinitionDO(), "Mail"), CommunicationDefinitionConciseInfoDO.class },
				{ "CICampaignGroupDefinition", named(new CampaignGroupDefinitionDO(), "Group"), CampaignGroupDefinitionConciseInfoDO.class },
				{ "CICampaignDefinition", selection, CampaignDefinitionConciseInfoDO.class },
				{ "CICampaignDefinition", decision, CampaignDefinitionConciseInfoDO.class } };
		for (Object[] c : cases)
		{
			DefinitionDO definition = (DefinitionDO) c[1];
			String type = (String) c[0];
			// Definitions of the configuration go to the repository, without a folder.
			if (type.startsWith("CICampaignDefinition"))
				new MALWDefinitionIO(type, definition, definition.getId(), definition.getName(), type + " text", host.repository);
			else
				new MALWDefinitionIO(type, definition, definition.getId(), definition.getName(), type + " text", folder);

			// Constructing the writer is what saves. The object is then fetched again by id
			// instead of through the writer, so the checks below cover the stored form.
			MASmartObjectIOInterface io = find(definition.getId());
			// Both campaign definitions are saved under the one type name CICampaignDefinition,
			// yet their stored public types must carry a _Selection or _Decision suffix that
			// follows from their flags.
			if (definition == selection || definition == decision)
				assertEquals(definition == selection ? "CICampaignDefinition_Selection" : "CICampaignDefinition_Decision", io.getPublicType());
			// Loading must give back the same concrete class, the name, and the description passed
			// to the writer; for the treatment row that is "CITreatment text".
			DefinitionDO loaded = (DefinitionDO) io.loadObject();
			assertEquals(type, definition.getClass(), loaded.getClass());
			assertEquals(definition.getName(), loaded.getName());
			assertEquals(type + " text", loaded.getDescription());
			BaseDO concise = io.getConcise();
			// The type name is the assertion message, so a failure names its row.
			assertEquals(type, c[2], concise.getClass());
			// For the response, seed template and tag rows the concise class is the definition
			// class itself, not a CIConciseInfoDO, so the name is read through
			// DefinitionDO.getName.
			assertEquals(definition.getName(), concise instanceof CIConciseInfoDO ? ((CIConciseInfoDO) concise).getName()
					: ((DefinitionDO) concise).getName());
			// The id lookup must return null after the delete, so each row leaves nothing behind
			// for the next one.
			io.delete();
			assertNull(find(definition.getId()));
		}
	}

	/**
	 * A communication definition is saved in a first business context, then loaded, given a new
	 * id, context and channel, and saved in a second folder. The test expects both copies to
	 * report one shared id, so a change made through either copy shows through both. The shared
	 * definition must go only with the last copy, and a delete that may not write it must fail.
	 */
	@Test
	public void shareDefinitionAcrossBusinessContexts() throws Exception
	{
		String retail = new UUID().getUUID();
		String bank = new UUID().getUUID();
		CommunicationDefinitionDO mail = named(new CommunicationDefinitionDO(), "Mail");
		mail.setChannelName("Email");
		mail.setBusinessContextId(retail);
		new MALWDefinitionIO("CICommunicationDefinition", mail, mail.getId(), "Mail", "Monthly mail", folder);
		// The save fills the shared id into the object it was given; this is the link both copies
		// must report later.
		String sharedId = mail.getSharedId();
		assertNotNull(sharedId);
		MALWDefinitionIO retailCopy = (MALWDefinitionIO) find(mail.getId());
		assertEquals(sharedId, retailCopy.getSharedDefinitionId());
		assertEquals(retail, retailCopy.getConciseAttribute("_businessContextId"));
		// What the copy does not hold itself comes from the shared definition.
		assertEquals("Monthly mail", retailCopy.getConciseAttribute("_description"));

		// The service layer shares it into a second business context, in another folder.
		CommunicationDefinitionDO second = (CommunicationDefinitionDO) retailCopy.loadObject();
		// The loaded object still carries the first context and channel. The test overwrites the
		// id, context and channel, so the next save makes a second copy under bankId while the
		// first stays findable under its own id.
		assertEquals("Email", second.getChannelName());
		assertEquals(retail, second.getBusinessContextId());
		String bankId = new UUID().getUUID();
		second.setId(bankId);
		second.setBusinessContextId(bank);
		second.setChannelName("Letter");
		// addShared records the second context with the session user; after the first copy is
		// deleted, getSharedIn must be down to one entry.
		second.addShared(bank, "demo");
		// A separate Bank folder holds the second copy, so one shared definition spans two
		// folders.
		FolderInterface bankFolder = OMRFolderUtil.createFolder(host.session, new FolderDO(ExampleHost.DATA_FOLDER), new FolderDO("Bank", ExampleHost.DATA_FOLDER));
		new MALWDefinitionIO("CICommunicationDefinition", second, bankId, "Mail", "Monthly mail", bankFolder);

		MALWDefinitionIO bankCopy = (MALWDefinitionIO) find(bankId);
		assertEquals(sharedId, bankCopy.getSharedDefinitionId());
		// One definition: the change made through the second copy shows through the first.
		CommunicationDefinitionDO fromRetail = (CommunicationDefinitionDO) find(mail.getId()).loadObject();
		// Channel Letter was set only on the second copy, yet the first copy loads it, while its
		// id and folder stay its own.
		assertEquals("Letter", fromRetail.getChannelName());
		assertEquals(mail.getId(), fromRetail.getId());
		assertEquals("Shared Data\\Definitions", fromRetail.getFolder().getFullPathName());
		// isShared is true while two copies exist; it must turn false once one is left.
		assertTrue(fromRetail.isShared());
		// The second copy's concise form keeps its own id and business context, not those of the
		// first copy.
		CommunicationDefinitionConciseInfoDO concise = (CommunicationDefinitionConciseInfoDO) bankCopy.getConcise();
		assertEquals(bankId, concise.getId());
		assertEquals(bank, concise.getBusinessContextId());

		// Deleting one copy keeps the shared definition for the other; deleting the last removes it.
		find(mail.getId()).delete();
		assertNull(find(mail.getId()));
		CommunicationDefinitionDO left = (CommunicationDefinitionDO) find(bankId).loadObject();
		// One entry left in getSharedIn and isShared false: a single remaining context no longer
		// counts as shared.
		assertEquals(1, left.getSharedIn().size());
		assertFalse(left.isShared());
		find(bankId).delete();
		// The shared definition is looked up on the server by its shared id as name, with type
		// CISharedDefinition; null means it went with the last copy.
		assertNull(MAOMRQueries.getMIFromName(sharedId, "Group", "CISharedDefinition", MALWDefinitionIO.DEF_OMR_TEMPLATE, host.server));

		// Deleting a copy whose shared definition may not be written fails, and says so.
		new MALWDefinitionIO("CICommunicationDefinition", mail, mail.getId(), "Mail", "Monthly mail", folder);
		// Both copies are saved again from the objects still in memory, so they join the shared id
		// that is looked up next.
		new MALWDefinitionIO("CICommunicationDefinition", second, bankId, "Mail", "Monthly mail", bankFolder);
		Root shared = (Root) MAOMRQueries.getMIFromName(sharedId, "Group", "CISharedDefinition", MALWDefinitionIO.DEF_OMR_TEMPLATE, host.server).getRepositoryEntity();
		// Sets a Deny rule for WriteMetadata on the shared definition's resource for the session
		// user; deleting the second copy must then throw ServiceException.
		host.server.getAuthorizationStore().setAuthorizations(MdObject.of(shared).getResource(), Arrays.asList(new Authorization("Person", "demo", "WriteMetadata", 1, "Deny", null)));
		assertThrows(ServiceException.class, () -> find(bankId).delete());
	}

	/**
	 * Saves a minimal selection campaign, with a flow whose role list is empty, through MAFlowIO
	 * into the test folder and returns the campaign id, so campaign groups have real campaigns as
	 * members.
	 */
	private String saveCampaign(String name) throws Exception
	{
		CampaignDO campaign = new CampaignDO();
		campaign.setId(new UUID().getUUID());
		campaign.setName(name);
		campaign.setCampaignType("selectionCampaign");
		FlowDO flow = new FlowDO();
		flow.setId(new UUID().getUUID());
		flow.setName(name);
		flow.setUserRoles(new ArrayList<UserAndGroupDO>());
		new MAFlowIO(new CampaignBundle(campaign, flow.getId(), null, flow, new ArrayList()), folder);
		return campaign.getId();
	}

	/**
	 * Builds one direct association per campaign id, with the id used as both the referenced id
	 * and its name; an empty argument list gives an empty list.
	 */
	private static List<AssociationDO> members(String... campaignIds)
	{
		List<AssociationDO> list = new ArrayList<AssociationDO>();
		for (String id : campaignIds)
			list.add(new AssociationDO(null, new CIReferenceDO(id, id), "direct", null));
		return list;
	}

	/**
	 * Saves a group with two campaign members and a read-only role, then checks members, folder,
	 * roles, concise data and two group searches. It then checks that a member which is no
	 * campaign aborts the save, and that an export definition records its seed list ids both as a
	 * concise attribute and as associations.
	 */
	@Test
	public void campaignGroupsAndSeedLists() throws Exception
	{
		// Both users log in before any save; the role added below refers to the first of them.
		host.login("ann", true);
		host.login("demo", true);
		String spring = saveCampaign("Spring");
		String autumn = saveCampaign("Autumn");
		CampaignGroupDO group = named(new CampaignGroupDO(), "Seasons");
		group.setOwner("demo");
		group.setOptimizeStatus("optimized");
		group.setBusinessContextId("bc-1");
		// The test expects this role entry to load back with read allowed and edit refused.
		group.setUserRoles(new ArrayList<UserAndGroupDO>(Arrays.asList(new UserAndGroupDO("ann", "ann", true, false, false, false, "ann"))));
		group.setAssociationList(members(spring, autumn));
		// The one-argument constructor, used for groups and seed lists, takes no type name, id,
		// name or description; these come from the object.
		new MALWDefinitionIO(group, folder);

		CampaignGroupDO loaded = (CampaignGroupDO) find(group.getId()).loadObject();
		List<String> memberIds = new ArrayList<String>();
		for (AssociationDO a : loaded.getAssociationList())
			memberIds.add(a.getReferencedObjectId());
		// Member order is not fixed, so the ids are checked as a count of two plus containment.
		assertEquals(2, memberIds.size());
		assertTrue(memberIds.containsAll(Arrays.asList(spring, autumn)));
		assertEquals("Shared Data\\Definitions", loaded.getFolder().getFullPathName());
		UserAndGroupDO ann = null;
		for (UserAndGroupDO u : loaded.getUserRoles())
			if ("ann".equals(u.getName()))
				ann = u;
		// If the user is missing from the loaded roles, ann stays null and the test ends here with
		// an exception, not an assertion failure.
		assertTrue(ann.getRead() && !ann.getEdit());
		CampaignGroupConciseInfoDO concise = (CampaignGroupConciseInfoDO) find(group.getId()).getConcise();
		assertEquals("Seasons", concise.getName());
		assertEquals("optimized", concise.getOptimizeStatus());
		// Group searches: by business context, and the group's members through its association.
		assertEquals(1, host.repository.search(CICampaignGroupFilter.createFilterByBusinessContext("CICampaignGroup", "bc-1")).size());
		// Only Seasons carries bc-1, hence one hit above. The group's member association is found
		// by the CG_C: prefix plus the group id, and its id is what the members filter takes; both
		// members are selection campaigns, hence 2.
		String membersId = ((MALWDefinitionIO) find(group.getId())).getCustomAssociation("CG_C:" + group.getId()).getId();
		assertEquals(2, host.repository.search(CICampaignGroupFilter.createFilterForMembers("CICampaign_Selection", membersId)).size());

		// A member that is not a campaign fails the save, and the group is not left behind.
		CampaignGroupDO broken = named(new CampaignGroupDO(), "Broken");
		broken.setOwner("demo");
		broken.setUserRoles(new ArrayList<UserAndGroupDO>());
		// The second member is a fresh id that names no saved campaign.
		broken.setAssociationList(members(spring, new UUID().getUUID()));
		try
		{
			new MALWDefinitionIO(broken, folder);
			fail();
		}
		catch (ApplicationException expected)
		{
			// Only the start of the message is fixed by the test.
			assertTrue(expected.getMessage().startsWith("No campaign found"));
		}
		assertNull(find(broken.getId()));

		// Seed lists, and an export definition that references two of them.
		SeedListDO staff = named(new SeedListDO(), "Staff");
		SeedListDO partners = named(new SeedListDO(), "Partners");
		new MALWDefinitionIO(staff, folder);
		new MALWDefinitionIO(partners, folder);
		assertEquals("Staff", ((SeedListConciseInfoDO) find(staff.getId()).getConcise()).getName());
		assertEquals("Partners", ((SeedListDO) find(partners.getId()).loadObject()).getName());
		ExportDefinitionDO export = named(new ExportDefinitionDO(), "Export");
		export.setSeedListIds(new ArrayList<String>(Arrays.asList(staff.getId(), partners.getId())));
		new MALWDefinitionIO("CIExportDefinition", export, export.getId(), "Export", null, folder);
		// The seed list ids must come back equal, in the same order, from the concise attribute
		// _seedListIds and from the loaded object, since List.equals compares order.
		assertEquals(export.getSeedListIds(), find(export.getId()).getConciseAttribute("_seedListIds"));
		assertEquals(export.getSeedListIds(), ((ExportDefinitionDO) find(export.getId()).loadObject()).getSeedListIds());
		// The save must also make one association per seed list, found under the seed list prefix:
		// two here.
		List<String> referenced = MAOMRQueries.getReferencedObjectsReposIDs(find(export.getId()), SeedListDO.getCustomAssocPrefix());
		assertEquals(2, referenced.size());
	}

	/**
	 * Two treatments with the same name in the same folder: the second save must fail with
	 * OBJECTALREADYEXISTS and store nothing, while the first stays.
	 */
	@Test
	public void aTakenNameInTheFolderIsRefused() throws Exception
	{
		TreatmentDO first = named(new TreatmentDO(), "Offer");
		new MALWDefinitionIO("CITreatment", first, first.getId(), "Offer", null, folder);
		TreatmentDO second = named(new TreatmentDO(), "Offer");
		try
		{
			new MALWDefinitionIO("CITreatment", second, second.getId(), "Offer", null, folder);
			fail();
		}
		catch (ApplicationException expected)
		{
			assertEquals(ErrorCode.OBJECTALREADYEXISTS, expected.getErrorCode());
		}
		assertNull(find(second.getId()));
		assertNotNull(find(first.getId()));
	}

	/**
	 * Collects and sorts the context names, so comparisons do not depend on the order the lists
	 * come back in.
	 */
	private static List<String> names(List<BusinessContextConciseInfoDO> contexts)
	{
		List<String> names = new ArrayList<String>();
		for (BusinessContextConciseInfoDO bc : contexts)
			names.add(bc.getName());
		java.util.Collections.sort(names);
		return names;
	}

	@Test
	public void tieDefinitionsToBusinessContexts() throws Exception
	{
		FolderInterface bcFolder = OMRFolderUtil.getOMRFolderInterface(host.server, ExampleHost.APPLICATION_FOLDER).makeSubfolder("Business Contexts");
		// saveContext is a helper of the business context test class; it returns the stored
		// context, whose id is used below.
		BusinessContextDO retail = BusinessContextJobsTest.saveContext(bcFolder, "Retail", "Retail");
		BusinessContextDO bank = BusinessContextJobsTest.saveContext(bcFolder, "Bank", "Bank");
		MasterSeedTemplateDO seeds = named(new MasterSeedTemplateDO(), "Seeds");
		new MALWDefinitionIO("CIMasterSeedDefinition", seeds, seeds.getId(), "Seeds", null, host.repository);
		MALWDefinitionIO io = (MALWDefinitionIO) find(seeds.getId());
		// A new definition starts with no associated contexts.
		assertTrue(io.getAssociatedBCs().isEmpty());

		// The given list replaces the whole set. The next call drops Retail because it is left
		// out, not because of the unknown id, and the unknown id adds nothing.
		io.updateBusinessContextList(Arrays.asList(retail.getId(), bank.getId()));
		assertEquals(Arrays.asList("Bank", "Retail"), names(((MALWDefinitionIO) find(seeds.getId())).getAssociatedBCs()));
		// An id that names no business context is passed over.
		io.updateBusinessContextList(Arrays.asList(bank.getId(), new UUID().getUUID()));
		assertEquals(Arrays.asList("Bank"), names(((MALWDefinitionIO) find(seeds.getId())).getAssociatedBCs()));

		// Loading fills the list in, and saving writes the list the definition carries.
		MasterSeedTemplateDO loaded = (MasterSeedTemplateDO) find(seeds.getId()).loadObject();
		assertEquals(Arrays.asList("Bank"), names(loaded.getBusinessContexts()));
		// The new list holds the Retail concise, fetched by id with the business context template;
		// saving the object with it must replace Bank with Retail.
		loaded.setBusinessContexts(new ArrayList<BusinessContextConciseInfoDO>(Arrays.asList(
				(BusinessContextConciseInfoDO) MAOMRQueries.getMIFromGUID(retail.getId(), "Group", MABusinessContextIO.BC_OMR_TEMPLATE,
						host.repository).getConcise())));
		find(seeds.getId()).saveObject(loaded, seeds.getId(), "Seeds", null, null);
		assertEquals(Arrays.asList("Retail"), names(((MALWDefinitionIO) find(seeds.getId())).getAssociatedBCs()));

		// Only some types keep this association: the seed template type does, treatments do not.
		assertTrue(MALWDefinitionIO.maintainsBCAssociation("CIMasterSeedDefinition"));
		assertFalse(MALWDefinitionIO.maintainsBCAssociation("CITreatment"));
	}
}
