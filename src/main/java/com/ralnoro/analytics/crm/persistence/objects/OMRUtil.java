/*
 * Converts data objects to and from a flat tagged string, and maps type names to fixed group
 * labels. Writing goes from an object through getMetadataWithValuesMap (keys prefixed with "_") to
 * getStringFromMetadataWithValuesMap. That method emits "<LevelN>", then ":MAKey:" name, an
 * optional ":MAType:" class and ":MAValue:" text for each entry, then "</LevelN>", nesting objects
 * and lists recursively. Reading reverses this: getMetadataWithValuesMapFromString rebuilds typed
 * values, and nested objects go through convertStringToDO into loadDOFromMap. loadDOFromMap
 * creates each object with its public no-argument constructor and calls setters found by
 * reflection. Constructor and setter lookups are cached per class in two static concurrent maps.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.DOHelper;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.CodingException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OMRUtil 

{
	
/**
 * Any input other than the five listed names yields "Group", and those five yield
 * "TransformationActivity"; a null argument throws because equals is called on it.
 */
public static String getOMRTypeFromPublicType(String publicType)
{
	String omrType = "Group";
	if(publicType.equals("CICampaign"))
	{
		omrType = "TransformationActivity";
	}
	else if (publicType.equals("CICampaign_Selection"))
	{
		omrType = "TransformationActivity";	
	}
	else if (publicType.equals("CICampaign_Decision"))
	{
		omrType = "TransformationActivity";	
	}
	else if (publicType.equals("CICampaign_DecisionTreatment"))
	{
		omrType = "TransformationActivity";	
	}
	else if (publicType.equals("CIDiagram"))
	{
		omrType = "TransformationActivity";	
	}
	
	return omrType;
}

/**
 * MACampaign and MAFlow map to TransformationActivity, MANode to TransformationStep, and anything
 * else to Group; the argument must not be null.
 */
public static String getOMRTypeFromPersistenceType(String maObjectType)
{

	String omrType = "Group";
	if(maObjectType.equals("MACampaign"))
	{
		omrType = "TransformationActivity";
	}
	else if (maObjectType.equals("MAFlow"))
	{
		omrType = "TransformationActivity";	
	}
	else if (maObjectType.equals("MANode"))
	{
		omrType = "TransformationStep";	
	}
		
	return omrType;
}

/**
 * Parses the tagged form written by getStringFromMetadataWithValuesMap back into a map of key to
 * value. Null input, or input no longer than an empty level (17 characters), yields null. A value
 * without a type marker stays a String, so a null that was written as "null" comes back as the
 * text "null". Nested objects and object lists move indexKey past their own closing tags so their
 * inner keys are not read as entries of this level.
 */
