// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.scheduler.api.servers.Scheduler;
import com.ralnoro.scheduler.model.DisplayInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.scheduler.model.TimeEventInfo;

/**
 * A deployed flow as its scheduling server sees it.
 */
public class BatchJob
{
	private final String _flowId;
	private final MdObjectStore _store;
	private final String _repId;
	private String _user;
	private String _password;

	public BatchJob(String flowId, MdObjectStore store, String repId)
	{
		_flowId = flowId;
		_store = store;
		_repId = repId;
	}

	public void setSchedulerCredentials(String user, String password)
	{
		_user = user;
		_password = password;
	}

	/** The flow's time trigger, read through its scheduling server; null when the flow has another trigger. */
	public TimeEvent getTimeEvent() throws SchedulerException
	{
		JFJob flow = MetaUtilities.getJFJob(_flowId, _store, _repId);
		if (flow == null)
			throw new SchedulerException("Flow " + _flowId + " not found");
		Scheduler scheduler = new DeployedFlow(flow, _store).getSchedulingServer();
		if (scheduler == null)
			throw new SchedulerException("Flow " + _flowId + " has no scheduling server");
		scheduler.makeConnection(_user, _password);
		scheduler.closeConnection();
		DisplayInfo trigger = Records.trigger(flow);
		return trigger instanceof TimeEventInfo ? new TimeEvent((TimeEventInfo) trigger) : null;
	}
}
