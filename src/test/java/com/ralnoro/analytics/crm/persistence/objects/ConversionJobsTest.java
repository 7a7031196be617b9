package com.ralnoro.analytics.crm.persistence.objects;

import static org.junit.Assert.*;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CampaignConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.ExternalListRefDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.CodingException;
import com.ralnoro.analytics.crm.flow.client.DiscreteLineItemDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.NodeDO;
import com.ralnoro.analytics.crm.flow.client.NoteDO;
import com.ralnoro.analytics.crm.flow.client.SelectNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.BatchJobDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TestBatchJobDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.AttributeChangesDO;
import com.ralnoro.analytics.crm.persistence.client.ChangeDO;
import com.ralnoro.analytics.crm.persistence.client.ChangeListDO;
import com.ralnoro.analytics.crm.persistence.client.TargetObjectDO;
import com.ralnoro.analytics.crm.persistence.client.TargetObjectIdentifierDO;
import com.ralnoro.prompts.PromptValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Data object conversion to the stored form (MAPO), change lists, the concise
 * metadata text, and the migration of old editor positions. No server is needed.
 */
public class ConversionJobsTest
{
	/**
	 * An unsaved folder under /Shared Data carrying only a name.
	 */
	private static FolderDO folder(String name)
	{
		FolderDO f = new FolderDO();
		f.setName(name);
		f.setParentFolder("/Shared Data");
		return f;
	}

	private static TreatmentDO treatment(String code, String name)
	{
		TreatmentDO t = new TreatmentDO();
		t.setCode(code);
		t.setName(name);
		return t;
	}

	/**
	 * Campaign C1 "Spring" with a hidden flag, a fixed date and surrogate key, a nested folder and
	 * two treatments, of which only T1 carries a prompt values XML map; later assertions depend on
	 * each of these values.
	 */
	private static CampaignDO campaign()
	{
		CampaignDO c = new CampaignDO();
		c.setId("C1");
		c.setName("Spring");
		c.setCode("C1");
		c.setHidden(true);
		c.setDateModified(new Date(1234567L));
		c.setSurrogateKeyNbr(42L);
		c.setFolder(folder("Campaigns"));
		TreatmentDO t1 = treatment("T1", "First");
		Map<String, String> xml = new HashMap<String, String>();
		xml.put("p1", "<v>1</v>");
		xml.put("p2", "<v>2</v>");
		t1.setPromptValuesXMLMap(xml);
		c.setTreatmentUniverse(new ArrayList<TreatmentDO>(Arrays.asList(t1, treatment("T2", "Second"))));
		return c;
	}

	/**
	 * The version is chosen by the caller so that tests can tell old flows (5.2) from newer ones.
	 */
	private static FlowDO flow(String version)
	{
		FlowDO f = new FlowDO();
		f.setId("F1");
		f.setName("Flow");
		f.setVersionNumber(version);
		return f;
	}

