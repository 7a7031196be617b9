// Stand-in for the platform's editable properties contract: an in-memory replacement, not the real product.
package com.ralnoro.storage.editableproperties;

public class UnexpectedSubstitutionException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public UnexpectedSubstitutionException( Throwable cause )
	{
		super( cause );
	}
}
