/*
 * Keeps article entries from the local database in a static map that is filled on first use, and
 * refreshes it after marking articles the web service reports as inactive.
 */
package com.dalnovex.autosmart.managers;

import android.database.SQLException;
import android.util.Log;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.DatabaseHelper;
import com.dalnovex.autosmart.util.HttpServiceClient;

import java.util.HashMap;

public class ArticleManager {
	
	private static final String mName = "Article Manager";
	private static HashMap<String, String> mArticles; 
	
	public static HashMap<String, String> ArticleObject() {
		
		// If the database read fails, the map stays null, so the next call tries the read again.
		if (mArticles == null) {			
			try {				
				mArticles = Common.PopulateTypeCursor(DatabaseHelper.GetArticles());														
			} catch (SQLException e) {
				Log.d("Error at ArticleManager.ArticleObject()", e.toString());
			}
		}
		
		return mArticles;
	}
	
	public static boolean updateArticles() {		
		try {
			//Get the list of articles that are no longer active.			
			String articlesToDelete = HttpServiceClient.GetResult(Common.BuildGetWSURL(
					AppData.AndroidWSURL, 
					"GetInactiveArticles", 
					new HashMap<String, String>())); 
			
			// Quotes are stripped from the service reply before it is passed on as the list of
			// articles to mark with status 0.
			if (articlesToDelete != null && !articlesToDelete.equals("")) {
				DatabaseHelper.UpdateArticleStatus(articlesToDelete.replace("\"", ""), 0);
			}
			
			//Reload the active articles.
			mArticles = null;
			ArticleObject();
			
			return true;
		} catch (Exception ex) {
			// Without connectivity only the no-internet message is set; any other failure is also
			// logged to the server.
			if (!AppData.hasInternetConnecitvity) {
				Common.setErrorMessageByResourceId(R.string.no_internet_message, R.string.no_internet_title);					
			} else {
				Common.logErrorToServer(mName, "updateArticles", (ex == null ? mName : ex.toString()), "");					
				Common.setErrorMessageByResourceId(R.string.service_error_message, R.string.service_error_title);					
			}
			return false;
		}
	}
	
}
