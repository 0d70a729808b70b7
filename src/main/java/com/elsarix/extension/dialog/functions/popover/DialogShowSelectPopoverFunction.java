/*
 * Builds and shows a list popover from ActionScript arguments: an ID, a title, the item strings,
 * an options object with position, size and flags, and the indexes to pre-select. The anchor and
 * size rectangles can be scaled by screen density. A ListView backed by an ArrayAdapter gets an
 * optional title header and single or multiple choice mode, then goes into a focusable PopupWindow
 * placed at the anchor's centre. Item clicks and dismissal both send the list's selection as XML
 * through the extension's static context. A PopoverReference is added to the DialogContext's
 * popovers so the window can be found later for cleanup.
 */
package com.elsarix.extension.dialog.functions.popover;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.dialog.DialogContext;
import com.elsarix.extension.dialog.DialogExtension;
import com.elsarix.extension.dialog.R;
import com.elsarix.extension.dialog.events.PopoverEvent;
import com.elsarix.extension.dialog.references.PopoverReference;
import com.elsarix.extension.dialog.util.FREUtils;

public class DialogShowSelectPopoverFunction implements FREFunction
{
    public static String TAG = DialogShowSelectPopoverFunction.class.getSimpleName();

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;
        try
        {
            int     popoverID   = args[0].getAsInt();

            String title         = args[1].getAsString();
            // Argument order differs from the reading order here: the items are at index 2, the
            // options object at 3 and the pre-selected indexes at 4.
            String[] data        = FREUtils.GetObjectAsArrayOfStrings((FREArray) args[2]);
            int[] selection      = FREUtils.GetObjectAsArrayOfNumbers((FREArray) args[4]);
            FREObject position   = args[3].getProperty("position");
            FREObject size       = args[3].getProperty("size");
            // Turns the anchor's x, y, width and height into edges; e.g. x 10, y 20, width 100,
            // height 40 gives left 10, top 20, right 110, bottom 60 and centre (60, 40).
            Rect      positionRect = new Rect(position.getProperty("x").getAsInt(), position.getProperty("y").getAsInt(), position.getProperty("x").getAsInt() + position.getProperty("width").getAsInt(), position.getProperty("y").getAsInt() + position.getProperty("height").getAsInt());
            // Starts at the origin, so width() and height() are exactly the requested popover
            // size.
            Rect      sizeRect     = new Rect(0, 0, size.getProperty("width").getAsInt(), size.getProperty("height").getAsInt());
            Boolean   showNavigationBar   = args[3].getProperty("showNavigationBar").getAsBool();
            Boolean   autoScale         = args[3].getProperty("autoScale").getAsBool();
            Boolean   multiSelect       = args[3].getProperty("multiSelect").getAsBool();

            /**
             * Apply auto-scaling of positioning
             */
            if (autoScale)
            {
                // Density is pixels per dp, so at density 2 an anchor edge at 10 becomes 20 and a
                // 200-wide popover becomes 400; the int casts drop any fraction.
                float scale = context.getActivity().getResources().getDisplayMetrics().density;

                positionRect.top = (int) (positionRect.top * scale);
                positionRect.left = (int) (positionRect.left * scale);
                positionRect.right = (int) (positionRect.right * scale);
                positionRect.bottom = (int) (positionRect.bottom * scale);

                // Left and top stay 0, so scaling right and bottom scales the whole size.
                sizeRect.right = (int) (sizeRect.right * scale);
                sizeRect.bottom = (int) (sizeRect.bottom * scale);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context.getActivity(), R.layout.dialog_selectlist_item, data);

            final ListView selectList = new ListView(context.getActivity());

            if (showNavigationBar) {
                TextView textView = new TextView(context.getActivity());
                textView.setText(title);
                // The header goes in before setAdapter, the order older ListView versions require
                // for header views.
                selectList.addHeaderView(textView);
            }

            selectList.setAdapter(adapter);
            selectList.setClickable(true);
            selectList.setItemsCanFocus(false);
            selectList.setFocusableInTouchMode(true);
            selectList.requestFocus();
            if ( multiSelect ) {
                selectList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else {
                selectList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            // Indexes outside 0 to data.length - 1 are skipped. The header count is added because
            // list positions include the header row, so with a title shown, item 0 is checked at
            // position 1.
            for ( int i=0; i<selection.length; i++ )
            {
                if (selection[i] >= 0 && selection[i] < data.length) {
                    selectList.setItemChecked(selection[i] + selectList.getHeaderViewsCount(), true);
                }
            }
            selectList.setOnItemClickListener( new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // When the extension's static context is null, the click sends no event
                    // instead of failing.
                    if ( DialogExtension.context != null )
                    {
                        // The payload is built from the list itself and the popover ID, not from
                        // the clicked position, which would be off by one with a header.
                        DialogExtension.context.dispatchStatusEventAsync(PopoverEvent.POPOVER_CHANGE, PopoverEvent.selectionToXML(selectList, popoverID));
                    }
                }
            });

            View contentView = selectList;
            // The content view's top is the space above the app content in the window; it is added
            // to y so the popover is shifted down by that amount.
            int topOffset = context.getActivity().getWindow().findViewById(android.R.id.content).getTop();

            FREUtils.log(TAG, String.format("Creating popup window: %d,%d @ (%d, %d + %d )", sizeRect.width(), sizeRect.height(), positionRect.centerX(), positionRect.centerY(), topOffset));
            final PopupWindow popover = new PopupWindow(context.getActivity());
            popover.setWidth( sizeRect.width() );
            popover.setHeight( sizeRect.height() );
            popover.setTouchable(true);
            popover.setFocusable(true);
            // Focusable and outside-touchable, so the window takes input and also receives touches
            // outside its bounds.
            popover.setOutsideTouchable(true);

            popover.setContentView(contentView);
            // The popover's top-left corner, not its centre, goes to the anchor's centre; with the
            // anchor above and a content top of 50 that is (60, 90).
            popover.showAtLocation(contentView, Gravity.NO_GRAVITY, positionRect.centerX(), positionRect.centerY() + topOffset);

            // The listener is set after showing, and it still runs on any later dismissal, sending
            // the final selection as a closed event.
            popover.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    if ( DialogExtension.context != null )
                    {
                        DialogExtension.context.dispatchStatusEventAsync(PopoverEvent.POPOVER_CLOSED, PopoverEvent.selectionToXML(selectList, popoverID));
                    }
                }
            });

            /**
             * create reference for cleanup
             */
            PopoverReference ref = new PopoverReference();
            // The ID is stored with the window so other code can find this popover in the
            // context's list.
            ref.id = popoverID;
            ref.popover = popover;
            ((DialogContext) context).popovers.add(ref);

            result = FREObject.newObject(true);

        }
        catch (Exception e)
        {
            // A missing option property, or an argument that is not an array, lands here and
            // leaves the result null.
            FREUtils.handleException(context, e);
        }
        return result;
    }

}
