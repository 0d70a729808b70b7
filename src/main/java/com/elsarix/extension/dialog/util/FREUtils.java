/*
 * Provides logging and FRE array helpers for the dialog extension, all logging under TAG, and the
 * string conversion delegates to the core helper.
 */
package com.elsarix.extension.dialog.util;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;

public class FREUtils
{
    public static String TAG = "com.elsarix.extension.dialog";


    public static void log(String tag, String message)
    {
        Log.d(TAG, tag + ": " + message);
    }


    /**
     * Logs the exception with its stack trace under TAG.
     */
    public static void handleException(FREContext context, Exception e)
    {
        Log.e(TAG, "exception", e);
    }


    public static String[] GetObjectAsArrayOfStrings(FREArray array) throws Exception
    {
        return com.elsarix.core.utils.FREUtils.GetObjectAsArrayOfStrings(array);
    }


    /**
     * Reads each element in order with getAsInt, and an element that FRE cannot read as an int
     * throws to the caller.
     */
    public static int[] GetObjectAsArrayOfNumbers(FREArray array) throws Exception
    {
        int[] result = new int[(int) array.getLength()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = array.getObjectAt(i).getAsInt();
        }
        return result;
    }

}
