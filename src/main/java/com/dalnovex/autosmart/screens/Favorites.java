/*
 * Lists the user's favorite vehicles, which are held in the shared FavoritesManager.favorites
 * list. activityLoad loads that list, sets the count header, and either attaches the adapter or
 * shows a "0 Favorite vehicle(s)" message. Tapping a row opens InventoryDetail, but only for
 * entries marked active. A long press offers Delete, which removes the favorite through
 * FavoritesManager and then refreshes the adapter and header. Before each restart,
 * FavoritesManager.ValidateFavroitesNeeded is called.
 */
package com.dalnovex.autosmart.screens;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.FavoritesAdapter;
import com.dalnovex.autosmart.managers.FavoritesManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;

public class Favorites extends ListActivity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	private TextView tvHeader;
	private FavoritesAdapter m_adapter;
	private boolean customTitleSupported;
	private SlidingDrawer slidingDrawer;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.common_listviewwithheader);
		customTitleBar("Favorites", customTitleSupported);
		activityLoad();
	}	

	
	public void headerLogoClickHandler(View view){
    	Intent intentDashboard = new Intent(this, com.dalnovex.autosmart.screens.Dashboard.class);
    	startActivity(intentDashboard);
	}
	
    @Override
    protected void onRestart() {
    	// Runs before super.onRestart each time the screen comes back from being stopped.
    	FavoritesManager.ValidateFavroitesNeeded();
    	super.onRestart();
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
	
	public void customTitleBar(String title, boolean customTitleSupported ){	
		if (customTitleSupported){
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);	    		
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
		activityLoad();
	}
	
	
	private void activityLoad(){
        tvHeader = (TextView) findViewById(R.id.textHeader);
        ListView list = (ListView) findViewById(android.R.id.list);
        // Registering the list is what lets a long press on a row call onCreateContextMenu.
        registerForContextMenu(list);  
        // Loads FavoritesManager.favorites, which the code after this reads. It has to come before
        // setHeader and the size check.
        FavoritesManager.FavoritesObject(false);
        setHeader();

        // An adapter is attached only when there are favorites. An empty list instead shows the
        // no-results text and hides the progress bar.
        if (FavoritesManager.favorites.size() > 0) {
        	m_adapter = new FavoritesAdapter(this);
    		setListAdapter(m_adapter);   		
        }
        else {
        	TextView tvNoResults = (TextView) findViewById(R.id.noResults);
			tvNoResults.setVisibility(View.VISIBLE);
			tvNoResults.setText("0 Favorite vehicle(s)");
    		((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);								
        }
		
		slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
	}
	
    @Override
    public void onDrawerOpened() {
    	Common.onDrawerOpened(this);	
    }
    public void onDrawerClosed() {
    	Common.onDrawerClosed(this);    	
    }	
	
	public void dashboardClickHandler (View view){	
		Common.menuClick(view.getId(), this);	
		slidingDrawer.close();
    }
	
    public boolean onSearchRequested(){
    	Common.searchClick(this);
        return true;
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}	
    
    private void setHeader() {
     	if (FavoritesManager.favorites.size() > 0){
	       	// Shows the formatted count, for example 3 becomes "3 Favorite Vehicle(s)". The header
	       	// is hidden when the list is empty.
	       	tvHeader.setText(FormatHelper.addFormatting(""+ FavoritesManager.favorites.size(), AppData.NUMBER_FORMAT) + " Favorite Vehicle(s)");	
	       	if (tvHeader.getVisibility() == View.INVISIBLE) {
	       		tvHeader.setVisibility(View.VISIBLE);
	       	}
     	}
     	else {
     		if (tvHeader.getVisibility() == View.VISIBLE) {
		    	tvHeader.setVisibility(View.INVISIBLE);
		   	}
     	}		
	}
    
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	// Only entries whose active value is 1 open the detail screen. Any other value shows the
    	// sold-vehicle toast instead.
    	if (FavoritesManager.favorites.get(position).getActive() == 1){
			String vehicleId = "" + FavoritesManager.favorites.get(position).getVehicleId();
			Intent i = new Intent(this, InventoryDetail.class);
			i.putExtra("vehicleId", vehicleId);
			// The image path is sent as a string, with the vehicle id, for the detail screen.
			i.putExtra("imageLocation", ""+ FavoritesManager.favorites.get(position).getImagePath());			
			
			startActivity(i);
		}
		else {
			Toast toast = Toast.makeText(getApplicationContext(), "Detail not available for sold vehicles.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
    	
   }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
            // Only the list view gets the menu, which has a single Delete item with id 0.
            if (v.getId()==android.R.id.list) {
            	menu.setHeaderTitle("Options");
            	menu.add(0, 0,1,"Delete");               
            }
    }
    
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The long-pressed row's position indexes the favorites list. The favorite id is read
		// before the entry is deleted.
		String favoriteId = "" + FavoritesManager.favorites.get(info.position).getFavoriteId();
		FavoritesManager.DeleteFavorite(favoriteId);

		// The adapter is refreshed after the delete. When the list becomes empty, the no-results
		// view is shown and the progress bar is hidden.
		m_adapter.notifyDataSetChanged();
		if (FavoritesManager.favorites.size() == 0) {
        	TextView tvNoResults = (TextView) findViewById(R.id.noResults);
			tvNoResults.setVisibility(View.VISIBLE);
    		((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);								
        }

        // Recomputes the header from the new list size, and hides it once no favorites remain.
        setHeader();
     	Toast toast = Toast.makeText(getApplicationContext(), "Favorite has been deleted.", Toast.LENGTH_SHORT);            
     	toast.show();
     	return true;
    }   	
}
