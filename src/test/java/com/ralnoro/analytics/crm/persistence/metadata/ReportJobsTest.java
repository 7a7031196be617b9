/*
 * Tests saving reports with MAReportIO. Each report bundle carries HTML, PDF or image resources,
 * which land as files in the application's Documents DAV folder with the report id in front of
 * each name. The bundle also holds a target flow and user permissions, which are stored in
 * metadata. setUp creates a host and a Reports folder; flows come from ItemJobsTest.campaign, and
 * reports are read back through byId and documents(). The loaded IO object is then used to rename,
 * change the description, delete and reassign permissions.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.MAReportBundleDO;
import com.ralnoro.analytics.crm.persistence.MAReportHTMLResource;
import com.ralnoro.analytics.crm.persistence.MAReportImageResource;
import com.ralnoro.analytics.crm.persistence.MAReportPDFResource;
import com.ralnoro.analytics.crm.persistence.MAReportResource;
import com.ralnoro.analytics.crm.persistence.example.ExampleHost;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.analytics.crm.report.client.MAReportDO;
import com.ralnoro.ci.services.common.persistence.repository.FolderUtil;
import com.ralnoro.services.information.metadata.ContentInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

/** Reports with their DAV resources, target flow and permissions. */
public class ReportJobsTest
{
	private ExampleHost host;

	private FolderInterface folder;

	@Before
	public void setUp() throws Exception
	{
		// demo logs in last, and the permission lists give demo the edit right.
		host = new ExampleHost("demo");
		host.login("ann", true);
		host.login("demo", true);
		folder = OMRFolderUtil.createFolder(host.session, new FolderDO(ExampleHost.DATA_FOLDER),
				new FolderDO("Reports", ExampleHost.DATA_FOLDER));
	}

	/**
	 * ann gets read only and demo gets read and edit; the description is the name plus " of the
	 * flow".
	 */
	private MAReportDO report(String name, String flowId, String flowName, MAReportResource... resources) throws Exception
	{
		MAReportDO report = new MAReportDO();
		report.setId(new UUID().getUUID());
		report.setName(name);
		report.setDescription(name + " of the flow");
		report.setTarget(new CIReferenceDO(flowId, flowName));
		List<UserAndGroupDO> users = Arrays.asList(new UserAndGroupDO("ann", "ann", true, false, false, false, null),
				new UserAndGroupDO("demo", "demo", true, true, false, false, null));
		// Saves into the repository rather than into a folder, and this call also writes the
		// resources to DAV.
		new MAReportIO(new MAReportBundleDO(report, Arrays.asList(resources), users), host.repository);
		return report;
	}

	private MASmartObjectIOInterface byId(String id) throws Exception
	{
		// Returns null once a report is deleted, which the delete check relies on.
		return MAOMRQueries.getMIFromGUID(id, "Group", MAReportIO.REPORT_OMR_TEMPLATE, host.repository);
	}

	/** Name to content of the files in the application's Documents DAV folder. */
	private Map<String, byte[]> documents() throws Exception
	{
		// Reads every item in the folder, casts each to ContentInterface and keys it by name. The
		// map therefore holds every file, whichever report it belongs to.
		FolderInterface documents = IODavUtil.getFolder(host.session.getDavRepository(),
				new FolderDO("Documents", FolderUtil.getAppFolderName()));
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		for (Object item : documents.getItems())
		{
			files.put(((ContentInterface) item).getName(), ((ContentInterface) item).getContentAsBytes());
		}
		return files;
	}

