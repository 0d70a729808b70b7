package com.elsarix.core;

import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;

/**
 * Hears the host activity's results once added to AIR's activity wrapper
 */
public class ActivityStateListener
		implements AndroidActivityWrapper.ActivityResultCallback
{
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
	}
}
