// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: the wrapper of the
// activity that hosts the AIR application. The host sets the activity.
package com.adobe.air;

import android.app.Activity;

public class AndroidActivityWrapper
{
    private static final AndroidActivityWrapper _instance = new AndroidActivityWrapper();

    private Activity _activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper()
    {
        return _instance;
    }

    public Activity getActivity()
    {
        return _activity;
    }

    public void setActivity(Activity activity)
    {
        _activity = activity;
    }
}
