/*
 * Creates the dialog context and keeps the most recent one in a static field. A later
 * createContext replaces that field, and dispose sets it to null.
 */
package com.elsarix.extension.dialog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DialogExtension implements FREExtension
{
    public static DialogContext context = null;


    @Override
    public void initialize()
    {
    }


    @Override
    public FREContext createContext(String contextType)
    {
        context = new DialogContext();
        return context;
    }


    @Override
    public void dispose()
    {
        context = null;
    }

}