public static Map getMetadataWithValuesMapFromString(String metadataWithValuesString)
throws ApplicationException
{
	if(null == metadataWithValuesString)
	{
		return null;
	}
	
	if(metadataWithValuesString.length() <= "<Leveln></Leveln>".length())
	{
		return null;
	}
	// strip the closing level tag so the last value does not include it
	String trimFromEnd = new String("</Leveln>");
	int closingTagStart = metadataWithValuesString.length() - trimFromEnd.length();
	// Only "</Level", the first 7 characters, is compared, so any single-digit level number
	// matches before the last 9 characters are dropped. The leading open tag is kept, and the
	// first key search simply skips over it.
	if(metadataWithValuesString.substring(closingTagStart, closingTagStart + 7).equals(trimFromEnd.substring(0, 7)))
	{
		metadataWithValuesString = metadataWithValuesString.substring(0, metadataWithValuesString.length() - trimFromEnd.length());
	}
	
	String key;
	String type;
	String sbkey = ":MAKey:";
	String sbtype = ":MAType:";
	String sbvalue = ":MAValue:";
	String sbOBArray = "&oba";
	String sbCBArray = "&cba";
	String sbOBList = "&obl";
	String sbCBList = "&cbl";

	Map metadataMap = new HashMap();
	
	Object objVal;
	int indexKey = -1;
	int indexType = -1;
	int indexValue= -1;
	int indexNextKey= 0;

	do
	{
		// Each pass starts just after the previous key marker. Type and value markers are searched
		// from the same point, so a type marker found after this entry's value marker belongs to a
		// later entry and is ignored by the indexType < indexValue checks.
		indexKey = metadataWithValuesString.indexOf(sbkey, indexKey + 1);
		indexType = metadataWithValuesString.indexOf(sbtype, indexKey + 1);
		indexValue = metadataWithValuesString.indexOf(sbvalue, indexKey + 1);
		// This position bounds the current value, and -1 here ends the loop after this entry.
		indexNextKey = metadataWithValuesString.indexOf(sbkey, indexKey + 1);
		String val;
		// The key runs up to the type marker when the entry has one, otherwise up to the value
		// marker. For example, ":MAKey:_size:MAType:java.lang.Integer:MAValue:4" gives key
		// "_size", type "java.lang.Integer" and the Integer 4.
		key = metadataWithValuesString.substring(indexKey+sbkey.length(), (indexType > 0 && indexType < indexValue)? indexType : indexValue);
		if (indexNextKey == -1)
		{
			val = metadataWithValuesString.substring(indexValue+sbvalue.length());
		}
		else
		{
			val = metadataWithValuesString.substring(indexValue+sbvalue.length(), indexNextKey);
		}
		objVal = null;

		if (indexType != -1 && indexType < indexValue)
		{
			type = metadataWithValuesString.substring(indexType+sbtype.length(), indexValue);
			
			if(type.equalsIgnoreCase("java.lang.Integer"))
			{
				objVal = new Integer(stringToint(val));
			}
			else if(type.equalsIgnoreCase("java.lang.Double"))
			{
				objVal = new Double(stringTodouble(val));
			}
			else if(type.equalsIgnoreCase("java.lang.Long"))
			{
				objVal = new Long(stringTolong(val));
			}
			else if(type.equalsIgnoreCase("java.lang.Boolean"))
			{
				objVal = new Boolean(stringToboolean(val));
			}
			else if(type.equalsIgnoreCase("java.lang.Long"))
			{
				objVal = new Long(stringTolong(val));
			}
			else if(type.equalsIgnoreCase("java.util.Date"))
			{
				// Dates travel as epoch milliseconds.
				objVal = stringToDate(val);
			}
			
			else if(type.startsWith("com.ralnoro.analytics"))
			{	
				
				Class cls = null;
				try
				{		    
					cls = Class.forName(type);
				}
				catch(ClassNotFoundException e)
				{
					throw new ApplicationException(e);
				}				
				
				if(cls.isEnum())
				{
					// Enum constants are stored by name and restored with Enum.valueOf.
					objVal = stringToEnum(type, val);
				}
				else
				{
					// The value stops at the next key marker, so a nested object's value here is
					// just its open tag, such as "<Level2>". An empty nested object has no inner
					// key, so its value is exactly "<Level2></Level2>", 17 characters, and becomes
					// null.
					if(val.length() == "<Leveln></Leveln>".length())
					{
						objVal = null;
					}
					else
					{
						// nested object: the value runs up to the matching closing level tag
						StringBuffer searchForSB = new StringBuffer(val);
						// Turning "<Level2>" into "</Level2>" gives the tag that ends this nested
						// object.
						searchForSB.insert(1, '/');					
						int indexEndOfLevel = metadataWithValuesString.indexOf(searchForSB.toString(), indexKey+1);
						// The value is widened to the whole nested block: the end index plus 8
						// plus 1 reaches the end of the 9-character closing tag.
						val = metadataWithValuesString.substring(indexValue+sbvalue.length(), indexEndOfLevel + "<Leveln>".length() + 1);
						// The next key of this level lies after the nested block. indexKey is set
						// one before it because the loop adds one before searching, and -1 stops
						// the loop.
						indexKey = metadataWithValuesString.indexOf(sbkey, indexEndOfLevel + 1);
						if(indexKey == -1)
						{
							indexNextKey = -1;
						}
						else
						{
							indexKey = indexKey -1;
						}	
						
						// Recurses: the nested block is parsed as its own level and loaded into an
						// instance of the named class.
						objVal = convertStringToDO(type, val);
					}
				}
			}
			else
			{
				
				
			
				// "[I" is the runtime class name of int[]. Elements are written as &oba n &cba, so
				// "&oba3&cba&oba5&cba" gives {3, 5}.
				if(type.equalsIgnoreCase("[I"))
				{
					// The value length is an upper bound on the element count; the filled part is
					// copied into an exactly sized array below.
					int [] temp = new int[val.length()];
					int indexLastBracket = 0;
					int indexOpenBracket = 0;
					int indexCloseBracket = 0;
					int arrayUpperBound = 0;
					for(int i =0; i< val.length(); i++)
					{
						indexOpenBracket = val.indexOf(sbOBArray, indexLastBracket);
						if (indexOpenBracket == -1)
						{
							break;
						}
						indexCloseBracket = val.indexOf(sbCBArray, indexOpenBracket +1);
						// Skips 4 characters, the length shared by all four bracket markers.
						String strArrayValue = val.substring(indexOpenBracket + sbOBList.length(), indexCloseBracket);
						int arrayValue = Integer.parseInt(strArrayValue);	
						temp[arrayUpperBound] = arrayValue;
						arrayUpperBound = arrayUpperBound + 1;
						indexLastBracket = indexCloseBracket;
					}
					if (arrayUpperBound > 0)
					{
						int[] resizedtemp = new int[arrayUpperBound];
						for (int i = 0; i< arrayUpperBound; i++)
						{
							resizedtemp[i] = temp[i];
						}
						
						objVal = resizedtemp;
					}
					else
					{
						objVal = new int[0];
					}
				}
			
				else if(type.equalsIgnoreCase("java.util.ArrayList"))
				{
					// An untyped list is read as a list of Strings between &obl and &cbl. The
					// writer produces this form for an empty list or for one whose first element
					// has no recognised type.
					List objValList = new ArrayList();

					// The text "null" or empty text gives an empty list rather than null.
					if(!val.equals("null") && !val.equals(""))
					{
						int indexLastBracket = 0;
						int indexOpenBracket = 0;
						int indexCloseBracket = 0;
					
						for(int i =0; i< val.length(); i++)
						{
							indexOpenBracket = val.indexOf(sbOBList, indexLastBracket);
							if (indexOpenBracket == -1)
							{
								break;
							}
							indexCloseBracket = val.indexOf(sbCBList, indexOpenBracket +1);
							// A missing closing marker ends the scan, and the unclosed element is
							// not added.
							if(-1 == indexCloseBracket)
							{
								break;
							}
							String strArrayValue = val.substring(indexOpenBracket + sbOBList.length(), indexCloseBracket);
							objValList.add(strArrayValue);
							indexLastBracket = indexCloseBracket;
						}
					}
					objVal = objValList;
				}
				else if(type.startsWith("java.util.ArrayList"))
				{
					
					// element type is written in brackets after the list class name
					int beginIndex = ("java.util.ArrayList").length() + 1;
					int endIndex = type.length() - 1;
					// For "java.util.ArrayList[Integer]", beginIndex skips the name and "[" and
					// endIndex drops "]", giving "Integer".
					String listType = type.substring(beginIndex, endIndex);
					
					List objValList = new ArrayList();

					if(!val.equals("null") && !val.equals(""))
					{
						int indexLastBracket = 0;
						int indexOpenBracket = 0;
						int indexCloseBracket = 0;
						int indexStartOfLevel = 0;
						int indexStartOfLevelValue = 0;
						int indexEndOfLevel =0;
						
						// List elements that are objects must have classes under com.ralnoro.analytics
						// to be parsed as nested levels.
						if(!(listType.startsWith("com.ralnoro.analytics")))
						{
							// Scalar elements are converted by the short type names the writer
							// emits; an unrecognised type adds null for each element.
							for(int i =0; i< val.length(); i++)
							{
								indexOpenBracket = val.indexOf(sbOBList, indexLastBracket);
								if (indexOpenBracket == -1)
								{
									break;
								}
								indexCloseBracket = val.indexOf(sbCBList, indexOpenBracket +1);
								if(-1 == indexCloseBracket)
								{
									break;
								}
								String strArrayValue = val.substring(indexOpenBracket + sbOBList.length(), indexCloseBracket);

								Object listObjVal = null;
								
								if(listType.equalsIgnoreCase("Integer"))
								{

									listObjVal = new Integer(stringToint(strArrayValue));
								}
								else if(listType.equalsIgnoreCase("Double"))
								{
									listObjVal = new Double(stringTodouble(strArrayValue));
								}
								else if(listType.equalsIgnoreCase("Long"))
								{
									listObjVal = new Long(stringTolong(strArrayValue));
								}
								else if(listType.equalsIgnoreCase("Boolean"))
								{
									listObjVal = new Boolean(stringToboolean(strArrayValue));
								}
								else if(listType.equalsIgnoreCase("Date"))
								{
									listObjVal = stringToDate(strArrayValue);
								}
								
								objValList.add(listObjVal);
								indexLastBracket = indexCloseBracket;
							}
						}
						else
						{
							
							// Object elements contain their own key markers, so val, which stopped
							// at the first inner key, does not hold them. The elements are read
							// from the full string, starting right after this entry's value
							// marker.
							int listEntryIndex = indexValue+sbvalue.length();
							StringBuffer levelTag;
							
							// Each element has the form "&obl<LevelN>...</LevelN>&cbl", and the
							// loop stops at the first position that does not start with &obl.
							while(metadataWithValuesString.substring(listEntryIndex).startsWith(sbOBList))
							{
								String listValue;
								indexStartOfLevel = listEntryIndex + sbOBList.length();
								indexStartOfLevelValue = indexStartOfLevel + "<Leveln>".length();

								
								// The 8 characters after &obl are the element's open tag, turned
								// into its closing tag to find where the element ends.
								levelTag = new StringBuffer(metadataWithValuesString.substring(indexStartOfLevel, indexStartOfLevelValue));
								levelTag.insert(1, '/');
								int indexEndOfLevelValue = metadataWithValuesString.indexOf(levelTag.toString(), indexStartOfLevelValue);
								indexEndOfLevel = indexEndOfLevelValue + levelTag.length();
								listValue = metadataWithValuesString.substring(indexStartOfLevel, indexEndOfLevel);
								// Moves past the closing tag and the 4-character &cbl to the next
								// element or key.
								listEntryIndex = indexEndOfLevel + sbCBList.length();

								if(listValue.length() > 0)
								{
									objValList.add(convertStringToDO(listType, listValue));
								}
							}
							// As with a single nested object, indexKey is set one short so the
							// loop's next search starts at listEntryIndex; indexNextKey decides
							// whether the loop goes on.
							indexKey = listEntryIndex -1;
							indexNextKey = metadataWithValuesString.indexOf(sbkey, listEntryIndex);
						}
					}
					objVal = objValList;

				}
				
				else if(type.equalsIgnoreCase("java.util.Properties"))
				{
					// Expects the {key=value, ...} text that Properties.toString produces, which
					// is what the writer emits for a Properties value.
					objVal = stringToProperties(val);
				}
				else
				{
					// Any other type stops parsing with a CodingException instead of storing an
					// unconverted value.
					throw new CodingException("getMetadataWithValuesMapFromString needs to cope with " + type);
				}
			}
		}
		else
		{
			objVal = val; 
		}
		// A repeated key overwrites the earlier value.
		metadataMap.put(key, objVal);
		
	}while(indexNextKey >= 0);
			
		return metadataMap;
}

