/*
 * Tests three groups of behaviour against an ExampleHost. The first is stored-process discovery,
 * where ClassifierMap metadata with keywords, a code stream and a prompts note is turned into
 * StoredProcDetailDO values. The second is the deployment overview, where the decision campaigns,
 * treatment campaign sets and treatment campaigns of one business context form a tree of
 * DeployableObjectVO, with statuses taken from a map of known deployments; physical-name and
 * environment helpers are tested alongside it. The last tests drive Migrator against Store, an
 * in-memory implementation of the migration interface whose saves, deletions and conversions the
 * assertions inspect.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.custdata.client.SubjectDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.MAProblem;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.log.LoggingService;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.client.MigrationResult;
import com.ralnoro.analytics.crm.persistence.client.RetrievalResult;
import com.ralnoro.analytics.crm.persistence.migration.MigrationFromOldToNewPersistenceInterface;
import com.ralnoro.analytics.crm.persistence.migration.Migrator;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.ci.services.common.deployment.DeployableObjectVO;
import com.ralnoro.ci.services.common.deployment.DeploymentEnvironmentVO;
import com.ralnoro.analytics.crm.flow.client.StoredProcDetailDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

/**
 * Stored processes, deployment overview of decision campaigns, migration between releases.
 */
public class ServiceJobsTest
{
	/**
	 * A fresh host for each test; unlike the other test classes, no user logs in here.
	 */
	private ExampleHost _host;

	@Before
	public void setUp() throws Exception
	{
		_host = new ExampleHost("demo");
	}

	/**
	 * A backslash-separated folder path under the application folder, where two of the stored
	 * processes live.
	 */
	private static final String PROCESSES = ExampleHost.APPLICATION_FOLDER + "\\Configuration\\Processes";

	/**
	 * Builds stored-process metadata by hand. It creates a ClassifierMap with PublicType
	 * StoredProcess, placed in the folder through the Trees association, with one Keyword for each
	 * keyword string. It adds a File stream whose FileRef is "_" plus the upper-cased name, and a
	 * TextStore note holding the prompts wrapped in a Prompts element; the metadata id is
	 * returned.
	 */
	private String storedProcess(String name, String folder, String prompts, String... keywords) throws Exception
	{
		Root sp = _host.repository.createMetadata(name, "ClassifierMap");
		MdObject o = MdObject.of(sp);
		o.setAttribute("PublicType", "StoredProcess");
		o.setAttribute("Desc", name + " process");
		FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(_host.server, folder);
		o.getAssociation("Trees").add(fi.getRepositoryEntity());
		for (String keyword : keywords)
			o.getAssociation("Keywords").add(_host.repository.createMetadata(keyword, "Keyword"));
		Root stream = _host.repository.createMetadata(name + " code", "File");
		// For example, "Score" gives the FileRef "_SCORE", which the detail then lists as its
		// stream.
		MdObject.of(stream).setAttribute("FileRef", "_" + name.toUpperCase());
		o.getAssociation("Streams").add(stream);
		Root note = _host.repository.createMetadata(name + " prompts", "TextStore");
		MdObject.of(note).setAttribute("TextRole", "StoredProcessPrompts");
		MdObject.of(note).setAttribute("StoredText", "<Prompts>" + prompts + "</Prompts>");
		o.getAssociation("Notes").add(note);
		return o.getId();
	}

	/**
	 * The subject id and name are the same string.
	 */
	private static SubjectDO subject(String name)
	{
		SubjectDO subject = new SubjectDO();
		subject.setId(name);
		subject.setName(name);
		return subject;
	}

