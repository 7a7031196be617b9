// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.metadata.remote.impl.MdStore;
import com.ralnoro.scheduler.api.servers.Scheduler;
import com.ralnoro.scheduler.api.servers.SchedulingServer;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.scheduler.model.SchedulerServerInfo;
import com.ralnoro.services.information.OMIServerRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups of servers, jobs and flows in the metadata of a repository, and flow name rules.
 */
public final class MetaUtilities
{
	/** Longest flow or job name; longer names are cut. */
	private static final int MAX_NAME_LENGTH = 100;

	private MetaUtilities()
	{
	}

	/** Up to max batch servers of the repository; kind is not used. */
	public static List getBatchServers(int kind, int max, MdObjectStore store, String repId) throws MdException
	{
		return servers(SchedulingServer.BATCH_SERVER, max, store, repId);
	}

	/** Up to max scheduling servers of the repository. */
	public static List getSchedulerServers(int max, MdObjectStore store, String repId) throws MdException
	{
		return servers(SchedulingServer.SCHEDULING_SERVER, max, store, repId);
	}

	/** The scheduling server of the repository with the name in info, or null. */
	public static ServerComponent getSchedulerServer(SchedulerServerInfo info, MdObjectStore store, String repId) throws MdException
	{
		for (Object server : servers(SchedulingServer.SCHEDULING_SERVER, Integer.MAX_VALUE, store, repId))
			if (MdObject.of(server).getName().equals(info.getName()))
				return (ServerComponent) server;
		return null;
	}

	/** A client of the scheduling server, not yet connected; null for no server. */
	public static Scheduler getSchedulingServer(ServerComponent server)
	{
		return server == null ? null : new SchedulingServer(server);
	}

	/** The name with each character other than letters, digits, space, '_', '-' and '.' replaced by '_', cut to the maximum length. */
	public static String replaceInvalidCharactersInFlowName(String name)
	{
		if (name == null)
			return null;
		StringBuilder valid = new StringBuilder();
		for (char c : name.toCharArray())
			valid.append(Character.isLetterOrDigit(c) || " _-.".indexOf(c) >= 0 ? c : '_');
		return valid.length() > MAX_NAME_LENGTH ? valid.substring(0, MAX_NAME_LENGTH) : valid.toString();
	}

	/** A valid flow name made from the name: trimmed, invalid characters replaced, cut to the maximum length. */
	public static String makeValidFlowName(String name)
	{
		return replaceInvalidCharactersInFlowName(name == null ? null : name.trim());
	}

	/** The flows of the repository with this name (exact) or starting with it (not exact). */
	public static List getJFJobList(String name, boolean exact, MdObjectStore store, String repId) throws MdException
	{
		List<Root> flows = new ArrayList<Root>();
		for (Root flow : repository(store, repId).find("JFJob", null))
		{
			String flowName = MdObject.of(flow).getName();
			if (exact ? flowName.equals(name) : flowName.startsWith(name))
				flows.add(flow);
		}
		return flows;
	}

	public static boolean doesFlowExist(String name, MdObjectStore store, String repId) throws MdException
	{
		return !getJFJobList(name, true, store, repId).isEmpty();
	}

	/** A new Job object in the repository, or null when there is no such repository. */
	public static Job createJobObject(String name, MdObjectStore store, String repId, String description)
	{
		OMIServerRepository repository = ((MdStore) store).getRepository(repId);
		if (repository == null)
			return null;
		Job job = (Job) repository.createMetadata(name, "Job");
		MdObject.of(job).setAttribute("Desc", description);
		return job;
	}

	/** The flow with this id, or null. */
	public static JFJob getJFJob(String flowId, MdObjectStore store, String repId) throws SchedulerException
	{
		OMIServerRepository repository = ((MdStore) store).getRepository(repId);
		if (repository == null)
			throw new SchedulerException("Unknown repository " + repId);
		MdObject flow = flowId == null ? null : repository.getObject(flowId);
		return flow == null || !flow.getType().equals("JFJob") ? null : (JFJob) flow.getRoot();
	}

	private static OMIServerRepository repository(MdObjectStore store, String repId) throws MdException
	{
		OMIServerRepository repository = ((MdStore) store).getRepository(repId);
		if (repository == null)
			throw new MdException("Unknown repository " + repId);
		return repository;
	}

	private static List servers(String publicType, int max, MdObjectStore store, String repId) throws MdException
	{
		List<Root> servers = new ArrayList<Root>();
		for (Root server : repository(store, repId).find("ServerComponent", null))
			if (servers.size() < max && publicType.equals(MdObject.of(server).getAttribute("PublicType")))
				servers.add(server);
		return servers;
	}
}
