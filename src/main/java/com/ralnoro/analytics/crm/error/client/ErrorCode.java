/*
 * Defines the error codes as shared constants, each identified by a string key equal to the
 * constant's name. The private constructor stops code outside the class from creating codes, but
 * Java deserialization creates new instances without calling it, so codes are compared with equals
 * rather than ==. getKey and toString both return the bare key, so concatenating a code into a
 * message yields that key.
 */
package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;

/**
 * Identifies an error condition reported to the user. A class with constants rather than an enum,
 * so that codes serialized by older releases (serialVersionUID 4 and 5) still load; two codes are
 * equal when their keys are.
 */
public class ErrorCode implements Serializable
{
	/**
	 * Streams are checked against this value when read, so changing it makes codes written with 6
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 6L;

	/**
	 * Each key repeats its constant's name, so printing FOLDER_NOT_FOUND gives the text
	 * FOLDER_NOT_FOUND.
	 */
	public static final ErrorCode FOLDER_NOT_FOUND = new ErrorCode("FOLDER_NOT_FOUND");
	public static final ErrorCode INVALID_CATEGORY_DELETE_ACTION = new ErrorCode("INVALID_CATEGORY_DELETE_ACTION");
	public static final ErrorCode INVALID_CATEGORY_DELETE_ACTION2 = new ErrorCode("INVALID_CATEGORY_DELETE_ACTION2");
	public static final ErrorCode INVALID_FOLDER_DELETE_ACTION = new ErrorCode("INVALID_FOLDER_DELETE_ACTION");
	public static final ErrorCode INVALID_FOLDER_DELETE_ACTION2 = new ErrorCode("INVALID_FOLDER_DELETE_ACTION2");
	public static final ErrorCode INVALID_FOLDER_DELETE_ACTION3 = new ErrorCode("INVALID_FOLDER_DELETE_ACTION3");
	public static final ErrorCode MIGRATOR_COULD_NOT_CREATE_NEW_OBJECTS = new ErrorCode("MIGRATOR_COULD_NOT_CREATE_NEW_OBJECTS");
	public static final ErrorCode MIGRATOR_COULD_NOT_SAVE_NEW_OBJECTS = new ErrorCode("MIGRATOR_COULD_NOT_SAVE_NEW_OBJECTS");
	public static final ErrorCode MISSING_ARTEFACT = new ErrorCode("MISSING_ARTEFACT");
	public static final ErrorCode NO_BATCH_SERVERS_AVAIL_FOR_SCHEDULING = new ErrorCode("NO_BATCH_SERVERS_AVAIL_FOR_SCHEDULING");
	public static final ErrorCode NO_CONNECTION_TO_SCHEDULING_SERVER = new ErrorCode("NO_CONNECTION_TO_SCHEDULING_SERVER");
	public static final ErrorCode NO_FOLDER_WRITEMEMBERMETADATA_PERMISSIONS = new ErrorCode("NO_FOLDER_WRITEMEMBERMETADATA_PERMISSIONS");
	public static final ErrorCode NO_SCHEDULE_SERVERS_AVAIL_FOR_SCHEDULING = new ErrorCode("NO_SCHEDULE_SERVERS_AVAIL_FOR_SCHEDULING");
	public static final ErrorCode NO_SHARED_DEF = new ErrorCode("NO_SHARED_DEF");
	public static final ErrorCode OBJECTALREADYEXISTS = new ErrorCode("OBJECTALREADYEXISTS");
	public static final ErrorCode OBJECT_DOES_NOT_EXIST = new ErrorCode("OBJECT_DOES_NOT_EXIST");
	public static final ErrorCode OBJECT_NO_LONGER_HAS_PERMISSION = new ErrorCode("OBJECT_NO_LONGER_HAS_PERMISSION");
	public static final ErrorCode OBJECT_NO_LONGER_HAS_PERMISSION_FOR_DELETE = new ErrorCode("OBJECT_NO_LONGER_HAS_PERMISSION_FOR_DELETE");
	public static final ErrorCode OBJECT_NO_LONGER_HAS_PERMISSION_NO_SAVEAS = new ErrorCode("OBJECT_NO_LONGER_HAS_PERMISSION_NO_SAVEAS");
	public static final ErrorCode REPORT_FOLDER_CONFIG_PROBLEM = new ErrorCode("REPORT_FOLDER_CONFIG_PROBLEM");
	public static final ErrorCode REPORT_FOLDER_NOT_FOUND = new ErrorCode("REPORT_FOLDER_NOT_FOUND");
	public static final ErrorCode SAVE_FAILED_WOULD_REMOVE_WRITE = new ErrorCode("SAVE_FAILED_WOULD_REMOVE_WRITE");
	public static final ErrorCode SCHED_MGR_COMMIT_FAILED = new ErrorCode("SCHED_MGR_COMMIT_FAILED");
	public static final ErrorCode SCHED_MGR_JOB_EXCEPTION = new ErrorCode("SCHED_MGR_JOB_EXCEPTION");
	public static final ErrorCode SCHED_MGR_METADATA_EXCEPTION = new ErrorCode("SCHED_MGR_METADATA_EXCEPTION");
	public static final ErrorCode SCHED_MGR_NULL_JOB = new ErrorCode("SCHED_MGR_NULL_JOB");
	public static final ErrorCode SCHED_MGR_REMOTE_EXCEPTION = new ErrorCode("SCHED_MGR_REMOTE_EXCEPTION");
	public static final ErrorCode SCHED_MGR_SUBMIT_EXCEPTION = new ErrorCode("SCHED_MGR_SUBMIT_EXCEPTION");
	public static final ErrorCode SYSTEM_NOT_AVAILABLE = new ErrorCode("SYSTEM_NOT_AVAILABLE");

	/**
	 * The only state of a code; equality, hash and string form are all derived from it.
	 */
	private String _key;

	/**
	 * Private, so the constants here are the only codes created in code; deserialization builds
	 * codes without calling it.
	 */
	private ErrorCode(String key)
	{
		_key = key;
	}

	public String getKey()
	{
		return _key;
	}

	@Override
	public boolean equals(Object o)
	{
		// instanceof makes a null or foreign argument return false, and String.valueOf keeps a
		// null own key from throwing.
		return o instanceof ErrorCode && String.valueOf(_key).equals(((ErrorCode) o)._key);
	}

	@Override
	public int hashCode()
	{
		// Uses the same String.valueOf form as equals, so two codes that are equal by key also
		// share a hash and work as map keys.
		return String.valueOf(_key).hashCode();
	}

	@Override
	public String toString()
	{
		// Returns the key unchanged, which is null only when the key itself is null.
		return _key;
	}
}
