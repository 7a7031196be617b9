/*
 * Deserializes objects while accepting older serialized forms of three classes. When a class
 * descriptor read from the stream carries one of the listed earlier serialVersionUID values and
 * names ErrorCode, IBVariableValueDO or CustomDetailPageDO, it is swapped for the local class's
 * descriptor, so ObjectInputStream does not reject the stream over the UID mismatch. Callers read
 * objects as from any ObjectInputStream and can then ask whether any swap happened and which class
 * descriptor was read last.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.cm.client.CustomDetailPageDO;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableValueDO;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class CIObjectInputStream extends ObjectInputStream {

    /**
     * Set on the first swap and never reset, so it reports on everything read from this stream,
     * not only the latest object.
     */
    private boolean _neededClassOverride = false;
    private String _lastClass = null;

    public CIObjectInputStream(InputStream in) throws IOException
    {
        super(in);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException
    {
        // This is the descriptor as written in the stream, so its UID is the one from the older
        // serialized form.
        ObjectStreamClass o = super.readClassDescriptor();

        if (null != o)
        {
            //replace descriptors of older serialized versions with the local class descriptor
            if (o.getSerialVersionUID() == 4L || o.getSerialVersionUID() == 5L)
            {
                // Both the UID and the class name must match; a listed UID on any other class
                // keeps the stream's own descriptor.
                if (o.getName().equals(com.ralnoro.analytics.crm.error.client.ErrorCode.class.getName()))
                {
                    _neededClassOverride = true;
                    o = ObjectStreamClass.lookup(ErrorCode.class);
                }
            }
            else if (o.getSerialVersionUID() == 7L)
            {
                if (o.getName().equals(IBVariableValueDO.class.getName()))
                {
                    _neededClassOverride = true;
                    o = ObjectStreamClass.lookup(IBVariableValueDO.class);
                }
            }
            else if (o.getSerialVersionUID() == 7874668156759117958L ||
                    o.getSerialVersionUID() == 6275082111527791829L)
            {
                if (o.getName().equals(CustomDetailPageDO.class.getName()))
                {
                    _neededClassOverride = true;
                    o = ObjectStreamClass.lookup(CustomDetailPageDO.class);
                }
            }
            // Updated for every descriptor read, swapped or not, so it can name a nested field's
            // class rather than the top-level object.
            _lastClass = o.getName();
        }

        return o;
    }


    @Override
    protected Object readObjectOverride() throws IOException, ClassNotFoundException
    {
        try
        {
            Object o = super.readObject();

            return o;
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (ClassNotFoundException e)
        {
            throw e;
        }
        finally
        {
            boolean debugMe = true;
        }
    }
    
    public boolean getNeededClassOverride()
    {
        return _neededClassOverride;
    }
    
    public String getLastClass()
    {
        return _lastClass;
    }

}
