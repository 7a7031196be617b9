// Stand-in for the stored process service's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.storedprocess.metadata;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.util.XMLUtil;

/**
 * The wrapper of a ClassifierMap with public type StoredProcess. Its keywords are the names of the
 * objects in its Keywords association, its streams the FileRef attributes of the objects in its
 * Streams association. Its prompt definitions are the XML text of its note (Notes) whose TextRole is
 * PROMPTS_ROLE, in visual order:
 * &lt;Prompts>&lt;Prompt id="p1" type="Text" hidden="false">&lt;UserInfo name="dynamicField" value="true"/>&lt;/Prompt>&lt;/Prompts>
 */
public class StoredProcess extends Metadata implements StoredProcessInterface
{
	public static final String PROMPTS_ROLE = "StoredProcessPrompts";

	public StoredProcess( Object repositoryObject )
	{
		super( repositoryObject );
	}

	private MdObject object()
	{
		return MdObject.of( _repositoryObject );
	}

	public List<String> getKeywords()
	{
		List<String> keywords = new ArrayList<String>();
		for ( Object keyword : object().getAssociation( "Keywords" ) )
		{
			keywords.add( MdObject.of( keyword ).getName() );
		}
		return keywords;
	}

	public List<GenericStream> getStreams()
	{
		List<GenericStream> streams = new ArrayList<GenericStream>();
		for ( Object stream : object().getAssociation( "Streams" ) )
		{
			streams.add( new GenericStream( MdObject.of( stream ).getAttribute( "FileRef" ) ) );
		}
		return streams;
	}

	/** The service object; its prompt values hold the prompt definitions stored now. */
	public Object newServiceObject() throws RemoteException, ServiceException
	{
		final List<PromptDefinitionInterface> definitions = getPromptDefinitions();
		return new StoredProcess2Interface()
		{
			public PromptValues getPromptValues()
			{
				return new PromptValues( definitions );
			}
		};
	}

	private List<PromptDefinitionInterface> getPromptDefinitions() throws RemoteException, ServiceException
	{
		List<PromptDefinitionInterface> definitions = new ArrayList<PromptDefinitionInterface>();
		for ( Object note : object().getAssociation( "Notes" ) )
		{
			MdObject text = MdObject.of( note );
			if ( !PROMPTS_ROLE.equals( text.getAttribute( "TextRole" ) ) )
			{
				continue;
			}
			NodeList prompts = XMLUtil.convertStringToDocument( text.getAttribute( "StoredText" ) ).getElementsByTagName( "Prompt" );
			for ( int i = 0; i < prompts.getLength(); i++ )
			{
				Element prompt = (Element) prompts.item( i );
				Map<String, String> userInfo = new HashMap<String, String>();
				NodeList infos = prompt.getElementsByTagName( "UserInfo" );
				for ( int j = 0; j < infos.getLength(); j++ )
				{
					Element info = (Element) infos.item( j );
					userInfo.put( info.getAttribute( "name" ), info.getAttribute( "value" ) );
				}
				definitions.add( new PromptDefinition( prompt.getAttribute( "id" ), prompt.getAttribute( "type" ),
					"true".equals( prompt.getAttribute( "hidden" ) ), userInfo ) );
			}
		}
		return definitions;
	}
}