	// A DO with nested objects, lists and maps to its stored form and back.
	@Test
	public void convertsDataObjectToStoredFormAndBack() throws Exception
	{
		CampaignDO camp = campaign();
		// The version is set only to watch it be replaced; read-only and UI role are session state
		// that the stored form must drop.
		camp.setVersionNumber("6.1");
		camp.setReadOnly(true);
		camp.setUserUIRole("approver");
		ExternalListRefDO ref = new ExternalListRefDO();
		// A TreeMap holding both a DO and a string checks that the map's type and its nested
		// values survive.
		TreeMap<String, Object> columns = new TreeMap<String, Object>();
		columns.put("age", folder("Ages"));
		columns.put("city", "text");
		ref.setAvailableColumns(columns);

		// Both DOs go under one PersistenceDO, so the MAPO records that wrapper's class name and
		// holds each DO as a nested MAPO.
		MAPO mapo = new MAPO("P1", new PersistenceDO(new ArrayList<BaseDO>(Arrays.asList(camp, ref))), "desc");
		// The MAPO is stamped 6.3 even though the campaign said 6.1; the campaign keeps 6.1 as its
		// old version number and is no longer marked persisting once the conversion ends.
		assertEquals("6.3", mapo.getVersion());
		assertEquals(PersistenceDO.class.getName(), mapo.getClassName());
		assertEquals("6.1", camp.getOldVersionNumber());
		assertFalse(camp.isPersisting());
		// The wrapper's _doListToPersist holds one MAPO per DO in list order, so index 0 is the
		// campaign.
		MAPO campMapo = (MAPO) ((List) mapo.getProperties().get("_doListToPersist")).get(0);
		Map props = campMapo.getProperties();
		assertEquals("Spring", props.get("_name"));
		assertTrue(props.get("_folder") instanceof MAPO);
		assertTrue(((List) props.get("_treatmentUniverse")).get(1) instanceof MAPO);
		// not persisted: session state, excluded fields and nulls
		assertFalse(props.containsKey("_readOnly"));
		assertFalse(props.containsKey("_userUIRole"));
		assertFalse(props.containsKey("_loading"));
		assertFalse(props.containsKey("_campaignStatus"));

		PersistenceDO pdo = (PersistenceDO) mapo.toDO(IODavUtil.getMigrationMap());
		CampaignDO back = (CampaignDO) pdo.getDoListToPersist().get(0);
		assertNotSame(camp, back);
		assertEquals("Spring", back.getName());
		assertTrue(back.isHidden());
		assertEquals(new Date(1234567L), back.getDateModified());
		assertEquals(Long.valueOf(42L), back.getSurrogateKeyNbr());
		assertEquals("Campaigns", back.getFolder().getName());
		// Session state comes back at its defaults (not read-only, no UI role, not loading), and
		// the version is the stored 6.3.
		assertFalse(back.isReadOnly());
		assertNull(back.getUserUIRole());
		assertEquals("6.3", back.getVersionNumber());
		assertFalse(back.isLoading());
		List<TreatmentDO> ts = back.getTreatmentUniverse();
		assertEquals(2, ts.size());
		assertEquals("First", ts.get(0).getName());
		assertEquals("T2", ts.get(1).getCode());
		// T1's prompt values XML map must come back equal to the original.
		assertEquals(camp.getTreatmentUniverse().get(0).getPromptValuesXMLMap(), ts.get(0).getPromptValuesXMLMap());
		Map cols = ((ExternalListRefDO) pdo.getDoListToPersist().get(1)).getAvailableColumns();
		// The columns map comes back as a TreeMap, with its DO value as a FolderDO again.
		assertTrue(cols instanceof TreeMap);
		assertEquals("text", cols.get("city"));
		assertEquals("Ages", ((FolderDO) cols.get("age")).getName());
	}

	// Rules of the conversion: discrete line items, prompt values, unsupported maps, missing class name.
	@Test
	public void conversionRules() throws Exception
	{
		SelectNodeDataDO select = new SelectNodeDataDO();
		select.setDiscreteVariable(true);
		DiscreteLineItemDO on = new DiscreteLineItemDO();
		on.setSelected(true);
		select.setLineItems(new ArrayList<DiscreteLineItemDO>(Arrays.asList(new DiscreteLineItemDO(), on)));
		// For a discrete variable whose line items are not flagged for saving, no _lineItems entry
		// is stored, and building the MAPO cuts the DO's own list from two items to one.
		assertFalse(new MAPO(select).getProperties().containsKey("_lineItems"));
		assertEquals(1, select.getLineItems().size());
		// Once the flag is set, the stored list holds the one item left.
		select.setNeedToSaveLineItems(true);
		assertEquals(1, ((List) new MAPO(select).getProperties().get("_lineItems")).size());

		// a treatment holding prompt values XML does not store its prompt values
		TreatmentDO withXml = campaign().getTreatmentUniverse().get(0);
		withXml.setPromptValues(new PromptValues(new ArrayList()));
		assertNull(new MAPO(withXml).getProperties().get("_promptValues"));
		TreatmentDO plain = treatment("T3", "Third");
		plain.setPromptValues(new PromptValues(new ArrayList()));
		// A treatment without the XML map keeps its prompt values through a round trip.
		TreatmentDO back = (TreatmentDO) new MAPO(plain).toDO(IODavUtil.getMigrationMap());
		assertTrue(back.getPromptValues() instanceof PromptValues);

		ExternalListRefDO ref = new ExternalListRefDO();
		// Even an empty Hashtable is refused, and the CodingException message names the type.
		ref.setAvailableColumns(new Hashtable());
		try
		{
			new MAPO(ref);
			fail("a Hashtable is not stored");
		}
		catch (CodingException e)
		{
			assertTrue(e.getMessage().contains("Hashtable"));
		}
		try
		{
			new MAPO().toDO(IODavUtil.getMigrationMap());
			fail("no class name");
		}
		catch (ApplicationException e)
		{
			assertTrue(e.getMessage().contains("ClassName is null"));
		}

		// an old flow's test batch jobs, plain ones before and after a migrated one, all kept
		List<MAPO> jobs = new ArrayList<MAPO>();
		// The names job0, job1 and job2 come from the list size before each add, so their order
		// can be checked after migration.
		for (BatchJobDO job : Arrays.asList(new BatchJobDO(), new TestBatchJobDO(), new BatchJobDO()))
		{
			job.setName("job" + jobs.size());
			jobs.add(new MAPO(job));
		}
		MAPO oldFlow = new MAPO(flow("5.2"));
		// Both the DO and the MAPO say 5.2, and the _testBatchJobs property is replaced after
		// construction by the list of job MAPOs.
		oldFlow.setVersion("5.2");
		oldFlow.getProperties().put("_testBatchJobs", jobs);
		// Migrating the old flow must keep all three jobs, in their original order.
		List<TestBatchJobDO> migrated = ((FlowDO) oldFlow.toDO(IODavUtil.getMigrationMap())).getTestBatchJobs();
		assertEquals(3, migrated.size());
		for (int i = 0; i < 3; i++)
			assertEquals("job" + i, migrated.get(i).getName());
	}

