/*
 * Tests MAFlowIO, which stores a CampaignBundle as a TransformationActivity in a Campaigns folder
 * and some of its nodes as TransformationSteps. The bundle holds a campaign (or null for a plain
 * diagram), its FlowDO and a flat node list in which each NodeDO is followed by its NodeDataDO.
 * Helpers build the DOs and store the objects a flow can reference (calculated items, seed lists,
 * treatment campaign sets); find and step look stored objects back up by GUID. The tests cover the
 * public type chosen from campaign and flow type, concise info, reference associations, prompt
 * value handling, turning a diagram into a campaign, partial versus full saves, parent-group data,
 * refusal of duplicate names and per-user roles on load.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static org.junit.Assert.*;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.cm.client.AssociationDO;
import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDO;
import com.ralnoro.analytics.crm.cm.client.CampaignConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.analytics.crm.flow.client.CellNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.FlowConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.MemberTableDO;
import com.ralnoro.analytics.crm.flow.client.NodeConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.NodeDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ReplyNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.persistence.objects.PersistenceDO;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Saving and loading campaigns and flow diagrams with their nodes. */
public class CampaignJobsTest
{
	private ExampleHost host;
	private FolderInterface folder;

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("alice");
		// Creates Campaigns under the data folder; objects saved here load back with the full path
		// Shared Data\Campaigns.
		folder = OMRFolderUtil.createFolder(host.session, new FolderDO(ExampleHost.DATA_FOLDER), new FolderDO("Campaigns", ExampleHost.DATA_FOLDER));
	}

	/**
	 * A fresh UUID string. Every DO gets one, so GUID lookups cannot collide between objects.
	 */
	static String id()
	{
		return new UUID().getUUID();
	}

	/**
	 * Gives the flow's owner a read-and-edit role for the session's own user, which later makes
	 * that user an editor of the campaign.
	 */
	static FlowDO flow(String name, String type)
	{
		FlowDO f = new FlowDO();
		f.setId(id());
		f.setName(name);
		f.setFlowType(type);
		f.setOwner("alice");
		f.setUserRoles(new ArrayList<UserAndGroupDO>(Arrays.asList(new UserAndGroupDO("alice", "alice", true, true, false, false, "alice"))));
		return f;
	}

	/**
	 * The code is the upper-cased name, for example Spring becomes SPRING, which the concise and
	 * attribute checks expect.
	 */
	static CampaignDO campaign(String name, String type)
	{
		CampaignDO c = new CampaignDO();
		c.setId(id());
		c.setName(name);
		c.setCode(name.toUpperCase());
		c.setCampaignType(type);
		return c;
	}

	/** Adds a node and its data to the list; returns the node id. */
	static String add(List<BaseDO> nodes, int type, NodeDataDO data, String name)
	{
		// The data records the id of its node and follows it in the list. Loaded bundles keep this
		// layout, so the data of the k-th node sits at index 2k+1.
		NodeDO n = new NodeDO();
		n.setId(id());
		n.setNodeType(type);
		data.setNodeId(n.getId());
		data.setNodeName(name);
		nodes.add(n);
		nodes.add(data);
		return n.getId();
	}

	/**
	 * The linking flag decides whether a cell node becomes a stored step: a cell without it has no
	 * step.
	 */
	static CellNodeDataDO cell(boolean linkable)
	{
		CellNodeDataDO c = new CellNodeDataDO();
		c.setCellAvailableForLinking(linkable);
		return c;
	}

	/**
	 * The dynamicField property marks a prompt as dynamic. Only dynamic prompt values are kept as
	 * XML on a treatment.
	 */
	static PromptDefinition prompt(String id, boolean dynamic)
	{
		return new PromptDefinition(id, "Text", false, Collections.singletonMap("dynamicField", String.valueOf(dynamic)));
	}

	static TreatmentDO treatment(String id, PromptValues values)
	{
		TreatmentDO t = new TreatmentDO();
		t.setId(id);
		t.setName("T " + id);
		t.setPromptValues(values);
		return t;
	}

	static CommunicationDO communication(String subject, List<String> seedLists, TreatmentDO... treatments)
	{
		CommunicationDO c = new CommunicationDO();
		c.setSubjectID(subject);
		c.setSeedListIds(new ArrayList<String>(seedLists));
		AudienceDO a = new AudienceDO();
		a.setTreatmentList(new ArrayList<TreatmentDO>(Arrays.asList(treatments)));
		c.setAudienceList(new ArrayList<AudienceDO>(Arrays.asList(a)));
		return c;
	}

	/**
	 * Returns null when no activity has that GUID, which the duplicate-name test relies on.
	 */
	MAFlowIO find(String id) throws Exception
	{
		return (MAFlowIO) MAOMRQueries.getMIFromGUID(id, "TransformationActivity", MAFlowIO.FLOW_OMR_TEMPLATE, host.repository);
	}

	/**
	 * Returns null for a node that was not stored as a step.
	 */
	MASmartObjectIOInterface step(String nodeId) throws Exception
	{
		return MAOMRQueries.getMIFromGUID(nodeId, "TransformationStep", MANodeIO.NODE_OMR_TEMPLATE, host.repository);
	}

	/**
	 * Constructing CalculatedItemIO stores the item in the folder. The returned GUID is what a
	 * flow lists as referenced.
	 */
	String calcItem(String name) throws Exception
	{
		CalculatedItemDO i = new CalculatedItemDO();
		i.setId(id());
		i.setName(name);
		new CalculatedItemIO(i, folder);
		return i.getId();
	}

	static String seedList(String name, FolderInterface folder) throws Exception
	{
		SeedListDO s = new SeedListDO();
		s.setId(id());
		s.setName(name);
		new MALWDefinitionIO(s, folder);
		return s.getId();
	}

	String treatmentCampaignSet(String name) throws Exception
	{
		TreatmentCampaignSetDO s = new TreatmentCampaignSetDO();
		s.setId(id());
		s.setName(name);
		s.setUserRoles(new ArrayList<UserAndGroupDO>(Arrays.asList(new UserAndGroupDO("alice", "alice", true, true, false, false, "alice"))));
		new TreatmentCampaignSetIO(s, folder);
		return s.getId();
	}

	/**
	 * Turns GUIDs into repository ids and sorts them, so they can be compared with the sorted ids
	 * of reference associations regardless of order.
	 */
	static List<String> reposIds(List<String> guids, ExampleHost host) throws Exception
	{
		List<String> ids = new ArrayList<String>();
		for (String guid : guids)
			ids.add(MAOMRQueries.getMetadataIdFromGUID(guid, host.repository));
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void saveCampaignWithNodesAndReferences() throws Exception
	{
		String calc1 = calcItem("Revenue"), calc2 = calcItem("Age");
		String seed1 = seedList("Staff", folder), seed2 = seedList("Auditors", folder);
		String tcs = treatmentCampaignSet("Offers");

		PromptDefinitionInterface dyn = prompt("discount", true), fixed = prompt("channel", false);
		// At campaign level the dynamic prompt holds 5% and the fixed one holds mail.
		PromptValues universeValues = new PromptValues(Arrays.<PromptDefinitionInterface>asList(dyn, fixed));
		universeValues.setPromptValue(dyn, "5%");
		universeValues.setPromptValue(fixed, "mail");
		CampaignDO camp = campaign("Spring", "selectionCampaign");
		// t1 has no prompt values. Saving must still go on to handle t2 after it.
		camp.setTreatmentUniverse(new ArrayList<TreatmentDO>(Arrays.asList(treatment("t1", null), treatment("t2", universeValues))));
		camp.setModifiedUser("alice");
		FlowDO flow = flow("Spring", "obFlow");
		flow.setCalculatedItemsReferenced(new ArrayList<String>(Arrays.asList(calc1, calc2)));
		flow.setCampaignTreatmentSetsReferenced(new ArrayList<String>(Arrays.asList(tcs)));

		// The clone lets the node override only the dynamic prompt (20%), while mail stays the
		// same as in the campaign.
		PromptValues nodeValues = universeValues.clone();
		nodeValues.setPromptValue(dyn, "20%");
		List<BaseDO> nodes = new ArrayList<BaseDO>();
		// the communication node comes first: its subject must still be in the concise
		String comm1 = add(nodes, 101, communication("Customer", Arrays.asList(seed1), treatment("t1", null), treatment("t2", nodeValues)), "Mail");
		String cellA = add(nodes, 10, cell(true), "Cell A");
		String cellB = add(nodes, 11, cell(false), "Cell B");
		String comm2 = add(nodes, 101, communication("Household", Arrays.asList(seed2)), "SMS");
		// The constructor performs the save. The bundle takes campaign, flow id, an unused null,
		// flow and nodes.
		new MAFlowIO(new CampaignBundle(camp, flow.getId(), null, flow, nodes), folder);

		MAFlowIO io = find(camp.getId());
		// The public type follows the campaign type: selectionCampaign gives CICampaign_Selection,
		// decisionCampaign gives CICampaign_Decision and treatmentCampaign gives
		// CICampaign_DecisionTreatment.
		assertEquals("CICampaign_Selection", io.getPublicType());
		assertTrue(io.isCampaign());
		CampaignConciseInfoDO concise = (CampaignConciseInfoDO) io.getConcise();
		assertEquals("SPRING", concise.getCode());
		assertEquals(flow.getId(), concise.getFlowId());
		// Subject ids are listed in node order, one per communication node.
		assertEquals(Arrays.asList("Customer", "Household"), concise.getSubjectIds());
		assertEquals("alice", concise.getModifiedUser());

		// communication and linkable cell nodes are steps of the activity, other cells are not
		CommunicationConciseInfoDO commConcise = (CommunicationConciseInfoDO) step(comm1).getConcise();
		assertEquals("Spring", commConcise.getCampaignName());
		assertEquals(camp.getId(), commConcise.getCampaignId());
		assertEquals("CICommunicationNode", step(comm2).getPublicType());
		NodeConciseInfoDO cellConcise = (NodeConciseInfoDO) step(cellA).getConcise();
		assertEquals("CICellNode", step(cellA).getPublicType());
		assertEquals("Spring", cellConcise.getFlowName());
		assertEquals("SPRING", cellConcise.getCampCode());
		assertNull(step(cellB));

		// references to calculated items, the treatment campaign set and the seed lists
		assertEquals(reposIds(Arrays.asList(calc1, calc2), host), sorted(MAOMRQueries.getReferencedObjectsReposIDs(io, "Calc_")));
		assertEquals(reposIds(Arrays.asList(tcs), host), sorted(MAOMRQueries.getReferencedObjectsReposIDs(io, "C_TCS:")));
		assertEquals(reposIds(Arrays.asList(seed1, seed2), host), sorted(MAOMRQueries.getReferencedObjectsReposIDs(io, "SeedList_")));

		// prompt values: only the dynamic ones are kept as XML; a treatment without prompt
		// values does not stop the later ones; loading restores them from the campaign
		CommunicationDO loaded = (CommunicationDO) io.loadObject().getNodes().get(1);
		TreatmentDO t2 = loaded.getAudienceList().get(0).getTreatmentList().get(1);
		// Only the dynamic discount prompt is kept as XML. Its 20% comes from the node, and mail
		// is restored from the campaign's copy of t2.
		assertEquals(Collections.singleton("discount"), t2.getPromptValuesXMLMap().keySet());
		assertEquals("20%", t2.getPromptValues().getPossiblyAnnotatedPromptValue(dyn));
		assertEquals("mail", t2.getPromptValues().getPossiblyAnnotatedPromptValue(fixed));
	}

	@Test
	public void diagramTurnedIntoCampaignAndNodeUpdates() throws Exception
	{
		FlowDO flow = flow("Plan", "obFlow");
		List<BaseDO> nodes = new ArrayList<BaseDO>();
		String cellX = add(nodes, 10, cell(true), "X");
		// With no campaign, the activity is found by flow id, and an obFlow is an outbound
		// diagram.
		new MAFlowIO(new CampaignBundle(null, flow.getId(), null, flow, nodes), folder);
		MAFlowIO io = find(flow.getId());
		assertTrue(io.isOutboundDiagram());
		assertEquals(flow.getId(), ((NodeConciseInfoDO) step(cellX).getConcise()).getFlowId());

		// saving a campaign into the diagram turns it into a campaign with new communication steps
		CampaignDO camp = campaign("Plan", "decisionCampaign");
		String comm = add(nodes, 101, communication("Customer", new ArrayList<String>()), "Mail");
		// saveObject takes the bundle, the id, a name and a description. Afterwards the activity
		// is found by the campaign id, and _flowId keeps the original flow's id.
		io.saveObject(new CampaignBundle(camp, flow.getId(), null, flow, nodes), camp.getId(), "Plan", "now a campaign", null);
		io = find(camp.getId());
		assertEquals("CICampaign_Decision", io.getPublicType());
		assertTrue(io.isCampaign() && !io.isDiagram());
		assertEquals(camp.getId(), ((CommunicationConciseInfoDO) step(comm).getConcise()).getCampaignId());
		assertEquals(flow.getId(), io.getCampaignOrFlowAttribute("_flowId"));

		// updating the campaign only leaves the steps alone; a full save adds and removes them
		List<BaseDO> changed = new ArrayList<BaseDO>(nodes.subList(2, 4));
		String cellY = add(changed, 18, cell(true), "Y");
		// With the campaign-only flag set, the steps are left alone: cellY gets no step and the
		// communication step survives.
		io.setUpdateCampaignDOOnly(true);
		io.saveObject(new CampaignBundle(camp, flow.getId(), null, flow, changed), camp.getId(), "Plan", "campaign only", null);
		assertNull(step(cellY));
		assertNotNull(step(comm));
		io.setUpdateCampaignDOOnly(false);
		// A full save syncs the steps with the list, so cellY is added and cellX is removed. The
		// description is also replaced.
		io.saveObject(new CampaignBundle(camp, flow.getId(), null, flow, changed), camp.getId(), "Plan", "all", null);
		assertNotNull(step(cellY));
		assertNull(step(cellX));
		assertEquals("all", find(camp.getId()).getDescription());

		// Rewrites only the stored _flowId attribute.
		io.updateFlowId("F-2");
		assertEquals("F-2", find(camp.getId()).getCampaignOrFlowAttribute("_flowId"));
	}

	@Test
	public void parentGroupInformation() throws Exception
	{
		CampaignDO camp = campaign("Autumn", "selectionCampaign");
		FlowDO flow = flow("Autumn", "obFlow");
		new MAFlowIO(new CampaignBundle(camp, flow.getId(), null, flow, new ArrayList<BaseDO>()), folder);
		MAFlowIO io = find(camp.getId());

		// recorded parent group data is kept over later saves and removed with nulls
		io.updateParentGroupInfo("g-1", "Seasonal", new FolderDO("Campaigns", ExampleHost.DATA_FOLDER));
		io.saveObject(new CampaignBundle(camp, flow.getId(), null, flow, new ArrayList<BaseDO>()), camp.getId(), "Autumn", "", null);
		assertEquals("Seasonal", io.getConciseAttribute("_parentGroupName"));
		io.updateParentGroupInfo(null, null, null);
		assertNull(io.getConciseAttribute("_parentGroupId"));

		// a campaign group holding the campaign is its parent group
		CampaignGroupDO group = new CampaignGroupDO();
		group.setId(id());
		group.setName("Seasonal");
		group.setUserRoles(new ArrayList<UserAndGroupDO>(Arrays.asList(new UserAndGroupDO("alice", "alice", true, true, false, false, "alice"))));
		// Links the group to the campaign by GUID and name. With the link in place, the campaign's
		// concise reports the group as its parent.
		group.setAssociationList(new ArrayList<AssociationDO>(Arrays.asList(new AssociationDO(null, new CIReferenceDO(camp.getId(), "Autumn"), "direct", null))));
		new MALWDefinitionIO(group, folder);
		assertEquals("Seasonal", ((CampaignConciseInfoDO) io.getConcise()).getParentGroupName());
		PersistenceDO stored = io.getPersistenceDO();
		// Fills in the campaign, the first DO in the persisted list, with the group's id and the
		// group's folder.
		OMRFolderUtil.setParentGroupNameAndFolder(stored, io, host.session);
		CampaignDO storedCampaign = (CampaignDO) stored.getDoListToPersist().get(0);
		assertEquals(group.getId(), storedCampaign.getParentGroupId());
		assertEquals("Campaigns", storedCampaign.getParentGroupFolder().getName());
	}

	@Test
	public void duplicateNameInFolderIsRefused() throws Exception
	{
		// The flow id is null here; the clash is judged by the name within the folder.
		new MAFlowIO(new CampaignBundle(campaign("Winter", "selectionCampaign"), null, null, flow("Winter", "obFlow"), new ArrayList<BaseDO>()), folder);
		CampaignDO again = campaign("Winter", "selectionCampaign");
		try
		{
			new MAFlowIO(new CampaignBundle(again, null, null, flow("Winter", "obFlow"), new ArrayList<BaseDO>()), folder);
			// fail is reached only if the second save was accepted.
			fail();
		}
		catch (UserException e)
		{
			assertEquals(ErrorCode.OBJECTALREADYEXISTS, e.getErrorCode());
		}
		// The refused save leaves nothing behind: the new GUID is not found and the folder still
		// holds one campaign named Winter.
		assertNull(find(again.getId()));
		assertEquals(1, MAOMRQueries.getCountNoSecurityFromFolder("Winter", "TransformationActivity", "CICampaign_Selection", folder));
	}

	@Test
	public void loadCampaignAndDiagrams() throws Exception
	{
		host.login("bob", true);
		// The second login leaves alice as the current user for the saves and loads below.
		host.login("alice", true);
		CampaignDO camp = campaign("Summer", "treatmentCampaign");
		FlowDO flow = flow("Summer", "obFlow");
		// bob gets a role without edit.
		flow.getUserRoles().add(new UserAndGroupDO("bob", "bob", true, false, false, false, "bob"));
		List<BaseDO> nodes = new ArrayList<BaseDO>();
		CommunicationDO mail = communication("Customer", new ArrayList<String>());
		CommunicationDefinitionDO definition = new CommunicationDefinitionDO();
		definition.setName("Newsletter");
		definition.setChannelName("Email");
		mail.setCommunicationDefinition(definition);
		String comm = add(nodes, 101, mail, "Mail");
		CellNodeDataDO cell = cell(true);
		MemberTableDO table = new MemberTableDO();
		table.setTableName("CELL_A");
		cell.setMemberTableDO(table);
		String cellA = add(nodes, 10, cell, "Cell A");
		new MAFlowIO(new CampaignBundle(camp, flow.getId(), null, flow, nodes), folder);
		FlowDO inbound = flow("Inbound", "ibFlow");
		List<BaseDO> inNodes = new ArrayList<BaseDO>();
		add(inNodes, 10, cell(true), "In");
		// a plain flow has no campaign to restore its treatments' prompt values from; it still loads
		PromptDefinitionInterface dyn = prompt("discount", true);
		PromptValues values = new PromptValues(Arrays.asList(dyn));
		values.setPromptValue(dyn, "5%");
		ReplyNodeDataDO reply = new ReplyNodeDataDO();
		reply.setAudienceList(communication("Customer", new ArrayList<String>(), treatment("t1", values)).getAudienceList());
		add(inNodes, 200, reply, "Reply");
		new MAFlowIO(new CampaignBundle(null, inbound.getId(), null, inbound, inNodes), folder);
		FlowDO outbound = flow("Outbound", "obFlow");
		List<BaseDO> outNodes = new ArrayList<BaseDO>();
		add(outNodes, 10, cell(true), "Out");
		new MAFlowIO(new CampaignBundle(null, outbound.getId(), null, outbound, outNodes), folder);

		MAFlowIO io = find(camp.getId());
		CampaignBundle bundle = io.loadObject();
		assertEquals("SUMMER", bundle.getCampRefDataDO().getCode());
		// The current user, who has edit, is reported as editor.
		assertEquals("editor", bundle.getCampRefDataDO().getUserUIRole());
		// Each role's edit flag is true only for alice.
		for (UserAndGroupDO role : bundle.getFlowDO().getUserRoles())
			assertEquals(role.getName(), "alice".equals(role.getName()), role.getEdit());
		assertEquals(2, bundle.getFlowDO().getUserRoles().size());
		assertEquals("Shared Data\\Campaigns", io.getFolder().getFullPathName());
		assertEquals(flow.getId(), bundle.getFlowId());
		// Two nodes, each followed by its data, make four entries.
		assertEquals(4, bundle.getNodes().size());
		assertEquals("Mail", ((CommunicationDO) bundle.getNodes().get(1)).getNodeName());
		assertEquals("CELL_A", ((CellNodeDataDO) bundle.getNodes().get(3)).getMemberTableDO().getTableName());
		List<?> stored = io.getPersistenceDO().getDoListToPersist();
		// The persisted list starts with the campaign and the flow, followed by the four node
		// entries, six in all.
		assertTrue(stored.get(0) instanceof CampaignDO && stored.get(1) instanceof FlowDO && stored.size() == 6);
		assertEquals("CICampaign_DecisionTreatment", io.getPublicType());
		assertEquals("SUMMER", io.getCampaignOrFlowAttribute("_code"));
		assertEquals("obFlow", io.getCampaignOrFlowAttribute("_flowType"));
		FlowConciseInfoDO flowConcise = io.getFlowConcise();
		assertEquals("Summer", flowConcise.getName());
		assertEquals("obFlow", flowConcise.getFlowType());

		CommunicationConciseInfoDO commConcise = (CommunicationConciseInfoDO) step(comm).getConcise();
		assertEquals("Newsletter", commConcise.getDefinitionName());
		assertEquals("Email", commConcise.getChannelName());
		assertEquals("CELL_A", ((NodeConciseInfoDO) step(cellA).getConcise()).getMemberTable());

		MAFlowIO in = find(inbound.getId()), out = find(outbound.getId());
		// An ibFlow without a campaign is an inbound diagram.
		assertTrue(in.isDiagram() && in.isInboundDiagram() && !in.isOutboundDiagram() && !in.isCampaign());
		assertTrue(out.isDiagram() && out.isOutboundDiagram() && !out.isInboundDiagram());
		assertFalse(io.isDiagram() || io.isInboundDiagram());
		assertEquals("ibFlow", ((FlowConciseInfoDO) in.getConcise()).getFlowType());
		// The inbound diagram loads without a campaign, even though its reply node has a treatment
		// with prompt values.
		assertNull(in.loadObject().getCampRefDataDO());
		assertEquals("Outbound", out.loadObject().getFlowDO().getName());

		// another user without write permission sees the campaign read-only
		host.login("bob", true);
		CampaignDO seenByBob = find(camp.getId()).loadObject().getCampRefDataDO();
		assertTrue(seenByBob.isReadOnly());
		assertEquals("viewer", seenByBob.getUserUIRole());
	}

	/**
	 * Sorts in place and returns the same list.
	 */
	static List<String> sorted(List<String> l)
	{
		Collections.sort(l);
		return l;
	}
}
