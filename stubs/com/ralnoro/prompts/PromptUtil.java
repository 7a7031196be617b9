// Stand-in for the platform's prompt framework: an in-memory replacement, not the real product.
package com.ralnoro.prompts;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public class PromptUtil
{
	/** The definitions in visual order, without the hidden ones unless includeHidden. */
	public static List<PromptDefinitionInterface> getVisualOrderOfDefinitions( PromptValuesInterface values, boolean includeHidden )
	{
		List<PromptDefinitionInterface> result = new ArrayList<PromptDefinitionInterface>();
		for ( PromptDefinitionInterface d : values.getPromptDefinitions() )
		{
			if ( includeHidden || !d.isHidden() )
			{
				result.add( d );
			}
		}
		return result;
	}
}
