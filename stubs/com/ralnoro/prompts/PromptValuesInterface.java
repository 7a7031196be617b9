// Stand-in for the platform's prompt framework: an in-memory replacement, not the real product.
package com.ralnoro.prompts;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Values for a set of prompt definitions, kept in visual order.
 */
public interface PromptValuesInterface extends Serializable
{
	/** The definitions in visual order. */
	List<PromptDefinitionInterface> getPromptDefinitions();

	/** The value set for the definition's prompt; PromptValueNotFoundException when none is set. */
	Object getPossiblyAnnotatedPromptValue( PromptDefinitionInterface definition )
		throws PromptValueNotFoundException, RemoteException;

	/** Sets the value of the definition's prompt; InvalidPromptValueException when it is not one of these prompts. */
	void setPromptValue( PromptDefinitionInterface definition, Object value )
		throws InvalidPromptValueException, RemoteException;
}