	/**
	 * One change: the class of the object it aims at, the identifiers that locate it in the order
	 * given, and the attribute values to set.
	 */
	private static ChangeDO change(String className, Map<String, Object> values, TargetObjectIdentifierDO... ids)
	{
		TargetObjectDO target = new TargetObjectDO();
		target.setClassName(className);
		target.setTargetObjectIdentifiers(new ArrayList<TargetObjectIdentifierDO>(Arrays.asList(ids)));
		AttributeChangesDO attrs = new AttributeChangesDO();
		attrs.setAttributeChanges(values);
		ChangeDO c = new ChangeDO();
		c.setObjectToChange(target);
		c.setAttributesToChange(attrs);
		return c;
	}

	private static TargetObjectIdentifierDO byPosition(int position)
	{
		TargetObjectIdentifierDO id = new TargetObjectIdentifierDO();
		id.setTargetType(TargetObjectIdentifierDO.BYPOSITION);
		id.setPosition(position);
		return id;
	}

	private static TargetObjectIdentifierDO byAttribute(String name, String value)
	{
		TargetObjectIdentifierDO id = new TargetObjectIdentifierDO();
		id.setTargetType(TargetObjectIdentifierDO.BYATTRIBUTEVALUE);
		id.setAttributeName(name);
		id.setAttributeValue(value);
		return id;
	}