	@Test
	public void storedProcesses() throws Exception
	{
		// The keywords drive the detail. INSUBJECT and OUTSUBJECT pick the input and output
		// subjects, and "OUTSUBJECT = household" still matches Household despite the spaces and
		// lower case. MINCELLS, NUMBEROFCELLS and MAXCELLS set the cell range, and cdm_readwrite
		// clears the read-only flag.
		String score = storedProcess("Score", PROCESSES, "<Prompt id=\"cutoff\" type=\"Text\" hidden=\"false\"/>"
				+ "<Prompt id=\"note\" type=\"DescriptiveText\" hidden=\"true\"/>", "MAUser", "INSUBJECT=Customer",
				"OUTSUBJECT = household", "MINCELLS=2", "NUMBEROFCELLS=1", "MAXCELLS=4", "cdm_readwrite");
		storedProcess("Enrich", ExampleHost.DATA_FOLDER, "", "MAUser", "MACROVARMATABLE");
		// This process has only the Admin keyword and no MAUser, so the list call leaves it out.
		storedProcess("Admin only", PROCESSES, "", "Admin");
		List subjects = Arrays.asList(subject("Customer"), subject("Household"));

		// Score and Enrich sit in different folders and are both returned, while the size of 2
		// shows the process without MAUser is excluded.
		List list = MAOMRQueries.getStoredProcessList(_host.session, null, subjects);
		assertEquals(2, list.size());
		Map<String, StoredProcDetailDO> byName = new HashMap<String, StoredProcDetailDO>();
		for (Object o : list)
			byName.put(((StoredProcDetailDO) o).getName(), (StoredProcDetailDO) o);
		StoredProcDetailDO detail = byName.get("Score");
		assertEquals(score, detail.getOmrId());
		assertEquals("Score process", detail.getDescription());
		assertEquals("Processes", detail.getFolder().getName());
		assertEquals(Arrays.asList("_SCORE"), detail.getStreams());
		List<PromptDefinitionInterface> prompts = detail.getPromptValues().getPromptDefinitions();
		assertEquals("cutoff", prompts.get(0).getPromptID());
		// The hidden DescriptiveText prompt still counts, so there are two definitions.
		assertEquals(2, prompts.size());
		assertEquals(Arrays.asList(subjects.get(0)), detail.getPermissibleInputSubjects());
		assertEquals(Arrays.asList(subjects.get(1)), detail.getPermissibleOutputSubjects());
		// min first, the count raised to the min, the max kept
		assertEquals(2, detail.getMinNumberOfOutputCells());
		// NUMBEROFCELLS=1 is below MINCELLS=2, so the count comes out as 2.
		assertEquals(2, detail.getNumberOfOutputCells());
		assertEquals(4, detail.getMaxNumberOfOutputCells());
		assertFalse(detail.isCdmReadOnly());
		detail = byName.get("Enrich");
		// The MACROVARMATABLE keyword sets this flag, and with no cdm_readwrite keyword Enrich is
		// read-only.
		assertTrue(detail.isMacroVarMATable());
		assertTrue(detail.isCdmReadOnly());
		// no subject keywords: every subject is an input
		assertEquals(subjects, detail.getPermissibleInputSubjects());

		// by id, by name in a folder, by name among the MAUser processes; none
		assertEquals("Score", MAOMRQueries.getStoredProcess(_host.session, score, "x", null, subjects).getName());
		assertEquals(score, MAOMRQueries.getStoredProcess(_host.session, null, "Score", new FolderDO(PROCESSES), subjects).getOmrId());
		// An id not created here falls through to the lookup by name.
		assertEquals("Enrich", MAOMRQueries.getStoredProcess(_host.session, "A5000001.ZZZZZZZZ", "Enrich", null, subjects).getName());
		// With no folder given, a process is found by name even without the MAUser keyword that
		// the list call required.
		assertEquals("Admin only", MAOMRQueries.getStoredProcess(_host.session, null, "Admin only", null, subjects).getName());
		// the last fallback ignores the folder but needs the MAUser keyword
		assertEquals("Enrich", MAOMRQueries.getStoredProcess(_host.session, null, "Enrich", new FolderDO(PROCESSES), subjects).getName());
		// Admin only is neither in the data folder nor an MAUser process, so every lookup misses
		// and null is returned.
		assertNull(MAOMRQueries.getStoredProcess(_host.session, null, "Admin only", new FolderDO(ExampleHost.DATA_FOLDER), subjects));
	}

