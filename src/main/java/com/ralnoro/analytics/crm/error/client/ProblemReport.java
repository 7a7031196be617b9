package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The problems met by an operation that goes on after a failure, in the order they occurred.
 */
public class ProblemReport implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<MAProblem> _problems = new ArrayList<MAProblem>();

	public List<MAProblem> getProblems()
	{
		return _problems;
	}

	/**
	 * Adds the problem to the report; a null report is replaced by a new one.
	 * 
	 * @return the report holding the problem
	 */
	public static ProblemReport addProblem(MAProblem problem, ProblemReport report)
	{
		if (null == report)
		{
			report = new ProblemReport();
		}
		report._problems.add(problem);
		return report;
	}

	/**
	 * @return true when the report is not null and holds at least one problem
	 */
	public static boolean hasProblems(ProblemReport report)
	{
		return null != report && !report._problems.isEmpty();
	}
}
