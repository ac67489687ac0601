/*
 * Lists article titles taken from ArticleManager and opens the chosen article in GenericWebView.
 * The article map's keys become the list rows, and a tap looks the row's key back up in the map to
 * get the page path. That click is logged through CommonManager before the web view starts.
 * Offline taps only show a toast. The drawer, search and lifecycle hooks are handed to Common.
 */
package com.dalnovex.autosmart.screens;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.GenericListAdapter;
import com.dalnovex.autosmart.managers.ArticleManager;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.models.Article;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Articles extends ListActivity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener  {
	
	private SlidingDrawer slidingDrawer;
	/**
	 * Keys are the titles shown as rows. Values are the page paths appended to the site's base URL
	 * when an article is opened.
	 */
	HashMap<String, String> articles;
	Article article;
	ArrayList<String> mArticleRows;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.common_listview);

		// Set title bar custom for this project
		customTitleBar("Articles", customTitleSupported);

		// Load activity
		activityLoad();
		
	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		// Load activity
		activityLoad();
	}

	// Header Click Handlers
	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);

	}

	private void activityLoad() {

		 articles = ArticleManager.ArticleObject();
		
		GenericListAdapter m_adapter = new GenericListAdapter();
		// The row order is the map's iteration order, which a HashMap does not define.
		mArticleRows = new ArrayList<String>();
		
		   for (Map.Entry<String, String> entry : articles.entrySet()) {
			   mArticleRows.add(entry.getKey());
		   }
		
	    // The adapter gets an array copy made in the same order as mArticleRows, so a clicked
	    // position indexes both.
	    m_adapter.rows = mArticleRows.toArray(new String[mArticleRows.size()]);
	    setListAdapter(m_adapter);

		slidingDrawer = ((SlidingDrawer) findViewById(R.id.slidingDrawer));
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);

	}

	public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}

	// Dashboard click events
	public void dashboardClickHandler(View target) {
		Common.menuClick(target.getId(), this);
		
		// Closes the drawer after navigating so it is not left open when the user returns.
		slidingDrawer.close();
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Set that we are not on this activity
		Common.activityOnStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Lets Common record that this screen is in front again, matching the activityOnStop call
		// above.
		Common.activityOnResume(this);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
 

        // The position maps to a title in mArticleRows, and the title maps to a path in articles.
        if (mArticleRows.get(position) != null) {

        	// Offline taps show a toast and are neither logged nor opened.
        	if (!AppData.hasInternetConnecitvity) {
    			
            	Toast.makeText(this, AppCore.applicationContext.getResources().getString(R.string.no_internet_message),Toast.LENGTH_LONG).show();
            	
    			
    		} else {
    			
    			 // The click is logged, with the article path, before the web view is started.
    			 CommonManager.LogDirectClick(AppData.ARTICLES_CLICK, "ArticleURL=" + articles.get(mArticleRows.get(position)));

			  Intent i = new Intent(this,GenericWebView.class); 
			  // GenericWebView receives the page title and the full address as the "title" and
			  // "url" extras.
			  i.putExtra("title","Article"); 
			  i.putExtra("url","http://www.vehicle-site.example/" + articles.get(mArticleRows.get(position))); 
			  startActivity(i);
    			
    		}
           

        }
	}

}