	/**
	 * Saves a campaign whose flow id is the campaign id plus "-flow", with reporting version 1 and
	 * the given business context and deployment status. The deployment test builds its physical
	 * names from these values.
	 */
	private String campaign(FolderInterface folder, String name, String type, String bc, String status) throws Exception
	{
		CampaignDO camp = new CampaignDO();
		camp.setId(new UUID().getUUID());
		camp.setName(name);
		camp.setCampaignType(type);
		camp.setBusinessContextId(bc);
		camp.setCurrentReportingVersionNumber(1);
		FlowDO flow = new FlowDO();
		flow.setId(camp.getId() + "-flow");
		flow.setName(name);
		flow.setUserRoles(new ArrayList<UserAndGroupDO>());
		flow.setDeploymentStatus(status);
		flow.setMarkedForDeploymentVersion(2);
		new MAFlowIO(new CampaignBundle(camp, flow.getId(), null, flow, new ArrayList()), folder);
		return camp.getId();
	}

	/**
	 * Saves a set, marked for deployment or not, with the given treatment campaigns and parent
	 * campaigns, and returns its id.
	 */
	private String treatmentCampaignSet(FolderInterface folder, String name, boolean marked, List<String> treatmentCampaigns, List<String> parents)
			throws Exception
	{
		TreatmentCampaignSetDO set = new TreatmentCampaignSetDO();
		set.setId(new UUID().getUUID());
		set.setName(name);
		set.setUserRoles(new ArrayList<UserAndGroupDO>());
		set.setMarkedForDeployment(marked);
		set.setMarkedForDeploymentVersion(3);
		set.setCampaignsReferenced(treatmentCampaigns);
		set.setCampaignsReferencedBy(parents);
		new TreatmentCampaignSetIO(set, folder);
		return set.getId();
	}

	/**
	 * Keyed by name, so a later entry with a duplicate name would overwrite an earlier one.
	 */
	private static Map<String, DeployableObjectVO> byName(List<DeployableObjectVO> list)
	{
		Map<String, DeployableObjectVO> map = new HashMap<String, DeployableObjectVO>();
		for (DeployableObjectVO vo : list)
			map.put(vo.name, vo);
		return map;
	}

	/**
	 * One entry of the deployment info map: the deployed version string and the activated flag.
	 */
	private static Map<String, Object> deployed(String version, boolean activated)
	{
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("deployedVersion", version);
		info.put("activated", activated);
		return info;
	}

