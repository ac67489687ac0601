/*
 * Reads a text asset into one string and drops the line terminators. When insertBreak is set, it
 * adds "<br>" after each line, so "a\nb" becomes "a<br>b<br>". Every exception is swallowed and
 * the text read so far is returned, so a missing file gives an empty string.
 */
package com.dalnovex.autosmart.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetManagerHelper {	

	public static String getFileContentIntoString(String filePath, boolean insertBreak){		
		String line = "";
		String datacontent= "";
		
		try {
			AssetManager assetManager = AppCore.applicationContext.getAssets();
			InputStream input;
			
			InputStreamReader isr;
			
			input = assetManager.open(filePath);
			isr = new InputStreamReader(input);
			
			if (isr != null) {
				BufferedReader buffreader = new BufferedReader(isr);

				while (( line = buffreader.readLine()) != null) {					
					datacontent+=line;
					if ( insertBreak ) {
						datacontent+="<br>";
					}
				}
				isr.close();
			}
		} catch( Exception e ) {			
		}
					
		return datacontent;
	}

}
