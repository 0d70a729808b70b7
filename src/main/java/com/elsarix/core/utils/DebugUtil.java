/*
 * Renders a Bundle as text for logs, in keySet order, such as { a=1 b=x }. An empty bundle gives {
 * }, and null gives "null".
 */
package com.elsarix.core.utils;

import android.os.Bundle;

public class DebugUtil
{
	public static String bundleToString( Bundle bundle )
	{
		if (bundle == null)
		{
			return "null";
		}
		StringBuilder text = new StringBuilder( "{" );
		for (String key : bundle.keySet())
		{
			text.append( " " ).append( key ).append( "=" ).append( bundle.get( key ) );
		}
		return text.append( " }" ).toString();
	}
}