	@Test
	public void deploymentOverview() throws Exception
	{
		FolderInterface folder = OMRFolderUtil.createFolder(_host.session, new FolderDO(ExampleHost.DATA_FOLDER),
				new FolderDO("Decisions", ExampleHost.DATA_FOLDER));
		// Of the decision campaigns, Draft is still Designing and Other context belongs to bc2.
		// The bc1 overview is expected to return only Next offer and Retention.
		String d1 = campaign(folder, "Next offer", "decisionCampaign", "bc1", "MarkedForDeployment");
		String d2 = campaign(folder, "Retention", "decisionCampaign", "bc1", "MarkedForDeployment");
		String d3 = campaign(folder, "Draft", "decisionCampaign", "bc1", "Designing");
		campaign(folder, "Other context", "decisionCampaign", "bc2", "MarkedForDeployment");
		String t1 = campaign(folder, "Gold offer", "treatmentCampaign", "bc1", "MarkedForDeployment");
		String t2 = campaign(folder, "Silver offer", "treatmentCampaign", "bc1", "Designing");
		String s1 = treatmentCampaignSet(folder, "Offers", true, Arrays.asList(t1, t2), Arrays.asList(d1, d2));
		treatmentCampaignSet(folder, "Drafts", true, Arrays.asList(t2), Arrays.asList(d3));

		Map<String, Map<String, Object>> info = new HashMap<String, Map<String, Object>>();
		// The keys are the physical names the query computes: for a campaign, its name, version
		// "1" and flow id; for the set, its name, "TS" and the set id.
		info.put(MAOMRQueries.getFlowPhysicalName("Next offer", "1", d1 + "-flow"), deployed("1.2", true));
		info.put(MAOMRQueries.getFlowPhysicalName("Offers", "TS", s1), deployed("1.3", false));
		info.put(MAOMRQueries.getFlowPhysicalName("Gold offer", "1", t1 + "-flow"), deployed("1.2", true));
		// Treatment campaigns and sets appear only as children, never at the top level.
		Map<String, DeployableObjectVO> campaigns = byName(new ArrayList<DeployableObjectVO>(
				MAOMRQueries.getDeployableObjectVOs(_host.server, "bc1", info)));
		assertEquals(campaigns.keySet().toString(), 2, campaigns.size());
		DeployableObjectVO next = campaigns.get("Next offer");
		assertEquals("decisionCampaign", next.type);
		assertEquals("1.2", next.version);
		// For example, "Next offer", "1" and d1 plus "-flow" join with underscores, and the space
		// in the name is turned into an underscore.
		assertEquals("Next_offer_1_" + d1 + "-flow", next.dsPhysicalName);
		// activated set to true in the info map yields an activation status of 1.
		assertEquals(1, next.activationStatus);
		assertEquals(1, next.children.size());
		DeployableObjectVO offers = next.children.get(0);
		assertEquals("Offers", offers.name);
		assertEquals("TS_" + s1, offers.eventName);
		assertEquals("1.3", offers.deployedVersion);
		// the set under both campaigns
		assertTrue(offers == campaigns.get("Retention").children.get(0));
		Map<String, DeployableObjectVO> treatments = byName(offers.children);
		assertEquals(2, treatments.size());
		assertEquals("AE_" + t1, treatments.get("Gold offer").eventName);
		// Gold offer is marked and has deployment info, while Silver offer is Designing with none,
		// so their statuses differ.
		assertEquals(2, treatments.get("Gold offer").deploymentStatus);
		assertEquals(3, treatments.get("Silver offer").deploymentStatus);
		// roll-up: a deployed set with an unmarked campaign is partial, and so are both parents
		assertEquals(1, offers.deploymentStatus);
		assertEquals(1, next.deploymentStatus);
		assertEquals(1, campaigns.get("Retention").deploymentStatus);

		// nothing known about deployments
		next = byName(new ArrayList<DeployableObjectVO>(MAOMRQueries.getDeployableObjectVOs(_host.server, "bc1", null))).get("Next offer");
		assertEquals(-1, next.deploymentStatus);
		assertEquals(-1, next.activationStatus);
		// bc3 has no campaigns, so the list is empty.
		assertTrue(MAOMRQueries.getDeployableObjectVOs(_host.server, "bc3", info).isEmpty());
	}

	/** Deployment environments and physical names. */
	@Test
	public void deploymentEnvironmentsAndNames() throws Exception
	{
		// Two RTDM engine components: A has an EngineRepository property and B has none.
		Root engine = _host.repository.createMetadata("Engine A", "ServerComponent");
		MdObject.of(engine).setAttribute("PublicType", "Server.RTDMEngine");
		Root property = _host.repository.createMetadata("Repository", "Property");
		MdObject.of(property).setAttribute("PropertyName", "EngineRepository");
		MdObject.of(property).setAttribute("DefaultValue", "repo-a");
		MdObject.of(engine).getAssociation("Properties").add(property);
		MdObject.of(_host.repository.createMetadata("Engine B", "ServerComponent")).setAttribute("PublicType", "Server.RTDMEngine");
		Map<String, String> environments = new HashMap<String, String>();
		for (DeploymentEnvironmentVO vo : MAOMRQueries.getLocalDeploymentEnvironments(_host.server))
			environments.put(vo.name, vo.id);
		assertEquals(2, environments.size());
		// The environment id comes from the EngineRepository default value when present, and from
		// the engine name otherwise.
		assertEquals("repo-a", environments.get("Engine A"));
		assertEquals("Engine B", environments.get("Engine B"));

		// The expected value shows the space and the '!' each replaced by '_' and a leading
		// underscore added to the name, with the version and id then joined by '_'.
		assertEquals("_2024_offer__1_ABC", MAOMRQueries.getFlowPhysicalName("2024 offer!", "1", "ABC"));
		// A null version drops its segment.
		assertEquals("Offer_ABC", MAOMRQueries.getFlowPhysicalName("Offer", null, "ABC"));
		String id = "0123456789012345678901234567890123456789";
		// the name is cut to what the suffix leaves of 59
		assertEquals("A_very_long_camp_12_" + id, MAOMRQueries.getFlowPhysicalName("A very long campaign name of many words", "12", id));
		// A null name leaves only the separator before the id.
		assertEquals("_" + id, MAOMRQueries.getFlowPhysicalName(null, null, id));
	}

