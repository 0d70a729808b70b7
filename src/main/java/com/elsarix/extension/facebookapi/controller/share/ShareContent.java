package com.elsarix.extension.facebookapi.controller.share;

import android.graphics.Bitmap;
import android.net.Uri;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.facebookapi.FacebookAPIExtension;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

public class ShareContent
{
	
	static public final String			TAG				= ShareContent.class.getSimpleName();
	
	/**
	 * Values compared against contentType here and in MessageDialogController.canShow.
	 */
	static public final String			TYPE_LINK_CONTENT			= "link_content";
	static public final String			TYPE_PHOTO_CONTENT			= "photo_content";
	static public final String			TYPE_VIDEO_CONTENT			= "video_content";
	static public final String			TYPE_MEDIA_CONTENT			= "media_content";
	
	
	/**
	 * Selects the builder toShareContent uses; unless it equals one of the TYPE_ constants, the
	 * result is null.
	 */
	public String		contentType			= "";
	public String		contentDescription	= null;
	public String		contentTitle		= null;
	
	public String		imageUrl			= null;
	
	public String		quote				= null;
	
	/**
	 * Image sources for both photo and media content; they are added before any bitmaps.
	 */
	public List<String> imageUrls			= null;
	public List<Bitmap>	bitmaps				= null;
	
	/**
	 * Single video for the video type; media content reads videoUrls instead.
	 */
	public String		videoUrl			= null;
	
	public Bitmap	previewPhoto		= null;
	
	public List<String> videoUrls			= null;
	
	
	public String		contentUrl			= null;

	public List<String> peopleIds			= null;
	public String 		ref					= null;
	public String		placeId				= null;
	public String		shareHashTag		= null;
	
	
	/**
	 * Uses constant.equals(contentType), so a null or unmatched contentType falls through every
	 * branch and null is returned.
	 */
	public com.facebook.share.model.ShareContent toShareContent()
	{
		com.facebook.share.model.ShareContent content = null;
		if (TYPE_LINK_CONTENT.equals( contentType ))
		{
			content = showShareLinkDialog();
		}
		else if (TYPE_PHOTO_CONTENT.equals( contentType ))		
		{
			content = showSharePhotoDialog();
		}
		else if (TYPE_VIDEO_CONTENT.equals( contentType ))		
		{
			content = showShareVideoDialog();
		}
		else if (TYPE_MEDIA_CONTENT.equals( contentType ))		
		{
			content = showShareMediaDialog();
		}
		return content;
	}
	
	
	
	private com.facebook.share.model.ShareContent showShareLinkDialog()
	{
		com.facebook.share.model.ShareContent content = null;
		
		// Link availability is checked against ShareDialog; when it reports false, nothing is
		// built and null is returned.
		if (ShareDialog.canShow( ShareLinkContent.class))
		{
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
			
			if (null != contentDescription ) builder.setContentDescription( contentDescription );
			if (null != contentTitle       ) builder.setContentTitle( contentTitle );
			if (null != imageUrl           ) builder.setImageUrl( Uri.parse( imageUrl ) );
			
			if (null != quote              ) builder.setQuote( quote );
			
			setCommonBuilderContent( builder );
			
			content = builder.build();
		}
		
		return content;
	}
	
	
	
	private com.facebook.share.model.ShareContent showSharePhotoDialog()
	{
		com.facebook.share.model.ShareContent content = null;
		
		try 
		{
			SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
			
			if (null != imageUrls)
			{
				for (String sURL : imageUrls)
				{
					if( sURL.substring( 0, 1 ).equals( "/" ) )
						sURL = "file://" + sURL;
					
					SharePhoto photo = new SharePhoto.Builder()
														.setImageUrl( Uri.parse( sURL ) )
														.build();
					builder.addPhoto( photo );
				}
			}
			
			if (null != bitmaps)
			{
				for (Bitmap bitmap : bitmaps)
				{
					SharePhoto photo = new SharePhoto.Builder()
														.setBitmap( bitmap )
														.build();
					builder.addPhoto( photo );
				}
			}
			
			setCommonBuilderContent( builder );
			
			// Building sits inside the try, so a builder failure is printed and the method returns
			// null.
			content = builder.build();
		} 
		catch ( Exception ex ) 
		{
			ex.printStackTrace();
		}
		
		return content;
	}
	
	
	
