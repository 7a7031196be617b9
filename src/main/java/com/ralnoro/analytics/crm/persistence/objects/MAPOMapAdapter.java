package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to wrap a Map field and declare that the elements can be serialized.
 * Field values and key values do not need to be encoded.
 *
 *
 */
public class MAPOMapAdapter extends BaseDO implements MAPOAdapter {

    private static final long serialVersionUID = 1L;

    private String _className = null;

    private List<Object> _keys = null;

    private List<Object> _values = null;

    private int _size = 0;

    /**
     * Excludes every BaseDO field so only the adapter's own fields are persisted.
     */
    @Override
    public List<String> getFieldsToNotPersist() {
        return getAllFieldsInBaseDO();
    }
    
    /**
     * Creates a new, empty instance of the MAPOMapAdapter class.
     */
    public MAPOMapAdapter() {
        _keys = new ArrayList();
        _values = new ArrayList();
    }
    
    /**
     * Creates a new instance of the MAPOMapAdapter class.
     * 
     * @param map
     *            The Map to get the field values from including the keys and values.
     * 
     * @throws ApplicationException
     */
    public MAPOMapAdapter(Map<?, ?> map) throws ApplicationException {
        
        // A null map leaves keys, values and class name null and size 0.
        if (null != map) {
            _className = map.getClass().getName();
            
            // The size is recorded for persistence; toObject rebuilds from the lists, not from
            // this value.
            _size = map.size();
            _keys = new ArrayList(_size);
            _values = new ArrayList(_size);
            
            // Keys and values are appended in the same pass, so index i of each list forms one
            // entry. BaseDO entries are wrapped as MAPOs.
            for (Object entry : map.entrySet()) {
                _keys.add(toMAPO(((Map.Entry<?, ?>) entry).getKey()));
                _values.add(toMAPO(((Map.Entry<?, ?>) entry).getValue()));
            }
        }
    }

    /**
     * Gets a de-serialized version of the Map.
     * 
     * @return A de-serialized version of the Map.
     * @throws ApplicationException
     */
    @Override
    public Map<Object, Object> toObject() throws ApplicationException {
        Map<Object, Object> map;
        if (null == getClassName()) {
            throw new ApplicationException("Map ClassName is null");
        }
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName(getClassName());
            // Null lists count as empty. Only pairs present in both lists are rebuilt. Example: 3
            // keys and 2 values give 2 entries.
            int keySize = null == getKeys() ? 0 : getKeys().size();
            int valueSize = null == getValues() ? 0 : getValues().size();
            int min = keySize < valueSize ? keySize : valueSize;
            // A plain HashMap is built directly with capacity 2*min, e.g. 12 for 6 pairs. Other
            // map classes go through constructDOClass.
            if (HashMap.class == c)
                map = new HashMap<>(2*min);
            else
                map = (Map) MAPOHelper.constructDOClass(c);
            
            for (int i = 0; i < min; i++) {
                // A later duplicate key overwrites the earlier entry.
                map.put(fromMAPO(getKeys().get(i)), fromMAPO(getValues().get(i)));
            }
        } catch (ClassNotFoundException e) {
            throw new ApplicationException(e);
        }

        return map;
    }

    private Object fromMAPO(Object value) throws ApplicationException {
        boolean doImportedCheck = value instanceof PersistenceDO;
        // Only MAPOs are converted back to DOs; other values pass through unchanged.
        return value instanceof MAPO  ?  ((MAPO) value).toDO(IODavUtil.getMigrationMap(), doImportedCheck) : value;
    }

    private Object toMAPO(Object value) throws ApplicationException {
        // Inverse of fromMAPO: BaseDOs become MAPOs, and everything else is stored as is.
        return value instanceof BaseDO  ?  new MAPO((BaseDO) value) : value;
    }

    /**
     * Gets the Class Name for the Map. This is required to re-create the Map when it is
     * de-serialized.
     * 
     * @return The Class Name for the Map
     */
    public String getClassName() {
        return _className;
    }

    /**
     * Sets the Class Name for the Map. This is required to re-create the Map when it is
     * de-serialized.
     * 
     * @param className
     *            The Class Name for the Map.
     */
    public void setClassName(String className) {
        _className = className;
    }

    /**
     * Gets the list of MAPO keys.
     * 
     * @return The list of MAPO keys.
     */
    public List<Object> getKeys() {
        return _keys;
    }

    /**
     * Sets the list of MAPO keys.
     * 
     * @param keys
     *            The list of MAPO keys.
     */
    public void setKeys(List<Object> keys) {
        _keys = keys;
    }

    /**
     * Gets the list of MAPO values.
     * 
     * @return The list of MAPO values.
     */
    public List<Object> getValues() {
        return _values;
    }

    /**
     * Sets the list of MAPO values.
     * 
     * @param values
     *            The list of MAPO values.
     */
    public void setValues(List<Object> values) {
        _values = values;
    }

    /**
     * Gets the size of the Map.
     * 
     * @return The size of the Map.
     */
    public int getSize() {
        return _size;
    }

    /**
     * Sets the size of the Map.
     * 
     * @param size
     *            The size of the Map.
     */
    public void setSize(int size) {
        _size = size;
    }
}
