/*
 * Tests how several kinds of definition are saved and read back through an ExampleHost repository:
 * node and channel definitions, calculated items and their cross-references, treatment campaign
 * sets, and report exports. Each test starts from setUp, which builds a host, logs in two users
 * and creates an Items folder that the save calls write into. Objects are then found by id or name
 * through MAOMRQueries and checked in both their loaded and their concise form. The static
 * campaign helper saves a campaign together with its flow, and ReportJobsTest calls it too, so its
 * signature is shared between the two classes.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.ChannelDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemConciseInfoDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.flow.client.CustomNodeDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.NodeDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.NodeDefinitionDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.services.information.metadata.FolderInterface;

/** Node and channel definitions, calculated items, treatment campaign sets, report exports. */
public class ItemJobsTest
{
	/**
	 * A fresh host for each test; its session and repository back every save and query below.
	 */
	private ExampleHost host;

	private FolderInterface folder;

	@Before
	public void setUp() throws Exception
	{
		host = new ExampleHost("demo");
		// demo logs in last, and the tests expect demo as the owner of objects saved afterwards
		// and as the user who holds edit rights.
		host.login("ann", true);
		host.login("demo", true);
		// Every object saved in these tests goes into this Items folder, and the loaded objects
		// report the folder back by that name.
		folder = OMRFolderUtil.createFolder(host.session, new FolderDO(ExampleHost.DATA_FOLDER),
				new FolderDO("Items", ExampleHost.DATA_FOLDER));
	}

	/** A campaign of the given type saved through MAFlowIO; returns its id. */
	static String campaign(FolderInterface folder, String name, String type, List<String> calcItems) throws Exception
	{
		CampaignDO campaign = new CampaignDO();
		// The flow reuses the campaign id, so the returned id serves as both the campaign id and
		// the flow id. Calculated items list that id as a referrer, and getMIFromGUID finds it
		// under the TransformationActivity type.
		campaign.setId(new UUID().getUUID());
		campaign.setName(name);
		campaign.setCampaignType(type);
		FlowDO flow = new FlowDO();
		flow.setId(campaign.getId());
		flow.setName(name);
		// calcItems may be null. When it is given, these ids make the flow a referrer of those
		// calculated items, which raises their usage count.
		flow.setCalculatedItemsReferenced(calcItems);
		// demo gets read and edit through the third and fourth flags, matching the logged-in user.
		flow.setUserRoles(Arrays.asList(new UserAndGroupDO("demo", "demo", true, true, false, false, null)));
		// The constructor itself performs the save, so the created object is not kept.
		new MAFlowIO(new CampaignBundle(campaign, campaign.getId(), null, flow, new ArrayList<Object>()), folder);
		return campaign.getId();
	}

	/**
	 * Finds an object of the Group type by its GUID with the given template. It returns null when
	 * nothing matches, which the negative tests rely on.
	 */
	private MASmartObjectIOInterface byId(String id, String template) throws Exception
	{
		return MAOMRQueries.getMIFromGUID(id, "Group", template, host.repository);
	}

	/**
	 * Saves a node definition whose id and name are both id, with the tooltip plus " node" as its
	 * description. For example, "Select customers" loads back with the description "Select
	 * customers node".
	 */
	private NodeDefinitionIO nodeDefinition(String id, int type, String tooltip) throws Exception
	{
		NodeDefinitionDO node = new NodeDefinitionDO();
		node.setId(id);
		node.setNodeType(type);
		node.setTooltip(tooltip);
		return new NodeDefinitionIO(node, id, id, tooltip + " node", host.repository);
	}

