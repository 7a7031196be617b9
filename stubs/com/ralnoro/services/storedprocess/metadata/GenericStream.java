// Stand-in for the stored process service's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.storedprocess.metadata;

/**
 * A stream of a stored process, known by its file reference.
 */
public class GenericStream
{
	private final String _fileref;

	public GenericStream( String fileref )
	{
		_fileref = fileref;
	}

	public String getFileref()
	{
		return _fileref;
	}
}
