/*
 * Drives the dialog extension's native functions under Robolectric, calling them by name through
 * the context's function map and checking both the Android widgets they open and the status events
 * they dispatch. Each test gets a fresh activity, registered with AIR's activity wrapper before
 * the context is created, and a listener that records every event as its code, a space and its
 * level. Date and time pickers are reached through getDateTimePickerReference, popovers through
 * the context's popovers list. Clicks are followed by idling the main looper, so that queued
 * callbacks run before events are read.
 */
package com.elsarix.extension.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DialogExtensionTest
{
    /**
     * Every status event in arrival order; the tests check the last entry.
     */
    private final List<String> events = new ArrayList<>();
    private DialogContext context;
    private Map<String, FREFunction> functions;

    @Before
    public void setUp()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);
        context = (DialogContext) new DialogExtension().createContext(null);
        context.setStatusEventListener((code, level) -> events.add(code + " " + level));
        functions = context.getFunctions();
    }

    private FREObject call(String name, FREObject... args)
    {
        // An unknown function name finds no entry in the map and ends in a NullPointerException.
        return functions.get(name).call(context, args);
    }

    private static FREObject object(Object... namesAndValues)
    {
        FREObject object = new FREObject();
        // Names and values alternate, so the array's length must be even; strings, booleans and
        // FREObjects are kept as they are, and any other value must be a Number, stored as a
        // double, so 10 becomes 10.0.
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            Object value = namesAndValues[i + 1];
            object.setProperty((String) namesAndValues[i], value instanceof FREObject ? (FREObject) value
                    : value instanceof String ? FREObject.newObject((String) value)
                    : value instanceof Boolean ? FREObject.newObject((Boolean) value)
                    : FREObject.newObject(((Number) value).doubleValue()));
        }
        return object;
    }

    private static FREObject pickerOptions(long timestamp, long min, long max)
    {
        // An empty message, the 24-hour clock and a light theme; min, max and the timestamp are
        // all in milliseconds.
        return object("title", "Pick", "message", "", "acceptLabel", "OK", "cancelLabel", "Cancel",
                "minTimestamp", min, "maxTimestamp", max, "is24Hour", true, "theme", "light",
                "cancelableWithBackKey", true, "cancelOnTouchOutside", false, "timestamp", timestamp);
    }

    private AlertDialog show(int id, String mode, FREObject options) throws Exception
    {
        // Fails the test unless showDateTimePicker answers true, then returns the dialog of the
        // picker held under that id.
        assertTrue(call("showDateTimePicker", FREObject.newObject(id), FREObject.newObject(mode), options).getAsBool());
        return context.getDateTimePickerReference(id).picker.dialog();
    }

    private static void press(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posted, so the resulting event is already
        // in the list when press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void datePickerShowsDateInRangeAndAcceptDispatchesIt() throws Exception
    {
        // GregorianCalendar months count from 0, so month 2 is the third month; the picker must
        // show day 15 and month index 2.
        long date = new GregorianCalendar(2024, 2, 15, 10, 30).getTimeInMillis();
        long min = new GregorianCalendar(2024, 0, 1).getTimeInMillis();
        long max = new GregorianCalendar(2024, 11, 31).getTimeInMillis();
        AlertDialog dialog = show(7, "mode:date", pickerOptions(date, min, max));

        DatePicker picker = ((DatePickerDialog) dialog).getDatePicker();
        assertTrue(dialog.isShowing());
        assertEquals(15, picker.getDayOfMonth());
        assertEquals(2, picker.getMonth());
        assertEquals(min, picker.getMinDate());
        assertEquals(max, picker.getMaxDate());
        // A second show under id 7 while that picker is still open answers false.
        assertFalse(call("showDateTimePicker", FREObject.newObject(7), FREObject.newObject("mode:date"),
                pickerOptions(date, 0, 0)).getAsBool());

        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Accepting drops the 10:30 time of day: the dispatched timestamp is midnight of the
        // picked day in the default time zone.
        long midnight = new GregorianCalendar(2024, 2, 15).getTimeInMillis();
        assertEquals("dialog:date:selected <event><id>7</id><timestamp>" + midnight + "</timestamp></event>",
                events.get(events.size() - 1));
        assertFalse(dialog.isShowing());
        // Once accepted, the reference for id 7 is removed from the context.
        assertNull(context.getDateTimePickerReference(7));
    }

    @Test
    public void cancelDispatchesCancelled() throws Exception
    {
        // Timestamp, min and max all 0; the negative button dispatches dialog:cancelled with index
        // 0.
        press(show(3, "mode:date", pickerOptions(0, 0, 0)), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("dialog:cancelled <event><id>3</id><index>0</index></event>", events.get(events.size() - 1));
    }

    @Test
    public void timePickerAcceptDispatchesTime() throws Exception
    {
        long time = new GregorianCalendar(2024, 2, 15, 9, 45).getTimeInMillis();
        press(show(4, "mode:time", pickerOptions(time, 0, 0)), DialogInterface.BUTTON_POSITIVE);
        // Only the time of day is kept: 9 h 45 min is 585 min, or 35,100,000 ms, and subtracting
        // the zone's raw offset turns that local time into the expected timestamp.
        long expected = (9 * 60 + 45) * 60 * 1000 - TimeZone.getDefault().getRawOffset();
        assertEquals("dialog:time:selected <event><id>4</id><timestamp>" + expected + "</timestamp></event>",
                events.get(events.size() - 1));
    }

    @Test
    public void dismissClosesAnOpenPickerAndFailsForAnUnknownId() throws Exception
    {
        AlertDialog dialog = show(5, "mode:date", pickerOptions(0, 0, 0));
        // dismissDateTimePicker answers true and closes the dialog for an open id, and answers
        // false for an id with no picker.
        assertTrue(call("dismissDateTimePicker", FREObject.newObject(5)).getAsBool());
        assertFalse(dialog.isShowing());
        assertFalse(call("dismissDateTimePicker", FREObject.newObject(99)).getAsBool());
    }

    private ListView showPopover(boolean showNavigationBar, boolean multiSelect, int... selection)
    {
        // The initial selection goes over as an FREArray of numeric indexes.
        FREObject[] selected = new FREObject[selection.length];
        for (int i = 0; i < selection.length; i++) selected[i] = FREObject.newObject(selection[i]);
        // The anchor rectangle is at (10, 20) and 100 by 40, and the popover is 200 by 300.
        FREObject options = object(
                "position", object("x", 10, "y", 20, "width", 100, "height", 40),
                "size", object("width", 200, "height", 300),
                "showNavigationBar", showNavigationBar, "autoScale", true, "multiSelect", multiSelect);
        // Arguments in order: id 1, a title, three items, the options and the initial selection.
        FREObject result = call("showSelectPopover", FREObject.newObject(1), FREObject.newObject("Colours"),
                new FREArray(FREObject.newObject("red"), FREObject.newObject("green"), FREObject.newObject("blue")),
                options, new FREArray(selected));
        assertTrue(result != null);
        // The newest popover is the last entry of context.popovers.
        PopupWindow popover = context.popovers.get(context.popovers.size() - 1).popover;
        assertTrue(popover.isShowing());
        // the popover's y is taken from the top of the activity's content, which lies below the action bar
        shadowOf(Looper.getMainLooper()).idle();
        int[] location = new int[2];
        popover.getContentView().getRootView().getLocationOnScreen(location);
        assertTrue(location[1] >= AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity().getActionBar().getHeight());
        return (ListView) popover.getContentView();
    }

    @Test
    public void popoverPreselectsClicksAndCloses()
    {
        // With the title row shown the list has one row more than the three items, so 4, and each
        // item's position is its index plus one.
        ListView list = showPopover(true, true, 0, 2);
        assertEquals(4, list.getCount());
        // Position 2 is item 1, which joins the preselected items 0 and 2.
        list.performItemClick(null, 2, 0);
        assertEquals("popover:change <selection><id>1</id><index>0</index><index>1</index><index>2</index></selection>",
                events.get(events.size() - 1));

        // Dismissing dispatches popover:closed with the final selection.
        context.popovers.get(0).popover.dismiss();
        assertEquals("popover:closed <selection><id>1</id><index>0</index><index>1</index><index>2</index></selection>",
                events.get(events.size() - 1));
    }

    @Test
    public void popoverWithoutTitleRowPreselectsTheGivenRow()
    {
        ListView list = showPopover(false, false, 1);
        // Without the title row, position equals item index, so preselecting item 1 checks
        // position 1.
        assertEquals(1, list.getCheckedItemPosition());
    }
}
