/*
 * Tests the MAOMRQueries lookups, imported statically, against objects saved through
 * CalculatedItemIO, MALWDefinitionIO, MAFlowIO, MABusinessContextIO and MAReportIO into a Finding
 * folder and its Sub subfolder. setUp makes a new host and these folders. The helpers item,
 * treatment, tag and campaign each save one object and return its id, while names and pairs turn
 * result lists into sorted, comma-joined strings, so assertions do not depend on result order. The
 * tests cover lookups by id, name and folder, listing by type with hidden and read-only handling,
 * queries by business context, and reading and rewriting references between objects.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static org.junit.Assert.*;
import static com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries.*;

import java.util.*;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextBundleDO;
import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.*;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.*;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.MAReportBundleDO;
import com.ralnoro.analytics.crm.persistence.MAReportResource;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.persistence.filters.MAArtefactByNameAndFolderFilter;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.report.client.MAReportDO;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.information.Authorization;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.metadata.FolderInterface;

/** Finding objects by id, name, folder and business context; references between them. */
public class FindingJobsTest
{
	private static final String DATA = ExampleHost.DATA_FOLDER;

	/**
	 * byId passes CALC for every type, treatments and communication definitions included, and the
	 * tests still expect a match.
	 */
	private static final String CALC = CalculatedItemIO.CALCITEM_OMR_TEMPLATE;

	private static final String DEF = MALWDefinitionIO.DEF_OMR_TEMPLATE;

	private static final String FLOW = MAFlowIO.FLOW_OMR_TEMPLATE;

	private ExampleHost host;

	private OMIServerRepository repo;

	private OMIServer server;

	private FolderInterface folder;

	/**
	 * Subfolder Sub of Finding; queries that include subfolders see its objects, those kept to one
	 * folder do not.
	 */
	private FolderInterface sub;

