/*
 * Shows the consignment instructions and starts a new consignment when the button is tapped.
 * buttonClickHandler calls ConsignmentManager.Add and opens ConsignmentInputSummary with
 * AppData.REQUESTCODE_CONSIGNMENT. When that screen returns a "Success" selection, this screen
 * opens ConsignmentList and finishes. Drawer, menu key, search and lifecycle events go to the same
 * Common helpers the input screen uses.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

public class ConsignmentInstruction extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	
        private SlidingDrawer slidingDrawer;

		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // Must run before setContentView; the custom title layout is installed afterwards in
	        // customTitleBar.
	        boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
	        
	        setContentView(R.layout.screen_consignment_instruction);
	        
	        customTitleBar("Vehicle For Sale", customTitleSupported);
	        
	        activityLoad();
	    }
		
		public void customTitleBar(String title, boolean customTitleSupported){
			if ( customTitleSupported ) {
			  
			  getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			  
			  TextView tvTitle = (TextView)findViewById(R.id.screenTitle);
			  if(tvTitle != null)
				  tvTitle.setText(title);
			}			
		}
		
		@Override
	    public void onNewIntent (Intent intent) {
	    	super.onNewIntent(intent);
	    	setIntent (intent);
	    	activityLoad();
	    }
			    
		public void headerLogoClickHandler(View target){
			Intent intentDashboard = new Intent(this, Dashboard.class);
			startActivity(intentDashboard);		
		}
		
		private void activityLoad(){
			TextView desc = (TextView) findViewById(R.id.topText);
			// The instruction string is a format string whose arguments are filled with "<br>",
			// and Html.fromHtml renders those as line breaks in the TextView.
			desc.setText(Html.fromHtml(String.format(getApplicationContext().getResources().getString(R.string.ConsignmentInstruction), "<br>")));

			slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
		    slidingDrawer.setOnDrawerOpenListener(this);
		    slidingDrawer.setOnDrawerCloseListener(this);		    
		}
		
		public void onDrawerOpened() {
			Common.onDrawerOpened(this);			
		}
		
		public void onDrawerClosed() {
		    Common.onDrawerClosed(this); 
		}		
		
	    public void dashboardClickHandler(View target){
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
	     * ConsignmentManager.Add runs before the input screen starts, because that screen fills
	     * its fields from ConsignmentManager.ConsignmentObject in its load.
	     */
	    public void buttonClickHandler(View target){
	    	ConsignmentManager.Add();
	    	startActivityForResult(new Intent(this, ConsignmentInputSummary.class), AppData.REQUESTCODE_CONSIGNMENT); 
	    }
	    
	    /**
	     * Only AppData.REQUESTCODE_CONSIGNMENT is handled, and resultCode is not checked, only the
	     * "selections" extra. Leaving the input screen without result data sends no intent, so
	     * this screen stays open.
	     */
	    @Override
		protected void onActivityResult (int requestCode,  int resultCode,  Intent data){
			
			super.onActivityResult(requestCode, resultCode, data);			
				
			if(data != null)
			{								
				String selections;
								
				if(requestCode > 0 ){
					
				    switch(requestCode){       	          					        
				        
						case AppData.REQUESTCODE_CONSIGNMENT: //consignment saved/submitted							
								
							selections = data.getExtras().getString("selections");											
							
	                		// "Success" is the value ConsignmentInputSummary passes up after a
	                		// successful review; any other value keeps the user on this screen.
	                		if(selections.equals("Success"))
	                		{	      
	                			//switch to consignment list  
	                			Intent intent = new Intent(this, ConsignmentList.class);
								startActivity(intent);
								finish(); 
	                		} 
				
	                	break;
				        	             
				 	}                      
				}
			}
	    }
	    
	    
}