/**
 * Resolves the class by name, parses the nested string and builds the object. A missing class or a
 * parse failure is rethrown wrapped in a new ApplicationException.
 */
private static final Object convertStringToDO(String type, String val) throws ApplicationException
{
	try
	{
		Class clsDO = Class.forName(type);
		Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(val);
		return loadDOFromMap(clsDO,metadataMap);
	}
	catch(ClassNotFoundException e)
	{
		throw new ApplicationException(e);
	}
	catch(ApplicationException e)
	{
		throw new ApplicationException(e);
	}
}

protected static final boolean stringToboolean(String stringValue)
{
	// Null, or any text other than "true" in any letter case, gives false.
	return (stringValue == null)? false : stringValue.equalsIgnoreCase("true");
}
	
 /**
  * An unknown class or constant name raises ApplicationException rather than returning null.
  */
 protected static final Object stringToEnum(String type, String val) throws ApplicationException
{
	Object enumValue = null;
	try
	{
		Class clsEnum = Class.forName(type);
		enumValue = Enum.valueOf(clsEnum, val);
	}
	catch(ClassNotFoundException e)
	{
		throw new ApplicationException(e);
	}
	catch(java.lang.SecurityException e)
	{
		throw new ApplicationException(e);
	}
	catch(IllegalArgumentException e)
	{
		throw new ApplicationException(e);
	}
	return enumValue;
	
}
	
