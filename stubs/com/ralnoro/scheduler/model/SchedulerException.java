// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.model;

public class SchedulerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SchedulerException(String message)
	{
		super(message);
	}
}
