// Stand-in for the stored process service's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.storedprocess;

import com.ralnoro.prompts.PromptValues;

/**
 * The service object of a stored process. It only supplies the prompts; nothing executes a stored process.
 */
public interface StoredProcess2Interface
{
	/** Values for the stored process's prompt definitions, none set yet. */
	PromptValues getPromptValues();
}
