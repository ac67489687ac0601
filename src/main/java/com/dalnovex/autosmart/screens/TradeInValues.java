/*
 * Lists three vehicle valuation sources. When a row is tapped and the device is online, the choice
 * is logged and the matching page opens in GenericWebView, with the row text as its title. Rows
 * are fixed in activityLoad and matched by lower-cased text, so those strings and the comparisons
 * in onListItemClick must stay in step. The sliding drawer menu and Common lifecycle hooks are
 * wired the same way as on the settings screen.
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

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.GenericListAdapter;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

public class TradeInValues extends ListActivity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	GenericListAdapter m_adapter;
	private SlidingDrawer slidingDrawer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be requested before setContentView.
		boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		
		setContentView(R.layout.common_listview);
		customTitleBar("Trade In Values", customTitleSupported);
		
		activityLoad(); 
	}
	
	public void customTitleBar (String title, boolean customTitleSupported) {
		if ( customTitleSupported ) { 
			getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar );
			TextView tvTitle = (TextView)findViewById( R.id.screenTitle );
			if ( tvTitle != null ) {
				tvTitle.setText(title);
			}
		}
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		// Rebuilds the adapter and drawer listeners for the new intent.
		activityLoad();
	}
	
    public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
   }
	
   private void activityLoad() {
	   
		m_adapter = new GenericListAdapter();
		// Array order sets the row positions: 0 Kelley Blue Book, 1 NADA, 2 Black Book.
		m_adapter.rows = new String[]{"Kelley Blue Book", "NADA", "Black Book"};
		setListAdapter(m_adapter);	
		   
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
   }
   
   public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}
   
   public void dashboardClickHandler(View target) {
		// Passes the tapped view's id to Common.menuClick and then closes the drawer.
		Common.menuClick(target.getId(), this);
		slidingDrawer.close();
	}
   
   @Override
   public boolean onSearchRequested() {
   	Common.searchClick(this);
   	return true;
   }
   
   @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hands the drawer to Common.menuHardKeyClick whenever the options menu is about to show.
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Common.activityOnStop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Common.activityOnResume(this);
	}
   
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {  
		super.onListItemClick(l, v, position, id);

		if(AppData.hasInternetConnecitvity)
		{
			// Stays null when no row text matches, and then no page opens.
			String url=null;
			
			// For example, position 1 gives "nada", which selects the NADA address.
			if(m_adapter.rows[position].toLowerCase().trim().equals("kelley blue book")){
				// Each choice is logged as VEHICLE_VALUE_CLICK with its own label before the page opens.
				CommonManager.LogDirectClick(AppData.VEHICLE_VALUE_CLICK, "Viewed KBB;");
				url = "http://sdcm.syndication.kbb.com/?YOUR_KBB_PARTNER_CODE";
			}else if(m_adapter.rows[position].toLowerCase().trim().equals("nada")){
				CommonManager.LogDirectClick(AppData.VEHICLE_VALUE_CLICK, "Viewed NADA;");
				url = "http://www.nadaguides.com/default.aspx?LinkID=YOUR_NADA_LINK_ID";
			}else if(m_adapter.rows[position].toLowerCase().trim().equals("black book")){
				CommonManager.LogDirectClick(AppData.VEHICLE_VALUE_CLICK, "Viewed Black Book;");
				url = "http://www.blackbookportals.com/bb/products/usedcarhtmlportal.asp?color=d&companyid=YOUR_BLACKBOOK_COMPANY_ID";
			}

			if(url != null) {
				Intent i = new Intent(this, GenericWebView.class);
				// The title uses the row text as shown, not the lower-cased form used for
				// matching.
				i.putExtra("title", m_adapter.rows[position].toString());
				i.putExtra("url", url);
				startActivity(i);
			}			
		}
		else Common.showNoInternetMesssage(this);
	}
}
