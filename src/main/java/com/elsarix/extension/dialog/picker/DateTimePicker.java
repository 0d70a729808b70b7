/*
 * Wraps one Android date or time picker dialog and reports its changes to ActionScript. A caller
 * first builds the dialog with createDatePicker or createTimePicker, then calls addDefaultActions
 * to set the texts, the cancel behaviour and the two buttons. The object keeps the last picked
 * date in a calendar and the last hour and minute in fields, and getTimestamp turns these into
 * milliseconds for the events it sends through the extension's static context. Change events are
 * sent while the user moves the wheels. Selected or cancelled events are sent from the buttons,
 * after which the picker reference is removed from the context.
 */
package com.elsarix.extension.dialog.picker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.adobe.fre.FREContext;
import com.elsarix.extension.dialog.DialogExtension;
import com.elsarix.extension.dialog.events.DialogEvent;
import com.elsarix.extension.dialog.references.DateTimeReference;
import com.elsarix.extension.dialog.util.FREUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimePicker implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener
{
    public static String TAG = DateTimePicker.class.getSimpleName();

    /**
     * Set by each create method and by addDefaultActions, and sent with every event so
     * ActionScript can tell pickers apart.
     */
    public int               id         = 0;
    public DatePickerDialog datePicker = null;
    public TimePickerDialog timePicker = null;

    /**
     * Only set for the date dialog; it stays null for a time-only picker.
     */
    private GregorianCalendar _date;
    /**
     * Time zone of a default calendar created with the object, used to shift time-of-day values in
     * getTimestamp.
     */
    private TimeZone _tz = (new GregorianCalendar()).getTimeZone();
    /**
     * Last hour and minute known for the time dialog, starting at the values passed to
     * createTimePicker.
     */
    private int _hour = 0;
    private int _minute = 0;


    /**
     * Returns the active picker dialog
     * @return the date or time dialog, or null if none was created
     */
    public AlertDialog dialog()
    {
        // Checked first, so the date dialog wins if both fields are set.
        if (datePicker != null)
        {
            return datePicker;
        }
        else if (timePicker != null)
        {
            return timePicker;
        }

        return null;
    }



    /**
     * Creates a time picker dialog
     * @param context
     * @param id
     * @param themeId
     * @param hour
     * @param minute
     * @param is24Hour
     */
    public void createTimePicker(FREContext context, final int id, int themeId, int hour, int minute, Boolean is24Hour)
    {
        _hour = hour;
        _minute = minute;
        this.id = id;
        // The anonymous subclass hooks onTimeChanged so each wheel change updates the stored hour
        // and minute and sends a change event; this object is the set listener.
        timePicker = new TimePickerDialog(context.getActivity(), themeId, this, hour, minute, is24Hour)
        {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
                FREUtils.log(TAG, String.format("onTimeChanged: %d:%d ", hourOfDay, minute));

                _hour = hourOfDay;
                _minute = minute;

                if ( DialogExtension.context != null )
                {
                    // With no date dialog this falls through to the time branch and returns the
                    // time-of-day value built from _hour and _minute.
                    long timestamp = getTimestamp();
                    DialogExtension.context.dispatchStatusEventAsync(DialogEvent.DIALOG_DATE_CHANGED, DialogEvent.formatDateTimeForEvent(id, timestamp));
                }
            }
        };
    }


    /**
     * Creates a date picker dialog
     * @param context
     * @param id
     * @param themeId
     * @param year
     * @param month
     * @param day
     * @param minDate
     * @param maxDate
     */
    public void createDatePicker(FREContext context, final int id, int themeId, int year, int month, int day, final Calendar minDate, final Calendar maxDate)
    {
        this.id = id;
        // Month is zero-based as in Calendar, so month 0 is January.
        _date = new GregorianCalendar(year, month, day);
        // Below HONEYCOMB the range is kept by snapping the wheels back in onDateChanged; from
        // HONEYCOMB on, setMinDate and setMaxDate on the widget do it.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
        {
            // Older platforms have no min/max date support, so the range is enforced on change
            datePicker = new DatePickerDialog( context.getActivity(), themeId, this, year, month, day )
            {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day)
                {
                    FREUtils.log(TAG, String.format("onDateChanged( ..., %d, %d, %d )", year, month, day) );

                    _date.set(year, month, day);

                    // Only year, month and day are replaced, so the current time of day stays and
                    // takes part in the before and after checks.
                    Calendar selected = (Calendar) GregorianCalendar.getInstance().clone();
                    selected.set(Calendar.YEAR,         year);
                    selected.set(Calendar.MONTH,        month);
                    selected.set(Calendar.DAY_OF_MONTH, day);
                    if ( minDate != null && selected.before(minDate) )
                    {
                        view.updateDate(minDate.get(Calendar.YEAR),minDate.get(Calendar.MONTH),minDate.get(Calendar.DAY_OF_MONTH));
                    }
                    if ( maxDate != null && selected.after(maxDate) )
                    {
                        FREUtils.log(TAG, "updating");
                        FREUtils.log(TAG, "max year: " + maxDate.get(Calendar.YEAR));
                        view.updateDate(maxDate.get(Calendar.YEAR),maxDate.get(Calendar.MONTH),maxDate.get(Calendar.DAY_OF_MONTH));
                    }

                    // Read from the widget rather than from the arguments, so after a snap the
                    // timestamp is the bound that is now shown.
                    long timestamp = getTimestamp(view);
                    if ( DialogExtension.context != null )
                    {
                        DialogExtension.context.dispatchStatusEventAsync(DialogEvent.DIALOG_DATE_CHANGED, DialogEvent.formatDateTimeForEvent(id, timestamp));
                    }
                }
            };
        }
        else
        {
            datePicker = new DatePickerDialog( context.getActivity(), themeId, this, year, month, day )
            {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day)
                {
                    FREUtils.log(TAG, String.format("onDateChanged( ..., %d, %d, %d )", year, month, day) );

                    // Kept in _date as the fallback getTimestamp uses when the widget cannot be
                    // reached.
                    _date.set(year, month, day);

                    long timestamp = getTimestamp(view);
                    if ( DialogExtension.context != null )
                    {
                        DialogExtension.context.dispatchStatusEventAsync(DialogEvent.DIALOG_DATE_CHANGED, DialogEvent.formatDateTimeForEvent(id, timestamp));
                    }
                }
            };

            // The limits are only applied when the widget can be reached.
            if (getDatePicker() != null)
            {
                try
                {
                    if (minDate != null) {
                        // Limits are epoch milliseconds from the given calendars; a platform
                        // lacking these methods raises NoSuchMethodError, which is caught and
                        // leaves the dialog without limits.
                        getDatePicker().setMinDate(minDate.getTimeInMillis());
                    }

                    if (maxDate != null) {
                        getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                    }
                }
                catch ( NoSuchMethodError e )
                {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * Adds default actions to the dialog
     * @param id
     * @param title
     * @param message
     * @param cancelable
     * @param cancelOnTouchOutside
     * @param acceptLabel
     * @param cancelLabel
     */
    public void addDefaultActions(final int id, String title, String message, Boolean cancelable, Boolean cancelOnTouchOutside, String acceptLabel, String cancelLabel)
    {
        // Must run after a create method, because each dialog() call below would throw a
        // NullPointerException on a null dialog; an empty message adds no message text, and a null
        // message would throw.
        this.id = id;

        // Set texts
        dialog().setTitle(title);
        if (message.length() > 0)
        {
            dialog().setMessage(message);
        }

        // Configure dialog
        dialog().setCancelable(cancelable);
        dialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Back or outside-touch cancelling sends DIALOG_CANCELLED with -1, while the cancel button
        // sends 0, so listeners can tell the two apart.
        dialog().setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (DialogExtension.context != null)
                {
                    DateTimeReference ref = DialogExtension.context.getDateTimePickerReference(id);
                    // Only acts while the reference is still registered, so a picker that was
                    // already removed sends no cancel event.
                    if (ref != null)
                    {
                        ref.picker.dismiss();
                        DialogExtension.context.removeDateTimePickerReference(id);
                        DialogExtension.context.dispatchStatusEventAsync(DialogEvent.DIALOG_CANCELLED, DialogEvent.formatForEvent(id, -1));
                    }
                }
            }
        });

        // Add cancel button
        dialog().setButton(DialogInterface.BUTTON_NEGATIVE, cancelLabel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dismiss();

                if (DialogExtension.context != null)
                {
                    DialogExtension.context.removeDateTimePickerReference(id);
                    DialogExtension.context.dispatchStatusEventAsync(DialogEvent.DIALOG_CANCELLED, DialogEvent.formatForEvent(id, 0));
                }
            }
        });

        // Add accept button
        dialog().setButton(DialogInterface.BUTTON_POSITIVE, acceptLabel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The timestamp and the event type are read before dismiss(), which clears both
                // dialog fields; read afterwards, the timestamp would be 0 and the event always a
                // date one.
                long timestamp = getTimestamp();
                String eventId = DialogEvent.DIALOG_DATE_SELECTED;
                if ( timePicker != null )
                {
                    eventId = DialogEvent.DIALOG_TIME_SELECTED;
                }
                dismiss();

                if (DialogExtension.context != null)
                {
                    DialogExtension.context.removeDateTimePickerReference(id);
                    DialogExtension.context.dispatchStatusEventAsync(eventId, DialogEvent.formatDateTimeForEvent(id, timestamp));
                }
            }
        });


    }


    /**
     * Returns the timestamp for the current date
     * @return
     */
    public long getTimestamp()
    {
        // Prefers the live date widget, so the value matches the wheels even before any set
        // callback runs.
        return getTimestamp( getDatePicker() );
    }

    public long getTimestamp(DatePicker dp)
    {
        // Stays 0 when neither dialog exists, as after dismiss().
        long timestamp = 0;

        if ( datePicker != null )
        {
            if ( dp != null )
            {
                // The widget's date at local midnight, in epoch milliseconds.
                Calendar calendar = new GregorianCalendar(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                timestamp = calendar.getTimeInMillis();
            }
            else
            {
                // Used when the widget cannot be read.
                timestamp = _date.getTimeInMillis();
            }
        }
        else if ( timePicker != null )
        {
            // Time of day in milliseconds minus the zone's raw offset; e.g. 14:30 at UTC+2 gives
            // 870 minutes, so 52,200,000 - 7,200,000 = 45,000,000, and 00:30 there gives
            // -5,400,000. The int product is at most 86,340,000, so it fits, and only the raw
            // offset is subtracted, so any daylight saving shift is not applied.
            timestamp = ((_hour*60) + _minute) * 60 * 1000 - (_tz.getRawOffset());
        }

        return timestamp;
    }




    /**
     * Dismisses the dialog
     */
    public void dismiss()
    {
        // Afterwards dialog() returns null and getTimestamp returns 0, so anything that needs them
        // must run before this call.
        dialog().dismiss();
        datePicker = null;
        timePicker = null;
    }

    /**
     * Returns the DatePicker widget of the date dialog
     * @return the widget, or null if it is not available
     */
    private DatePicker getDatePicker()
    {
        if (datePicker != null)
        {
            // From HONEYCOMB the dialog exposes its widget directly. Earlier versions read the
            // private mDatePicker field by reflection, and any failure there returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                return datePicker.getDatePicker();
            }
            else
            {
                try
                {
                    Field datePickerField = datePicker.getClass().getDeclaredField("mDatePicker");
                    datePickerField.setAccessible(true);
                    return (DatePicker) datePickerField.get(datePicker);
                }
                catch (Exception e)
                {

                }
            }
        }
        return null;
    }



    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        FREUtils.log(TAG, String.format("onDateSet: %d/%d/%d", year, monthOfYear, dayOfMonth) );

        // Sends only a change event and leaves the reference registered; the selected event comes
        // from the accept button.
        _date.set(year, monthOfYear, dayOfMonth);

        long timestamp = getTimestamp(view);

        if ( DialogExtension.context != null )
        {
            DialogExtension.context.dispatchStatusEventAsync(DialogEvent.DIALOG_DATE_CHANGED, DialogEvent.formatDateTimeForEvent(id, timestamp));
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute)
    {
        FREUtils.log(TAG, String.format("onTimeSet: %d:%d ", hour, minute) );

        // From API 26 the time dialog's accept button calls onTimeSet instead of the button's listener
        _hour = hour;
        _minute = minute;
        if ( DialogExtension.context != null )
        {
            // Unlike onDateSet, this finishes the picker by removing the reference and sending
            // DIALOG_TIME_SELECTED, but it does not dismiss the dialog or clear its fields.
            DialogExtension.context.removeDateTimePickerReference(id);
            DialogExtension.context.dispatchStatusEventAsync(DialogEvent.DIALOG_TIME_SELECTED, DialogEvent.formatDateTimeForEvent(id, getTimestamp()));
        }
    }

}
