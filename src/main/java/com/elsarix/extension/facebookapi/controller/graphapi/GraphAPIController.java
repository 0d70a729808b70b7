/*
 * Sends Graph API requests asynchronously and reports each outcome back to the extension context
 * as an event. makeRequest copies the request's fields and optional image into its parameter
 * bundle. It tags the call with a random UUID and returns that UUID at once. The response callback
 * later dispatches an error or complete event carrying the same UUID, so the caller can match
 * results to calls.
 */
package com.elsarix.extension.facebookapi.controller.graphapi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.elsarix.extension.facebookapi.events.GraphAPIRequestEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class GraphAPIController extends ActivityStateListener
{
	public static final String TAG = GraphAPIController.class.getSimpleName();

	
	public GraphAPIController( IExtensionContext extensionContext, CallbackManager callbackManager )
	{
		_extContext = extensionContext;
		_callbackManager = callbackManager;
	}
	

	
	public void dispose()
	{
		_extContext = null;
		_callbackManager = null;
	}

	
	
	public boolean isSupported()
	{
		return true;
	}
	
	
	public String makeRequest( GraphAPIRequest request )
	{
		LogUtil.d( FacebookAPIExtension.ID, TAG, "makeRequest( %s )", request.toString() );
		
		// Stays empty if building or sending the request throws, so an empty return value signals
		// failure to the caller.
		String identifier = "";
		
	    try 
	    {
	    	// The caller's request object is modified in place: a bundle is created if absent, and
	    	// the fields and image are written into it.
	    	if ( request.params == null )
		    {
	    		request.params = new Bundle();
		    }
	    	
	    	if ( request.fields != null && request.fields.length > 0 )
	    	{
	    		// For example, fields {"id", "name"} becomes the single parameter "id,name".
	    		request.params.putString( "fields", TextUtils.join(",", request.fields) );
	    	}
	    	
	    	if (request.image != null) 
	    	{
	    	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    	    // Encoded as JPEG at maximum quality and sent as raw bytes under the "sourceImage"
	    	    // key.
	    	    request.image.compress( Bitmap.CompressFormat.JPEG, 100, stream);
	    	    byte[] byte_arr = stream.toByteArray();
	    	    request.params.putByteArray("sourceImage", byte_arr);
			}
	    	
	    	
	    	identifier = UUID.randomUUID().toString();
	    	// The callback runs later and needs a final copy of the identifier to capture.
	    	final String identifier_ = identifier;
	    	GraphRequest.Callback callback = new GraphRequest.Callback() 
			{
		    	@Override
		    	public void onCompleted( GraphResponse response ) 
		    	{
		    		if ( response.getError() != null )
		    		{
		    			_extContext.dispatchEvent( 
		    					"facebookapi:graphapirequest:error", 
		    					GraphAPIRequestEvent.formatErrorForEvent( identifier_, response.getError() ));
		    		}
		    		else
		    		{
				        // An error-free response with neither a JSON object nor a JSON array
				        // dispatches no event at all.
				        if ( response.getJSONObject() != null )
				        {
				        	_extContext.dispatchEvent( 
				        			"facebookapi:graphapirequest:complete", 
				        			GraphAPIRequestEvent.formatForEvent( identifier_, response.getJSONObject() ));
				        }
				        else if ( response.getJSONArray() != null )
				        {
				        	_extContext.dispatchEvent( 
				        			"facebookapi:graphapirequest:complete", 
				        			GraphAPIRequestEvent.formatForEvent( identifier_, response.getJSONArray() ));
				        }
		    		}
		    	}
		    };

		    GraphRequest req = new GraphRequest(
		        AccessToken.getCurrentAccessToken(), 
		        request.path, 
		        request.params, 
		        getHttpMethod( request.method ), 
		        callback, 
		        FacebookSdk.getGraphApiVersion()
		    );
			// Returns immediately; the result arrives only through the callback above.
			req.executeAsync();
		} 
	    catch (Exception e) 
	    {
	    	FREUtils.handleException( e );
	    	identifier = "";
		}
	    
	    
		return identifier;
	}
	
	
	
	
	private HttpMethod getHttpMethod( String method )
	{
		// Matching is exact and case-sensitive, so "post", null or any unknown verb falls back to
		// GET.
		return "GET".equals( method ) ? HttpMethod.GET 
			 : "POST".equals( method ) ? HttpMethod.POST
			 : "DELETE".equals( method ) ? HttpMethod.DELETE
			 : HttpMethod.GET;
	}
	
	
	private IExtensionContext _extContext;
	private CallbackManager _callbackManager;

}