	/** The caller's storage: saved objects by name; the previous release's objects. */
	private static class Store implements MigrationFromOldToNewPersistenceInterface<TreatmentDO>
	{
		/**
		 * Kept in insertion order, so the key order after migration shows which entries were
		 * removed and put back.
		 */
		final Map<String, TreatmentDO> saved = new LinkedHashMap<String, TreatmentDO>();
		/**
		 * The objects handed over as the previous release.
		 */
		List<TreatmentDO> old = new ArrayList<TreatmentDO>();
		/**
		 * Objects that must exist after migration; the migrate test expects a migrated object with
		 * the same id to stand in for one of them.
		 */
		List<TreatmentDO> required = new ArrayList<TreatmentDO>();
		/**
		 * Problems reported by the retrieval, which the Migrator turns into a failed result.
		 */
		ProblemReport retrievalProblems;

		public RetrievalResult<TreatmentDO> getDataObjectsFromPreviousRelease()
		{
			return new RetrievalResult<TreatmentDO>(old, retrievalProblems);
		}

		public List<TreatmentDO> getSavedDataObjects()
		{
			return new ArrayList<TreatmentDO>(saved.values());
		}

		public List<TreatmentDO> getRequiredDataObjects()
		{
			return required;
		}

		public void saveDataObject(TreatmentDO object) throws ApplicationException
		{
			// Names starting with Bad fail to save, which gives the failed Bad name result.
			if (object.getName().startsWith("Bad"))
				throw new ApplicationException("cannot save " + object.getName());
			// Putting an existing name replaces that entry in place and keeps its position.
			saved.put(object.getName(), object);
		}

		public String getDataObjectName(TreatmentDO object)
		{
			return object.getName();
		}

		public String getDataObjectId(TreatmentDO object)
		{
			return object.getId();
		}

		public void deleteDataObjectByName(String name)
		{
			saved.remove(name);
		}

		public String getBusinessContextName()
		{
			return "Retail";
		}

		/** One new object per old one, named after it; none for "Retired"; "Broken" cannot be converted. */
		public List<TreatmentDO> createNewDataObjects(TreatmentDO old, List<TreatmentDO> all) throws ApplicationException
		{
			// Broken throws here, and the Migrator reports that as
			// MIGRATOR_COULD_NOT_CREATE_NEW_OBJECTS.
			if (old.getName().equals("Broken"))
				throw new ApplicationException("cannot convert");
			// A null return means nothing is created, so the result is successful but not saved.
			if (old.getName().equals("Retired"))
				return null;
			// The new id is "new-" plus the old id, so o1 becomes new-o1, which is the id of the
			// second required object.
			return Arrays.asList(treatment("new-" + old.getId(), old.getName(), null));
		}
	}

	private static TreatmentDO treatment(String id, String name, String whoModified)
	{
		TreatmentDO treatment = new TreatmentDO();
		treatment.setId(id);
		treatment.setName(name);
		treatment.setWhoModified(whoModified);
		return treatment;
	}

	/**
	 * Each key is the old name, '>' and the new name, for example "Welcome>Welcome". A result with
	 * no old object gives a key such as ">Default offer".
	 */
	private static Map<String, MigrationResult> results(List<MigrationResult> list)
	{
		Map<String, MigrationResult> map = new HashMap<String, MigrationResult>();
		for (MigrationResult result : list)
			map.put(result.getOldName() + ">" + result.getNewName(), result);
		return map;
	}