	@Test
	public void nodeAndChannelDefinitionsAreSavedAndLoaded() throws Exception
	{
		nodeDefinition("_select", 3, "Select customers");
		nodeDefinition("_custom", 100, "Custom step");
		ChannelDefinitionDO channel = new ChannelDefinitionDO();
		channel.setId("_email");
		channel.setName("_email");
		channel.setTooltip("E-mail");
		new NodeDefinitionIO(channel, "_email", "_email", "Email channel", host.repository);

		// The lookup is by name within the CINodeDefinition type; the concise form is then checked
		// for its exact class, not a subclass.
		MASmartObjectIOInterface select = MAOMRQueries.getMIFromName("_select", "Group", "CINodeDefinition",
				MALWDefinitionIO.DEF_OMR_TEMPLATE, host.repository);
		assertEquals("_select", select.getId());
		NodeDefinitionConciseInfoDO concise = (NodeDefinitionConciseInfoDO) select.getConcise();
		assertEquals(NodeDefinitionConciseInfoDO.class, concise.getClass());
		assertEquals("Select customers", concise.getTooltip());
		assertEquals(3, concise.getNodeType());
		NodeDefinitionDO loaded = (NodeDefinitionDO) select.loadObject();
		assertEquals("Select customers", loaded.getTooltip());
		assertEquals("Select customers node", loaded.getDescription());
		assertNotNull(select.getContent());

		// Type 100 yields a CustomNodeDefinitionConciseInfoDO as the concise form, while type 3
		// above yields the plain class.
		MASmartObjectIOInterface custom = MAOMRQueries.getMIFromName("_custom", "Group", "CINodeDefinition",
				MALWDefinitionIO.DEF_OMR_TEMPLATE, host.repository);
		assertEquals("Custom step", ((CustomNodeDefinitionConciseInfoDO) custom.getConcise()).getTooltip());
		assertEquals(100, ((NodeDefinitionDO) custom.loadObject()).getNodeType());

		// a channel definition keeps no DAV content and loads in its concise form
		MASmartObjectIOInterface email = MAOMRQueries.getMIFromName("_email", "Group", "CINodeDefinition",
				MALWDefinitionIO.DEF_OMR_TEMPLATE, host.repository);
		assertNull(email.getContent());
		ChannelDefinitionDO loadedChannel = (ChannelDefinitionDO) email.loadObject();
		assertEquals("E-mail", loadedChannel.getTooltip());
		assertEquals("_email", loadedChannel.getId());
	}

	@Test
	public void nodeDefinitionWithoutTooltipMarkerUpgradesItself() throws Exception
	{
		// Strips the _tooltip key from the stored concise metadata and writes the result back,
		// leaving an entry that lacks the key. Reading the concise form must then rebuild the
		// tooltip and node type from the full object and store the key again.
		NodeDefinitionIO io = nodeDefinition("_merge", 5, "Merge cells");
		Map map = OMRUtil.getMetadataWithValuesMapFromString(io.getConciseMetadataString());
		map.remove("_tooltip");
		io.updateConciseMetadata(OMRUtil.getStringFromMetadataWithValuesMap(map, 1),
				io.getConciseMetadataTextStoreName(), true);
		assertNull(io.getConciseAttribute("_tooltip"));

		NodeDefinitionConciseInfoDO concise = (NodeDefinitionConciseInfoDO) io.getConcise();
		assertEquals("Merge cells", concise.getTooltip());
		assertEquals(5, concise.getNodeType());
		assertEquals("Merge cells", io.getConciseAttribute("_tooltip"));
	}

	/**
	 * Saves a calculated item of type 2 in the Items folder with the given referenced ids. An id
	 * that belongs to an object of another kind makes the save throw, as the Broken test shows.
	 */
	private CalculatedItemDO calculatedItem(String name, String... references) throws Exception
	{
		CalculatedItemDO item = new CalculatedItemDO();
		item.setId(new UUID().getUUID());
		item.setName(name);
		item.setDescription(name + " of the customer");
		item.setCalculatedItemType(2);
		item.setCalculatedItemsReferenced(new ArrayList<String>(Arrays.asList(references)));
		new CalculatedItemIO(item, folder);
		return item;
	}

	private CalculatedItemDO loadItem(CalculatedItemDO item) throws Exception
	{
		return (CalculatedItemDO) byId(item.getId(), CalculatedItemIO.CALCITEM_OMR_TEMPLATE).loadObject();
	}

