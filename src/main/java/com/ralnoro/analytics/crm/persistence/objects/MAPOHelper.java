package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.CodingException;
import com.ralnoro.analytics.crm.flow.client.DiscreteLineItemDO;
import com.ralnoro.analytics.crm.flow.client.SelectNodeDataDO;
import com.ralnoro.analytics.crm.log.Log;
import com.ralnoro.analytics.crm.log.LoggingService;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.AttributeChangesDO;
import com.ralnoro.analytics.crm.persistence.client.ChangeDO;
import com.ralnoro.analytics.crm.persistence.client.ChangeListDO;
import com.ralnoro.analytics.crm.persistence.client.TargetObjectDO;
import com.ralnoro.analytics.crm.persistence.client.TargetObjectIdentifierDO;
import com.ralnoro.analytics.crm.util.client.PromptValuesHolder;
import com.ralnoro.prompts.PromptValues;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class that does the dirty work of conversion to/from mapos
 */
public class MAPOHelper {
	
	/**
	 * These stay null when the helper is built without logging, which makes every logDebugMessage
	 * call do nothing.
	 */
	private Log _log = null;
	private Log _lowDetailLog = null;
	private Log _mediumDetailLog = null;
	private Log _highDetailLog = null;
	private boolean _isLowDetailLogEnabled = false;
	private boolean _isMediumDetailLogEnabled = false;
	private boolean _isHighDetailLogEnabled = false;
	
	// for turning all logging off
	private boolean _lowMediumHighLoggingOn = true;
	
	private static MAPOHelper _singleton = null;
	
	/**
	 * return the shared helper, creating it with optional logging on the first call
	 * @param useLogging - true if logging is to be used
	 * @return the shared helper
	 * @throws ApplicationException
	 */
	public static synchronized MAPOHelper getInstance(boolean useLogging) throws ApplicationException{
		// Only the first caller's logging choice takes effect. Later calls return the existing
		// helper whatever flag they pass.
		if (_singleton == null){
			_singleton = new MAPOHelper(useLogging);
		}
		return _singleton;
	}
	
	/**
	 * return the shared helper, creating it with logging on the first call
	 * @return the shared helper
	 * @throws ApplicationException
	 */
	public static synchronized MAPOHelper getInstance() throws ApplicationException{
		return getInstance(true);
	}

	/**
	 * @param useLogging - true to set up the loggers
	 */
	private MAPOHelper(boolean useLogging){
		if (useLogging){
			LoggingService ls = LoggingService.getInstance();
			String className = this.getClass().getName();
			_lowDetailLog = ls.getLog("com.ralnoro.analytics.crm.persistence.lowdetail");
			_mediumDetailLog = ls.getLog("com.ralnoro.analytics.crm.persistence.mediumdetail");
			_highDetailLog = ls.getLog("com.ralnoro.analytics.crm.persistence.highdetail");
			_log = ls.getLog(className);
			_isLowDetailLogEnabled = _lowDetailLog.isDebugEnabled();
			_isMediumDetailLogEnabled = _mediumDetailLog.isDebugEnabled();
			_isHighDetailLogEnabled = _highDetailLog.isDebugEnabled();

		}
		logDebugMessage(_lowDetailLog,_isLowDetailLogEnabled,"In MAPOHelper constructor");

	}
	
	public Map convertDOToMAPO(BaseDO DOToSave) throws ApplicationException {
		if (null == DOToSave){
			throw new ApplicationException("DOToSave is null");
		}
		logDebugMessage(_mediumDetailLog,_isMediumDetailLogEnabled,"In MAPOHelper:convertDOToMAPO for DOToSave " + DOToSave.getClass().getName());
		Class clsDO = DOToSave.getClass();
		Object[] fieldlist = getDeclaredFieldsIncludingParentClasses(clsDO);

		List dontPersistList = DOToSave.getFieldsToNotPersist();
        if (DOToSave instanceof SelectNodeDataDO) {
            SelectNodeDataDO selectNodeDataDO = (SelectNodeDataDO)DOToSave;
            if (selectNodeDataDO.isDiscreteVariable()) {
                // Don't save line items unless explicitly flagged.
                if (!selectNodeDataDO.getNeedToSaveLineItems()) {
                    // Copies the list before adding to it, so the list returned by
                    // getFieldsToNotPersist is left unchanged.
                    dontPersistList = new ArrayList(dontPersistList);
                    dontPersistList.add("lineItems");
                }
                // might as well remove unselected line items
                List<DiscreteLineItemDO> lineItems = selectNodeDataDO.getLineItems();
                List<DiscreteLineItemDO> selectedLineItems = new ArrayList<DiscreteLineItemDO>();
                for (DiscreteLineItemDO lineItem : lineItems) {
                    boolean selected = lineItem.isSelected();
                    if (selected) {
                        selectedLineItems.add(lineItem);
                    }
                }
                // This changes the DO being saved: unselected line items are dropped from it,
                // whether or not line items are persisted.
                selectNodeDataDO.setLineItems(selectedLineItems);
            }
        }

		for (int i=0; i < fieldlist.length; i++){
			Field fld = (Field)fieldlist[i];
			String fieldName = fld.getName();
			// Names in the do-not-persist list are compared after one leading underscore is
			// removed. For example, field "_name" is matched by "name". The stored property key
			// keeps the full field name.
			if (fieldName.startsWith("_")){
				fieldName = fieldName.substring(1);
			}
			// skip the field if it should not be persisted or if it's static, final or transient
			if (dontPersistList.contains(fieldName)){
				// A null entry marks a skipped field; convertFieldListIntoMAPOProperties ignores
				// null entries.
				fieldlist[i] = null;
			} else {
				int mod = fld.getModifiers();
				// Static, final and transient fields are never stored; the load loop in convertMAPOToDO skips
				// the same kinds of field.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)){
					fieldlist[i] = null;
				}
			}
		}
		
