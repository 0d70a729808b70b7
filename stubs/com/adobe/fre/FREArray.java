// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: an ActionScript
// Array or Vector of FREObjects.
package com.adobe.fre;

public class FREArray extends FREObject
{
    private final FREObject[] _elements;

    public FREArray(FREObject... elements)
    {
        _elements = elements;
    }

    public long getLength()
    {
        return _elements.length;
    }

    public FREObject getObjectAt(long index)
    {
        return _elements[(int) index];
    }
}
