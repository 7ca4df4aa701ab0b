/*
 * Holds a property whose value is a single int, given with no JSON value.
 */
package com.britevan.eyetv.portablelib.genericdevice.properties;

public class GenericDevicePropertyScalar extends GenericDeviceProperty
{
    private final int mValue;

    public GenericDevicePropertyScalar(int propertyId, int value)
    {
        super(propertyId, null);
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }
}
