// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: thrown by an
// FREObject's getAs... when the value is of another type.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception
{
    public FRETypeMismatchException(String message)
    {
        super(message);
    }
}
