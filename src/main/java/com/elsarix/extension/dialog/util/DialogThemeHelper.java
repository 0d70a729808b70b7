/*
 * Turns a theme name into one of the AlertDialog theme constants, using the string fields below as
 * the accepted names; the plain dark and light names select the Holo themes.
 */
package com.elsarix.extension.dialog.util;

import android.app.AlertDialog;

public class DialogThemeHelper
{
    /**
     * getThemeId compares against these values exactly and case-sensitively.
     */
    public static String THEME_DEVICE_DEFAULT_DARK  = "default:dark";
    public static String THEME_DEVICE_DEFAULT_LIGHT = "default:light";
    public static String THEME_DARK                 = "dark";
    public static String THEME_LIGHT                = "light";
    public static String THEME_TRADITIONAL          = "traditional";


    // Maps a theme name to its dialog theme id, falling back to the traditional theme (1)
    public static int getThemeId (String theme)
    {
        // Preset so any unmatched name, such as "Dark" with a capital D, returns the traditional
        // theme; a null name throws NullPointerException at the first equals call.
        int themeid = AlertDialog.THEME_TRADITIONAL;
        if (theme.equals(THEME_DEVICE_DEFAULT_DARK)) {
            themeid = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
        } else if (theme.equals(THEME_DEVICE_DEFAULT_LIGHT)) {
            themeid = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
        } else if (theme.equals(THEME_DARK)) {
            themeid = AlertDialog.THEME_HOLO_DARK;
        } else if (theme.equals(THEME_LIGHT)) {
            themeid = AlertDialog.THEME_HOLO_LIGHT;
        } else if (theme.equals(THEME_TRADITIONAL)) {
            themeid = AlertDialog.THEME_TRADITIONAL;
        }
        return themeid;
    }

}
