/*
 * Closes a date or time picker dialog chosen by the numeric ID in the first argument. It looks up
 * the picker reference kept by the DialogContext, dismisses that reference's dialog, drops the
 * reference, and returns a Boolean telling whether anything was closed.
 */
package com.elsarix.extension.dialog.functions.picker;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.dialog.DialogContext;
import com.elsarix.extension.dialog.references.DateTimeReference;
import com.elsarix.extension.dialog.util.FREUtils;

public class DialogDismissDateTimePickerFunction implements FREFunction
{
    public static String TAG = DialogDismissDateTimePickerFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        // Stays null when an exception is caught, so a failure returns null rather than a Boolean.
        FREObject result = null;
        try
        {

            Boolean success = false;
            int dialogID = args[0].getAsInt();

            DateTimeReference ref = ((DialogContext) context).getDateTimePickerReference(dialogID);
            // If no reference is registered for the ID, or the picker has neither dialog, nothing
            // is touched and false is returned.
            if (ref != null && ref.picker.dialog() != null)
            {
                ref.picker.dialog().dismiss();
                ((DialogContext) context).removeDateTimePickerReference(dialogID);
                success = true;
            }

            result = FREObject.newObject(success);

        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
