// Stand-in for the platform's prompt framework: an in-memory replacement, not the real product.
package com.ralnoro.prompts.definitions;

import java.io.Serializable;
import java.util.Map;

/**
 * The definition of one prompt: its id, its type and free user information.
 */
public interface PromptDefinitionInterface extends Serializable
{
	/** Type of prompts that only show text and take no value. */
	String DESCRIPTIVE_TEXT = "DescriptiveText";

	String getPromptID();

	String getPromptType();

	/** Hidden prompts are left out of the visual order unless asked for. */
	boolean isHidden();

	Map getUserInfo();
}
