/*
 * Turns an ActionScript request object into a GraphAPIRequest, hands it to the controller's Graph
 * API part and returns the identifier that makeRequest yields for it.
 */
package com.elsarix.extension.facebookapi.functions.graphapi;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIContext;
import com.elsarix.extension.facebookapi.controller.graphapi.GraphAPIRequest;
import com.elsarix.extension.facebookapi.util.FacebookAPIFREUtils;

public class MakeRequestFunction implements FREFunction 
{
	/*
	 * (non-Javadoc)
	 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext, com.adobe.fre.FREObject[])
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			FacebookAPIContext ctx = (FacebookAPIContext)context;

			// The empty string is returned when ctx.v is false or no request object was passed; an
			// exception instead leaves the result null.
			String identifier = "";
			if ( ctx.v && args[0] != null )
			{
				identifier = ctx.controller().graphAPI().makeRequest( objectToRequest( args[0] ) );
			}
			result = FREObject.newObject( identifier );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return result;
	}


	/**
	 * Copies only the properties the object owns itself, so absent ones keep whatever the new
	 * GraphAPIRequest holds by default.
	 */
	GraphAPIRequest objectToRequest( FREObject object ) throws Exception
	{
		GraphAPIRequest request = new GraphAPIRequest();

		if (FacebookAPIFREUtils.hasOwnProperty( object, "path" ))
			request.path = object.getProperty( "path" ).getAsString();

		if (FacebookAPIFREUtils.hasOwnProperty( object, "method" ))
			request.method = object.getProperty( "method" ).getAsString();

		if (FacebookAPIFREUtils.hasOwnProperty( object, "fields" ))
			request.fields = FREUtils.GetObjectAsArrayOfStrings( (FREArray) object.getProperty( "fields" ) );

		if (FacebookAPIFREUtils.hasOwnProperty( object, "params" ))
		{
			FREObject params = object.getProperty( "params" );
			// params must hold keys and values arrays; both are passed together to build
			// request.params.
			request.params = FacebookAPIFREUtils.keyValueArraysToBundleOfStringOrDouble(
					(FREArray) params.getProperty( "keys" ),
					(FREArray) params.getProperty( "values" ) );
		}

		return request;
	}

}