	/**
	 * Returns a mutable map so that a caller can add more values, as the flow change below does.
	 */
	private static Map<String, Object> values(String key, Object value)
	{
		Map<String, Object> m = new HashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	// Patch a stored object by position and by attribute value, also deep inside it.
	@Test
	public void patchesStoredObjectWithChangeList() throws Exception
	{
		// The campaign and a 6.3 flow under one wrapper MAPO.
		MAPO mapo = new MAPO("P1", new PersistenceDO(new ArrayList<BaseDO>(Arrays.asList(campaign(), flow("6.3")))), null);
		Map<String, Object> flowValues = values("_name", "Renamed");
		flowValues.put("_owner", "bob");
		ChangeListDO list = new ChangeListDO();
		// Five changes with expected outcomes. The FlowDO change at position 2 sets both values.
		// The FlowDO change at position 1 leaves the flow named Renamed. The path from campaign C1
		// through _treatmentUniverse to code T2 renames only the second treatment. The FolderDO
		// change at position 0 renames the campaign's folder. Code "other" matches no campaign, so
		// Spring stays.
		list.setChanges(new ArrayList<ChangeDO>(Arrays.asList(
			change(FlowDO.class.getName(), flowValues, byPosition(2)),
			change(FlowDO.class.getName(), values("_name", "wrong"), byPosition(1)),
			change(CampaignDO.class.getName(), values("_name", "Second, changed"),
				byAttribute("_code", "C1"), byAttribute("_treatmentUniverse", null), byAttribute("_code", "T2")),
			change(FolderDO.class.getName(), values("_name", "Moved"), byPosition(0)),
			change(CampaignDO.class.getName(), values("_name", "wrong"), byAttribute("_code", "other")))));

		// applyChangeList returns the very MAPO it was given, patched in place.
		assertSame(mapo, MAPOHelper.getInstance().applyChangeList(mapo, list));
		List dos = ((PersistenceDO) mapo.toDO(IODavUtil.getMigrationMap())).getDoListToPersist();
		CampaignDO camp = (CampaignDO) dos.get(0);
		FlowDO flow = (FlowDO) dos.get(1);
		assertEquals("Renamed", flow.getName());
		assertEquals("bob", flow.getOwner());
		assertEquals("Spring", camp.getName());
		assertEquals("First", camp.getTreatmentUniverse().get(0).getName());
		assertEquals("Second, changed", camp.getTreatmentUniverse().get(1).getName());
		assertEquals("Moved", camp.getFolder().getName());

		// a change of three identifiers is matched whole against each object of its class
		CampaignDO other = campaign();
		other.getTreatmentUniverse().get(1).setCode("T3");
		mapo = new MAPO("P2", new PersistenceDO(new ArrayList<BaseDO>(Arrays.asList(campaign(), other))), null);
		// No campaign code is given here; the first campaign matches because its second treatment
		// is T2 named Second, while other fails on T3 and stays unchanged.
		list.setChanges(new ArrayList<ChangeDO>(Arrays.asList(change(CampaignDO.class.getName(), values("_name", "Picked"),
			byAttribute("_treatmentUniverse", null), byAttribute("_code", "T2"), byAttribute("_name", "Second")))));
		MAPOHelper.getInstance().applyChangeList(mapo, list);
		dos = ((PersistenceDO) mapo.toDO(IODavUtil.getMigrationMap())).getDoListToPersist();
		assertEquals("Picked", ((CampaignDO) dos.get(0)).getTreatmentUniverse().get(1).getName());
		assertEquals("Second", ((CampaignDO) dos.get(1)).getTreatmentUniverse().get(1).getName());
	}

	// A DO's concise fields to the metadata note text and back into a concise DO.
	@Test
	public void encodesConciseMetadataAndReadsItBack() throws Exception
	{
		CampaignDO camp = campaign();
		camp.setModifiedUser("alice");
		// Copied into a LinkedHashMap so entries keep insertion order and more can be added; the
		// added keys test a folder, a string list and a list of DOs.
		Map map = new LinkedHashMap(OMRUtil.getMetadataWithValuesMap(camp));
		assertEquals("Spring", map.get("_name"));
		assertEquals(Boolean.TRUE, map.get("_hidden"));
		map.put("_parentGroupFolder", folder("Groups"));
		map.put("_usersWhoCanApprove", new ArrayList<String>(Arrays.asList("ann", "ben")));
		IBVariableDO v1 = new IBVariableDO();
		v1.setProcessVariableName("age");
		IBVariableDO v2 = new IBVariableDO();
		v2.setProcessVariableName("income");
		// a list of objects as the last entry
		map.put("_inputVariables", new ArrayList<IBVariableDO>(Arrays.asList(v1, v2)));

		// At level 1 the text is wrapped in Level1 tags, and each entry is written with key, type
		// and value markers, as the check on _hidden shows.
		String text = OMRUtil.getStringFromMetadataWithValuesMap(map, 1);
		assertTrue(text.startsWith("<Level1>") && text.endsWith("</Level1>"));
		assertTrue(text.contains(":MAKey:_hidden:MAType:java.lang.Boolean:MAValue:true"));
		Map read = OMRUtil.getMetadataWithValuesMapFromString(text);
		assertEquals(map.keySet(), read.keySet());
		// Each key is loaded into the matching concise field; the description is null because
		// campaign() never sets one.
		CampaignConciseInfoDO concise = (CampaignConciseInfoDO) OMRUtil.loadDOFromMap(CampaignConciseInfoDO.class, read);
		assertEquals("C1", concise.getId());
		assertEquals("Spring", concise.getName());
		assertNull(concise.getDescription());
		assertEquals("C1", concise.getCode());
		assertTrue(concise.isHidden());
		assertEquals("alice", concise.getModifiedUser());
		assertEquals(new Date(1234567L), concise.getDateModified());
		assertEquals(Long.valueOf(42L), concise.getSurrogateKeyNbr());
		assertEquals("Groups", concise.getParentGroupFolder().getName());
		assertEquals(Arrays.asList("ann", "ben"), concise.getUsersWhoCanApprove());
		List vars = concise.getInputVariables();
		assertEquals(2, vars.size());
		assertEquals("income", ((IBVariableDO) vars.get(1)).getProcessVariableName());
		assertFalse(concise.isLoading());
	}

	// Rules of the concise text: the text format, typed lists, empty input and unreadable types.
	@Test
	public void conciseTextRules() throws Exception
	{
		Map map = new LinkedHashMap();
		map.put("_n", 5);
		// The exact text for a single Integer entry.
		assertEquals("<Level1>:MAKey:_n:MAType:java.lang.Integer:MAValue:5</Level1>",
			OMRUtil.getStringFromMetadataWithValuesMap(map, 1));
		map.put("_ids", new ArrayList<Long>(Arrays.asList(7L, 8L)));
		map.put("_none", null);
		Map read = OMRUtil.getMetadataWithValuesMapFromString(OMRUtil.getStringFromMetadataWithValuesMap(map, 1));
		// The Integer and the typed Long list come back with their types, but a null value comes
		// back as the string "null".
		assertEquals(5, read.get("_n"));
		assertEquals(Arrays.asList(7L, 8L), read.get("_ids"));
		assertEquals("null", read.get("_none"));

		// Null text, the text of an empty map, and a null map each give null.
		assertNull(OMRUtil.getMetadataWithValuesMapFromString(null));
		assertNull(OMRUtil.getMetadataWithValuesMapFromString(OMRUtil.getStringFromMetadataWithValuesMap(new HashMap(), 1)));
		assertNull(OMRUtil.loadDOFromMap(CampaignConciseInfoDO.class, null));
		// a short map whose later key is one of those moved to the front
		Map two = new LinkedHashMap();
		two.put("_n", 5);
		two.put("_optimizeStatus", "done");
		assertEquals(two, OMRUtil.getMetadataWithValuesMapFromString(OMRUtil.getStringFromMetadataWithValuesMap(two, 1)));
		// A Float entry is written without error, but reading it back throws a CodingException
		// that names java.lang.Float.
		map.put("_f", 1.5f);
		try
		{
			OMRUtil.getMetadataWithValuesMapFromString(OMRUtil.getStringFromMetadataWithValuesMap(map, 1));
			fail("Float cannot be read back");
		}
		catch (CodingException e)
		{
			assertTrue(e.getMessage().contains("java.lang.Float"));
		}
	}

	// Positions of nodes and notes saved by an editor before 6.1.
	@Test
	public void migratesOldEditorNodePositions()
	{
		// A node, a select node's data and a flow note each carry a position, and the flow is 5.2,
		// older than 6.1.
		NodeDO node = new NodeDO();
		node.setX(100);
		node.setY(50);
		SelectNodeDataDO data = new SelectNodeDataDO();
		data.setX(10);
		data.setY(20);
		NoteDO note = new NoteDO();
		note.setWidth(200);
		note.setHeight(100);
		note.setText("a\r\nb");
		FlowDO flow = flow("5.2");
		flow.setNoteList(new ArrayList<NoteDO>(Arrays.asList(note)));
		// Only the node and the data are passed as DOs; the note is reached through the flow's
		// note list.
		CampaignBundle bundle = new CampaignBundle(null, "F1", null, flow, new ArrayList<BaseDO>(Arrays.asList(node, data)));

		// With the 5.2 flow the call reports a change, and the expected values are fixed results
		// of the migration, e.g. node x 100 becomes 171; the note also grows, and CRLF in its text
		// becomes LF.
		assertTrue(bundle.migrateNodePositions(false, true));
		assertEquals(171, node.getX());
		assertEquals(-80, node.getY());
		assertEquals(72, data.getX());
		assertEquals(-47, data.getY());
		assertEquals(110, note.getX());
		assertEquals(-55, note.getY());
		assertEquals(216, note.getWidth());
		assertEquals(108, note.getHeight());
		assertEquals("a\nb", note.getText());

		// a flow saved from 6.1 on, or no flow, is left alone unless forced
		assertFalse(new CampaignBundle(null, "F1", null, flow("6.1"), Arrays.asList(node)).migrateNodePositions(false, true));
		assertFalse(new CampaignBundle(null, "F1", null, null, Arrays.asList(node)).migrateNodePositions(false, true));
		assertEquals(171, node.getX());
		// With the first argument true and no flow, the node is moved again, from (171, -80) to
		// (188, 88).
		assertTrue(new CampaignBundle(null, "F1", null, null, Arrays.asList(node)).migrateNodePositions(true, false));
		assertEquals(188, node.getX());
		assertEquals(88, node.getY());
	}
}
