/*
 * Exercises three persistence managers against an ExampleHost that is built fresh before each
 * test. IOOptimizationManager turns library metadata (libref, engine, directory path) into libname
 * statements. IOJobRepositoryManager stores jobs bound to a batch server.
 * IOScheduleRepositoryManager creates, submits, inspects and deletes scheduled flows. Small
 * helpers build the metadata libraries, JobDO and ScheduleFlowDO values, and each test reads the
 * stored metadata back through the host's repository or server to check attributes and
 * associations. Refusals go through assertRefused, which checks the exception class and, when
 * given, the error code.
 */
package com.ralnoro.analytics.crm.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.schedule.client.InfoMapMetatableJob;
import com.ralnoro.analytics.crm.schedule.client.JobDO;
import com.ralnoro.analytics.crm.schedule.client.ScheduleFlowDO;
import com.ralnoro.analytics.crm.schedule.client.SchedulingInfoDO;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.scheduler.model.DisplayInfo;
import com.ralnoro.scheduler.model.FileEventInfo;
import com.ralnoro.scheduler.model.TimeEventInfo;

/**
 * Libname statements from library metadata, scheduler jobs, scheduled flows.
 */
public class ScheduleJobsTest
{
	/**
	 * Set in setUp before every test, so metadata that one test deletes or alters (the batch
	 * server, the scheduler password, the scheduling server name) does not carry into another
	 * test.
	 */
	private ExampleHost _host;

	@Before
	public void setUp() throws Exception
	{
		_host = new ExampleHost("demo");
	}

	/**
	 * Builds a SASLibrary object carrying Libref and Engine, linked through UsingPackages to a
	 * Directory that holds the path, and returns the library's metadata id; the manager calls
	 * below take that id. For example, library("Sales", "sales", "BASE", "/data/sales") is
	 * expected to yield libname sales BASE "/data/sales".
	 */
	private String library(String name, String libref, String engine, String path)
	{
		Root lib = _host.repository.createMetadata(name, "SASLibrary");
		MdObject.of(lib).setAttribute("Libref", libref);
		MdObject.of(lib).setAttribute("Engine", engine);
		Root dir = _host.repository.createMetadata(name + " path", "Directory");
		MdObject.of(dir).setAttribute("FilePath", path);
		MdObject.of(lib).getAssociation("UsingPackages").add(dir);
		return MdObject.of(lib).getId();
	}

	@Test
	public void libraryStatements() throws Exception
	{
		String sales = library("Sales", "sales", "BASE", "/data/sales");
		String mart = library("Mart", "mart", "SPDE", "/data/mart");
		IOOptimizationManager manager = new IOOptimizationManager(_host.session);
		// The expected statement is "libname", the libref, the engine and the double-quoted
		// directory path, separated by single spaces, with no trailing semicolon.
		assertEquals("libname sales BASE \"/data/sales\"", manager.generateLibstmt(sales));
		assertEquals("libname mart SPDE \"/data/mart\"", manager.generateLibstmt(mart));
		// A lookup by libref rather than by metadata id finds the same library and produces the
		// same statement.
		assertEquals("libname sales BASE \"/data/sales\"", manager.generateLibstmtFromLibref("sales"));
		assertEquals("mart", manager.generateLibref(mart));
		assertEquals("Sales", manager.getLibraryName(sales));
		assertEquals("Mart", manager.getLibraryName(mart));
		// no such library: no statement, no libref, no name
		assertEquals("", manager.generateLibstmt("A5000001.ZZZZZZZZ"));
		assertEquals("", manager.generateLibstmtFromLibref("nolib"));
		assertNull(manager.generateLibref("A5000001.ZZZZZZZZ"));
		assertNull(manager.getLibraryName("A5000001.ZZZZZZZZ"));
	}

	/**
	 * A job with a parent gets dependency type "Success" and a root job gets null; the flow test
	 * expects this to become a Dependency event with the parent as predecessor.
	 */
	private JobDO job(String name, String args, JobDO parent)
	{
		JobDO job = new JobDO();
		job.setName(name);
		job.setDescription(name + " job");
		job.setJobArgs(args);
		job.setParentJob(parent);
		job.setDependencyType(parent == null ? null : "Success");
		return job;
	}

	private List<Root> find(String type, String select)
	{
		return _host.repository.find(type, select);
	}

