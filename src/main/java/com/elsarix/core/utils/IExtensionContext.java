/*
 * Defines what controllers need from their extension context: the host activity and a way to send
 * an event code with a data string.
 */
package com.elsarix.core.utils;

import android.app.Activity;

public interface IExtensionContext
{
	Activity getActivity();

	void dispatchEvent( String code, String data );
}
