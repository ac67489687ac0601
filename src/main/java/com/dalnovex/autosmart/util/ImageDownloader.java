package com.dalnovex.autosmart.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalnovex.autosmart.models.Photo;

import java.io.File;

/**
 * The target size and cache directory are fixed at construction.
 */
public class ImageDownloader 
{
    private int requiredSize;
    private File cacheDir;
    
    public ImageDownloader(Context context,int requestedSize)
    {
    	requiredSize=requestedSize;
    	cacheDir=ImageHelper.getCacheDirectory(context);
    }

    // Loads the image and keeps it in the shared image cache
    public void DisplayImage(String url, boolean forSquareResize)
    {     
    	Bitmap bitmap = ImageHelper.getBitmap(url,cacheDir,forSquareResize,requiredSize);
        if(bitmap!=null)
        {
        	// A null bitmap skips the put, so an earlier cache entry for the url survives a failed
        	// load.
        	AppCore.imageCache.put(url, bitmap);
    	}
    }
    
    // Loads the image into the photo object instead of the shared cache
    public void DownloadConsignmentImage(Photo photoObj)
    {
        // Consignment photos are always loaded with the square resize.
        Bitmap bitmap = ImageHelper.getBitmap(photoObj.getPath(), cacheDir,true,requiredSize);
        if(bitmap!=null)
    	{
        	photoObj.setImage(bitmap);
    	}
    }

}