/**
 * Null or empty text gives null. Other text must be a whole number of epoch milliseconds, or
 * parseLong throws NumberFormatException.
 */
protected static final Date stringToDate(String stringValue)
{
	Date dateValue = null;
	if(stringValue != null && !stringValue.equals(""))
	{
		long longValue= Long.parseLong(stringValue);
		dateValue = new Date(longValue);
	}
	return dateValue;
}
	
/**
 * Null or empty text gives 0; other text must parse, or NumberFormatException is thrown.
 * stringToint and stringTolong follow the same rule.
 */
protected static final double stringTodouble(String stringValue)
{
	return (stringValue == null || stringValue.equals(""))? 0 : Double.parseDouble(stringValue);
}

	
protected static final int stringToint(String stringValue)
{
	return (stringValue == null || stringValue.equals(""))? 0 : Integer.parseInt(stringValue);
}
	
protected static final long stringTolong(String stringValue)
{
	return (stringValue == null || stringValue.equals(""))? 0 : Long.parseLong(stringValue);
}

/**
 * Reverses Properties.toString: optional outer braces are stripped and the text is split on ", ".
 * Each part is split at its first '=', so "{a=b, c=d=e}" gives a to "b" and c to "d=e". A part
 * with no '=' or starting with '=' is skipped, and null input throws.
 */