	@Test
	public void calculatedItemsKeepReferencesReferrersAndUsageCounts() throws Exception
	{
		// Reference graph: Margin refers to Revenue, Value refers to Revenue and Margin, and the
		// flow refers to Revenue. So Revenue has three referrers, Margin has one and Value has
		// none.
		CalculatedItemDO revenue = calculatedItem("Revenue");
		CalculatedItemDO margin = calculatedItem("Margin", revenue.getId());
		CalculatedItemDO value = calculatedItem("Value", revenue.getId(), margin.getId());
		String flowId = campaign(folder, "Scoring", "selectionCampaign", Arrays.asList(revenue.getId()));

		CalculatedItemDO loaded = loadItem(revenue);
		assertEquals("Revenue", loaded.getName());
		assertEquals("Revenue of the customer", loaded.getDescription());
		assertEquals(2, loaded.getCalculatedItemType());
		assertTrue(loaded.getCalculatedItemsReferenced().isEmpty());
		// Referrers come back in no promised order, hence the comparison as sets.
		assertEquals(new HashSet<String>(Arrays.asList(margin.getId(), value.getId(), flowId)),
				new HashSet<String>(loaded.getReferencedBy()));
		assertEquals(3, loaded.getUsageCount());

		loaded = loadItem(value);
		assertEquals(new HashSet<String>(Arrays.asList(revenue.getId(), margin.getId())),
				new HashSet<String>(loaded.getCalculatedItemsReferenced()));
		assertTrue(loaded.getReferencedBy().isEmpty());
		assertEquals(0, loaded.getUsageCount());
		assertEquals(1, loadItem(margin).getUsageCount());

		CalculatedItemConciseInfoDO concise = (CalculatedItemConciseInfoDO) byId(margin.getId(),
				CalculatedItemIO.CALCITEM_OMR_TEMPLATE).getConcise();
		assertEquals("Margin", concise.getName());
		assertEquals(2, concise.getCalculatedItemType());

		// a re-save drops references no longer listed and ignores ids of no object
		value.setCalculatedItemsReferenced(new ArrayList<String>(Arrays.asList(margin.getId(), "no-such-item")));
		// Re-saves through the existing entry. Value now lists only Margin, so Revenue loses Value
		// as a referrer and its count drops from 3 to 2; the unknown id is simply left out.
		byId(value.getId(), CalculatedItemIO.CALCITEM_OMR_TEMPLATE).saveObject(value);
		assertEquals(Arrays.asList(margin.getId()), loadItem(value).getCalculatedItemsReferenced());
		assertEquals(2, loadItem(revenue).getUsageCount());
	}

	@Test
	public void calculatedItemReferencingAnotherKindOfObjectIsNotSaved() throws Exception
	{
		TreatmentDO treatment = new TreatmentDO();
		treatment.setId(new UUID().getUUID());
		// Saving a treatment through the generic CITreatment definition creates an object that has
		// no Calc_ association.
		new MALWDefinitionIO("CITreatment", treatment, treatment.getId(), "Offer", "", folder);
		try
		{
			calculatedItem("Broken", treatment.getId());
			fail("a reference without a Calc_ association must fail");
		}
		catch (ApplicationException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Calc_" + treatment.getId()));
		}
		// The failed save leaves no object of that name behind.
		assertNull(MAOMRQueries.getMIFromName("Broken", "Group", "CICalculatedItem", "", host.repository));
	}

	/**
	 * Builds a set without saving it. ann gets read only and demo gets read and edit, so a later
	 * save keeps the author's write right.
	 */
	private TreatmentCampaignSetDO campaignSet(String name, List<String> priority, String... campaigns) throws Exception
	{
		TreatmentCampaignSetDO set = new TreatmentCampaignSetDO();
		set.setId(new UUID().getUUID());
		set.setName(name);
		set.setCampaignsReferenced(Arrays.asList(campaigns));
		set.setCampaignsReferencedPriority(priority);
		set.setUserRoles(Arrays.asList(new UserAndGroupDO("ann", "ann", true, false, false, false, null),
				new UserAndGroupDO("demo", "demo", true, true, false, false, null)));
		return set;
	}

