/*
 * Shows a list of four information entries; tapping one loads the matching text asset and opens
 * GenericWebView with that text. onCreate asks for a custom title before setting the layout, sets
 * the title, and then activityLoad builds the list adapter and wires the sliding drawer.
 * onNewIntent runs activityLoad again, so the adapter and drawer listeners are rebuilt for the new
 * intent. Drawer, search, menu-key and lifecycle events are handed to Common.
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
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.GenericListAdapter;
import com.dalnovex.autosmart.util.AssetManagerHelper;
import com.dalnovex.autosmart.util.Common;

public class About extends ListActivity implements OnDrawerOpenListener,
	   OnDrawerCloseListener
	 {		
		
		 GenericListAdapter m_adapter;
		 private SlidingDrawer slidingDrawer;
			
		 @Override
		 public void onCreate(Bundle savedInstanceState) {
		     super.onCreate(savedInstanceState);
		     // requestWindowFeature has to run before setContentView, or Android throws. Its
		     // return value says whether the custom title was granted.
		     boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		     setContentView(R.layout.common_listview);
		     customTitleBar("Additional Information", customTitleSupported);
		     activityLoad();
		 }
				
		 /**
		  * The title text is set only when the feature was granted and the screenTitle view is
		  * found; otherwise the window title is left alone.
		  */
		 public void customTitleBar(String title, boolean customTitleSupported){
		 	if ( customTitleSupported ) {
		 	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		 	    TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
		 	    if ( tvTitle != null ){
		 	    	tvTitle.setText(title);
		 	   }
		   }		 	
		}
		       
	    @Override
	    public void onNewIntent(Intent intent){
	    	super.onNewIntent(intent);
	    	// setIntent makes later getIntent calls return the new intent; activityLoad then
	    	// replaces the adapter and registers the drawer listeners again.
	    	setIntent(intent);
	       	activityLoad();
	    }

	    public void headerLogoClickHandler(View target){
			Intent intentDashboard = new Intent(this, Dashboard.class);
			startActivity(intentDashboard);

	    }
	    
	    private void activityLoad() {
	       m_adapter = new GenericListAdapter();
	       // Each row's text is also the key matched in onListItemClick and the title sent to the
	       // web view, so renaming a row here needs the matching change there, or tapping it does
	       // nothing.
	       m_adapter.rows = new String[] { "About Us", "Terms of Use", "Contact Us", "Privacy Policy" };
	       this.setListAdapter(m_adapter);
	       slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
	       slidingDrawer.setOnDrawerOpenListener(this);
		   slidingDrawer.setOnDrawerCloseListener(this);   
	    }

	   
		@Override
		public void onDrawerOpened() {
			Common.onDrawerOpened(this);			
		}

		@Override
		public void onDrawerClosed() {
			Common.onDrawerClosed(this);			
		}
		
		/**
		 * Passes the tapped view's id to Common to pick the menu action, then closes the drawer.
		 */
		public void dashboardClickHandler(View target)
		{	
			Common.menuClick(target.getId(), this);
			slidingDrawer.close();
		}
		
		
		// menu methods
		@Override
		public boolean onSearchRequested() {
			Common.searchClick(this);
			return true;
		}
		
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {		 
		    // The hardware menu key is routed to Common with the drawer, but the super result is
		    // still returned so normal menu handling goes on.
		    Common.menuHardKeyClick(this.slidingDrawer);
		    return super.onPrepareOptionsMenu(menu);
		}
		
		@Override
		protected void onStop()
		{
			super.onStop();
			Common.activityOnStop(this);
		}
		
		@Override
		protected void onResume()
		{
			super.onResume();
			Common.activityOnResume(this);
		}
		// end menu methods
		
			
		@Override
		protected void onListItemClick(ListView l, View v, int position, long id)
		 {
		 	super.onListItemClick(l, v, position, id);
		 	String fileName = null;
		 		 	
		 	// The row is lowercased and trimmed before the comparison, so "About Us" becomes
		 	// "about us" and maps to AboutUs.txt.
		 	if (m_adapter.rows[position].toLowerCase().trim().equals("about us"))
		 	{
		 		fileName = "AboutUs.txt";
		 	}
		 	else if (m_adapter.rows[position].toLowerCase().trim().equals("terms of use"))
		 	{
		 		fileName = "TermsOfUse.txt";
		 	}
		 	else if (m_adapter.rows[position].toLowerCase().trim().equals("contact us"))
		 	{
		 		fileName = "ContactUs.txt";
		 	}
		 	else if (m_adapter.rows[position].toLowerCase().trim().equals("privacy policy"))
		 	{
		 		fileName = "PrivacyPolicy.txt";
		 	}
		 		
		 	// fileName is still null for a row that matched nothing, and then the tap is ignored.
		 	if (fileName != null)
        	{        				
				String data = AssetManagerHelper.getFileContentIntoString(fileName, false);
				// If the asset content comes back null, no screen opens.
				if (data!=null)
				{
					Intent i = new Intent(this, GenericWebView.class);
					// GenericWebView receives the loadData flag, the row text as its title, and
					// the file contents as data.
					i.putExtra("loadData", true);
					i.putExtra("title", m_adapter.rows[position].toString());
					i.putExtra("data", data);
					this.startActivity(i);
				}			
        	}						
		 	
		 }		 
	 
	 }
