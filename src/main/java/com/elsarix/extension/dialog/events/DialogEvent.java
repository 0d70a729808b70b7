/*
 * Holds the dialog event codes and their XML payloads. For example, formatDateTimeForEvent(1,
 * 5000) gives <event><id>1</id><timestamp>5000</timestamp></event>, and formatForEvent(2, 1) gives
 * <event><id>2</id><index>1</index></event>.
 */
package com.elsarix.extension.dialog.events;

public class DialogEvent
{
    public static final String DIALOG_DATE_CHANGED  = "dialog:date:changed";
    public static final String DIALOG_DATE_SELECTED = "dialog:date:selected";
    public static final String DIALOG_TIME_SELECTED = "dialog:time:selected";
    public static final String DIALOG_CANCELLED     = "dialog:cancelled";


    public static String formatDateTimeForEvent(int id, long timestamp)
    {
        return String.format("<event><id>%d</id><timestamp>%d</timestamp></event>", id, timestamp);
    }


    public static String formatForEvent(int id, int index)
    {
        return String.format("<event><id>%d</id><index>%d</index></event>", id, index);
    }

}
