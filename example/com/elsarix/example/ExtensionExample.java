/*
 * Drives the dialog and Facebook API extensions under Robolectric, standing in for the AIR
 * runtime. A real activity is built and set on AIR's activity wrapper before any context is
 * created. Each context's function map is then looked up by name and called with FREObject
 * arguments, and the boolean results are printed. The dialog context's public reference lists give
 * direct access to the native picker and popover, so their buttons and rows can be clicked. Each
 * context is disposed at the end.
 */
package com.elsarix.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.dialog.DialogContext;
import com.elsarix.extension.dialog.DialogExtension;
import com.elsarix.extension.facebookapi.FacebookAPIContext;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Map;

/**
 * Does AIR's part for the extensions under Robolectric: loads each extension, creates its
 * context, calls its functions by name as ActionScript would and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionExample
{
    @Test
    public void run() throws Exception
    {
        // setup() runs the activity through its lifecycle up to visible, so it is resumed when the
        // dialogs are shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is set before any context exists because FacebookAPIContext's constructor registers
        // a result listener on this same wrapper.
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);

        // dialog: a date picker, accepted, then a select popover with a row clicked
        DialogContext dialog = (DialogContext) new DialogExtension().createContext(null);
        // Prints each status event the dialog functions send, in place of the ActionScript
        // listener that would receive them.
        dialog.setStatusEventListener((code, level) -> System.out.println("event " + code + " " + level));
        // The map is built afresh on each getFunctions call, and this one copy serves both dialog
        // calls below.
        Map<String, FREFunction> functions = dialog.getFunctions();

        // set turns every number, the int zeros included, into a double FREObject, so the function
        // receives each numeric option as a double.
        FREObject options = new FREObject();
        set(options, "title", "Date of birth", "message", "", "acceptLabel", "OK", "cancelLabel", "Cancel",
                "theme", "light", "minTimestamp", 0, "maxTimestamp", 0, "timestamp", 1710498600000.0,
                "is24Hour", true, "cancelableWithBackKey", true, "cancelOnTouchOutside", false);
        // The arguments are picker id 1, the mode string and the options, and id 1 is what
        // getDateTimePickerReference looks up next.
        print("showDateTimePicker", functions, dialog, FREObject.newObject(1), FREObject.newObject("mode:date"), options);
        // This goes through the reference stored in dateTimePickers under id 1 and throws a
        // NullPointerException if no such reference was added.
        AlertDialog picker = dialog.getDateTimePickerReference(1).picker.dialog();
        // Clicks the accept button as a user would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs everything queued on the main looper, so work the click posted finishes before the
        // popover is shown.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // position and size are nested objects, so they are set as properties directly, because
        // set only handles strings, booleans and numbers.
        FREObject position = new FREObject();
        set(position, "x", 10, "y", 10, "width", 100, "height", 30);
        FREObject size = new FREObject();
        set(size, "width", 200, "height", 240);
        FREObject popoverOptions = new FREObject();
        set(popoverOptions, "showNavigationBar", true, "autoScale", false, "multiSelect", false);
        popoverOptions.setProperty("position", position);
        popoverOptions.setProperty("size", size);
        // The arguments are popover id 2, the title, the item labels, the options and the
        // initially selected indices, here only index 0.
        print("showSelectPopover", functions, dialog, FREObject.newObject(2), FREObject.newObject("Colour"),
                new FREArray(FREObject.newObject("red"), FREObject.newObject("green")), popoverOptions,
                new FREArray(FREObject.newObject(0)));
        // The content view of the first stored popover is cast to the ListView holding its rows.
        ListView rows = (ListView) dialog.popovers.get(0).popover.getContentView();
        // Clicks list position 2 with row id 1. Positions count header views, and selectionToXML
        // subtracts those when it reports data indices.
        rows.performItemClick(null, 2, 1);
        // Dismisses each picker that still holds a dialog and every popover, then empties both
        // lists.
        dialog.dispose();

        // facebookapi: every function is refused until the licence key is validated
        FacebookAPIContext facebook = (FacebookAPIContext) new FacebookAPIExtension().createContext(null);
        // Prints what initialise returns for this key string.
        print("initialise", facebook.getFunctions(), facebook, FREObject.newObject("1234567890"));
        // Removes the context's result listener from the wrapper and disposes whichever
        // controllers it created.
        facebook.dispose();
    }

    /**
     * Looks the function up by name and calls it with the context, as AIR does, and a name missing
     * from the map throws a NullPointerException. A null result prints as null, and any other
     * result is read with getAsBool.
     */
    private static void print(String name, Map<String, FREFunction> functions, FREContext context, FREObject... args)
            throws Exception
    {
        FREObject result = functions.get(name).call(context, args);
        System.out.println(name + " returned " + (result == null ? null : result.getAsBool()));
    }

    /**
     * Takes alternating names and values. For example, set(o, "x", 10, "y", true) sets x to 10.0
     * and y to true. Strings and booleans keep their types, and any other value must be a Number
     * and becomes a double. An odd-length list throws ArrayIndexOutOfBoundsException at the last
     * name.
     */
    private static void set(FREObject object, Object... namesAndValues)
    {
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            Object value = namesAndValues[i + 1];
            object.setProperty((String) namesAndValues[i],
                    value instanceof String ? FREObject.newObject((String) value)
                    : value instanceof Boolean ? FREObject.newObject((Boolean) value)
                    : FREObject.newObject(((Number) value).doubleValue()));
        }
    }
}