	@Test
	public void treatmentCampaignSetsKeepCampaignsPrioritiesCountsAndRoles() throws Exception
	{
		String t1 = campaign(folder, "T1", "treatmentCampaign", null);
		String t2 = campaign(folder, "T2", "treatmentCampaign", null);
		String decision = campaign(folder, "D1", "decisionCampaign", null);
		// The priority list holds t2, an id of no object, then t1; the load is expected to keep t2
		// then t1.
		TreatmentCampaignSetDO first = campaignSet("Offers", new ArrayList<String>(Arrays.asList(t2, "gone", t1)), t1, t2);
		// The referrer list is set directly on the set; it is not derived from the decision
		// campaign.
		first.setCampaignsReferencedBy(Arrays.asList(decision));
		new TreatmentCampaignSetIO(first, folder);
		// With a null priority list, the load gives the referenced campaigns as the priority.
		TreatmentCampaignSetDO second = campaignSet("Fallback", null, t1);
		new TreatmentCampaignSetIO(second, folder);

		TreatmentCampaignSetDO loaded = (TreatmentCampaignSetDO) byId(first.getId(), MALWDefinitionIO.TCS_OMR_TEMPLATE)
				.loadObject();
		assertEquals("Offers", loaded.getName());
		assertEquals("demo", loaded.getOwner());
		assertEquals(new HashSet<String>(Arrays.asList(t1, t2)), new HashSet<String>(loaded.getCampaignsReferenced()));
		assertEquals(Arrays.asList(decision), loaded.getCampaignsReferencedBy());
		// the stored priority order is kept; an entry neither linked nor existing is dropped
		assertEquals(Arrays.asList(t2, t1), loaded.getCampaignsReferencedPriority());
		assertEquals(2, loaded.getCampaignsReferencedCount());
		assertEquals(1, loaded.getCampaignsReferencedByCount());
		assertEquals("Items", loaded.getFolder().getName());
		assertEquals(2, loaded.getUserRoles().size());
		// Only demo should come back with edit.
		for (UserAndGroupDO role : loaded.getUserRoles())
		{
			assertEquals(role.getName().equals("demo"), role.getEdit());
		}

		loaded = (TreatmentCampaignSetDO) byId(second.getId(), MALWDefinitionIO.TCS_OMR_TEMPLATE).loadObject();
		assertEquals(Arrays.asList(t1), loaded.getCampaignsReferenced());
		assertEquals(Arrays.asList(t1), loaded.getCampaignsReferencedPriority());
		assertTrue(loaded.getCampaignsReferencedBy().isEmpty());
		assertEquals(1, loaded.getCampaignsReferencedCount());
		assertEquals(0, loaded.getCampaignsReferencedByCount());
	}

	@Test
	public void treatmentCampaignSetThatWouldLockOutItsAuthorIsNotSaved() throws Exception
	{
		TreatmentCampaignSetDO set = campaignSet("Locked out", null);
		// demo, the logged-in user, keeps read but loses edit, and the save must refuse that.
		set.setUserRoles(Arrays.asList(new UserAndGroupDO("demo", "demo", true, false, false, false, null)));
		try
		{
			new TreatmentCampaignSetIO(set, folder);
			fail("removing the author's write permission must fail");
		}
		catch (ApplicationException e)
		{
			assertEquals(ErrorCode.SAVE_FAILED_WOULD_REMOVE_WRITE, e.getErrorCode());
		}
		// Nothing is left stored after the refused save.
		assertNull(byId(set.getId(), MALWDefinitionIO.TCS_OMR_TEMPLATE));
	}

	@Test
	public void reportExportsAreSavedAndLoadedWithUsageCount() throws Exception
	{
		// Two exports: export 0 will be referenced by one flow and export 1 by none.
		ReportExportDO[] exports = new ReportExportDO[2];
		for (int i = 0; i < exports.length; i++)
		{
			exports[i] = new ReportExportDO();
			exports[i].setId(new UUID().getUUID());
			exports[i].setName("Export " + i);
			exports[i].setDescription("Monthly export " + i);
			new ReportExportIO(exports[i], folder);
		}
		String flowId = campaign(folder, "Reporting", "selectionCampaign", null);
		// The flow is found by the campaign id under the TransformationActivity type, because
		// campaign() gave the flow that same id.
		MASmartObjectIOInterface flow = MAOMRQueries.getMIFromGUID(flowId, "TransformationActivity", "", host.repository);
		// Links the flow to export 0 through the report export association prefix; this link is
		// what the usage count counts.
		MAOMRQueries.updateReferencedObjectsListInOMR(Arrays.asList(exports[0].getId()), flow,
				ReportExportIO.getCustomAssocPrefix());

		for (int i = 0; i < exports.length; i++)
		{
			MASmartObjectIOInterface io = byId(exports[i].getId(), ReportExportIO.REPORTEXPORT_OMR_TEMPLATE);
			ReportExportDO loaded = (ReportExportDO) io.loadObject();
			assertEquals("Export " + i, loaded.getName());
			assertEquals("Monthly export " + i, loaded.getDescription());
			assertEquals("Items", loaded.getFolder().getName());
			assertNotNull(loaded.getDateModified());
			// The expression 1 - i gives a usage of 1 for export 0 and 0 for export 1.
			assertEquals(1 - i, loaded.getUsageCount());
			ReportExportConciseInfoDO concise = (ReportExportConciseInfoDO) io.getConcise();
			assertEquals("Export " + i, concise.getName());
			assertEquals("Items", concise.getFolderDO().getName());
		}
	}
}
