package com.ralnoro.ci.services.common.services;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The mid-tier's own lock registry, shared by every request of this process: each lock key is held
 * by one owner (a session id). It is separate from the lock notes kept on metadata objects.
 */
public class GlobalLockService
{
	private static final ConcurrentMap<String, String> _owners = new ConcurrentHashMap<String, String>();

	/**
	 * Takes the lock on key for owner. Returns false when another owner holds it; taking a lock the
	 * owner already holds succeeds.
	 */
	public static boolean lock(String key, String owner)
	{
		String holder = _owners.putIfAbsent(key, owner);
		return holder == null || holder.equals(owner);
	}

	/**
	 * Releases every lock the owner holds.
	 */
	public static void unlockByOwner(String owner)
	{
		_owners.values().removeAll(Collections.singleton(owner));
	}
}
