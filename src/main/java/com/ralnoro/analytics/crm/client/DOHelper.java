package com.ralnoro.analytics.crm.client;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.CodingException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reads DO properties by name, through their public getters, and describes them.
 */
public class DOHelper
{
	private DOHelper()
	{
	}

	/**
	 * @param propName a property name without underscore, e.g. "flowId" for getFlowId()
	 * @return the value of the property
	 * @throws ApplicationException when the DO has no getter for the property or the getter fails
	 */
	public static Object getPropValue(BaseDO baseDO, String propName) throws ApplicationException
	{
		Method getter = getGetter(baseDO.getClass(), propName);
		if (null == getter)
		{
			throw new CodingException("No getter for property " + propName + " in " + baseDO.getClass().getName());
		}
		try
		{
			return getter.invoke(baseDO);
		}
		catch (IllegalAccessException e)
		{
			throw new ApplicationException(e);
		}
		catch (InvocationTargetException e)
		{
			throw new ApplicationException(e);
		}
	}

	/**
	 * Describes a property of a DO class. The label is made from the name: "packageCode" gives
	 * "Package Code".
	 * 
	 * @throws ApplicationException when the class has no getter for the property
	 */
	public static PropInfo getPropInfo(Class<? extends BaseDO> cls, String propName) throws ApplicationException
	{
		if (null == getGetter(cls, propName))
		{
			throw new ApplicationException("No property " + propName + " in " + cls.getName());
		}
		PropInfo propInfo = new PropInfo();
		propInfo.setName(propName);
		propInfo.setLabel(Character.toUpperCase(propName.charAt(0)) + propName.substring(1).replaceAll("([A-Z])", " $1"));
		propInfo.setDataObjClassName(cls.getName());
		return propInfo;
	}

	/**
	 * @return the substitution properties of the DO class (BaseDO.getSubstitutionPropInfos of a new
	 *         instance), or null when the class cannot be instantiated
	 */
	public static List<PropInfo> getPropInfoForSubstitutionProperties(Class<? extends BaseDO> cls)
	{
		try
		{
			return cls.getConstructor().newInstance().getSubstitutionPropInfos();
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
	}

	private static Method getGetter(Class<?> cls, String propName)
	{
		String suffix = Character.toUpperCase(propName.charAt(0)) + propName.substring(1);
		for (String prefix : new String[] { "get", "is" })
		{
			try
			{
				Method method = cls.getMethod(prefix + suffix);
				if (method.getReturnType() != void.class)
				{
					return method;
				}
			}
			catch (NoSuchMethodException e)
			{
				// try the next prefix
			}
		}
		return null;
	}
}
