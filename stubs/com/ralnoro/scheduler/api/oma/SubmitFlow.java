// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.scheduler.api.servers.Scheduler;
import com.ralnoro.scheduler.model.SchedulerException;

/**
 * Hands a deployed flow to its scheduling server. The flow is only marked submitted; nothing is run.
 */
public class SubmitFlow
{
	private final DeployedFlow _flow;

	public SubmitFlow(DeployedFlow flow)
	{
		_flow = flow;
	}

	/** Connects to the flow's scheduling server with the user and password and marks the flow submitted. */
	public boolean batchSubmit(String user, String password) throws SchedulerException
	{
		Scheduler scheduler = _flow.getSchedulingServer();
		if (scheduler == null)
			throw new SchedulerException("Flow " + _flow.getName() + " has no scheduling server");
		scheduler.makeConnection(user, password);
		scheduler.closeConnection();
		return _flow.setFlowSubmitted(true);
	}
}
