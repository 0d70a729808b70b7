/*
 * Entry point the AIR runtime loads: every createContext call, whatever the context type, builds a
 * new FacebookAPIContext, while initialize and dispose do nothing.
 */
package com.elsarix.extension.facebookapi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class FacebookAPIExtension implements FREExtension
{
	public static final String ID = "com.elsarix.extension.facebookapi";


	@Override
	public void initialize()
	{
	}


	@Override
	public FREContext createContext( String contextType )
	{
		return new FacebookAPIContext();
	}


	@Override
	public void dispose()
	{
	}

}
