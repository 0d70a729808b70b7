/*
 * Pairs the id ActionScript gave a date-time picker with its native picker.
 */
package com.elsarix.extension.dialog.references;

import com.elsarix.extension.dialog.picker.DateTimePicker;

public class DateTimeReference
{
    public int            id     = 0;
    public DateTimePicker picker = null;
}