public static Properties stringToProperties(String val)
{
	java.util.Properties result = new java.util.Properties();
	if (val.startsWith("{"))
	{
		val = val.substring(1);
	}
	if(val.endsWith("}"))
	{
		val = val.substring(0, val.length()-1);
	}
	String[] pairs = val.split(", ");
	for (String pair : pairs)
	{
		int i = pair.indexOf('=');

		if(i > 0 && i < pair.length())
		{
			String key = pair.substring(0, i);
			String value = pair.substring(i+1);
			result.put(key, value);
		}
	}
	
	return result;
}

	
	
/**
 * Holds the public no-argument constructor for each class, filled on first use by loadDOFromMap.
 */
private static final Map<Class, Constructor> constructorMap = new ConcurrentHashMap<Class, Constructor>();

/**
 * Per class, setter lookups keyed by "setterName valueClassName". A null entry records that no
 * setter matched, so the search is not repeated.
 */
private static final Map<Class, Map<String, Method>> setterMap = new ConcurrentHashMap<Class, Map<String, Method>>();



/**
 * Builds an instance of clsDO and passes each map entry to a setter found by reflection; a null
 * map yields null. Entries whose value is null or the string "null" are skipped, as are keys with
 * no matching setter. A BaseDO is flagged as loading while its setters run.
 */
