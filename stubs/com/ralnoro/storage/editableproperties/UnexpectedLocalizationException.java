// Stand-in for the platform's editable properties contract: an in-memory replacement, not the real product.
package com.ralnoro.storage.editableproperties;

public class UnexpectedLocalizationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public UnexpectedLocalizationException( Throwable cause )
	{
		super( cause );
	}
}