	@Test
	public void migration() throws Exception
	{
		Store store = new Store();
		store.saved.put("Default offer", treatment("d1", "Default offer", null));
		// Five old objects cover success, conversion to nothing, conversion failure and save
		// failure.
		store.old = Arrays.asList(treatment("o1", "Welcome", null), treatment("o2", "Loyalty", null), treatment("o3", "Retired", null),
				treatment("o4", "Broken", null), treatment("o5", "Bad name", null));
		// Default offer matches the saved object by name, and Renamed welcome carries the id that
		// the migrated Welcome gets.
		store.required = Arrays.asList(treatment("r1", "Default offer", null), treatment("new-o1", "Renamed welcome", null));
		// A single retrieval problem, which becomes the first of the results.
		store.retrievalProblems = ProblemReport.addProblem(new MAProblem("appException", ErrorCode.OBJECT_DOES_NOT_EXIST, "o9", "Lost"), null);
		// The flags false, false mean this is neither a test run nor a forced migration.
		List<MigrationResult> list = new Migrator<TreatmentDO>(LoggingService.getInstance().getLog("test"), new SID("S1"), false, false)
				.retrieveAndMigrateDataObjects(store);

		// the retrieval problem comes first
		assertFalse(list.get(0).isSuccess());
		assertEquals("Retail", list.get(0).getBusinessContextName());
		Map<String, MigrationResult> results = results(list);
		// Seven results: the retrieval problem, the five old objects and the replaced default.
		assertEquals(7, list.size());
		assertTrue(results.get("Welcome>Welcome").isSaved() && results.get("Loyalty>Loyalty").isSuccess());
		// The Migrator records the old id o1 on the new object.
		assertEquals("o1", store.saved.get("Welcome").getOldID());
		assertTrue(results.get("Retired>").isSuccess() && !results.get("Retired>").isSaved());
		assertEquals(ErrorCode.MIGRATOR_COULD_NOT_CREATE_NEW_OBJECTS,
				results.get("Broken>").getProblemReport().getProblems().get(0).getErrorCode());
		assertFalse(results.get("Bad name>Bad name").isSuccess());
		// only defaults were saved: they were replaced; a required object migrated by id is not added again
		assertTrue(results.get(">Default offer").isSaved());
		assertEquals("", store.saved.get("Default offer").getOldID());
		// Default offer moved from first to last, so it was deleted and saved again, and no entry
		// for Renamed welcome was added.
		assertEquals(Arrays.asList("Welcome", "Loyalty", "Default offer"), new ArrayList<String>(store.saved.keySet()));
	}

	/** Objects the current release has already changed are kept unless forced; test runs write nothing. */
	@Test
	public void migrationOverExistingObjects() throws Exception
	{
		Store store = new Store();
		// whoModified is set, which marks this object as already changed in the current release.
		TreatmentDO edited = treatment("e1", "Welcome", "anna");
		store.saved.put("Welcome", edited);
		store.saved.put("Default offer", treatment("d1", "Default offer", null));
		List<TreatmentDO> old = Arrays.asList(treatment("o1", "Welcome", null), treatment("o2", "Loyalty", null));
		Migrator<TreatmentDO> migrator = new Migrator<TreatmentDO>(LoggingService.getInstance().getLog("test"), new SID("S1"), false, false);

		// migrateDataObjects takes the old list directly and skips the retrieval step.
		Map<String, MigrationResult> results = results(migrator.migrateDataObjects(old, store));
		assertTrue(results.get("Welcome>Welcome").isPreexisting() && !results.get("Welcome>Welcome").isSaved());
		// It is the same instance, so nothing was saved over it.
		assertTrue(store.saved.get("Welcome") == edited);
		assertTrue(store.saved.containsKey("Default offer"));
		// Loyalty had no saved counterpart, so it is migrated normally.
		assertEquals("o2", store.saved.get("Loyalty").getOldID());

		// test run with force: reported as saved, nothing written
		Map<String, TreatmentDO> copy = new HashMap<String, TreatmentDO>(store.saved);
		// The flags true, true mean a test run that is also forced.
		results = results(new Migrator<TreatmentDO>(LoggingService.getInstance().getLog("test"), new SID("S1"), true, true)
				.migrateDataObjects(old, store));
		assertTrue(results.get("Welcome>Welcome").isSaved() && results.get("Welcome>Welcome").isTest());
		// The store is unchanged even though the results report the object as saved.
		assertEquals(copy, store.saved);

		// force: the edited object is replaced
		new Migrator<TreatmentDO>(LoggingService.getInstance().getLog("test"), new SID("S1"), false, true).migrateDataObjects(old, store);
		// When forced, the edited Welcome is replaced by the one migrated from o1, while Default
		// offer stays.
		assertEquals("o1", store.saved.get("Welcome").getOldID());
		assertTrue(store.saved.containsKey("Default offer"));
	}
}