	private com.facebook.share.model.ShareContent showShareVideoDialog()
	{
		com.facebook.share.model.ShareContent content = null;
		
		try 
		{
			ShareVideoContent.Builder builder = new ShareVideoContent.Builder();
			
			if (null != videoUrl)
			{					
				if( videoUrl.substring( 0, 1 ).equals( "/" ) )
					videoUrl = "file://" + videoUrl;
				
				ShareVideo video = new ShareVideo.Builder()
													.setLocalUrl(Uri.parse(videoUrl))
													.build();
				builder.setVideo( video );
			}
			
			setCommonBuilderContent( builder );
			
			content = builder.build();
		} 
		catch ( Exception ex ) 
		{
			ex.printStackTrace();
		}
		
		return content;
	}
	
	
	
	public  com.facebook.share.model.ShareContent showShareMediaDialog()
	{
		com.facebook.share.model.ShareContent content = null;
		
		try 
		{
			// Media items are added in a fixed order: URL photos, then bitmap photos, then videos.
			ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
			
			if (null != imageUrls)
			{
				for (String sURL : imageUrls)
				{
					if( sURL.substring( 0, 1 ).equals( "/" ) )
						sURL = "file://" + sURL;
					
					SharePhoto photo = new SharePhoto.Builder()
														.setImageUrl( Uri.parse( sURL ) )
														.build();
					builder.addMedium( photo );
				}
			}
			
			if (null != bitmaps)
			{
				for (Bitmap bitmap : bitmaps)
				{
					SharePhoto photo = new SharePhoto.Builder()
														.setBitmap( bitmap )
														.build();
					builder.addMedium( photo );
				}
			}
			
			if(null != videoUrls)
			{
				for(String vURL : videoUrls)
				{
					// Works on a local copy so the list entries themselves stay unchanged, unlike
					// videoUrl in the video builder.
					String sURL = vURL;
					if( sURL.substring( 0, 1 ).equals( "/" ) )
						sURL = "file://" + sURL;
					
					ShareVideo video = new ShareVideo.Builder()
														.setLocalUrl(Uri.parse(sURL))
														.build();
					builder.addMedium( video );
				}
			}
			
			setCommonBuilderContent( builder );
			
			content = builder.build();
		} 
		catch ( Exception ex ) 
		{
			ex.printStackTrace();
		}
		
		return content;
	}
	
	
	
	private com.facebook.share.model.ShareContent showShareOpenGraphContent()
	{
		com.facebook.share.model.ShareContent content = null;
		
		try 
		{
			ShareOpenGraphContent.Builder builder = new ShareOpenGraphContent.Builder();
			new ShareOpenGraphAction.Builder();
			
			setCommonBuilderContent( builder );
			
			content = builder.build();
		} 
		catch ( Exception ex ) 
		{
			ex.printStackTrace();
		}
		
		return content;
	}
	
	
	
	/**
	 * Applies the fields shared by all content types to the builder
	 * 
	 * @param builder 
	 */
	private void setCommonBuilderContent( com.facebook.share.model.ShareContent.Builder builder )
	{
		// Each field is applied only when non-null. An exception from any setter is printed and
		// skips the setters after it, leaving the builder partly filled; the caller still builds
		// from it.
		try
		{
			// The content URL, ref and place id are logged before being set; people ids and the
			// hashtag are not.
			if (null != contentUrl       ) { LogUtil.d( FacebookAPIExtension.ID, TAG, "setting %s=%s", "contentUrl", contentUrl       ); builder.setContentUrl( Uri.parse( contentUrl ) ); }
			if (null != peopleIds        ) { builder.setPeopleIds( peopleIds ); }
			if (null != ref              ) { LogUtil.d( FacebookAPIExtension.ID, TAG, "setting %s=%s", "ref", ref ); builder.setRef( ref ); }
			if (null != placeId          ) { LogUtil.d( FacebookAPIExtension.ID, TAG, "setting %s=%s", "placeId", placeId ); builder.setPlaceId( placeId ); }
			// The plain hashtag string is wrapped in a ShareHashtag before being set.
			if (null != shareHashTag     ) { builder.setShareHashtag( new ShareHashtag.Builder().setHashtag( shareHashTag ).build() ); }
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		
	}
	
}
