// Stand-in for the platform's prompt framework: an in-memory replacement, not the real product.
package com.ralnoro.prompts.definitions;

import java.util.HashMap;
import java.util.Map;

public class PromptDefinition implements PromptDefinitionInterface
{
	private static final long serialVersionUID = 1L;

	private final String _promptID;
	private final String _promptType;
	private final boolean _hidden;
	private final Map<String, String> _userInfo = new HashMap<String, String>();

	public PromptDefinition( String promptID, String promptType, boolean hidden, Map<String, String> userInfo )
	{
		_promptID = promptID;
		_promptType = promptType;
		_hidden = hidden;
		if ( userInfo != null )
		{
			_userInfo.putAll( userInfo );
		}
	}

	public String getPromptID()
	{
		return _promptID;
	}

	public String getPromptType()
	{
		return _promptType;
	}

	public boolean isHidden()
	{
		return _hidden;
	}

	public Map getUserInfo()
	{
		return _userInfo;
	}
}
