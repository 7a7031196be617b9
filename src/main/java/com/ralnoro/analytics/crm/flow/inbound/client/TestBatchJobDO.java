package com.ralnoro.analytics.crm.flow.inbound.client;

/**
 * A batch job that test-runs a flow.
 */
public class TestBatchJobDO extends BatchJobDO
{
	private static final long serialVersionUID = 1L;
}
