/*
 * Exposes a native function that builds and shows a date or time picker dialog for a caller-chosen
 * id, unless a picker with that id is already registered on the DialogContext. It reads the
 * options object, turns millisecond timestamps into local calendar fields, and chooses a time or
 * date picker from the mode string. It then attaches default actions, records a DateTimeReference
 * in the context's list, and shows the dialog. The boolean result is true when a new picker was
 * shown and false when the id was taken.
 */
package com.elsarix.extension.dialog.functions.picker;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.dialog.DialogContext;
import com.elsarix.extension.dialog.picker.DateTimePicker;
import com.elsarix.extension.dialog.references.DateTimeReference;
import com.elsarix.extension.dialog.util.DialogThemeHelper;
import com.elsarix.extension.dialog.util.FREUtils;

import java.util.Calendar;

public class DialogShowDateTimePickerFunction implements FREFunction
{
    public static String TAG = DialogShowDateTimePickerFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREUtils.log(TAG, String.format("call"));
        FREObject result = null;

        try
        {

            Boolean success = false;
            int id = args[0].getAsInt();

            // A repeated id leaves the existing picker untouched, skips all option parsing, and
            // returns false.
            if (((DialogContext) context).getDateTimePickerReference(id) == null)
            {

                String mode = args[1].getAsString();
                FREObject         options = args[2];
                String title     = options.getProperty("title").getAsString();
                String message   = options.getProperty("message").getAsString();
                String acceptLabel   = options.getProperty("acceptLabel").getAsString();
                String cancelLabel   = options.getProperty("cancelLabel").getAsString();
                // Timestamps arrive as doubles in milliseconds; any value of zero or below means
                // no bound is applied.
                double minTimestamp = options.getProperty("minTimestamp").getAsDouble();
                double maxTimestamp = options.getProperty("maxTimestamp").getAsDouble();
                Boolean is24Hour = options.getProperty("is24Hour").getAsBool();
                String          theme   = options.getProperty("theme").getAsString();
                final int       themeId = DialogThemeHelper.getThemeId(theme);

                boolean cancelable = options.getProperty("cancelableWithBackKey").getAsBool();
                boolean cancelOnTouchOutside = options.getProperty("cancelOnTouchOutside").getAsBool();

                double timestamp = options.getProperty("timestamp").getAsDouble();
                // Calendar.getInstance uses the default time zone, so the fields read below are
                // local time, and the long cast drops fractional milliseconds.
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis((long)timestamp);

                int year  = date.get(Calendar.YEAR);
                // MONTH is zero-based, so January yields 0 and is passed on to the picker in that
                // form.
                int month = date.get(Calendar.MONTH);
                int day   = date.get(Calendar.DAY_OF_MONTH);
                int hour  = date.get(Calendar.HOUR_OF_DAY);
                int minute = date.get(Calendar.MINUTE);

                FREUtils.log(TAG, String.format("date= %d,%d,%d %d:%d (24H: %b)", year, month, day, hour, minute, is24Hour));

                Calendar minDate = null;
                Calendar maxDate = null;
                // For example, a minTimestamp of 0 leaves minDate null, so the date picker
                // receives no lower limit.
                if (minTimestamp > 0)
                {
                    minDate = (Calendar) Calendar.getInstance().clone();
                    minDate.setTimeInMillis((long) minTimestamp);
                }

                if (maxTimestamp > 0)
                {
                    maxDate = (Calendar) Calendar.getInstance().clone();
                    maxDate.setTimeInMillis((long) maxTimestamp);
                }

                DateTimePicker dateTimePicker = null;
                // Modes are matched as exact strings.
                if (mode.equals("mode:dateAndTime"))
                {
                    // TODO: Implement
                }
                else if (mode.equals("mode:time"))
                {
                    dateTimePicker = new DateTimePicker();
                    // The time picker uses only hour, minute and the 24-hour flag; the min and max
                    // dates are not passed to it.
                    dateTimePicker.createTimePicker(context, id, themeId, hour, minute, is24Hour);
                }
                else
                {
                    // Any mode string not matched above, including an unknown one, falls through
                    // to the date picker.
                    dateTimePicker = new DateTimePicker();
                    dateTimePicker.createDatePicker(context, id, themeId, year, month, day, minDate, maxDate);
                }

                // Default actions are attached only when a dialog was actually created.
                if (dateTimePicker != null && dateTimePicker.dialog() != null)
                {
                    dateTimePicker.addDefaultActions(id, title, message, cancelable, cancelOnTouchOutside, acceptLabel, cancelLabel);
                }

                // The reference is registered before show() so that lookups by this id find it.
                DateTimeReference ref = new DateTimeReference();
                ref.id = id;
                ref.picker = dateTimePicker;
                ((DialogContext) context).dateTimePickers.add(ref);

                ref.picker.dialog().show();
                success = true;
            }

            result = FREObject.newObject(success);

        }
        catch (Exception e)
        {
            // On any exception the result stays null instead of a boolean.
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