	@Test
	public void reportsAreSavedLoadedRenamedAndDeleted() throws Exception
	{
		String flowId = ItemJobsTest.campaign(folder, "Spring mailing", "selectionCampaign", null);
		String otherFlowId = ItemJobsTest.campaign(folder, "Autumn mailing", "selectionCampaign", null);
		MAReportDO full = report("Response report", flowId, "Spring mailing", new MAReportHTMLResource("<p>ok</p>"),
				new MAReportPDFResource(new byte[] { 1, 2 }), new MAReportImageResource("chart.png", new byte[] { 3 }));
		MAReportDO imageOnly = report("Counts", otherFlowId, "Autumn mailing",
				new MAReportImageResource("bars.png", new byte[] { 4 }));

		Map<String, byte[]> files = documents();
		// File names are the report id followed by the resource name. For example, the image
		// chart.png of report full is stored as full's id followed by chart.png.
		assertEquals("<p>ok</p>", new String(files.get(full.getId() + MAReportHTMLResource.HTML_RESOURCE_NAME), "UTF-8"));
		assertArrayEquals(new byte[] { 1, 2 }, files.get(full.getId() + MAReportPDFResource.PDF_RESOURCE_NAME));
		assertArrayEquals(new byte[] { 3 }, files.get(full.getId() + "chart.png"));
		assertArrayEquals(new byte[] { 4 }, files.get(imageOnly.getId() + "bars.png"));

		MASmartObjectIOInterface io = byId(full.getId());
		MAReportDO loaded = (MAReportDO) io.loadObject();
		assertEquals(full.getId(), loaded.getId());
		assertEquals("Response report", loaded.getName());
		// The report URL points at the HTML file, so it exists only when an HTML resource was
		// saved; the image-only report below loads a null URL.
		assertTrue(loaded.getReportUrl(), loaded.getReportUrl().endsWith("/Documents/" + full.getId() + "HTMLReport.htm"));
		assertEquals(flowId, loaded.getTarget().getId());
		assertEquals("Spring mailing", loaded.getTarget().getName());
		assertNotNull(loaded.getRepositoryID());
		// Permissions are read back from the metadata object: both users read, and only demo
		// edits.
		List<UserAndGroupDO> users = new MetadataPermissions(io).load();
		assertEquals(2, users.size());
		for (UserAndGroupDO user : users)
		{
			assertTrue(user.getRead());
			assertEquals(user.getName().equals("demo"), user.getEdit());
		}

		loaded = (MAReportDO) byId(imageOnly.getId()).loadObject();
		assertNull(loaded.getReportUrl());
		assertEquals("Autumn mailing", loaded.getTarget().getName());

		// rename and a new description reload the report and save it again
		io.rename("Responses");
		// Each call reloads and re-saves the report, and the target and HTML URL must survive
		// both.
		io.updateDescription("Responses per week");
		loaded = (MAReportDO) byId(full.getId()).loadObject();
		assertEquals("Responses", loaded.getName());
		assertEquals("Responses per week", loaded.getDescription());
		assertEquals(flowId, loaded.getTarget().getId());
		assertTrue(loaded.getReportUrl().endsWith(full.getId() + "HTMLReport.htm"));

		// delete removes the report and only its own files
		io.delete();
		assertNull(byId(full.getId()));
		files = documents();
		// Of the four files, the three belonging to full are gone, and only bars.png of the other
		// report remains.
		assertEquals(1, files.size());
		assertTrue(files.containsKey(imageOnly.getId() + "bars.png"));
		assertNotNull(byId(imageOnly.getId()));
	}

	@Test
	public void prefixedResourceNamesAreKeptAndPermissionsCanBeReassigned() throws Exception
	{
		String flowId = ItemJobsTest.campaign(folder, "Winter mailing", "selectionCampaign", null);
		MAReportDO report = new MAReportDO();
		report.setId(new UUID().getUUID());
		report.setName("Winter");
		report.setTarget(new CIReferenceDO(flowId, "Winter mailing"));
		// The image name already starts with the report id, and the expected file list shows it is
		// not prefixed a second time. The null user list is accepted.
		new MAReportIO(new MAReportBundleDO(report,
				new ArrayList<MAReportResource>(Arrays.asList(new MAReportImageResource(report.getId() + "pie.png", new byte[] { 5 }))),
				null), host.repository);
		assertEquals(Arrays.asList(report.getId() + "pie.png"), new ArrayList<String>(documents().keySet()));

		MAReportIO io = (MAReportIO) byId(report.getId());
		// Replaces the permissions so that ann gains edit as well.
		io.assignUserGroupPermissions(Arrays.asList(new UserAndGroupDO("ann", "ann", true, true, false, false, null),
				new UserAndGroupDO("demo", "demo", true, true, false, false, null)));
		List<UserAndGroupDO> users = new MetadataPermissions(io).load();
		assertEquals(2, users.size());
		for (UserAndGroupDO user : users)
		{
			assertTrue(user.getName(), user.getEdit());
		}
	}
}
