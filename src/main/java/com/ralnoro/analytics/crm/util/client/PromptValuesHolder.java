package com.ralnoro.analytics.crm.util.client;

import com.ralnoro.prompts.PromptValues;

import java.io.Serializable;

/**
 * Holds the prompt values of a DO in its stored form.
 */
public class PromptValuesHolder implements Serializable
{
	private static final long serialVersionUID = 1L;

	private PromptValues _promptValues;

	public PromptValuesHolder(PromptValues promptValues)
	{
		_promptValues = promptValues;
	}

	public PromptValues getPromptValues()
	{
		return _promptValues;
	}
}