	@Test
	public void saveJob() throws Exception
	{
		final IOJobRepositoryManager manager = new IOJobRepositoryManager(_host.session);
		// The slash in this name is stored as an underscore, which is why the lookup below
		// searches for Export_daily.
		manager.saveJob(job("Export/daily", "-sysin export.sas", null));
		InfoMapMetatableJob infoMap = new InfoMapMetatableJob();
		infoMap.setName("Info map tables");
		infoMap.setJobArgs("-sysin infomap.sas");
		// An info-map job also records a folder path; the saved job is expected to be linked to
		// that folder through Trees, whereas the plain job has no Trees entry.
		infoMap.setInfoMapPath(ExampleHost.DATA_FOLDER);
		manager.saveJob(infoMap);

		Root export = find("Job", "@Name='Export_daily'").get(0);
		assertEquals("-sysin export.sas", MdObject.of(export).getAttribute("JobArguments"));
		// A saved job is expected to carry the scheduler bridge transform role and to point at the
		// Batch Server component.
		assertEquals("SCHEDULER_BRIDGE_JOB", MdObject.of(export).getAttribute("TransformRole"));
		assertEquals("Batch Server", MdObject.of(MdObject.of(export).getAssociation("BatchServer").get(0)).getName());
		assertTrue(MdObject.of(export).getAssociation("Trees").isEmpty());
		Root tables = find("Job", "@Name='Info map tables'").get(0);
		assertEquals(ExampleHost.DATA_FOLDER, MdObject.of(MdObject.of(tables).getAssociation("Trees").get(0)).getName());

		// none without a batch server
		MdObject.of(find("ServerComponent", "@Name='Batch Server'").get(0)).delete();
		assertRefused(ErrorCode.NO_BATCH_SERVERS_AVAIL_FOR_SCHEDULING, () -> manager.saveJob(job("Later", "-sysin later.sas", null)));
		assertTrue(find("Job", "@Name='Later'").isEmpty());
	}

	/**
	 * Places the flow in the data folder and copies the jobs in argument order. That order
	 * matters: a job's parent must come earlier in the list, or creation is refused.
	 */
	private ScheduleFlowDO flow(String name, DisplayInfo trigger, JobDO... jobs)
	{
		ScheduleFlowDO flow = new ScheduleFlowDO();
		flow.setName(name);
		flow.setDescription(name + " flow");
		flow.setFolder(new FolderDO(ExampleHost.DATA_FOLDER));
		flow.setTriggerEvent(trigger);
		flow.setJobs(new ArrayList<JobDO>(Arrays.asList(jobs)));
		return flow;
	}

	@Test
	public void scheduleSubmitInspectDelete() throws Exception
	{
		IOScheduleRepositoryManager manager = new IOScheduleRepositoryManager(_host.session);
		// A fixed instant, so the start read back from the stored time event can be compared for
		// exact equality.
		Date start = new Date(1800000000000L);
		JobDO extract = job("Extract", "-sysin extract.sas", null);
		JobDO load = job("Load", "-sysin load.sas", extract);
		// Load carries its own file event in addition to its Success dependency on Extract.
		load.setEvent(new FileEventInfo("/in/ready.txt", "exists", "=", "1"));
		String timed = manager.createScheduleFlow(flow("Nightly", new TimeEventInfo(start, "daily"), extract, load));
		String onFile = manager.createScheduleFlow(flow("On file", new FileEventInfo("/in/go.txt", "exists", "=", "1"),
				job("Score", "-sysin score.sas", null)));
		// same name again: made unique
		String again = manager.createScheduleFlow(flow("Nightly", new TimeEventInfo(start, null), job("Extract 2", "x", null)));

		// createScheduleFlow returns the metadata id of the flow object, which the server resolves
		// here so its associations can be inspected.
		MdObject nightly = MdObject.of(_host.server.getObject(timed).getRoot());
		assertEquals("Nightly", nightly.getName());
		assertEquals(2, nightly.getAssociation("Jobs").size());
		assertEquals(ExampleHost.DATA_FOLDER, MdObject.of(nightly.getAssociation("Trees").get(0)).getName());
		assertTrue(MdObject.of(_host.server.getObject(again).getRoot()).getName().startsWith("Nightly "));
		// Scans the flow's events for the one whose EventType is Dependency. It must name Extract
		// as predecessor and Load as the dependent job; if none is found, dependency stays null
		// and the next line fails.
		MdObject dependency = null;
		for (Object e : nightly.getAssociation("Events"))
			if ("Dependency".equals(MdObject.of(e).getAttribute("EventType")))
				dependency = MdObject.of(e);
		assertEquals("Extract", MdObject.of(dependency.getAssociation("Predecessors").get(0)).getName());
		assertEquals("Load", MdObject.of(dependency.getAssociation("Jobs").get(0)).getName());

		// The time trigger reads back with its start and recurrence. A flow whose trigger is a
		// file event has no time event info, so the call returns null rather than failing.
		TimeEventInfo info = manager.getTimeEventInfo(timed);
		assertEquals(start, info.getStart());
		assertEquals("daily", info.getRecurrence());
		assertNull(manager.getTimeEventInfo(onFile));
		assertTrue(manager.fileEventsSupported());

		manager.submitScheduleFlow(timed);
		// Details come back one per requested id, in request order, including ids that match
		// nothing. Three ids give three entries, and only the submitted flow reports isSubmitted.
		List<SchedulingInfoDO> details = manager.getScheduleFlowsDetails(Arrays.asList(timed, onFile, "A5000001.ZZZZZZZZ"));
		assertEquals(3, details.size());
		assertTrue(details.get(0).isExists() && details.get(0).isSubmitted());
		assertTrue(details.get(1).isExists() && !details.get(1).isSubmitted());
		assertFalse(details.get(2).isExists());

		// Deleting flows also removes their jobs (Extract, Load, Score). The second Nightly flow
		// and its job Extract 2 are not touched.
		manager.deleteScheduleFlows(Arrays.asList(timed, onFile));
		details = manager.getScheduleFlowsDetails(Arrays.asList(timed, onFile, again));
		assertFalse(details.get(0).isExists() || details.get(1).isExists());
		assertTrue(details.get(2).isExists());
		assertTrue(find("Job", "@Name='Extract' or @Name='Load' or @Name='Score'").isEmpty());
	}

