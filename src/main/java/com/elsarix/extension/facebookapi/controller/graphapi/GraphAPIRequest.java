/*
 * Mutable holder for one Graph API call: path, HTTP method name, requested fields, extra
 * parameters and optional image, which GraphAPIController reads and partly modifies.
 */
package com.elsarix.extension.facebookapi.controller.graphapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.elsarix.core.utils.DebugUtil;

public class GraphAPIRequest
{
	public GraphAPIRequest()
	{
	}
	
	public String path = "";
	public String method = "GET";
	public String[] fields;
	public Bundle params;
	public Bitmap image = null;
	
	
	@Override
	public String toString()
	{
		return String.format( "REQUEST %s [%s]: %s",
			this.path,
			this.method,
			DebugUtil.bundleToString( this.params ) );		
	}
}