	/**
	 * Finding's path joined with a backslash, the form the list queries take; getBCObjectCount
	 * later takes a slash-joined path instead.
	 */
	private String path;

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("demo");
		repo = host.repository;
		server = host.server;
		folder = OMRFolderUtil.createFolder(host.session, new FolderDO(DATA), new FolderDO("Finding", DATA));
		sub = folder.makeSubfolder("Sub");
		path = DATA + "\\Finding";
	}

	/**
	 * Saves a calculated item that references the items with the given ids and returns its id. In
	 * the association pairs read later, the referenced item is the defining side: Beta referencing
	 * Alpha shows as Alpha>Beta.
	 */
	private String item(String name, FolderInterface fi, String... refs) throws Exception
	{
		CalculatedItemDO item = new CalculatedItemDO();
		item.setId(new UUID().getUUID());
		item.setName(name);
		item.setCalculatedItemsReferenced(new ArrayList<String>(Arrays.asList(refs)));
		new CalculatedItemIO(item, fi);
		return item.getId();
	}

	/**
	 * Saves a treatment in the given folder and business context, null for none, with the name
	 * plus " offer" as description.
	 */
	private String treatment(String name, FolderInterface fi, String bcId) throws Exception
	{
		TreatmentDO t = new TreatmentDO();
		t.setId(new UUID().getUUID());
		t.setName(name);
		t.setBusinessContextId(bcId);
		new MALWDefinitionIO("CITreatment", t, t.getId(), name, name + " offer", fi);
		return t.getId();
	}

	/**
	 * The tag's own name field stays unset; the name reaches storage only through the constructor
	 * argument, and lists still report it.
	 */
	private String tag(String name, FolderInterface fi) throws Exception
	{
		FieldInfoTagDO tag = new FieldInfoTagDO();
		tag.setId(new UUID().getUUID());
		new MALWDefinitionIO("CICustomDetailsTag", tag, tag.getId(), name, name + " tag", fi);
		return tag.getId();
	}

	/**
	 * Saves a campaign whose flow holds two nodes, each followed in the bundle list by its data
	 * object, a CommunicationDO and then a MarketingCellNodeDataDO. Node names follow from the
	 * campaign name; for "Shown" they are "Shown mail" and "Shown cell", the names the node
	 * queries return.
	 */
	private String campaign(String name, String type, String bcId, boolean hidden, FolderInterface fi) throws Exception
	{
		CampaignDO camp = new CampaignDO();
		camp.setId(new UUID().getUUID());
		camp.setName(name);
		camp.setCampaignType(type);
		camp.setBusinessContextId(bcId);
		camp.setHidden(hidden);
		FlowDO flow = new FlowDO();
		// The flow id is the campaign id plus "-flow".
		flow.setId(camp.getId() + "-flow");
		flow.setName(name);
		flow.setFlowType("obFlow");
		flow.setUserRoles(new ArrayList<UserAndGroupDO>());
		NodeDO comm = node(101);
		CommunicationDO commData = new CommunicationDO();
		commData.setNodeName(name + " mail");
		NodeDO cell = node(10);
		MarketingCellNodeDataDO cellData = new MarketingCellNodeDataDO();
		cellData.setNodeName(name + " cell");
		cellData.setCellAvailableForLinking(true);
		new MAFlowIO(new CampaignBundle(camp, flow.getId(), null, flow, new ArrayList<Object>(Arrays.asList(comm, commData, cell, cellData))), fi);
		return camp.getId();
	}

	private static NodeDO node(int type)
	{
		NodeDO node = new NodeDO();
		node.setId(new UUID().getUUID());
		node.setNodeType(type);
		return node;
	}

	private MASmartObjectIOInterface byId(String id) throws Exception
	{
		return getMIFromGUID(id, null, CALC, repo);
	}

	/**
	 * Sets a Deny rule for the session user and the given permission on the object's resource; it
	 * works for any object byId finds.
	 */
	private void deny(String id, String permission) throws Exception
	{
		server.getAuthorizationStore().setAuthorizations(MdObject.of((Root) byId(id).getRepositoryEntity()).getResource(),
				Arrays.asList(new Authorization("Person", "demo", permission, 1, "Deny", null)));
	}

	/**
	 * Reads the name from an IO handle, a concise info or a lockable object, whichever applies,
	 * and any other element fails the cast. Sorting and joining gives strings such as
	 * "Alpha,Beta,Gift".
	 */
	private static String names(List<?> list) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (Object o : list)
			names.add(o instanceof MASmartObjectIOInterface ? ((MASmartObjectIOInterface) o).getName()
					: o instanceof CIConciseInfoDO ? ((CIConciseInfoDO) o).getName() : ((LockableDO) o).getName());
		Collections.sort(names);
		return String.join(",", names);
	}

	/**
	 * Renders each association as defining>referenced name, sorted and comma-joined.
	 */
	private static String pairs(List<AssociationDO> list)
	{
		List<String> pairs = new ArrayList<String>();
		for (AssociationDO a : list)
			pairs.add(a.getDefiningObject().getName() + ">" + a.getReferencedObject().getName());
		Collections.sort(pairs);
		return String.join(",", pairs);
	}

	@Test
	public void findObjectsByIdNameAndFolder() throws Exception
	{
		String alpha = item("Alpha", folder);
		String beta = item("Beta", sub);
		String gift = treatment("Gift", folder, null);

		assertEquals("Alpha", getMIFromGUID(alpha, "Group", CALC, repo).getName());
		MASmartObjectIOInterface byServer = getMIFromGUID(gift, "Group", DEF, server);
		assertTrue(byServer instanceof MALWDefinitionIO);
		assertEquals(gift, byServer.getId());
		// "missing" names nothing and is skipped, so three names come back; with
		// TransformationActivity instead of Group nothing matches.
		List<String> ids = Arrays.asList(alpha, beta, gift, "missing");
		assertEquals("Alpha,Beta,Gift", names(getMIsFromGUIDs(ids, "Group", CALC, repo)));
		assertEquals("Alpha,Beta,Gift", names(getMIsFromGUIDs(ids, null, CALC, server)));
		assertTrue(getMIsFromGUIDs(ids, "TransformationActivity", CALC, repo).isEmpty());

		assertEquals("Beta", getMIFromName("Beta", "Group", "CICalculatedItem", CALC, repo).getName());
		// A null public type matches any type, so the treatment is found; with CICalculatedItem
		// the name Gift finds nothing.
		assertEquals("Gift", getMIFromName("Gift", "Group", null, DEF, server).getName());
		assertNull(getMIFromName("Gift", "Group", "CICalculatedItem", CALC, repo));

		// by name in a folder: only that folder, null when not found; with no folder, the whole server
		assertEquals("Beta", getMIFromNameAndFolder("Beta", sub, "Group", "CICalculatedItem", CALC, repo).getName());
		assertNull(getMIFromNameAndFolder("Beta", folder, "Group", "CICalculatedItem", CALC, repo));
		// The folder may also be given as a FolderDO named by name and parent, not as a handle.
		assertEquals("Alpha", getMIFromNameAndFolder("Alpha", new FolderDO("Finding", DATA), "Group", null,
				CALC, server).getName());
		// The cast selects the FolderDO overload for a null folder.
		assertEquals("Alpha", getMIFromNameAndFolder("Alpha", (FolderDO) null, "Group", null, CALC, server).getName());
		treatment("Salt & Pepper", sub, null);
		// One filter object is searched twice and must find exactly one object each time, so a
		// filter can be reused; the name holds an ampersand.
		MAArtefactByNameAndFolderFilter byName = new MAArtefactByNameAndFolderFilter("Salt & Pepper", sub.getIdentifier(), "Group", "CITreatment");
		assertEquals(1, repo.search(byName).size());
		assertEquals(1, repo.search(byName).size());

		// A repository id is not the GUID; a list of GUIDs maps to repository ids in input order.
		String alphaReposId = byId(alpha).getReposId();
		assertEquals(alphaReposId, getMetadataIdFromGUID(alpha, repo));
		assertEquals(Arrays.asList(alphaReposId, byId(gift).getReposId()), getMetadataIdsFromGUIDs(Arrays.asList(alpha, gift), repo));
		assertNull(getMetadataIdFromGUID("missing", repo));
		assertEquals(byId(gift).getReposId(), getMetadataIdFromName("Gift", "Group", "CITreatment", server));
		assertTrue(objectWithGUIDExists(repo, gift));
		assertFalse(objectWithGUIDExists(repo, "missing"));

		// With no public type the folder holds Alpha and Gift (Beta sits in Sub), sorted since
		// order is not fixed; with CICalculatedItem only Alpha is left.
		assertEquals(Arrays.asList("Alpha", "Gift"), sorted(getNamesInFolder(repo, "Group", null, CALC, folder)));
		assertEquals(Arrays.asList("Alpha"), getNamesInFolder(repo, "Group", "CICalculatedItem", CALC, folder));

		// counts ignore permissions; a null type counts activities, groups and (in a folder) subfolders
		deny(alpha, "ReadMetadata");
		// Once read is denied, the name lookup returns null, while the counts below still find
		// Alpha.
		assertNull(getMIFromName("Alpha", "Group", null, CALC, repo));
		assertEquals(1, getCountNoSecurity("Alpha", "Group", "CICalculatedItem", repo));
		assertEquals(1, getCountNoSecurity("Alpha", null, null, repo));
		assertEquals(0, getCountNoSecurity("Alpha", "Group", "CITreatment", repo));
		// Finding holds Alpha, Gift and the Sub folder, three in all with a null type.
		assertEquals(3, getCountNoSecurityFromFolder(null, null, null, folder));
		assertEquals(1, getCountNoSecurityFromFolder("Beta", "Group", null, sub));
		// A folder count does not descend: Beta lives in Sub.
		assertEquals(0, getCountNoSecurityFromFolder("Beta", "Group", null, folder));
	}

	@Test
	public void objectWhoseNoteCameFromAnotherObjectIsNotFound() throws Exception
	{
		String alpha = item("Alpha", folder);
		// Replaces the note's own id inside each note's stored text with another value. Afterwards
		// the GUID lookup must return null, while objectWithGUIDExists still sees the object.
		for (Object note : ((Root) byId(alpha).getRepositoryEntity()).getNotes())
		{
			TextStore store = (TextStore) note;
			store.setStoredText(store.getStoredText().replace(store.getId(), "A5000001.B9999999"));
		}
		assertNull(getMIFromGUID(alpha, "Group", CALC, repo));
		assertTrue(objectWithGUIDExists(repo, alpha));
		// a concise text that holds no values has no sanity id
		MASmartObjectIOInterface beta = byId(item("Beta", folder));
		for (Object note : ((Root) beta.getRepositoryEntity()).getNotes())
			((TextStore) note).setStoredText("");
		assertFalse(beta.hasNoteSanityId());
	}

	/**
	 * Sorts in place and returns the same list, for results whose order is not fixed.
	 */
	private static List<String> sorted(List<String> list)
	{
		Collections.sort(list);
		return list;
	}

	@Test
	public void listObjectsByTypeAndFolder() throws Exception
	{
		item("Alpha", folder);
		item("Beta", sub);
		treatment("Gift", folder, null);
		String tag = tag("Size", folder);
		tag("Colour", folder);
		String shown = campaign("Shown", "selectionCampaign", null, false, folder);
		campaign("Hidden", "selectionCampaign", null, true, sub);

		// The first trailing flag takes in subfolders: Alpha and Beta with true, Alpha alone with
		// false.
		assertEquals("Alpha,Beta", names(getMIList(repo, "Group", "CICalculatedItem", CALC, path, true, true)));
		assertEquals("Alpha", names(getMIList(repo, "Group", "CICalculatedItem", CALC, path, false, true)));
		// This overload adds a name argument, which narrows the result to Beta.
		assertEquals("Beta", names(getMIList(repo, "Group", "Beta", "CICalculatedItem", CALC, path, true)));
		// A null path searches everywhere; the second flag keeps hidden campaigns, giving Hidden
		// and Shown with true, Shown alone with false.
		assertEquals("Hidden,Shown", names(getMIList(repo, "TransformationActivity", "CICampaign_Selection", FLOW, null, false, true)));
		assertEquals("Shown", names(getMIList(repo, "TransformationActivity", "CICampaign_Selection", FLOW, null, false, false)));
		// The non-hidden variant drops Hidden even though subfolders are included.
		assertEquals("Shown", names(getMIListNonHidden(repo, "TransformationActivity", "CICampaign_Selection", FLOW, path, true)));
		// The base name CICampaign must match the selection campaigns; both flags false keep Shown
		// only.
		assertEquals("Hidden,Shown", names(getMIListMultiplePublicTypes(repo, "TransformationActivity", "CICampaign", FLOW, path, true, true)));
		assertEquals("Shown", names(getMIListMultiplePublicTypes(repo, "TransformationActivity", "CICampaign", FLOW, path, false, false)));

		assertEquals("Alpha,Beta", names(getConciseInfoList(repo, "Group", "CICalculatedItem", CALC, path, true)));
		// read-only where the user may not write
		deny(tag, "WriteMetadata");
		// Both tags are listed, but only Size, denied write, comes back read-only.
		List<?> tags = getConciseInfoListWithReadOnlyFlag(repo, "Group", "CICustomDetailsTag", DEF, path, false);
		assertEquals("Colour,Size", names(tags));
		for (Object concise : tags)
			assertEquals(((LockableDO) concise).getName().equals("Size"), ((LockableDO) concise).isReadOnly());

		// nodes: communication nodes come as CommunicationConciseInfoDO, hidden campaigns' nodes left out where asked
		List<NodeConciseInfoDO> cells = getNodesInFolder(repo, folder, "CICellNode");
		// Only Shown's cell is in Finding itself; Hidden's lies in Sub, which this folder query
		// leaves out.
		assertEquals(1, cells.size());
		assertEquals(shown, cells.get(0).getCampaignId());
		assertEquals("Hidden cell,Shown cell", names(getNodesInRepository(repo, "CICellNode", true)));
		// With the flag false, Hidden's communication node is dropped, while the cells above came
		// back with true.
		List<NodeConciseInfoDO> mails = getNodesInRepository(repo, "CICommunicationNode", false);
		assertEquals("Shown mail", names(mails));
		assertTrue(mails.get(0) instanceof CommunicationConciseInfoDO);
		// Communications of one campaign also carry the campaign's name.
		List<CommunicationConciseInfoDO> inCampaign = getCommunicationsInCampaign(repo, shown);
		assertEquals("Shown mail", names(inCampaign));
		assertEquals("Shown", inCampaign.get(0).getCampaignName());

		// Everything under Finding, Sub included, comes back as concises: seven names.
		assertEquals("Alpha,Beta,Colour,Gift,Hidden,Shown,Size", names(OMRFolderUtil.getContainedConcises(host.session, DATA, "Finding")));
	}

	@Test
	public void findObjectsAndDefinitionsByBusinessContext() throws Exception
	{
		BusinessContextDO bc = new BusinessContextDO();
		bc.setId(new UUID().getUUID());
		bc.setName("Retail");
		// The context's root data folder is Finding, which the object count below also names.
		bc.setRootDataFolder(new FolderDO("Finding", DATA));
		BusinessContextBundleDO bundle = new BusinessContextBundleDO();
		bundle.setBusinessContext(bc);
		bundle.setUserAndGroupAssignments(new ArrayList<UserAndGroupDO>());
		// Saving the bundle writes the context into a Business Contexts subfolder of the
		// application folder; the handle is kept for its calculated items folder.
		MABusinessContextIO bcIO = new MABusinessContextIO(bundle,
				OMRFolderUtil.getOMRFolderInterface(server, ExampleHost.APPLICATION_FOLDER).makeSubfolder("Business Contexts"));
		String retail = bc.getId();
		String gift = treatment("Gift", folder, retail);
		treatment("Box", sub, retail);
		// Other and Elsewhere belong to another context and must stay out of every result.
		treatment("Other", folder, "other-bc");
		String shown = campaign("Shown", "selectionCampaign", retail, false, folder);
		campaign("Hidden", "selectionCampaign", retail, true, sub);
		campaign("Treat", "treatmentCampaign", retail, false, folder);
		campaign("Elsewhere", "selectionCampaign", "other-bc", false, folder);
		CampaignDefinitionDO definition = new CampaignDefinitionDO();
		definition.setId(new UUID().getUUID());
		definition.setBusinessContextId(retail);
		// The definition's own name is unset, so "Plan" comes only from the constructor argument.
		new MALWDefinitionIO("CICampaignDefinition", definition, definition.getId(), "Plan", "a plan", folder);
		MAReportDO report = new MAReportDO();
		report.setId(new UUID().getUUID());
		report.setName("Results");
		report.setBusinessContextId(retail);
		report.setTarget(new CIReferenceDO(shown, "Shown"));
		// The report is tied to retail and targets Shown, and the report query must find it
		// through the context.
		new MAReportIO(new MAReportBundleDO(report, new ArrayList<MAReportResource>(), null), repo);

		assertEquals("Box,Gift", names(getMIListFromBC(repo, "Group", "CITreatment", DEF, retail, true)));
		// The last flag governs hidden objects: Shown alone with false, Hidden as well with true
		// on the server query below.
		assertEquals("Shown", names(getMIListFromBC(repo, "TransformationActivity", "CICampaign_Selection", FLOW, retail, false)));
		assertEquals("Hidden,Shown", names(getMIListFromBC(server, "TransformationActivity", "CICampaign_Selection", FLOW, retail, true)));
		assertEquals("Box,Gift", names(getConciseInfoListFromBC(repo, "Group", "CITreatment", DEF, retail)));
		assertEquals("Shown", names(getConciseInfoListFromBCNotHidden(repo, "TransformationActivity", "CICampaign_Selection", FLOW, retail)));
		// Several types under CICampaign add the treatment campaign Treat; false still keeps
		// Hidden out.
		assertEquals("Shown,Treat", names(getMIListFromBCMultipleTypes(repo, "TransformationActivity", "CICampaign", FLOW, retail, false)));
		// The campaign concise list keeps hidden campaigns: all three retail campaigns.
		assertEquals("Hidden,Shown,Treat", names(getCampaignConciseInfoListFromBC(repo, "TransformationActivity", FLOW, retail)));
		assertEquals("Plan", names(getCampaignDefinitionConciseInfoListFromBC(repo, "Group", DEF, retail)));
		assertEquals("Treat", names(getTreatmentCampaignsFromBC(repo, retail)));
		assertEquals("Results", names(getReportsAssocWithBC(repo, retail)));
		deny(gift, "WriteMetadata");
		// Gift, denied write, drops out of the editable list.
		assertEquals("Box", names(getEditableConciseInfoListFromBC(repo, "Group", "CITreatment", DEF, retail)));

		// definitions tied to the business context through its ContextDefinitions association
		assertTrue(getConciseDefinitionsAssocWithBC(repo, DATA, "CITreatment", retail).isEmpty());
		((MALWDefinitionIO) byId(gift)).updateBusinessContextList(Arrays.asList(retail));
		// A null type matches any definition type.
		assertEquals("Gift", names(getConciseDefinitionsAssocWithBC(repo, DATA, null, retail)));

		// the count covers the objects of the context and its calculated items
		FolderInterface calc = bcIO.getCalculatedItemsFolder(repo);
		// The count is taken before and after adding one calculated item to the context's
		// calculated items folder and one retail treatment in Finding, so it must grow by exactly
		// two.
		int count = getBCObjectCount("/" + calc.getName(), "Shared Data/Finding", retail);
		item("Revenue", calc);
		treatment("Card", folder, retail);
		assertEquals(count + 2, getBCObjectCount("/" + calc.getName(), "Shared Data/Finding", retail));
	}

	@Test
	public void readAndWriteReferencesBetweenObjects() throws Exception
	{
		String alpha = item("Alpha", folder);
		String beta = item("Beta", folder, alpha);
		String gamma = item("Gamma", sub, beta, alpha);
		String gift = treatment("Gift", folder, null);

		// Beta references Alpha, and Gamma references Beta and Alpha, which gives three pairs with
		// the referenced item on the left.
		assertEquals("Alpha>Beta,Alpha>Gamma,Beta>Gamma", pairs(getAssociations(repo, "CICalculatedItem", "CICalculatedItem")));
		assertEquals("Alpha>Beta,Alpha>Gamma", pairs(getAssociations(server, "CICalculatedItem", alpha, null, null, null)));
		// The association name is Calc_ plus the defining item's id, so Alpha's one association
		// holds both of its pairs.
		assertEquals("Alpha>Beta,Alpha>Gamma", pairs(getReferencedObjectAssociations(repo, "CICalculatedItem", alpha, null, "Calc_" + alpha)));
		// Pairs in which Gamma is on the right: the two items that Gamma references.
		assertEquals("Alpha>Gamma,Beta>Gamma", pairs(getReferencingObjectAssociations(repo, "CICalculatedItem", gamma, "CICalculatedItem", null)));
		// Of the owners given, Beta is the left side of one pair and Gift of none, so only
		// Beta>Gamma comes back.
		assertEquals("Beta>Gamma", pairs(getAssociationsWithOwnerInBC(repo, "CICalculatedItem", Arrays.asList(beta, gift), null, null, null, null)));
		// The count is two though three pairs were listed, matching one association per left-hand
		// item, Alpha's and Beta's.
		assertEquals(2, getAssociationsCount(repo, "CICalculatedItem", "CICalculatedItem"));
		assertEquals(2, getReferencingObjectsCount(repo, "CICalculatedItem", gamma, "Calc_"));
		assertEquals(1, getAssociatedObjectsCount(repo, alpha, "CICalculatedItem"));
		// Beta's owning association is Alpha's; Alpha references nothing, so it has none.
		assertEquals("Alpha", getOwningObjectAssociation(repo, "CICalculatedItem", beta).getDefiningObject().getName());
		assertNull(getOwningObjectAssociation(repo, "CICalculatedItem", alpha));
		// All objects Gamma refers to, as ids: Alpha and Beta.
		assertEquals(new HashSet<String>(Arrays.asList(alpha, beta)),
				new HashSet<String>(getAllReferencedObjects(repo, gamma, "Group", "CICalculatedItem", "Group")));
		assertTrue(hasOwningObjectAssociation(repo, "Calc_", "Group", gamma));
		assertFalse(hasOwningObjectAssociation(repo, "Calc_", "Group", alpha));
		MASmartObjectIOInterface gammaIO = byId(gamma);
		assertEquals(new HashSet<String>(Arrays.asList(byId(alpha).getReposId(), byId(beta).getReposId())),
				new HashSet<String>(getReferencedObjectsReposIDs(gammaIO, "Calc_")));
		// Gamma carries an association named Calc_ plus its own id, though no item references
		// Gamma.
		assertNotNull(gammaIO.findCustomAssociationWithName("Calc_" + gamma));

		// rewrite the list (ids may carry a qualifier before the last '.'), then read it back
		updateReferencedObjectsListInOMR(Arrays.asList("x.y." + alpha), gammaIO, "Calc_");
		// Only the part after the last '.' counts as the id, so "x.y." plus Alpha's id names
		// Alpha; Gamma's list becomes Alpha alone and Beta>Gamma goes away.
		assertEquals("Alpha>Gamma", pairs(getReferencingObjectAssociations(repo, "CICalculatedItem", gamma, null, null)));
		try
		{
			// Gift has no Calc_ association of its own, so the same-repository update refuses it,
			// and the message names the missing association.
			updateReferencedObjectsListInOMR(Arrays.asList(gift), gammaIO, "Calc_");
			fail("a target without the association is refused");
		}
		catch (ApplicationException e)
		{
			assertTrue(e.getMessage().contains("Calc_" + gift));
		}
		// across repositories a missing association is made on the target
		updateReferencedObjectsListInOMRCrossRepo(Arrays.asList(beta), gammaIO, "Uses_");
		// Afterwards Gamma's Uses_ list holds Beta's repository id, and the new association, Uses_
		// plus Beta's id, has Beta on the left.
		assertEquals(Arrays.asList(byId(beta).getReposId()), getReferencedObjectsReposIDs(gammaIO, "Uses_"));
		assertEquals("Beta>Gamma", pairs(getReferencingObjectAssociations(repo, null, gamma, null, "Uses_" + beta)));

		// a shared definition is referenced through its shared copy and read back as the business context copies
		CommunicationDefinitionDO mail = new CommunicationDefinitionDO();
		mail.setId(new UUID().getUUID());
		new MALWDefinitionIO("CICommunicationDefinition", mail, mail.getId(), "Mail", "a mail", folder);
		MALWDefinitionIO mailIO = (MALWDefinitionIO) byId(mail.getId());
		// The shared definition id leads back to its copies; one save gives exactly one copy, the
		// mail itself.
		List<MALWDefinitionIO> copies = getBcMIs(server, mailIO.getSharedDefinitionId());
		assertEquals(1, copies.size());
		assertEquals(mail.getId(), copies.get(0).getId());
		// Under this association name, Gamma's list then holds the copy's own repository id.
		updateReferencedObjectsListInOMRCrossRepo(Arrays.asList(mail.getId()), gammaIO, MALWDefinitionIO.CUSTOM_ASSOC_NAME_REPLYCOMM_RESPONSE);
		assertEquals(Arrays.asList(mailIO.getReposId()),
				getReferencedObjectsReposIDs(gammaIO, MALWDefinitionIO.CUSTOM_ASSOC_NAME_REPLYCOMM_RESPONSE));

		// associated objects: found ones kept, the rest dropped; none with the prefix gives an empty list
		MALWDefinitionIO giftIO = (MALWDefinitionIO) byId(gift);
		assertTrue(getAssociatedObjectsReposIDs(giftIO, "Items_").isEmpty());
		// "missing" is dropped, while Alpha and Beta stay in input order; the association is named
		// Items_X, while the reads use the Items_ prefix.
		updateAssociatedObjectsListInOMR(Arrays.asList(alpha, beta, "missing"), giftIO, "Group", "Items_X");
		assertEquals(Arrays.asList(byId(alpha).getReposId(), byId(beta).getReposId()), getAssociatedObjectsReposIDs(giftIO, "Items_"));
		assertTrue(giftIO.hasCustomAssociationWithPrefix("Items_"));
		assertEquals("Items_X", giftIO.getCustomAssociation("Items_X").getName());
		assertEquals("Gift>Alpha,Gift>Beta", pairs(getReferencedObjectAssociations(repo, "CITreatment", gift, "CICalculatedItem", "Items_X")));
		// The overload that takes the repository replaces the list, so only Gamma remains.
		updateAssociatedObjectsListInOMR(Arrays.asList(gamma), repo, giftIO, "Group", "Items_X");
		assertEquals(Arrays.asList(byId(gamma).getReposId()), getAssociatedObjectsReposIDs(giftIO, "Items_"));
	}
}
