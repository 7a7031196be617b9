package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.List;

/**
 * Optimization data of a communication: the score variables (VarRefDO), five positions.
 */
public class OptimizeDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private List _scores;

	public List getScores()
	{
		return _scores;
	}

	public void setScores(List scores)
	{
		_scores = scores;
	}
}
