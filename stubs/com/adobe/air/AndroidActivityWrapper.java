// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: the wrapper of the
// activity that hosts the AIR application. The host sets the activity and hands it each
// activity result, which goes on to every listener that an extension added.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper
{
    private static final AndroidActivityWrapper _instance = new AndroidActivityWrapper();

    public interface ActivityResultCallback
    {
        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    private Activity _activity;
    private final List<ActivityResultCallback> _activityResultListeners = new ArrayList<>();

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

    public void addActivityResultListener(ActivityResultCallback listener)
    {
        _activityResultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultCallback listener)
    {
        _activityResultListeners.remove(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        for (ActivityResultCallback listener : new ArrayList<>(_activityResultListeners))
        {
            listener.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
