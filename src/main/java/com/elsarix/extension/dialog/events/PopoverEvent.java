/*
 * Holds the popover event codes and builds the XML that reports a list's checked rows.
 */
package com.elsarix.extension.dialog.events;

import android.util.SparseBooleanArray;
import android.widget.ListView;

public class PopoverEvent
{
    public static final String POPOVER_CHANGE = "popover:change";
    public static final String POPOVER_CLOSED = "popover:closed";


    /**
     * Formats the id and the data indices of the checked rows, the title row left out
     */
    public static String selectionToXML(ListView list, int id)
    {
        // The id comes first. For example, id 2 with data rows 0 and 3 checked gives
        // <selection><id>2</id><index>0</index><index>3</index></selection>.
        StringBuilder xml = new StringBuilder(String.format("<selection><id>%d</id>", id));
        SparseBooleanArray checked = list.getCheckedItemPositions();
        // checked is null when the list has no choice mode, which gives just the id. Entries can
        // hold false for unchecked rows, and valueAt filters those out.
        for (int i = 0; checked != null && i < checked.size(); i++)
        {
            // Positions include header views, so the header count is subtracted. With one header,
            // position 2 becomes index 1, and position 0 becomes -1 and is skipped.
            int index = checked.keyAt(i) - list.getHeaderViewsCount();
            if (checked.valueAt(i) && index >= 0)
            {
                xml.append(String.format("<index>%d</index>", index));
            }
        }
        return xml.append("</selection>").toString();
    }

}