public static Object loadDOFromMap(Class clsDO, Map metadataMap) throws ApplicationException
{
	if(null == metadataMap)
	{
		return null;
	}
	Set keySet = metadataMap.keySet();
	
	Constructor DOConstructor = constructorMap.get(clsDO);
	Object DO = null;
	if(DOConstructor == null)
	{
		try
		{
	

			// A null parameter array asks for the public no-argument constructor; a class without
			// one fails with ApplicationException.
			DOConstructor = clsDO.getConstructor((Class[])null);

			constructorMap.put(clsDO, DOConstructor);
		}
		catch(java.lang.SecurityException e)
		{
			throw new ApplicationException(e);
		}
		catch(NoSuchMethodException e)
		{
			throw new ApplicationException(e);
		}

	}


	try
	{
		DO = DOConstructor.newInstance((Object[])null);
	}
	catch(java.lang.SecurityException e)
	{
		throw new ApplicationException(e);
	}
	catch(IllegalArgumentException e)
	{
		throw new ApplicationException(e);
	}
	catch(InstantiationException e)
	{
		throw new ApplicationException(e);
	}
	catch(IllegalAccessException e)
	{
		throw new ApplicationException(e);
	}
	catch(InvocationTargetException e)
	{
		throw new ApplicationException(e);
	}
	if (DO instanceof BaseDO)
	{
			((BaseDO)DO).setLoading(true);
	}
		
	
	Object value;
	String setterMethodName;
	String key;
	Method setterMethod;


	// setters are cached per class, keyed by method name and value type
	Map<String, Method> setters = setterMap.get(clsDO);

	if(setters == null)
	{
		// This HashMap-backed map accepts the null stored for an unmatched setter, which a
		// ConcurrentHashMap would reject.
		setters = Collections.synchronizedMap(new HashMap<String, Method> ());
		setterMap.put(clsDO, setters);
	}
	


		Iterator iter = keySet.iterator();
		while(iter.hasNext())
		{
			key = (String)iter.next();

			value = metadataMap.get(key);
			if(null != value && !value.equals("null"))
			{
				setterMethodName = IOPersistenceUtil.getSetterMethodNameFromAttributeName(key);
				// Including the value's class in the cache key keeps lookups separate when one key
				// carries values of different types, such as an Integer and a Long.
				String setterMethodSignature = setterMethodName + " " + value.getClass().getName();
				if(!setters.containsKey(setterMethodSignature))
				{
					setterMethod = null;
					Class[] parameterType= new Class[1];
					parameterType[0] = value.getClass();
					
					try
					{
						// Lookup order is the exact value class, then each interface the value
						// class declares directly, then the matching primitive. So an ArrayList
						// value can reach a setter taking List, and an Integer value one taking
						// int.
						setterMethod = clsDO.getMethod(setterMethodName, parameterType);
					}
					catch(NoSuchMethodException e)
					{
						// fall back to setters taking an implemented interface, then the primitive type
						Class[] trythese = (parameterType[0]).getInterfaces();
						for(int i =0; (i< trythese.length) && (setterMethod == null);i++)
						{
							Class[] interfaceParameterType = new Class[1];
							interfaceParameterType[0] = trythese[i];

							try
							{
								setterMethod = clsDO.getMethod(setterMethodName, interfaceParameterType);
							}
							catch(NoSuchMethodException e1)
							{
							}

						}

						if(null == setterMethod)
						{

							
							Class[] primitiveType = new Class[1];
							primitiveType[0] = getPrimitiveTypeFromWrapper(parameterType[0]);
							try
							{
								setterMethod = clsDO.getMethod(setterMethodName, primitiveType); 
							}
							catch(NoSuchMethodException e1)
							{
							}
						}
					}

					// Stored even when null, so later values with the same signature skip the
					// search.
					setters.put(setterMethodSignature, setterMethod);
				}
				else
				{
					setterMethod = setters.get(setterMethodSignature);
				}

				if(setterMethod != null)
				{

					Object[] arglist = new Object[1];
					arglist[0] = value;
					try
					{
						// An exception thrown by the setter itself arrives as
						// InvocationTargetException and is wrapped in ApplicationException.
						setterMethod.invoke(DO, arglist);
					}
					catch (IllegalArgumentException e)
					{
						throw new ApplicationException(e);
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

			}
		}

		if (DO instanceof BaseDO)
		{
				((BaseDO)DO).setLoading(false);
		}

		return DO;
}

	
	
/**
 * Matches by substring of the class name, each later match replacing an earlier one.
 * "java.lang.Integer" gives int.class, and a name containing no wrapper word gives null.
 */
private static final Class getPrimitiveTypeFromWrapper(Class wrapperClass)
{
	Class retClass = null;
	String className = wrapperClass.getName();
	
	if (className.indexOf("Boolean") != -1)
	{
		retClass = boolean.class;
	}
	if (className.indexOf("Byte") != -1)
	{
		retClass = byte.class;
	}
	if (className.indexOf("Short") != -1)
	{
		retClass = short.class;
	}
	if (className.indexOf("Integer") != -1)
	{
		retClass = int.class;
	}
	if (className.indexOf("Long") != -1)
	{
		retClass = long.class;
	}
	if (className.indexOf("Character") != -1)
	{
		retClass = char.class;
	}
	if (className.indexOf("Float") != -1)
	{
		retClass = float.class;
	}
	if (className.indexOf("Double") != -1)
	{
		retClass = double.class;
	}
	
	
	return retClass;
}




/**
 * Calls a public setDateModified(Date) on the object when one exists and does nothing otherwise.
 * The same object is returned, and null input returns null.
 */
public static Object setModifiedDate(Object DO, Date dateModified) throws ApplicationException
{
	if(null == DO)
	{
		return DO;
	}
	Class DOClass = DO.getClass();
	Method dateSetterMethod = null;
	Class[] dateParameterType = new Class[1]; dateParameterType[0] = Date.class;
	try
	{
		dateSetterMethod = DOClass.getMethod(SETDATEMODIFIED, dateParameterType);
	}
	catch(NoSuchMethodException e)
	{
	}

	if(null != dateSetterMethod)
	{			
		Object[] arglist = new Object[1];
		arglist[0] = dateModified;
		try
		{
			dateSetterMethod.invoke(DO, arglist);
		}
		catch (IllegalArgumentException e)
		{
			throw new ApplicationException(e);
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
	return DO;
}
private static final String SETDATEMODIFIED = "setDateModified";
	
	
	
	
	/**
	 * Returns the value's toString, or null when the name is absent or mapped to null; the map
	 * itself must not be null.
	 */
	public static String getStringFromMap(String name, Map mapOfAllProperties) throws ApplicationException, RemoteException
	{
		Object value = mapOfAllProperties.get(name);
		return value==null?null:value.toString();
	}
	
	
	
	/**
	 * Writes one level. Each key is written as ":MAKey:" key, then a type part for values that are
	 * neither null nor String, then ":MAValue:" and the value text, and the entries are wrapped in
	 * "<Level" + level + ">" and its closing tag. Nested objects and lists are written through
	 * getStringForOneMetadataValue. A null map yields null.
	 */
	public static String getStringFromMetadataWithValuesMap(Map metadataWithValuesMap, int level)
	throws ApplicationException
	{	
		if(null == metadataWithValuesMap)
		{
			return null;
		}
		String key;
		String stringValue;
		Object value;
		String sbkey = ":MAKey:";
		String sbvalue = ":MAValue:";
		String sbtype = ":MAType:";

		StringBuffer sb = new StringBuffer(1024);
		sb.append("<Level" + level + ">");
		
		Set keys = metadataWithValuesMap.keySet();
		Object[] keysArray = keys.toArray();
		int size = keysArray.length;
		// move certain keys to fixed positions at the front, where the map has that many keys
		 for(int i = 1;i<size;i++)
		 {
			// Scanning from slot 1, a key whose upper-cased name contains BUSINESSCONTEXTID is
			// swapped into slot 0, HIDDEN into slot 1, DECISIONCAMPAIGNTYPE into slot 2 and
			// OPTIMIZESTATUS into slot 3. The displaced key takes the scanned slot.
			key=(String)keysArray[i];
			if(key.toUpperCase().contains("BUSINESSCONTEXTID"))
			{
				String temp=(String)keysArray[0];
				keysArray[0]=key;
				keysArray[i]=temp;
			}
			else if(key.toUpperCase().contains("HIDDEN"))
			{
				String temp=(String)keysArray[1];
				keysArray[1]=key;
				keysArray[i]=temp;
			}
			else if(size > 2 && key.toUpperCase().contains("DECISIONCAMPAIGNTYPE"))
			{
				String temp=(String)keysArray[2];
				keysArray[2]=key;
				keysArray[i]=temp;
			}
			else if(size > 3 && key.toUpperCase().contains("OPTIMIZESTATUS"))
			{
				String temp=(String)keysArray[3];
				keysArray[3]=key;
				keysArray[i]=temp;
			}			 
		 }

		for(int i = 0;i<size;i++)
		{	
			key=(String)keysArray[i];
			value = metadataWithValuesMap.get(key);
			stringValue = getStringForOneMetadataValue(value, level);
			String stringArrayType = "";
			// The element type suffix comes from the first element only. An empty list, or one
			// starting with any other type, gets no suffix and is read back as a list of Strings.
			if(value instanceof ArrayList)
			{
				ArrayList arrayValue = (ArrayList)value;
				if(arrayValue.size() == 0)
				{
					stringArrayType = "";
				}
				else if(arrayValue.get(0) instanceof Boolean)
				{
					stringArrayType = "[Boolean]";
				}
				else if(arrayValue.get(0) instanceof Date)
				{
					stringArrayType = "[Date]";
				}
				else if(arrayValue.get(0) instanceof Long)
				{
					stringArrayType = "[Long]";
				}
				else if(arrayValue.get(0) instanceof Integer)
				{
					stringArrayType = "[Integer]";
				}
				else if(arrayValue.get(0) instanceof Double)
				{
					stringArrayType = "[Double]";
				}
				else if(arrayValue.get(0) instanceof BaseDO)
				{
					stringArrayType = "[" + arrayValue.get(0).getClass().getName() + "]";
				}
			}

			StringBuffer sbnew = new StringBuffer();
			sbnew.append(sbkey);
			sbnew.append(key);
			
			
			// Strings carry no type part, and the reader keeps untyped values as String. The type
			// is the runtime class name, such as "java.lang.Integer" or "[I", plus any list suffix
			// such as "[Integer]".
			if(null != value && ! (value instanceof String))
			{
					
				String stringType = value.getClass().getName();
				sbnew.append(sbtype);
				sbnew.append(stringType);
				sbnew.append(stringArrayType);
			}
			sbnew.append(sbvalue);

			// A null value is appended as the text "null", which loadDOFromMap later skips.
			sbnew.append(stringValue);
			sb.append(sbnew);
		}
		sb.append("</Level" + level + ">");
		return sb.toString();
	}
		
	/**
	 * Turns one value into text: a Date becomes epoch milliseconds and a List becomes &obl...&cbl
	 * around each element, recursing. A BaseDO becomes a nested level one deeper, an int[] becomes
	 * &oba n &cba per element, and anything else uses toString. For example, a list of Integers 1
	 * and 2 gives "&obl1&cbl&obl2&cbl".
	 */
	private static final String getStringForOneMetadataValue(Object value, int level)
	throws ApplicationException
	{
		String stringValue = null;
		String sbOBArray = "&oba";
		String sbCBArray = "&cba";
		String sbOBList = "&obl";
		String sbCBList = "&cbl";


		
		if(value instanceof Date)
		{
			Date dateValue = (Date)value;
			long longDateValue = dateValue.getTime();
			stringValue = Long.toString(longDateValue);
		}
		else if (value instanceof List)
		{
			List valueList = (List)value;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i< valueList.size(); i++)
			{
				Object listValue = valueList.get(i);
				sb.append(sbOBList);
				sb.append(getStringForOneMetadataValue(listValue, level+1));
				sb.append(sbCBList);
			}
			stringValue = sb.toString();
		}
		else if (value instanceof BaseDO)
		{
			// A nested BaseDO becomes a complete level block, which the reader finds by its
			// closing tag.
			Map map = getMetadataWithValuesMap((BaseDO)value);
			stringValue = OMRUtil.getStringFromMetadataWithValuesMap(map, level+1);
		}
		else if (value instanceof int[])
		{
			int[] valueArray = (int[])value;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i< valueArray.length; i++)
			{
				int arrayValue = valueArray[i];
				Integer arrayValueInt = new Integer(arrayValue);
				sb.append(sbOBArray);
				sb.append(arrayValueInt.toString());
				sb.append(sbCBArray);
			}
			stringValue = sb.toString();
		}

		
		else
		{
			stringValue = value == null? null:value.toString(); 
		}
		return stringValue;
	}
	
	
	
	
	/**
	 * Reads each field named by getFieldsInConciseDO through DOHelper.getPropValue and stores it
	 * under the field name prefixed with "_"; null input yields null.
	 */
	public static Map getMetadataWithValuesMap(BaseDO baseDO) 
	throws ApplicationException
	{
		if(null == baseDO)
		{
			return null;
		}
		Map metadataWithValuesMap = new HashMap();
		
		List<String> metadataFieldNames = baseDO.getFieldsInConciseDO();
		for (String fieldName : metadataFieldNames)
		{
			Object value = DOHelper.getPropValue(baseDO, fieldName);		
			metadataWithValuesMap.put("_" + fieldName, value);
		}
		return metadataWithValuesMap;
	}
}
