// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.model;

import java.io.Serializable;

/**
 * Common type of the event descriptions a flow or a job can be triggered by.
 */
public abstract class DisplayInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
}
