/*
 * Pairs the id ActionScript gave a popover with the popup window showing it.
 */
package com.elsarix.extension.dialog.references;

import android.widget.PopupWindow;

public class PopoverReference
{
    public int         id      = 0;
    public PopupWindow popover = null;
}
