// Stand-in for the platform's prompt framework: an in-memory replacement, not the real product.
package com.ralnoro.prompts;

public class InvalidPromptValueException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidPromptValueException( String message )
	{
		super( message );
	}
}
