// Stand-in for the Adobe AIR runtime's Java API, which no registry serves. The context's
// status events go to the listener that the host sets, as AIR hands them to ActionScript.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext
{
    public interface StatusEventListener
    {
        void onStatusEvent(String code, String level);
    }

    private StatusEventListener _statusEventListener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity()
    {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level)
    {
        if (_statusEventListener != null)
        {
            _statusEventListener.onStatusEvent(code, level);
        }
    }

    public void setStatusEventListener(StatusEventListener listener)
    {
        _statusEventListener = listener;
    }
}
