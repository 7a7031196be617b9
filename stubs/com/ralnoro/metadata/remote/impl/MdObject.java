// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.OMIServerRepository;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * One metadata object: its id, metadata type, attributes and named associations. Callers see it
 * as a dynamic proxy implementing the model interface of its type (Group, Tree, ...); getters and
 * setters map by name to attributes ("getStoredText" reads StoredText) or associations
 * ("getNotes" returns the live Notes list). Both sides of an association are kept in step.
 */
public class MdObject implements InvocationHandler
{
	private static final Map<String, Class<?>> INTERFACES = new HashMap<String, Class<?>>();
	private static final Map<String, String> INVERSES = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private static final String[] SINGLE = { "OwningObject", "ParentTree", "StoredConfiguration" };
	private static final Method LIST_ADD;
	private static final Method LIST_ITERATOR;

	static
	{
		Class<?>[] types = { Group.class, TransformationActivity.class, TransformationStep.class, Tree.class, TextStore.class,
			Extension.class, CustomAssociation.class, Property.class, ServerComponent.class, SoftwareComponent.class,
			DeployedComponent.class, Person.class, IdentityGroup.class, Job.class, JFJob.class };
		for (Class<?> type : types)
			INTERFACES.put(type.getSimpleName(), type);
		String[][] pairs = { { "CustomAssociations", "OwningObject" }, { "AssociatedObjects", "ReferencedObjects" },
			{ "Trees", "Members" }, { "SubTrees", "ParentTree" }, { "Steps", "Activities" }, { "IdentityGroups", "MemberIdentities" } };
		for (String[] pair : pairs)
		{
			INVERSES.put(pair[0], pair[1]);
			INVERSES.put(pair[1], pair[0]);
		}
		try
		{
			LIST_ADD = List.class.getMethod("add", Object.class);
			LIST_ITERATOR = List.class.getMethod("listIterator");
		}
		catch (NoSuchMethodException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	private final String _id;
	private final String _type;
	private final OMIServerRepository _repository;
	private final Root _root;
	private final Map<String, String> _attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Links> _associations = new TreeMap<String, Links>(String.CASE_INSENSITIVE_ORDER);
	private Date _updated = new Date();
	private boolean _deleted;

	/** Creates the object; the repository registers it. */
	public MdObject(String id, String type, String name, OMIServerRepository repository)
	{
		_id = id;
		_type = type;
		_repository = repository;
		Class<?> modelInterface = INTERFACES.containsKey(type) ? INTERFACES.get(type) : PrimaryType.class;
		_root = (Root) Proxy.newProxyInstance(MdObject.class.getClassLoader(), new Class<?>[] { modelInterface }, this);
		_attributes.put("Name", name);
	}

	/** The object behind a model proxy, or null for anything else. */
	public static MdObject of(Object root)
	{
		if (root == null || !Proxy.isProxyClass(root.getClass()))
			return null;
		InvocationHandler handler = Proxy.getInvocationHandler(root);
		return handler instanceof MdObject ? (MdObject) handler : null;
	}

	public Root getRoot()
	{
		return _root;
	}

	public String getId()
	{
		return _id;
	}

	public String getType()
	{
		return _type;
	}

	public String getName()
	{
		return _attributes.get("Name");
	}

	public OMIServerRepository getRepository()
	{
		return _repository;
	}

	public boolean isDeleted()
	{
		return _deleted;
	}

	/** The repository key "<id>/<type>". */
	public String getReposKey()
	{
		return _id + "/" + _type;
	}

	/** The security resource "OMSOBJ:<type>/<id>". */
	public String getResource()
	{
		return "OMSOBJ:" + _type + "/" + _id;
	}

	public Date getUpdated()
	{
		return _updated;
	}

	/** MetadataUpdated as the server writes it: ddMMMyyyy:HH:mm:ss in UTC. */
	public String getMetadataUpdated()
	{
		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy:HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(_updated);
	}

	/** True when this object is of the given type: its own, "Root", "*", null, or "Identity" for persons and groups. */
	public boolean isA(String type)
	{
		if (type == null || type.equals("*") || type.equalsIgnoreCase("Root") || type.equalsIgnoreCase(_type))
			return true;
		if (type.equalsIgnoreCase("Identity"))
			return _root instanceof Person || _root instanceof IdentityGroup;
		return type.equalsIgnoreCase("PrimaryType") && _root instanceof PrimaryType;
	}

	/** Attribute value; "Id" is the id. Names are case-insensitive. */
	public String getAttribute(String name)
	{
		return name.equalsIgnoreCase("Id") ? _id : _attributes.get(name);
	}

	public void setAttribute(String name, String value)
	{
		_attributes.put(name, value);
		touch();
	}

	/** The live list of an association; adding or removing updates the other side. */
	public List<Object> getAssociation(String name)
	{
		Links links = _associations.get(name);
		if (links == null)
		{
			links = new Links(name);
			_associations.put(name, links);
		}
		return links;
	}

	private Root getSingle(String name)
	{
		List<Object> links = getAssociation(name);
		return links.isEmpty() ? null : (Root) links.get(0);
	}

	private void setSingle(String name, Root target)
	{
		List<Object> links = getAssociation(name);
		links.clear();
		if (target != null)
			links.add(target);
	}

	/** Deletes the object: unlinks it from every associated object and drops it from its repository. */
	public void delete()
	{
		if (_deleted)
			return;
		for (Links links : new ArrayList<Links>(_associations.values()))
			links.clear();
		_deleted = true;
		_repository.remove(this);
	}

	private void touch()
	{
		_updated = new Date();
	}

	private static boolean isSingle(String name)
	{
		for (String single : SINGLE)
			if (single.equalsIgnoreCase(name))
				return true;
		return false;
	}

	/** The name of the other side of association name of an object of this type. */
	private String inverse(String name)
	{
		if (name.equalsIgnoreCase("OwningObject") && _type.equals("Extension"))
			return "Extensions";
		if (name.equalsIgnoreCase("Extensions"))
			return "OwningObject";
		if (INVERSES.containsKey(name))
			return INVERSES.get(name);
		return name.startsWith("~") ? name.substring(1) : "~" + name;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		Object arg = args == null || args.length == 0 ? null : args[0];
		switch (name)
		{
			case "equals":
				return proxy == arg;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return _type + "[" + _id + ", " + getName() + "]";
			case "getId":
			case "getFQID":
				return _id;
			case "getCMetadataType":
				return _type;
			case "getMetadataUpdated":
				return getMetadataUpdated();
			case "getObjectStore":
				return _repository.getOMIServer().getObjectStore();
			case "delete":
				delete();
				return null;
			case "getOwningObjects":
				return getAssociation("OwningObject");
			default:
		}
		Class<?> returnType = method.getReturnType();
		if (name.startsWith("get"))
		{
			String property = name.substring(3);
			if (List.class.isAssignableFrom(returnType))
				return newAssociationList(getAssociation(property));
			if (returnType == String.class)
				return getAttribute(property);
			return getSingle(property);
		}
		if (name.startsWith("set"))
		{
			String property = name.substring(3);
			Class<?> parameter = method.getParameterTypes()[0];
			if (parameter == String.class)
				setAttribute(property, (String) arg);
			else if (parameter == double.class)
				setAttribute(property, String.valueOf(arg));
			else
				setSingle(property, (Root) arg);
			return null;
		}
		throw new UnsupportedOperationException(_type + "." + name);
	}

	/**
	 * An AssociationList view of an association. AssociationList is typed as a list of
	 * CustomAssociation, but associations hold objects of any type, so the view is a proxy
	 * handing each call to the untyped list.
	 */
	private static AssociationList newAssociationList(final List<Object> links)
	{
		return (AssociationList) Proxy.newProxyInstance(MdObject.class.getClassLoader(), new Class<?>[] { AssociationList.class },
			new InvocationHandler()
			{
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
				{
					Method target = method;
					if (method.getDeclaringClass() == AssociationList.class)
						target = method.getName().equals("add") ? LIST_ADD : LIST_ITERATOR;
					try
					{
						return target.invoke(links, args);
					}
					catch (InvocationTargetException e)
					{
						throw e.getCause();
					}
				}
			});
	}

	/** One association of this object. Adding or removing an element also changes the element's inverse association. */
	private class Links extends AbstractList<Object>
	{
		private final String _name;
		private final List<Object> _items = new ArrayList<Object>();

		Links(String name)
		{
			_name = name;
		}

		@Override
		public Object get(int index)
		{
			return _items.get(index);
		}

		@Override
		public int size()
		{
			return _items.size();
		}

		@Override
		public void add(int index, Object element)
		{
			MdObject target = of(element);
			if (target == null)
				throw new IllegalArgumentException("Not a metadata object: " + element);
			if (_items.contains(element))
				return;
			if (isSingle(_name))
				clear();
			Links back = (Links) target.getAssociation(inverse(_name));
			if (isSingle(back._name))
				back.clear();
			_items.add(Math.min(index, _items.size()), element);
			back._items.add(_root);
			touch();
			target.touch();
			modCount++;
		}

		@Override
		public Object remove(int index)
		{
			Object element = _items.remove(index);
			MdObject target = of(element);
			((Links) target.getAssociation(inverse(_name)))._items.remove(_root);
			touch();
			target.touch();
			modCount++;
			return element;
		}

		@Override
		public Object set(int index, Object element)
		{
			Object old = remove(index);
			add(index, element);
			return old;
		}
	}
}
