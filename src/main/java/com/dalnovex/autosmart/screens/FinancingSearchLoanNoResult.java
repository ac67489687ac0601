/*
 * Shown after a loan search returns nothing, it lists the follow-up actions that apply to the
 * current user. "Set Credit Union" is offered while the user's credit union id is 0, and "Find a
 * Dealer Near You" when the user has a zip code or location use is enabled. Tapping the dealer row
 * opens DealerSearch. Tapping the credit union row opens a single-choice GenericCheckListSearch,
 * and its returned selection is stored on the user, saved with UpdateUser, and used to rebuild the
 * list. The header switches to a different message when no action applies.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.GenericListAdapter;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

import java.util.ArrayList;

public class FinancingSearchLoanNoResult extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	private SlidingDrawer slidingDrawer;
	/**
	 * Assigned in onCreate right after activityLoad; the click listener reads it only when a row
	 * is tapped, by which time it is set.
	 */
	Activity activity;
	GenericListAdapter m_adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.common_textlistviewtext);
		customTitleBar("No Results", customTitleSupported);
		
		activityLoad();
		activity = this;
	}
	
	public void customTitleBar(String title, boolean customTitleSupported) {
		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if ( tvTitle != null ) {
				tvTitle.setText(title);
			}
		}
	}
	
	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        
        activityLoad();
    }
    
    public void headerLogoClickHandler(final View target) {  
    	Intent intentDashboard = new Intent(this, Dashboard.class);
	    
		startActivity(intentDashboard);
    }
	
	/**
	 * Each call builds a new adapter, fills its rows through bindData, then attaches it, the row
	 * listener and the drawer listeners.
	 */
	private void activityLoad(){
		m_adapter = new GenericListAdapter();
		
		bindData();
		
		ListView lv = (ListView) findViewById(android.R.id.list);
    	lv.setAdapter(m_adapter);
    	
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Rows are matched by their lowercased label, so these strings must match the
				// labels added in bindData.
				if( m_adapter.rows[position].toLowerCase().equals("find a dealer near you")){
					startActivity(new Intent(activity, DealerSearch.class));
				}else if(m_adapter.rows[position].toLowerCase().equals("set credit union")){
					Intent i = new Intent(activity, GenericCheckListSearch.class);	 
					
					i.putExtra("type", AppData.TYPE_ALLCREDITUNION);
					i.putExtra("title", "Select Your Credit Union");
					i.putExtra("allowMultiple", false);
					// The current credit union id is passed as the preselection, and allowMultiple
					// false limits the choice to one.
					i.putExtra("selections", CommonManager.UserObject().getCreditUnionId());
					startActivityForResult(i, 0);
				}
			}
    	});
		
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
	
	/**
	 * For example, a user with credit union id 0 and zip "12345" gets both rows and the formatted
	 * HTML message; with no rows the plain nothing-to-do message is shown.
	 */
	public void bindData() {
		TextView text = (TextView) findViewById(R.id.topText);
		
		ArrayList<String> items = new ArrayList<String>();
		
		if(CommonManager.UserObject().getCreditUnionId() == 0){
			items.add("Set Credit Union");
		}
		
		if(CommonManager.UserObject().getZip().length() > 0 || CommonManager.ApplicationSettingObject().getUseLocation()){
			items.add("Find a Dealer Near You");
		}
		
		// The adapter reads its rows from this array, so replacing it changes what the list shows.
		m_adapter.rows = items.toArray(new String[items.size()]);
		
		if(items.size() > 0){
			 text.setText(Html.fromHtml(String.format(getApplicationContext()
		              .getResources()
		              .getString(R.string.FinancingLoanSearchNoResultMessage),
		              "<br>")));
		}else{
			text.setText(getApplicationContext()
		              .getResources()
		              .getString(R.string.FinancingLoanSearchNoResultNothingToDoMessage));
		}
	}
	
	public void dashboardClickHandler(final View target) {  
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
			Common.menuHardKeyClick(slidingDrawer);
			return super.onPrepareOptionsMenu(menu);
		}
	 
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
			super.onActivityResult(requestCode, resultCode, data);
			
			if(data != null){
				Bundle extras = data.getExtras(); 
		        if (extras != null) {
			           String selections = extras.getString("selections");
		           
			           // Only a non-empty selection is applied; it is parsed as the new credit
			           // union id and saved.
			           if(selections != null && selections.length() > 0){
			        	   CommonManager.UserObject().setCreditUnionId(Integer.parseInt(selections));
			        	   CommonManager.UpdateUser();
			        	   
			        	   // Rebuilding drops the "Set Credit Union" row once the id is no longer
			        	   // 0, and notifyDataSetChanged makes the list show the new rows.
			        	   bindData();
			        	   m_adapter.notifyDataSetChanged();
			           }
		        }
			}
		}
}