	/** The call fails with an ApplicationException; with an error code, a UserException with it. */
	private static void assertRefused(ErrorCode code, ThrowingRunnable run)
	{
		// Any ApplicationException subclass satisfies assertThrows; the check that follows depends
		// on whether it is a UserException.
		ApplicationException e = assertThrows(ApplicationException.class, run);
		// The comparison value is the error code only for a UserException and null otherwise. So a
		// null expected code passes for a non-user exception, or for a UserException without a
		// code, but fails for a UserException that carries one.
		assertEquals(code, e instanceof UserException ? e.getErrorCode() : null);
	}

	/** What is refused and how errors are reported. */
	@Test
	public void scheduleRefusalsAndErrors() throws Exception
	{
		final IOScheduleRepositoryManager manager = new IOScheduleRepositoryManager(_host.session);
		final TimeEventInfo daily = new TimeEventInfo(new Date(), "daily");
		// A flow with no jobs is refused.
		assertRefused(null, () -> manager.createScheduleFlow(flow("Empty", daily)));
		final ScheduleFlowDO noFolder = flow("No folder", daily, job("A", "a", null));
		noFolder.setFolder(null);
		assertRefused(null, () -> manager.createScheduleFlow(noFolder));
		// a parent must come earlier in the flow
		JobDO late = job("Late", "l", null);
		// Child names Late as its parent, but Late comes after Child in the job list, so creation
		// is refused.
		assertRefused(null, () -> manager.createScheduleFlow(flow("Order", daily, job("Child", "c", late), late)));
		assertRefused(null, () -> manager.createScheduleFlow(flow("No trigger", null, job("B", "b", null))));
		// An empty id list yields an empty result rather than an error.
		assertTrue(manager.getScheduleFlowsDetails(new ArrayList<String>()).isEmpty());
		// Submitting an id that matches no flow fails with SCHED_MGR_NULL_JOB.
		assertRefused(ErrorCode.SCHED_MGR_NULL_JOB, () -> manager.submitScheduleFlow("A5000001.ZZZZZZZZ"));

		// Created while the scheduler settings are still intact, so that the later calls test an
		// existing flow under broken settings.
		final String flowId = manager.createScheduleFlow(flow("Weekly", daily, job("C", "c", null)));
		MdObject scheduler = MdObject.of(find("ServerComponent", "@Name='Scheduling Server'").get(0));
		// file triggers need a scheduler that evaluates file events
		scheduler.setAttribute("FileDependenciesEnabled", "false");
		assertFalse(manager.fileEventsSupported());
		assertRefused(null, () -> manager.createScheduleFlow(flow("On file", new FileEventInfo("/x", "exists", "=", "1"), job("D", "d", null))));
		// wrong scheduling credentials
		scheduler.setAttribute("SchedulerPassword", "changed");
		assertRefused(ErrorCode.NO_CONNECTION_TO_SCHEDULING_SERVER, () -> manager.createScheduleFlow(flow("Monthly", daily, job("E", "e", null))));
		assertRefused(ErrorCode.SCHED_MGR_SUBMIT_EXCEPTION, () -> manager.submitScheduleFlow(flowId));
		assertRefused(null, () -> manager.getTimeEventInfo(flowId));
		assertFalse(manager.getScheduleFlowsDetails(Arrays.asList(flowId)).get(0).isSubmitted());
		// an unknown scheduling server
		_host.session.setSchedulingServerName("Elsewhere");
		assertRefused(ErrorCode.NO_SCHEDULE_SERVERS_AVAIL_FOR_SCHEDULING, () -> manager.createScheduleFlow(flow("Yearly", daily, job("F", "f", null))));
		// None of the refused creations may leave a JFJob behind.
		assertTrue(find("JFJob", "@Name='Monthly' or @Name='Yearly' or @Name='Empty' or @Name='On file'").isEmpty());
	}
}
