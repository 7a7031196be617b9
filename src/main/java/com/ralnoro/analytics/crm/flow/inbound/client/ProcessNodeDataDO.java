/*
 * Node data that holds the whole ProcessDO the node uses, alongside the fields inherited from
 * NodeDataDO.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.flow.client.NodeDataDO;

public class ProcessNodeDataDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private ProcessDO _process;

	public ProcessDO getProcess()
	{
		return _process;
	}

	public void setProcess(ProcessDO process)
	{
		_process = process;
	}
}
