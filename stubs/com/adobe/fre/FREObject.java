// Stand-in for the Adobe AIR runtime's Java API, which no registry serves. An FREObject holds a
// boolean, a number or a string, or an object's named properties; a property that the object
// does not have is null, as ActionScript's null and undefined are. getProperty declares a checked
// exception, as AIR's own does.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject
{
    private final Object _value;
    private final Map<String, FREObject> _properties = new HashMap<>();

    /** An ActionScript Object with no properties yet */
    public FREObject()
    {
        this(null);
    }

    FREObject(Object value)
    {
        _value = value;
    }

    public static FREObject newObject(boolean value)
    {
        return new FREObject(value);
    }

    public static FREObject newObject(int value)
    {
        return new FREObject((double) value);
    }

    public static FREObject newObject(double value)
    {
        return new FREObject(value);
    }

    public static FREObject newObject(String value)
    {
        return new FREObject(value);
    }

    public FREObject getProperty(String name) throws FRETypeMismatchException
    {
        return _properties.get(name);
    }

    public void setProperty(String name, FREObject value)
    {
        _properties.put(name, value);
    }

    public boolean getAsBool() throws FRETypeMismatchException
    {
        return as(Boolean.class);
    }

    public int getAsInt() throws FRETypeMismatchException
    {
        return as(Double.class).intValue();
    }

    public double getAsDouble() throws FRETypeMismatchException
    {
        return as(Double.class);
    }

    public String getAsString() throws FRETypeMismatchException
    {
        return as(String.class);
    }

    private <T> T as(Class<T> type) throws FRETypeMismatchException
    {
        if (!type.isInstance(_value))
        {
            throw new FRETypeMismatchException("not a " + type.getSimpleName() + ": " + _value);
        }
        return type.cast(_value);
    }
}
