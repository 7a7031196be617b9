/*
 * Tests, against an example repository host, that a saved flow reports the objects it links to,
 * and that flows and definitions turn their exports and fields into substitution and localizable
 * property text. Each test builds data objects with small static builders and saves them into the
 * folder made in setUp, through MAFlowIO, MALWDefinitionIO or TreatmentCampaignSetIO. It then
 * reads each one back by GUID through MAOMRQueries, so the assertions run against the reloaded IO
 * object and not the one that wrote it. setUp must run first, because every helper that saves or
 * reads uses its host and folder.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static com.ralnoro.analytics.crm.persistence.metadata.CampaignJobsTest.*;
import static org.junit.Assert.*;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.export.client.ExportDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.flow.client.CellNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.ExportNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.LinkNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.MemberTableDO;
import com.ralnoro.analytics.crm.flow.client.NodeDO;
import com.ralnoro.analytics.crm.flow.inbound.client.AddStagedTreatmentsNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ArbitrationGroupDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ReplyNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.StartNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.SubDiagramNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.storage.editableproperties.PropertyMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** A flow's dependencies, and the substitution and localizable property lists. */
public class FlowAnalysisJobsTest
{
	/**
	 * A new example host for each test, so saved objects never carry over between tests.
	 */
	private ExampleHost host;
	/**
	 * The "Flows" folder under the host's data folder, where every flow, set and definition in
	 * these tests is saved.
	 */
	private FolderInterface folder;

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("alice");
		// createFolder gets the parent folder and then the new child, which names the same parent
		// as its parent path.
		folder = OMRFolderUtil.createFolder(host.session, new FolderDO(ExampleHost.DATA_FOLDER), new FolderDO("Flows", ExampleHost.DATA_FOLDER));
	}

	/**
	 * The MAFlowIO built here only writes the bundle and is dropped; the returned object is
	 * re-read by GUID. The lookup GUID is the campaign id when a campaign is given, otherwise the
	 * flow id, so a flow saved with a null campaign, as the sub flow is, is found by its own id.
	 */
	MAFlowIO save(CampaignDO camp, FlowDO flow, List<BaseDO> nodes) throws Exception
	{
		new MAFlowIO(new CampaignBundle(camp, flow.getId(), null, flow, nodes), folder);
		String id = camp == null ? flow.getId() : camp.getId();
		return (MAFlowIO) MAOMRQueries.getMIFromGUID(id, "TransformationActivity", MAFlowIO.FLOW_OMR_TEMPLATE, host.repository);
	}

	/**
	 * Reads a saved definition back as a "Group" object, so assertions see what was stored rather
	 * than the writer's state.
	 */
	MALWDefinitionIO definition(String id) throws Exception
	{
		return (MALWDefinitionIO) MAOMRQueries.getMIFromGUID(id, "Group", MALWDefinitionIO.DEF_OMR_TEMPLATE, host.repository);
	}

	/**
	 * Turns a GUID into the repository metadata id, which is the form the linked-id getters
	 * return, as the assertions below compare.
	 */
	String reposId(String guid) throws Exception
	{
		return MAOMRQueries.getMetadataIdFromGUID(guid, host.repository);
	}

	/**
	 * An input variable holding only an identifier name; these names are what getLinkedIdentifiers
	 * is checked against.
	 */
	static IBVariableDO variable(String identifier)
	{
		IdentifierDO i = new IdentifierDO();
		i.setName(identifier);
		IBVariableDO v = new IBVariableDO();
		v.setIdentifier(i);
		return v;
	}

	/**
	 * A named process with exactly one input variable, so each process adds at most one identifier
	 * name.
	 */
	static ProcessDO process(String name, String identifier)
	{
		ProcessDO p = new ProcessDO();
		p.setName(name);
		p.setInputVariableList(new ArrayList<IBVariableDO>(Arrays.asList(variable(identifier))));
		return p;
	}

	/**
	 * An audience whose arbitration group points at a treatment campaign set by GUID and that
	 * carries its own arbitration process.
	 */
	static AudienceDO arbitration(String treatmentCampaignSet, ProcessDO process)
	{
		ArbitrationGroupDO g = new ArbitrationGroupDO();
		g.setTreatmentCampaignSetID(treatmentCampaignSet);
		AudienceDO a = new AudienceDO();
		a.setArbitrationGroup(g);
		a.setArbitrationProcess(process);
		return a;
	}

	static LinkNodeDataDO link(String cellId, boolean fromCampaign)
	{
		LinkNodeDataDO l = new LinkNodeDataDO();
		l.setCellId(cellId);
		l.setFromCampaign(fromCampaign);
		return l;
	}

	/**
	 * Saves a set with an empty user role list and returns its GUID; tests pass that GUID through
	 * reposId before comparing.
	 */
	String treatmentCampaignSet(String name) throws Exception
	{
		TreatmentCampaignSetDO s = new TreatmentCampaignSetDO();
		s.setId(id());
		s.setName(name);
		s.setUserRoles(new ArrayList<UserAndGroupDO>());
		new TreatmentCampaignSetIO(s, folder);
		return s.getId();
	}

	@Test
	public void linkedObjectsOfAFlow() throws Exception
	{
		List<BaseDO> targetNodes = new ArrayList<BaseDO>();
		String campaignCell = add(targetNodes, 10, cell(true), "Target cell");
		CampaignDO target = campaign("Target", "selectionCampaign");
		MAFlowIO targetIO = save(target, flow("Target", "obFlow"), targetNodes);
		List<BaseDO> subNodes = new ArrayList<BaseDO>();
		String diagramCell = add(subNodes, 10, cell(true), "Sub cell");
		FlowDO sub = flow("Sub", "ibFlow");
		// Saved with no campaign, so save finds it by the flow's own id.
		MAFlowIO subIO = save(null, sub, subNodes);
		FlowDO other = flow("Other", "ibFlow");
		List<BaseDO> otherNodes = new ArrayList<BaseDO>();
		add(otherNodes, 10, cell(true), "Plain cell");
		// A flow holding only a plain cell, used below as the case that links to nothing.
		MAFlowIO otherIO = save(null, other, otherNodes);
		String tcs1 = treatmentCampaignSet("Set 1"), tcs2 = treatmentCampaignSet("Set 2");
		String seed1 = seedList("Seeds 1", folder), seed2 = seedList("Seeds 2", folder);

		CampaignDO main = campaign("Main", "decisionCampaign");
		FlowDO flow = flow("Main", "obFlow");
		flow.setImplicitProcessReferences(new ArrayList<String>(Arrays.asList("Score")));
		flow.setGlobalVariableReferences(new ArrayList<String>(Arrays.asList("Region", "Channel")));
		flow.setIdentifierReferences(new ArrayList<String>(Arrays.asList("CustomerId")));
		List<BaseDO> nodes = new ArrayList<BaseDO>();
		// fromCampaign true points at the target campaign's cell, so this link is expected among
		// the linked campaign ids.
		add(nodes, 11, link(campaignCell, true), "Link 1");
		// fromCampaign false points at the sub flow's cell, so this link is expected among the
		// linked diagram ids.
		add(nodes, 11, link(diagramCell, false), "Link 2");
		SubDiagramNodeDataDO subDiagram = new SubDiagramNodeDataDO();
		// The subdiagram node also names the sub flow, yet the expected diagram list below holds
		// it once.
		subDiagram.setSubdiagramId(sub.getId());
		add(nodes, 40, subDiagram, "Sub");
		StartNodeDataDO start = new StartNodeDataDO();
		EventDataDO event = new EventDataDO();
		event.setName("Web visit");
		start.setEvent(event);
		start.setInputVariables(new ArrayList<IBVariableDO>(Arrays.asList(variable("SessionId"))));
		add(nodes, 41, start, "Start");
		ProcessNodeDataDO processNode = new ProcessNodeDataDO();
		processNode.setProcess(process("Lookup", "CustomerId"));
		add(nodes, 42, processNode, "Process");
		ReplyNodeDataDO reply = new ReplyNodeDataDO();
		reply.setAudienceList(new ArrayList<AudienceDO>(Arrays.asList(arbitration(tcs1, process("Rank", "OfferId")))));
		add(nodes, 43, reply, "Reply");
		AddStagedTreatmentsNodeDataDO staged = new AddStagedTreatmentsNodeDataDO();
		staged.setStagingAudienceList(new ArrayList<AudienceDO>(Arrays.asList(arbitration(tcs2, process("Stage", "StageId")))));
		add(nodes, 44, staged, "Staged");
		add(nodes, 101, communication("Customer", Arrays.asList(seed1, seed2)), "Mail");
		CellNodeDataDO cell = cell(true);
		MemberTableDO table = new MemberTableDO();
		table.setTableName("MAIN_CELL");
		cell.setMemberTableDO(table);
		add(nodes, 10, cell, "Cell");
		MAFlowIO io = save(main, flow, nodes);

		// Each expected list follows node order in the saved flow, and the combined list puts
		// campaigns before diagrams.
		assertEquals(Arrays.asList(targetIO.getReposId()), io.getLinkedCampaignIds());
		assertEquals(Arrays.asList(subIO.getReposId()), io.getLinkedDiagramIds());
		assertEquals(Arrays.asList(targetIO.getReposId(), subIO.getReposId()), io.getLinkedCampaignAndDiagramIds());
		// Set 1 comes from the reply node's audience and Set 2 from the staging audience, in that
		// node order.
		assertEquals(Arrays.asList(reposId(tcs1), reposId(tcs2)), io.getLinkedTreatmentCampaignSetIds());
		assertEquals(Arrays.asList(reposId(seed1), reposId(seed2)), io.getLinkedSeedListIds());
		assertEquals("Web visit", io.getLinkedEvents().get(0).getName());
		List<String> processes = new ArrayList<String>();
		for (ProcessDO p : io.getLinkedProcesses())
			processes.add(p.getName());
		// Processes come from the process node, then the reply audience, then the staging
		// audience.
		assertEquals(Arrays.asList("Lookup", "Rank", "Stage"), processes);
		assertEquals(Arrays.asList("Score"), io.getLinkedImplicitProcesses());
		assertEquals(Arrays.asList("Region", "Channel"), io.getLinkedGlobalVariables());
		// Flow identifier references come first, then names from node variables: CustomerId (flow
		// reference), SessionId (start node), OfferId (Rank). Lookup's CustomerId is not listed a
		// second time, and the staging process's StageId is not expected at all.
		assertEquals(Arrays.asList("CustomerId", "SessionId", "OfferId"), io.getLinkedIdentifiers());
		// Only the cell given a member table is expected, so the list has exactly one entry.
		assertEquals("MAIN_CELL", io.getMemberTables().get(0).getTableName());
		assertEquals(1, io.getMemberTables().size());

		// a flow with no such nodes links to nothing
		assertTrue(otherIO.getLinkedCampaignAndDiagramIds().isEmpty());
		// The plain flow has no link, reply, staging, communication or process nodes, so every
		// list checked here must be empty.
		assertTrue(otherIO.getLinkedTreatmentCampaignSetIds().isEmpty() && otherIO.getLinkedSeedListIds().isEmpty());
		assertTrue(otherIO.getLinkedEvents().isEmpty() && otherIO.getLinkedProcesses().isEmpty());
		assertTrue(otherIO.getLinkedImplicitProcesses().isEmpty() && otherIO.getLinkedIdentifiers().isEmpty());
	}

	/**
	 * Builds an export whose definition holds the name, output type and info map URL; the
	 * destination sits on the export itself.
	 */
	static ExportDO export(String name, int outputType, String infoMapUrl, String destination)
	{
		ExportDefinitionDO d = new ExportDefinitionDO();
		d.setName(name);
		d.setOutputType(outputType);
		d.setInfoMapUrl(infoMapUrl);
		ExportDO e = new ExportDO();
		e.setExportDefinitionDO(d);
		e.setDestinationName(destination);
		return e;
	}

	@Test
	public void substitutionAndLocalizableProperties() throws Exception
	{
		List<BaseDO> nodes = new ArrayList<BaseDO>();
		ExportNodeDataDO exportNode = new ExportNodeDataDO();
		// The second export, of output type 8, has no entry in the expected text below, so only
		// the type 2 export is reported.
		exportNode.setExportDOList(new ArrayList<ExportDO>(Arrays.asList(export("Extract", 2, "/maps/dev", "out"), export("Table", 8, "/maps/skip", "tbl"))));
		String exportId = add(nodes, 20, exportNode, "Export");
		CommunicationDO mail = communication("Customer", new ArrayList<String>());
		mail.setExportDOList(new ArrayList<ExportDO>(Arrays.asList(export("Letter", 1, "/maps/mail", "file"))));
		String mailId = add(nodes, 101, mail, "Mail");
		MAFlowIO io = save(campaign("Exports", "selectionCampaign"), flow("Exports", "obFlow"), nodes);
		// Each entry is a "# [node : export : destination]" header, then a key of node id, output
		// type and destination, for example exportId.2.out.infoMapUrl=/maps/dev, and then a blank
		// line.
		assertEquals("# [Export : Extract : out]\n" + exportId + ".2.out.infoMapUrl=/maps/dev\n\n"
				+ "# [Mail : Letter : file]\n" + mailId + ".1.file.infoMapUrl=/maps/mail\n\n",
				io.getSubstitutionProperties().toString());

		// definitions list their own substitution properties, a communication definition adds its exports
		ProcessDO process = process("Score", "CustomerId");
		process.setLibName("DEVLIB");
		process.setProcessType(2);
		String processId = id();
		// Arguments are the definition type, the object, its GUID, name, description and the
		// folder to save in.
		new MALWDefinitionIO("CIDecisionProcess", process, processId, "Score", "", folder);
		// Only the library name is expected for a process definition.
		assertEquals("libName=DEVLIB\n", definition(processId).getSubstitutionProperties().toString());
		CommunicationDefinitionDO commDef = new CommunicationDefinitionDO();
		commDef.setExportData(new ArrayList<ExportDO>(Arrays.asList(export("Letter", 1, "/maps/prod", "file"))));
		String commId = id();
		new MALWDefinitionIO("CICommunicationDefinition", commDef, commId, "Letters", "", folder);
		// The header uses the definition's name, Letters, where flow entries use the node name.
		assertEquals("# [Letters : Letter : file]\n" + commId + ".1.file.infoMapUrl=/maps/prod\n\n",
				definition(commId).getSubstitutionProperties().toString());

		// only response definitions have localizable properties
		String responseId = id();
		// Saved with the repository rather than a folder, with "Offer accepted" as its
		// description.
		new MALWDefinitionIO("CIResponseDefinition", new ResponseListItemDO(), responseId, "Accepted", "Offer accepted", host.repository);
		MALWDefinitionIO response = definition(responseId);
		// Name and description come from the constructor's name and description arguments.
		assertEquals("Name=Accepted\nDesc=Offer accepted\n", response.getLocalizableProperties().toString());
		PropertyMap translated = new PropertyMap();
		translated.put("Name", "Akzeptiert");
		// Setting localizable properties writes back to the stored object, so a fresh read of the
		// definition sees the translated name.
		response.setLocalizableProperties(translated);
		assertEquals("Akzeptiert", ((ResponseListItemDO) definition(responseId).loadObject()).getName());
		// A process definition has no localizable properties and returns null.
		assertNull(definition(processId).getLocalizableProperties());
	}
}