		return convertFieldListIntoMAPOProperties(clsDO,fieldlist,DOToSave);
	}

	public HashMap convertFieldListIntoMAPOProperties(Class clsDO,Object[] fieldlist,BaseDO DOToSave) throws ApplicationException {
		HashMap properties = new HashMap();
		logDebugMessage(_mediumDetailLog,_isMediumDetailLogEnabled,"In MAPOHelper:convertFieldListIntoMAPOProperties for DOToSave " + DOToSave.getClass().getName());

		try {
			for (int i=0; i < fieldlist.length; i++){
				Field fld = (Field)fieldlist[i];
				if (null != fld){
					Object obj = getDOValueFromField(DOToSave,fld,clsDO);
					// Null values are left out of the map entirely. A getter that is missing also
					// gives null here, so its field is left out too.
					if (null != obj){
						String name = fld.getName();
						String type = fld.getType().toString();
						if (obj instanceof BaseDO) {
							obj = new MAPO((BaseDO)obj);
						} else { // Could be a Collection or Map containing a MAPO
							if (obj instanceof Collection) {
                				// only Lists are supported
								if (obj instanceof List) {
									
									List newList = new ArrayList();
									List existingList = (List)obj;
									// Lists are converted two levels deep. DOs inside a list of
									// lists become MAPOs, but anything nested deeper is stored as
									// it is.
									for (int j =0; j < existingList.size(); j++){
										Object objInList = existingList.get(j);
										if (objInList instanceof BaseDO){
											objInList = new MAPO((BaseDO)objInList);
										} else if (objInList instanceof List){ // support nesting of Lists
											List innerNewList = new ArrayList();
											List innerExistingList = (List)objInList;
											for (int k=0; k < innerExistingList.size();k++){
												Object innerObj = innerExistingList.get(k);
												if (innerObj instanceof BaseDO){
													innerObj = new MAPO((BaseDO)innerObj);
												}
												innerNewList.add(innerObj);
											}
											objInList = innerNewList;
										}
										newList.add(objInList);
									}
									obj = newList;
								} else {
									// Only Lists are accepted. A Set or any other Collection stops
									// the whole save with a CodingException.
									throw new CodingException("Unsupported Collection in persistence: " + obj.getClass().getName());
								}

							} else if (obj instanceof Map){
								if (obj instanceof HashMap || obj instanceof TreeMap) {
									// Subclasses of HashMap or TreeMap, such as LinkedHashMap,
									// also pass this test.
									obj = new MAPO(new MAPOMapAdapter((Map)obj));									
								} else {
									throw new CodingException("Unsupported Collection in persistence: " + obj.getClass().getName());
								}

							} else if (obj instanceof PromptValues){
								// A treatment that already holds a prompt values XML map doesn't save its prompt values.
								boolean savePromptValues = true; 
								if ((DOToSave instanceof TreatmentDO) && (((TreatmentDO)DOToSave).getPromptValuesXMLMap() != null)) {
									savePromptValues = false; 
								}
								if (savePromptValues) {
									obj = new PromptValuesHolder((PromptValues)obj);
								} else {
									// The property is still written below, with a null value, so
									// on load no setter is called for it.
									obj = null; 
								}
								
							} else if (obj.getClass().getName().startsWith("com.ralnoro") && !obj.getClass().isEnum()){
								logDebugMessage(_lowDetailLog,_isLowDetailLogEnabled,"In MAPOHelper:convertFieldListIntoMAPOProperties, serializing non DO class " + obj.getClass().getName() + " in " + DOToSave.getClass().getName());
										
							} 
						}
						// Checked here so the message string is built only when high-detail
						// logging is on.
						if (_isHighDetailLogEnabled){
							logDebugMessage(_highDetailLog,_isHighDetailLogEnabled," saving " + name + ", type = " + type);
						}
						properties.put(name, obj);
					} 
				}
			} 
		} catch (SecurityException e) {
			throw new ApplicationException(e);
		} catch (IllegalArgumentException e) {
			throw new ApplicationException(e);
			 
		}
		return properties;
	}
	
	/**
	 * getDOValueFromField:  This method accesses the given field in a persistence DO to get a value to be
	 * saved into the MAPO persistence mechanism.  Two getter names are tried: the first is built by
	 * IOPersistenceUtil.getGetterMethodNameFromAttributeName() from the field's name and type, the second by
	 * IOPersistenceUtil.getPlainGetterMethodNameFromAttributeName() from the field's name.
	 * Only getter methods taking zero arguments are considered; if none is found the attribute is skipped.
	 * @param DO
	 * @param fld
	 * @param clsDO
	 * @return the value returned by the getter, or null if no getter was found
	 * @throws ApplicationException
	 */
	public Object getDOValueFromField(BaseDO DO, Field fld,Class clsDO) throws ApplicationException{
		String name = fld.getName();
		String type = fld.getType().toString();
		
		// getMethod finds only public methods, inherited ones included, taking no arguments on the
		// runtime class. The name built from the field type is tried first.
		String getterMethodName = IOPersistenceUtil.getGetterMethodNameFromAttributeName(name,type);
		Method getterMethod = null;
		try {
			getterMethod = clsDO.getMethod(getterMethodName,(Class[])null);
		}
		catch (NoSuchMethodException e) {
			getterMethodName = IOPersistenceUtil.getPlainGetterMethodNameFromAttributeName(name);
			try {
				getterMethod = clsDO.getMethod(getterMethodName,(Class[])null);					
			}
			catch (NoSuchMethodException e2) {
				if (null != _log){
					_log.error("Cannot save attribute " + name + " because of missing getter in " + clsDO.getName() + " - skipping for now");
				}
				// Returning null means the attribute is left out, the same as a getter that
				// returns null.
				return null;
			}
		}
		
		try {
			return getterMethod.invoke(DO,(Object[])null);
		
		} catch (IllegalArgumentException e) {
			throw new ApplicationException(e);
		} catch (IllegalAccessException e) {
			throw new ApplicationException(e);
		} catch (InvocationTargetException e) {
			throw new ApplicationException(e);
		}
	}

	private static Map<Class, Map<String, Method>> setterMap = new ConcurrentHashMap<Class, Map<String, Method>>();
	
	public BaseDO convertMAPOToDO(MAPO mapo,Map migrationMap) throws ApplicationException{
		return this.convertMAPOToDO(mapo, migrationMap, false);
	}
	
	public BaseDO convertMAPOToDO(MAPO mapo,Map migrationMap, boolean checkIfImported) throws ApplicationException{
		logDebugMessage(_mediumDetailLog,_isMediumDetailLogEnabled,"In MAPOHelper:convertMAPOToDO for MAPO class " + mapo.getClassName());

		List compatibleVersions = BaseDO.getCompatibleVersions();
		String mapoVersion = mapo.getVersion();
		// A version outside the compatible list is only logged; the load still goes ahead.
		if (!compatibleVersions.contains(mapoVersion)){
			String latestVersion = BaseDO.getLatestVersionNumber();
			
			
			if (null != _log){
				_log.error("Cannot open version " + mapoVersion + " data with MA version " + latestVersion + " software");
			}
		} 
		
		Class DOClass = null;
		Object DO = null;
		String DOClassName;
		try {
			DOClassName = mapo.getClassName();
			if (DOClassName == null){
				throw new ApplicationException("DO ClassName is null");
			}
			// Migration runs only for MAPOs whose version differs from the latest. The migration
			// class is looked up by DO class name and must be an MAMigration with a public
			// no-argument constructor.
			if (!BaseDO.getLatestVersionNumber().equals(mapo.getVersion())){
				
				Class migrationClass = (Class)migrationMap.get(DOClassName);
				if (migrationClass != null ){
					Constructor migrationClassConstructor = migrationClass.getConstructor((Class[])null);
					MAMigration migrationObject = (MAMigration)migrationClassConstructor.newInstance((Object[])null);
					if (migrationObject.hasConvertWhole()){
						mapo = migrationObject.convertWhole(mapo);
					} else {
						List fieldList = migrationObject.getMigrationFieldList();
						Map mapoProperties = mapo.getProperties();
						for (int i=0; i < fieldList.size(); i++){
							String fieldName = (String)fieldList.get(i);
							Object value = mapoProperties.get(fieldName);
							Object newValue = migrationObject.convertField(fieldName, value);
							// Each migrated value is written back, even if null, replacing the
							// stored property before the setters read it.
							mapoProperties.put(fieldName,newValue);
						}
					}
				}
			}
		} catch (SecurityException e1) {
			throw new ApplicationException(e1);
		} catch (IllegalArgumentException e1) {
			throw new ApplicationException(e1);
		} catch (NoSuchMethodException e1) {
			throw new ApplicationException(e1);
		} catch (InstantiationException e1) {
			throw new ApplicationException(e1);
		} catch (IllegalAccessException e1) {
			throw new ApplicationException(e1);
		} catch (InvocationTargetException e1) {
			throw new ApplicationException(e1);
		}

		// Class names in the adapter package yield null instead of a DO, and no class loading is
		// attempted.
		try {
			// if we think it's an adapter then just return null
			if (DOClassName.startsWith("com.ralnoro.analytics.crm.adapter")){
				return null;
			}
			DOClass = Class.forName(DOClassName);
		} catch (ClassNotFoundException e) {
			throw new ApplicationException(e);
		}
		
		DO = constructDOClass(DOClass);

		// mark the DO as loading while its attributes are being set
		((BaseDO)DO).setLoading(true);
		
		// carry over the old DAV folder if the MAPO has one
		FolderDO oldDavFolder = mapo.getOldDavFolder();
		if (null != oldDavFolder) {
			((BaseDO)DO).setLoadedFromOldDavLocation(true);
			((BaseDO)DO).setOldDavFolder(oldDavFolder);
		}
		
		Object[] fieldlist = getDeclaredFieldsIncludingParentClasses(DOClass);

		// find the cached set of setters for this class - build it if we have to
		Map<String, Method> setters = setterMap.get(DOClass);
		if (setters == null) {
			// stay with 2:1 formula
			float loadFactor = 2.0f;
			// The initial capacity is half the field count plus one, and the load factor is 2.0.
			// For example, 10 fields give capacity 6, which holds 12 entries before resizing. The
			// map can grow past the field count, because each value class adds a key.
			int size = (fieldlist.length / (int)loadFactor) + 1; // never 0
			setters = Collections.synchronizedMap(new HashMap<String, Method>(size,loadFactor));
			setterMap.put(DOClass, setters);
		}
		
		for (int i=0; i < fieldlist.length; i++){
			Field fld = (Field)fieldlist[i];
			String name = fld.getName();
			Class typeClass = fld.getType();
			int mod = fld.getModifiers();
			
			if (_highDetailLog != null){
				if ( _isHighDetailLogEnabled && _lowMediumHighLoggingOn){
					String type = typeClass.toString();
					String modifiers = Modifier.toString(mod);
					logDebugMessage(_highDetailLog,_isHighDetailLogEnabled,"name = " + name + ", decl class = " + fld.getDeclaringClass() + ", type = " + type + ",modifiers = " + modifiers);
				}
			}	
				

			if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !Modifier.isTransient(mod)){
				// find the setter and set the value
				String setterMethodName = IOPersistenceUtil.getSetterMethodNameFromAttributeName(name);
				Map mapoProperties = mapo.getProperties();
				Object value = mapoProperties.get(name);
								
				// Properties that are absent or null call no setter, so the DO keeps the value its
				// constructor gave.
				if (value != null){
					
					if (value instanceof MAPO){
						// The imported-object check is turned on only for DOs nested inside a
						// PersistenceDO. Deeper nesting follows the same rule.
						boolean doImportedCheck = (DO instanceof PersistenceDO) ? true : false;
						value = convertMAPOToDO((MAPO)value,migrationMap, doImportedCheck);
					}
					

					boolean tryList = true;
					boolean isList = false;
					if (tryList){
						if (value instanceof List){
							isList = true;
						}
					} else {
						if (value instanceof ArrayList){
							isList = true;
						}
					}
										
					// lists may hold nested mapos - go through the list and convert them
					if (isList) {
						List newList = new ArrayList();
						List existingList = (List)value;
						for (int j=0; j < existingList.size(); j++ ){
							Object objInList = existingList.get(j);
							if (objInList instanceof MAPO) {
								boolean doImportedCheck = (DO instanceof PersistenceDO) ? true : false;
								objInList = convertMAPOToDO((MAPO)objInList, migrationMap, doImportedCheck);
								// support nesting of Lists
							} else if (objInList instanceof List) {
								List innerNewList = new ArrayList();
								List innerExistingList = (List)objInList;
								for (int k=0; k < innerExistingList.size();k++){
									Object innerObj = innerExistingList.get(k);
									if (innerObj instanceof MAPO) {
										boolean doImportedCheck = (DO instanceof PersistenceDO) ? true : false;
										innerObj = convertMAPOToDO((MAPO)innerObj, migrationMap, doImportedCheck);
									}
									innerNewList.add(innerObj);
								}
								objInList = innerNewList;
							}
							newList.add(objInList);
						}
						value = newList;

					} else if (value instanceof MAPOAdapter){
						// Adapter values are turned back into their objects before the setter is
						// looked up.
						value = ((MAPOAdapter)value).toObject();
					} else if (value instanceof PromptValuesHolder) {
						value = ((PromptValuesHolder)value).getPromptValues();
					}

					// The setter is looked up by the field's declared type, not by the runtime
					// class of the value.
					Class[] parameterType = {typeClass};

					// (Note:  if this code fails at runtime to find a setter, make sure that there is in fact a setter that takes 
					// either the exact type declared for the DO property, or one of the interfaces that type directly implements.)
					Method setterMethod = null;
					// setters are cached by setter name and the class of the value
					String setterMethodSignature = setterMethodName+ " " + value.getClass().getName();
					if (!setters.containsKey(setterMethodSignature)){
						try {
							setterMethod = DOClass.getMethod(setterMethodName,parameterType);
						}
						catch (NoSuchMethodException e) {
							// Falls back to setters taking one of the interfaces that the declared
							// type implements directly. Superinterfaces and superclasses are not
							// tried.
							Class[] candidateInterfaces = parameterType[0].getInterfaces();
							for (int j=0; j < candidateInterfaces.length && setterMethod == null; j++){
								Class[] interfaceParameterType = {candidateInterfaces[j]};
								try {
									setterMethod = DOClass.getMethod(setterMethodName, interfaceParameterType);
								} catch (NoSuchMethodException ex){
									// swallow the exception - its only goal is to keep looking
								}
							}
							if (null == setterMethod){
								if (null != _log){
									_log.error("Cannot load attribute " + name + " because of missing setter - skipping for now");
								}
							}
						}
						// A null setter is cached too, so a missing setter is looked up and logged
						// only once per setter name and value class. After that, the attribute is
						// silently skipped.
						setters.put(setterMethodSignature, setterMethod);
					} else {
						setterMethod = setters.get(setterMethodSignature);
					}

					if (setterMethod != null){
											
						Object[] arglist = { value };
						try {
							// A setter that rejects its value or throws is logged at low detail
							// only. That attribute keeps the constructor default and loading goes
							// on.
							setterMethod.invoke(DO,arglist);
						} catch (IllegalArgumentException ex) {
							logDebugMessage(_lowDetailLog,_isLowDetailLogEnabled,"Cannot load attribute " + name + " because of setter IllegalArgumentException - skipping for now");
							// swallow it for now if can't be run
						} catch (IllegalAccessException ex) {
							logDebugMessage(_lowDetailLog,_isLowDetailLogEnabled,"Cannot load attribute " + name + " because of setter IllegalAccessException - skipping for now");
							// swallow it for now if can't be run
						} catch (InvocationTargetException ex) {
							logDebugMessage(_lowDetailLog,_isLowDetailLogEnabled,"Cannot load attribute " + name + " because of setter InvocationTargetException - skipping for now");
							// swallow it for now if can't be run
						}
					} 
				}
			}
		}
				
		((BaseDO)DO).setLoading(false);
		
		// Check if we need to log that we're opening an object found in the import details
		if (checkIfImported && DO instanceof LockableDO) {
			LockableDO lockableDO = ((LockableDO)DO);
			ImportDetailsDO importDetails = lockableDO.getImportDetails();
			if (null != importDetails) {
				Date dateImported = importDetails.getDateImported();
				if (null != dateImported) {
					String name = lockableDO.getName();
					String objectType = DO.getClass().getName();
					if (null == objectType) {
						objectType = "null";
					}
					String id = lockableDO.getId();
					DateFormat df = DateFormat.getDateInstance();
					String dateImportedStr = df.format(dateImported);
					String msg = "Loading " + objectType + " " + name + " " + "(id = " + id + ") which was imported into this system on " + dateImportedStr;
					
					// Only client types 5 and 9 have labels. Other codes leave the message without
					// a "by" clause.
					int clientType = importDetails.getClientType();
					String clientTypeString = null;
					switch (clientType) {				
					case 5:
						clientTypeString = "Integration Utilities";
						break;
					case 9:
						clientTypeString = "SMC Folder View";
						break; 
					default: 
						break; 
					}
					if (clientTypeString != null) {
						msg = msg + " by " + clientTypeString; 
					}
					logDebugMessage(_lowDetailLog,_isLowDetailLogEnabled,msg);
				}
			}
			
		}
		return (BaseDO)DO;
	}
	
	private static HashMap<Class, Constructor> constructorMap = new HashMap<Class, Constructor>();
	
	/**
	 * Creates an instance of the given DO class through its public no-argument constructor.
	 * @param DOClass
	 * @return the new instance
	 * @throws ApplicationException
	 */
	public static Object constructDOClass(Class DOClass) throws ApplicationException{
		// look for a cached constructor for this class
		Constructor DOConstructor = constructorMap.get(DOClass);
		// get the constructor for this class
		if (DOConstructor == null) {
			try {
				DOConstructor = DOClass.getConstructor((Class[])null);
			} catch (SecurityException e) {
				throw new ApplicationException(e);
			} catch (NoSuchMethodException e) {
				throw new ApplicationException(e);
			} 
		}		
		//Now we have a constructor - lets try to get the instance
		try {
			Object DO = DOConstructor.newInstance((Object[])null);
			//We have the instance - lets return it
			return DO;
		} catch (SecurityException e) {
			throw new ApplicationException(e);
		} catch (IllegalArgumentException e) {
			throw new ApplicationException(e);
		} catch (InstantiationException e) {
			throw new ApplicationException(e);
		} catch (IllegalAccessException e) {
			throw new ApplicationException(e);
		} catch (InvocationTargetException e) {
			throw new ApplicationException(e);
		}
	}
	
	void logDebugMessage(Log log, boolean isDebugEnabled, String message){
		// Logs only when a logger exists, its debug level is on, and the overall switch is set.
		if ( null != log && isDebugEnabled && _lowMediumHighLoggingOn){
			log.debug("MAPOHelper: " + message);
		}
	}
	
	/**
	 * This method takes a MAPO and a changeList.  It applies the changes described in the
	 * changeListDO to the MAPO in place.
	 * @param mapo the MAPO to change
	 * @param changeListDO the list of changes to make
	 * @return the same MAPO, changed to reflect the changes described in the ChangeList
	 */
	public MAPO applyChangeList(MAPO mapo,ChangeListDO changeListDO) throws ApplicationException {
		// We need to process each change that needs to happen - 
		// we want a map of class names to the changes to apply to the instance found in the 
		// mapo or deeper mapos inside that mapo.
		Map<String,List<ChangeDO>> classesToWatch = new HashMap<String, List<ChangeDO>>();
		List<ChangeDO> changes = changeListDO.getChanges();
		Iterator<ChangeDO> iter = changes.iterator();
		while (iter.hasNext()){
			ChangeDO cdo = iter.next();
			TargetObjectDO todo = cdo.getObjectToChange();
			String className = todo.getClassName();
			List<ChangeDO> existingChanges = classesToWatch.get(className);
			if (null == existingChanges){
				existingChanges = new ArrayList<ChangeDO>();
			}
			existingChanges.add(cdo);
			classesToWatch.put(className,existingChanges);
		}
		// we have everything we need - let's go and get it
		return changeMAPO(mapo,classesToWatch);
	}
	
	/**
	 * This private method does almost all the work - see applyChangeList documentation for overview
	 * @param mapo the mapo to be changed
	 * @param classesToWatch - map of class names and changes to apply to instance found
	 * @return the same mapo
	 * @throws ApplicationException
	 */
	private MAPO changeMAPO(MAPO mapo,Map<String,List<ChangeDO>> classesToWatch) throws ApplicationException {
		logDebugMessage(_mediumDetailLog,_isMediumDetailLogEnabled,"In MAPOHelper:changeMAPO for MAPO class " + mapo.getClassName());

		List compatibleVersions = BaseDO.getCompatibleVersions();
		String mapoVersion = mapo.getVersion();
		if (!compatibleVersions.contains(mapoVersion)){
			String latestVersion = BaseDO.getLatestVersionNumber();
			if (null != _log){
				_log.error("Cannot open version " + mapoVersion + " data with MA version " + latestVersion + " software");
			}
		} 
		
		String DOClassName = mapo.getClassName();
		List<MAPO> MAPOs = null;
		// PersistenceDOs just contain an array list - let's point to the array list in the MAPO
		if (DOClassName.equals("com.ralnoro.analytics.crm.persistence.objects.PersistenceDO")) {
			Map properties = mapo.getProperties();
			MAPOs = (List<MAPO>)properties.get("_doListToPersist");
		} else {
			MAPOs = new ArrayList<MAPO>();
			MAPOs.add(mapo);
		}
		//With the array list of MAPOs we then need to check each one, 
		//the attributes to its properties (private/local attributes in the object)
		//and also for the list of properties that might be containing another MAPO or List (public attributes of the object)
		checkAndMaybeChangeMAPOList(MAPOs,classesToWatch);
		return mapo;
	}
	
	/**
	 * Iterate through the list of provided MAPOs to find the one that is the target of the provided change.
	 * Also recursively work through all children attributes/properties to see if they are related targets.
	 * @param MAPOs a list of MAPOs to iterate through (all children of the parent mapo container)
	 * @param classesToWatch a map of class name to a list of changes that apply to objects of that type
	 */
	private void checkAndMaybeChangeMAPOList(List<MAPO> MAPOs,Map<String,List<ChangeDO>> classesToWatch){
		// Positions are 1-based. For example, the third MAPO in the list is matched by a
		// BYPOSITION identifier with position 3.
		int positionInList = 1;
		Iterator<MAPO> iter = MAPOs.iterator();
		while (iter.hasNext()){
			MAPO submapo = iter.next();
			checkAndMaybeChangeMAPO(submapo,positionInList,classesToWatch);
			positionInList++;
		}
	}
	/**
	 * This method checks to see if the target of the change found in classesToWatch is the submapo
	 * and changes it if so; then it checks all the children of the submapo to see if they are the
	 * target of the changes.
	 * 
	 * The children are inspected by datatype (list of mapos vs mapo)
	 * 
	 * By inspecting child objects, we've made this method mutually recursive with checkAndMaybeChangeMAPOList
	 * @param submapo
	 * @param positionInList
	 * @param classesToWatch
	 */
	private void checkAndMaybeChangeMAPO(MAPO submapo,int positionInList,Map<String,List<ChangeDO>> classesToWatch){
		String DOClassName = submapo.getClassName();
		if (classesToWatch.containsKey(DOClassName)){
			List<ChangeDO> potentialChanges = classesToWatch.get(DOClassName);
			List<MAPOAttributeChangePair> actualChanges = isRightTargetMAPO(submapo,positionInList,potentialChanges);
			Iterator<MAPOAttributeChangePair> iter = actualChanges.iterator();
			while (iter.hasNext()){
				MAPOAttributeChangePair macp = iter.next();
				// Each matching change rewrites the properties of the MAPO it targets, which may
				// be this MAPO or a descendant of it. Changes are applied in the order they were
				// listed.
				changeMAPO(macp.getMAPO(),macp.getAttributeChangesDO());
			}
	
		}
		Map submapoProperties = submapo.getProperties();
		Collection<Object> submapoValues = submapoProperties.values();
		Iterator<Object> iterprops = submapoValues.iterator();
		while (iterprops.hasNext()){
			Object o = iterprops.next();
			// Only lists whose first element is a MAPO are searched. Empty lists, and lists that
			// begin with anything else, are skipped even if later elements are MAPOs.
			if (o instanceof List && ((List)o).size() > 0 && ((List)o).get(0) instanceof MAPO){
				checkAndMaybeChangeMAPOList((List)o,classesToWatch);
			}
			if (o instanceof MAPO){
				// A MAPO held directly in a property is given position 0. Positions in lists start
				// at 1, so a BYPOSITION identifier can only match MAPOs inside a list.
				checkAndMaybeChangeMAPO((MAPO)o,0,classesToWatch);
			}
		}
	}
	
	
	/**
	 * Is this the MAPO to apply the change to or does the MAPO contain within it a MAPO to
	 * apply the changes to?
	 * 
	 * The first identifier of each change must match the MAPO either by position or by attribute (and value);
	 * any further identifiers are followed down into the MAPO's properties to find the actual target.
	 * @param mapo
	 * @param positionInList
	 * @param potentialChanges
	 * @return the pairs of target MAPO and attribute changes to apply
	 */
	private List<MAPOAttributeChangePair> isRightTargetMAPO(MAPO mapo, int positionInList,List<ChangeDO> potentialChanges){
		List<MAPOAttributeChangePair> actualChanges = new ArrayList<MAPOAttributeChangePair>();
		Iterator<ChangeDO> iter = potentialChanges.iterator();
		while (iter.hasNext()){
			ChangeDO potentialChange = iter.next();
			TargetObjectDO objectToChange = potentialChange.getObjectToChange();
			List<TargetObjectIdentifierDO> identifiers = objectToChange.getTargetObjectIdentifiers();
			// Every change needs at least one identifier; an empty list throws here. The target
			// type must be non-null, because equals is called on it.
			TargetObjectIdentifierDO firstIdentifierDO = identifiers.get(0);
			String firstIdentifierAttributeValue = firstIdentifierDO.getAttributeValue();
			String firstIdentifierAttributeName = firstIdentifierDO.getAttributeName();
			// if by position then just check the position
			if ( (firstIdentifierDO.getTargetType().equals("BYPOSITION") 
					&& firstIdentifierDO.getPosition() == positionInList)
					||  
				 (firstIdentifierDO.getTargetType().equals("BYATTRIBUTEVALUE")
				 	&& containsTargetByAttributeAndValue(mapo.getProperties(),firstIdentifierAttributeName,firstIdentifierAttributeValue))				 	
				){	
				// this is the the case - either use the next object to drill down on
				if (identifiers.size() == 1){
					// With one identifier, the matched MAPO itself is the target.
					actualChanges.add(new MAPOAttributeChangePair(mapo,potentialChange.getAttributesToChange()));
				} else {
					TargetObjectIdentifierDO removed = identifiers.get(0);
					identifiers.remove(0);
					
					// When the matched identifier carries a value, the remaining identifiers are
					// tested against this same MAPO. When it carries only a name, that name
					// selects a property holding the child MAPO or list of MAPOs to search next.
					if (null != firstIdentifierAttributeValue){
						MAPO actualTargetObject = isStillRightTargetMAPO(mapo,identifiers,potentialChange,positionInList);
						if (null != actualTargetObject){
							actualChanges.add(new MAPOAttributeChangePair(actualTargetObject,potentialChange.getAttributesToChange()));
						}
					} else {
						Object potentialTargetObject = mapo.getProperties().get(firstIdentifierAttributeName);
						// A list is searched only when its first element is a MAPO, the same rule
						// as in checkAndMaybeChangeMAPO.
						if (potentialTargetObject instanceof List && ((List)potentialTargetObject).size() > 0 && ((List)potentialTargetObject).get(0) instanceof MAPO) {
							MAPO actualTargetObject = isStillRightTargetMAPOInList((List)potentialTargetObject,identifiers,potentialChange,positionInList);
							if (null != actualTargetObject){
								actualChanges.add(new MAPOAttributeChangePair(actualTargetObject,potentialChange.getAttributesToChange()));
							}
						}
						if (potentialTargetObject instanceof MAPO) {
							MAPO actualTargetObject = isStillRightTargetMAPO((MAPO)potentialTargetObject,identifiers,potentialChange,positionInList);
							if (null != actualTargetObject){
								actualChanges.add(new MAPOAttributeChangePair(actualTargetObject,potentialChange.getAttributesToChange()));
							}

						}
					}
					// Restores the identifier removed above, so the next MAPO checked against
					// this same change starts again from the full identifier list. The list
					// belongs to the ChangeDO and is shared across every candidate MAPO.
					identifiers.add(0,removed); //in case it's needed again
				}
			}
		}
		return actualChanges;
	}
	/**
	 * Looks through a list of MAPOs for the first one matched by the remaining identifiers,
	 * using each MAPO's 1-based position in the list.
	 * @param MAPOs
	 * @param identifiers
	 * @param thisChange
	 * @param positionInList
	 * @return the matched MAPO, or null if none matches
	 */
	private MAPO isStillRightTargetMAPOInList(List<MAPO> MAPOs,List<TargetObjectIdentifierDO> identifiers,ChangeDO thisChange,int positionInList){
		Iterator<MAPO> iterlist = MAPOs.iterator();
		int submapoPosition = 1;
		while (iterlist.hasNext()){
			MAPO submapo = iterlist.next();
			submapo = isStillRightTargetMAPO(submapo,identifiers,thisChange,submapoPosition);
			if (null != submapo){
				return submapo;
			} else {
				submapoPosition++;
			}
		}
		return null;
	}
	
	private MAPO isStillRightTargetMAPO(MAPO mapo,List<TargetObjectIdentifierDO> identifiers,ChangeDO thisChange,int positionInList){
		TargetObjectIdentifierDO firstIdentifierDO = identifiers.get(0);
		String firstIdentifierAttributeValue = firstIdentifierDO.getAttributeValue();
		String firstIdentifierAttributeName = firstIdentifierDO.getAttributeName();
		if ( (firstIdentifierDO.getTargetType().equals("BYPOSITION") 
				&& firstIdentifierDO.getPosition() == positionInList)
				||  
			 (firstIdentifierDO.getTargetType().equals("BYATTRIBUTEVALUE")
			 	&& containsTargetByAttributeAndValue(mapo.getProperties(),firstIdentifierAttributeName,firstIdentifierAttributeValue))				 	
			){	
			// this is the the case - either use the next object to drill down on
			if (identifiers.size() == 1){
				return mapo;
			} else {
				TargetObjectIdentifierDO removed = identifiers.get(0);
				// Drops the matched identifier so that the recursive calls see only the
				// identifiers still to be matched.
				identifiers.remove(0);
				
				if (null != firstIdentifierAttributeValue){
					MAPO actualTargetObject = isStillRightTargetMAPO(mapo,identifiers,thisChange,positionInList);
					if (null != actualTargetObject){
						identifiers.add(0,removed);
						return actualTargetObject;						
					}
				} else {
					Object potentialTargetObject = mapo.getProperties().get(firstIdentifierAttributeName);
					if (potentialTargetObject instanceof List && ((List)potentialTargetObject).size() > 0 && ((List)potentialTargetObject).get(0) instanceof MAPO) {
						MAPO actualTargetObject = isStillRightTargetMAPOInList((List)potentialTargetObject,identifiers,thisChange,positionInList);
						if (null != actualTargetObject){
							identifiers.add(0,removed);
							return actualTargetObject;
						}
					}
					if (potentialTargetObject instanceof MAPO) {
						MAPO actualTargetObject = isStillRightTargetMAPO((MAPO)potentialTargetObject,identifiers,thisChange,positionInList);
						if (null != actualTargetObject){
							identifiers.add(0,removed);
							return actualTargetObject;
						}
					}
				}
				// Puts the removed identifier back when no deeper match is found, as on each
				// match above, so the caller can try the same identifiers against the next sibling.
				identifiers.add(0,removed); //in case it's needed again
				
			}
		}
		return null;
	}
	/**
	 * The mapo is the target of the change represented by the attribute changes DO.
	 * Modify the mapo's properties as indicated by the DO
	 * @param mapo
	 * @param attributeChangesDO
	 * @return the same mapo
	 */
	private MAPO changeMAPO(MAPO mapo,AttributeChangesDO attributeChangesDO){
		Map properties = mapo.getProperties();
		Map<String, Object> attributeChanges = attributeChangesDO.getAttributeChanges();
		Set<String> keys = attributeChanges.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()){
			String key = iter.next();
			// Changed keys replace existing properties. Keys not in the changes keep their current
			// values, and a new key is simply added.
			properties.remove(key);
			properties.put(key,attributeChanges.get(key));
		}
		return mapo;
	}
	
	
	/**
	 * Determines whether this MAPO (a DO actually) has a local/private attribute (properties)
	 * name with a specific value
	 * 
	 * Will always match on name if no value is provided and so this attribute exists
	 * @param properties - a hashmap of the properties
	 * @param attributeName - the name to look for
	 * @param attributeValue - the value of the name to match for 
	 * @return whether the property exists and if a value is given that matches
	 */
	private boolean containsTargetByAttributeAndValue(Map properties,String attributeName, String attributeValue){
		boolean bRet = false;
		if (null != properties){
			// With no value given, a key that is present but mapped to null still counts as a
			// match.
			if (null == attributeValue){
				bRet = properties.containsKey(attributeName);
			} else {
				Object propertyValue = properties.get(attributeName);
				// Compares the stored value with a String using equals, so only String-valued
				// properties can match by value. For example, an Integer 5 never equals "5".
				bRet = null != propertyValue && propertyValue.equals(attributeValue);
			}
		}
		return bRet;
	}
	
	
	
	private Map<String,Object[]> declaredFieldsInculdingParentClasses = new ConcurrentHashMap<String, Object[]>();
	
	// field lists are cached per class name; a copy is returned since callers null out entries
	private Object[] getDeclaredFieldsIncludingParentClasses(Class<?> cls){
		
		String className = cls.getName();
		Object[] fieldListToReturn = declaredFieldsInculdingParentClasses.get(className);
		
		if (fieldListToReturn == null) {
		
			// getDeclaredFields includes private fields. A class's own fields come before those of
			// its superclasses, and the walk ends after Object.
			Field[] fieldlist = cls.getDeclaredFields();
			List listFieldlist = new ArrayList();
			for (int i=0; i < fieldlist.length;i++){
				if ( null != fieldlist[i]){
					listFieldlist.add(fieldlist[i]);
				}
			}
			
			Class parent = cls.getSuperclass();
			if (null != parent ){
				Object[] parentFieldlist = getDeclaredFieldsIncludingParentClasses(parent);
				List listParentFieldlist = new ArrayList();
				for (int i=0; i < parentFieldlist.length; i++){
					if ( null != parentFieldlist[i]){
						listParentFieldlist.add(parentFieldlist[i]);
					}
				}
				listFieldlist.addAll(listParentFieldlist);
				
			}
			
			fieldListToReturn = listFieldlist.toArray();
			// Cached by class name, so the superclass walk runs only once per name.
			declaredFieldsInculdingParentClasses.put(className,fieldListToReturn);
		}
		
		Object[] fieldListToReturnCopy = new Object[fieldListToReturn.length];
		for (int i = 0; i < fieldListToReturn.length; i++) {
			fieldListToReturnCopy[i] = fieldListToReturn[i];
		}
		return fieldListToReturnCopy;
		
			
	}
	/**
	 * Simple pair of MAPO and attribute changes to perform
	 */
	class MAPOAttributeChangePair{
		MAPO _mapo;
		AttributeChangesDO _attributeChangesDO;
		
		private MAPOAttributeChangePair(MAPO mapo,AttributeChangesDO attributeChangesDO){
			_mapo = mapo;
			_attributeChangesDO = attributeChangesDO;
		}
		private MAPO getMAPO(){
			return _mapo;
		}
		private AttributeChangesDO getAttributeChangesDO(){
			return _attributeChangesDO;
		}
	}
	
}
