package com.britevan.eyetv.portablelib.genericdevice.properties;

import com.britevan.eyetv.portablelib.swig.pglue;

import java.lang.reflect.Field;

/**
 * A value of a generic device's property.
 */
public class GenericDeviceProperty
{
    private final int mPropertyId;
    private final String mJsonValue;

    public GenericDeviceProperty(int propertyId, String jsonValue)
    {
        mPropertyId = propertyId;
        mJsonValue = jsonValue;
    }

    public int getPropertyId()
    {
        return mPropertyId;
    }

    /** the value as JSON, or null */
    public String getJsonValue()
    {
        return mJsonValue;
    }

    /**
     * The property's name without its prefix (kCEGenericDevicePropertyDiseqC: "DiseqC"), or the
     * number for an unknown one.
     */
    public static String convertIdToString(int propertyId)
    {
        final String prefix = "kCEGenericDeviceProperty";
        for (Field field : pglue.class.getFields())
        {
            try
            {
                if (field.getName().startsWith(prefix) && !field.getName().startsWith(prefix + "Type_") && (field.getInt(null) == propertyId))
                    return field.getName().substring(prefix.length());
            }
            catch (IllegalAccessException e)
            {
            }
        }
        return Integer.toString(propertyId);
    }
}
