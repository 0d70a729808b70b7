package com.elsarix.extension.dialog.util;

public class DialogThemeHelper
{
    public static String THEME_DEVICE_DEFAULT_DARK  = "default:dark";
    public static String THEME_DEVICE_DEFAULT_LIGHT = "default:light";
    public static String THEME_DARK                 = "dark";
    public static String THEME_LIGHT                = "light";
    public static String THEME_TRADITIONAL          = "traditional";


    // Maps a theme name to its dialog theme id, falling back to the traditional theme (1)
    public static int getThemeId (String theme)
    {
        int themeid = 1;
        if (theme.equals(THEME_DEVICE_DEFAULT_DARK)) {
            themeid = 4;
        } else if (theme.equals(THEME_DEVICE_DEFAULT_LIGHT)) {
            themeid = 5;
        } else if (theme.equals(THEME_DARK)) {
            themeid = 2;
        } else if (theme.equals(THEME_LIGHT)) {
            themeid = 3;
        } else if (theme.equals(THEME_TRADITIONAL)) {
            themeid = 1;
        }
        return themeid;
    }

}
