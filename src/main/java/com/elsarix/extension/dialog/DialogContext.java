/*
 * Serves as the dialog extension's context. It maps three ActionScript function names to new
 * handler objects and keeps the native pickers and popovers still open, each under the id
 * ActionScript gave it. The two lists are public so other code can fill and read them. Lookup and
 * removal scan the picker list by id, and dispose closes what is listed and empties both lists.
 */
package com.elsarix.extension.dialog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.dialog.functions.picker.DialogDismissDateTimePickerFunction;
import com.elsarix.extension.dialog.functions.picker.DialogShowDateTimePickerFunction;
import com.elsarix.extension.dialog.functions.popover.DialogShowSelectPopoverFunction;
import com.elsarix.extension.dialog.references.DateTimeReference;
import com.elsarix.extension.dialog.references.PopoverReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogContext extends FREContext
{
    /**
     * The list is searched linearly by id. If two references share an id, the first one added is
     * the one found and removed.
     */
    public List<DateTimeReference> dateTimePickers = new ArrayList<DateTimeReference>();
    public List<PopoverReference>  popovers        = new ArrayList<PopoverReference>();


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // The map is built afresh with new function objects on every call.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put("showDateTimePicker", new DialogShowDateTimePickerFunction());
        functionMap.put("dismissDateTimePicker", new DialogDismissDateTimePickerFunction());
        functionMap.put("showSelectPopover", new DialogShowSelectPopoverFunction());

        return functionMap;
    }


    /**
     * Returns the first reference whose id matches, or null when none does.
     */
    public DateTimeReference getDateTimePickerReference(int id)
    {
        for (DateTimeReference ref : dateTimePickers)
        {
            if (ref.id == id)
            {
                return ref;
            }
        }
        return null;
    }


    /**
     * Does nothing when no reference has the id, and removes only the first match.
     */
    public void removeDateTimePickerReference(int id)
    {
        DateTimeReference ref = getDateTimePickerReference(id);
        if (ref != null)
        {
            dateTimePickers.remove(ref);
        }
    }


    @Override
    public void dispose()
    {
        for (DateTimeReference ref : dateTimePickers)
        {
            // Pickers that no longer hold a dialog are skipped rather than dismissed.
            if (ref.picker.dialog() != null)
            {
                ref.picker.dismiss();
            }
        }
        // The list is cleared only after every entry has been visited, so it is never changed
        // during the loop.
        dateTimePickers.clear();

        for (PopoverReference ref : popovers)
        {
            ref.popover.dismiss();
        }
        popovers.clear();
    }

}
