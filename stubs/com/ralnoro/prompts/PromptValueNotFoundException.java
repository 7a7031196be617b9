// Stand-in for the platform's prompt framework: an in-memory replacement, not the real product.
package com.ralnoro.prompts;

public class PromptValueNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PromptValueNotFoundException( String message )
	{
		super( message );
	}
}
