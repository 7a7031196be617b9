// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides which wrapper a metadata object gets when a search, a folder listing or factoryProcess
 * hands it out: the constructor registered for its (metadata type, PublicType), else the one for
 * its metadata type alone, else plain Metadata. The platform's own types are registered here;
 * applications register their classes with register(). Every call makes a new wrapper.
 */
public class WrapperRegistry
{
	/** Makes the wrapper of an object; the registry then sets its repository. */
	public interface Constructor
	{
		Metadata create(Root entity) throws RemoteException;
	}

	private static final Map<String, Constructor> CONSTRUCTORS = new HashMap<String, Constructor>();

	static
	{
		register("Tree", null, Folder::new);
		register("Extension", null, ExtensionMetadata::new);
		register("Property", null, PropertyMetadata::new);
		register("Person", null, PersonMetadata::new);
		register("IdentityGroup", null, IdentityGroupMetadata::new);
		register("IdentityGroup", "Role", RoleMetadata::new);
		register("SoftwareComponent", null, SoftwareComponentMetadata::new);
		register("ServerComponent", null, OMRServerComponent::new);
		register("TCPIPConnection", null, OMRTCPIPConnection::new);
		register("SASLibrary", null, SASLibraryMetadata::new);
		register("Directory", null, DirectoryMetadata::new);
		register("ClassifierMap", "StoredProcess", com.ralnoro.services.storedprocess.metadata.StoredProcess::new);
	}

	/** Registers the wrapper constructor of a metadata type and PublicType (null: any PublicType). */
	public static void register(String metadataType, String publicType, Constructor constructor)
	{
		CONSTRUCTORS.put(metadataType + "/" + publicType, constructor);
	}

	/** A new wrapper of the object, in the object's repository. */
	public static Metadata wrap(Root entity) throws RemoteException
	{
		MdObject o = MdObject.of(entity);
		Constructor constructor = CONSTRUCTORS.get(o.getType() + "/" + o.getAttribute("PublicType"));
		if (constructor == null)
			constructor = CONSTRUCTORS.get(o.getType() + "/null");
		Metadata wrapper = constructor == null ? new Metadata(entity) : constructor.create(entity);
		wrapper._repository = o.getRepository();
		return wrapper;
	}

	static List wrapAll(List<Object> objects) throws RemoteException
	{
		List result = new ArrayList();
		for (Object o : objects)
			result.add(wrap((Root) o));
		return result;
	}

	static String attribute(Metadata m, String name) throws RemoteException
	{
		return MdObject.of(m.getRepositoryEntity()).getAttribute(name);
	}

	static List<Object> association(Metadata m, String name) throws RemoteException
	{
		return MdObject.of(m.getRepositoryEntity()).getAssociation(name);
	}

	static class ExtensionMetadata extends Metadata implements ExtensionInterface
	{
		ExtensionMetadata(Root entity)
		{
			super(entity);
		}
	}

	static class PropertyMetadata extends Metadata implements PropertyInterface
	{
		PropertyMetadata(Root entity)
		{
			super(entity);
		}

		/** The DefaultValue of the property. */
		@Override
		public String getValue() throws RemoteException
		{
			return attribute(this, "DefaultValue");
		}
	}

	static class PersonMetadata extends Metadata implements PersonInterface
	{
		PersonMetadata(Root entity)
		{
			super(entity);
		}

		@Override
		public String getDisplayName() throws RemoteException
		{
			return attribute(this, "DisplayName");
		}
	}

	static class IdentityGroupMetadata extends Metadata implements IdentityGroupInterface
	{
		IdentityGroupMetadata(Root entity)
		{
			super(entity);
		}

		@Override
		public String getDisplayName() throws RemoteException
		{
			return attribute(this, "DisplayName");
		}

		/** The persons and groups that are members of the group. */
		@Override
		public List getMembers() throws RemoteException, ServiceException
		{
			return wrapAll(association(this, "MemberIdentities"));
		}
	}

	static class RoleMetadata extends IdentityGroupMetadata implements RoleInterface
	{
		RoleMetadata(Root entity)
		{
			super(entity);
		}
	}

	static class SoftwareComponentMetadata extends Metadata implements SoftwareComponentInterface
	{
		SoftwareComponentMetadata(Root entity)
		{
			super(entity);
		}
	}

	static class SASLibraryMetadata extends Metadata implements SASLibraryInterface
	{
		SASLibraryMetadata(Root entity)
		{
			super(entity);
		}

		@Override
		public String getLibref() throws RemoteException
		{
			return attribute(this, "Libref");
		}

		@Override
		public String getEngine() throws RemoteException
		{
			return attribute(this, "Engine");
		}

		/** The directories of the library. */
		@Override
		public List getUsingPackages() throws RemoteException
		{
			return wrapAll(association(this, "UsingPackages"));
		}
	}

	static class DirectoryMetadata extends Metadata implements DirectoryInterface
	{
		DirectoryMetadata(Root entity)
		{
			super(entity);
		}

		@Override
		public String getFilePath() throws RemoteException
		{
			return attribute(this, "FilePath");
		}
	}
}
