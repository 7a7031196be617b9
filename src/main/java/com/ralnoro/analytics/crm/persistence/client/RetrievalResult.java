package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.error.client.ProblemReport;

import java.util.List;

/**
 * The data objects read from a previous release, with the problems met while reading them.
 */
public class RetrievalResult<T>
{
	private List<T> _retrievedObjects;

	private ProblemReport _problemReport;

	public RetrievalResult(List<T> retrievedObjects, ProblemReport problemReport)
	{
		_retrievedObjects = retrievedObjects;
		_problemReport = problemReport;
	}

	public List<T> getRetrievedObjects()
	{
		return _retrievedObjects;
	}

	public ProblemReport getProblemReport()
	{
		return _problemReport;
	}
}
