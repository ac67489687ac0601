/*
 * Shows the detail screen for one vehicle, loaded in the background from the id passed in the
 * launching intent. activityLoad reads the vehicleId and imageLocation extras, clears the shared
 * image cache and starts MyTask. MyTask shows a progress dialog, calls
 * InventoryManager.GetVehicleDetails off the UI thread and hands the result to PostBack. PostBack
 * takes clientId from the static InventoryManager.CurrentVehicleClientInfo, fills the header,
 * detail and dealer sections from that object and CurrentVehicleDetails, flips the ViewFlipper to
 * the details and starts MyPhotoTask to download photos and show their count. Most menu and click
 * handlers read the same static objects and clientId, so they rely on PostBack having run; a
 * clientId of "-999" hides the dealer-only controls, and onNewIntent reruns the whole load.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.FavoritesManager;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ImageDownloader;
import com.dalnovex.autosmart.util.ImageLoader;
import com.dalnovex.autosmart.util.ValidationHelper;

public class InventoryDetail extends Activity implements  SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener{
    
    /**
     * Set to this in activityLoad and passed to the error-message helpers in the handlers.
     */
    Activity activity;
    /**
     * vehicleId and imageLocation come from the intent extras; clientId is assigned only in
     * PostBack, so it stays null until the details have loaded.
     */
    private String vehicleId, clientId, imageLocation;
    /**
     * Created anew by ShowProgress each time MyTask starts, and dismissed by PostBack on both the
     * success and the failure path.
     */
    private ProgressDialog m_ProgressDialog=null; 
    private SlidingDrawer slidingDrawer;
    /**
     * Thumbnail-size loader that shows only the header photo.
     */
    public ImageLoader imageLoader;
    /**
     * Medium-size downloader that MyPhotoTask uses for every photo in the vehicle's image list.
     */
    ImageDownloader imageDownloader;
    /**
     * Both views are looked up in setHeaderValues and updated later by MyPhotoTask once the
     * downloads finish.
     */
    TextView photoCount;
    RelativeLayout photoRow;
    /**
     * Registered for the context menu in activityLoad, so the map options appear on a long press
     * and also through openContextMenu in optionsClickHandler.
     */
    private ImageView  mapDealer;
    

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, because Android rejects window
        // features requested after content is added; the flag is kept for customTitleBar.
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.screen_inventory_detail);
        customTitleBar("Vehicle Detail",customTitleSupported);
        activityLoad();
    }
    
    
    /**
     * Applies the titlebar layout only when the custom title feature was granted; otherwise the
     * default title stays and the text is not used.
     */
    public void customTitleBar(String title ,boolean customTitleSupported){
        if ( customTitleSupported ) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
            TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
            if (tvTitle !=null) {
            	tvTitle.setText(title);
            }
        }
    }
   
    
    @Override
    public void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	// Without this, getIntent in activityLoad would still return the first intent, and the
    	// screen would reload the old vehicle.
    	setIntent(intent); //Important
    	activityLoad();
    }
    
    
    public void headerLogoClickHandler(View target) {
    	Intent intentDashboard = new Intent(this, Dashboard.class);
        startActivity(intentDashboard);
       }
    
  @Override
   public void onRestart()
   {
    	// Clears the roundedcorner highlight that photoClickHandler and dealerClickHandler put on
    	// these rows before starting another screen, so they look unpressed on return.
    	View dealerRow = findViewById(R.id.dealerRow);
    	photoRow = (RelativeLayout) findViewById(R.id.photoRow);
    	dealerRow.setBackgroundResource(android.R.color.transparent);
		photoRow.setBackgroundResource(android.R.color.transparent);
		super.onRestart();
    
   }
    
    
    /**
     * Runs on create and on every new intent; the data load starts only with a non-empty id and
     * internet access, while the drawer and context menu setup below always runs.
     */
    private void activityLoad() 
    {
    	activity = this;
    	
    	 Bundle extras = getIntent().getExtras();

         if (extras != null) { 
        	 vehicleId = extras.getString("vehicleId");
        	 imageLocation = extras.getString("imageLocation");
         };
         
         // An empty id shows and logs a message and skips the load, leaving the detail views
         // unfilled.
         if(vehicleId.length() == 0){
        	 Common.showAndLogMessage(activity,"activityLoad","VehicleId is empty",true);
         }else {
        				if(!AppData.hasInternetConnecitvity){
        					Common.showNoInternetMesssage(activity);
		         		 }else {
		                	 // Clearing the cache first makes the photo count and the gallery
		                	 // reflect only this vehicle's photos.
		                	 AppCore.imageCache.clear();
							 imageLoader = new ImageLoader(AppCore.applicationContext,AppData.IMAGEREQUIREDSIZE_THUMB);
							 imageDownloader = new ImageDownloader(this,AppData.IMAGEREQUIREDSIZE_MEDIUM);

		                	 MyTask task = new MyTask();
		                     task.execute();
		         		 	}
         	 		}
         
         
        // Listeners are set again on each reload; setting them twice only replaces the same
        // listener.
        slidingDrawer= (SlidingDrawer) findViewById(R.id.slidingDrawer);
         slidingDrawer.setOnDrawerOpenListener(this);
         slidingDrawer.setOnDrawerCloseListener(this);
        
        
        mapDealer = (ImageView)findViewById(R.id.mapDealership);
  		registerForContextMenu(mapDealer);
        
    }    
    
    
    public void onDrawerOpened() {
		Common.onDrawerOpened(this);
	}

	public void onDrawerClosed() {
		Common.onDrawerClosed(this);
	}

	/**
	 * Handles clicking of the buttons on the Dashboard
	 * 
	 * @param target
	 */
    public void dashboardClickHandler(View target) { // this method handles clicking on the Dashboard menu 
    	// Routes the click by the view id to Common, then closes the drawer so the menu does not
    	// stay open over the next screen.
    	Common.menuClick(target.getId(),this);
    	slidingDrawer.close();
    }
    @Override
    public boolean onSearchRequested() {
		Common.searchClick(this);
		// Returning true consumes the search key after Common handles it, so the default search UI
		// is not shown.
		return true;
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
	public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 0 and 1 are the ones onContextItemSelected switches on.
		menu.add(0, 0, 0, "Map Dealership");
		menu.add(0, 1, 1, "View Driving Directions");
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
    
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
    	try{
    		// The address is built before the switch; any exception while building it or opening
    		// the map shows the general error message, and true is returned in every case.
    		String address = InventoryManager.CurrentVehicleClientInfo.getString("Street") + " " + InventoryManager.CurrentVehicleClientInfo.getString("City") + ", " + InventoryManager.CurrentVehicleClientInfo.getString("State") + " " + InventoryManager.CurrentVehicleClientInfo.getString("Zip");
    		switch(item.getItemId()) 
    		{
    			case 0: // Map Dealership
    				Common.sendToMapByPoint(address,clientId,this);
    				break;
    			case 1:
    				Common.sendToMapByAddress(true,address,null,clientId,this);
    				break;
    		}
    	}catch(Exception e){ Common.showGeneralErrorMessage(this);}
		return true;
	}
    /**
     * Method is used to populate the header of the vehicle details activity 
     */
    private void setHeaderValues() throws Exception{
        
        TextView yearMakeModel = (TextView)findViewById(R.id.yearMakeModel);
        ImageView photo = (ImageView)findViewById(R.id.photo);
        TextView priceAndMileage = (TextView)findViewById(R.id.priceAndMileage);
        TextView phone = (TextView)findViewById(R.id.phone);
        photoCount = (TextView)findViewById(R.id.photoCount);
        photoRow = (RelativeLayout) findViewById(R.id.photoRow);
        ImageView  callDealer = (ImageView)findViewById(R.id.callDealer);
        
        
        yearMakeModel.setText(InventoryManager.CurrentVehicleDetails.getString("Year")+ " " + InventoryManager.CurrentVehicleDetails.getString("Make") + " " + InventoryManager.CurrentVehicleDetails.getString("Model"));
        // A null imageLocation becomes "", so the toString on the tag below never meets a null
        // tag.
        photo.setTag((imageLocation == null ? "" : imageLocation));
        imageLoader.DisplayImage(photo.getTag().toString(),this, photo);
        // With Price "$12,995" and Mileage "45,000", the line reads "$12,995 | 45,000 miles".
        priceAndMileage.setText(InventoryManager.CurrentVehicleDetails.getString("Price") + " | " + InventoryManager.CurrentVehicleDetails.getString("Mileage") + " miles");
        phone.setText(InventoryManager.CurrentVehicleClientInfo.getString("Phone"));
        // The row stays disabled and says "Downloading" until MyPhotoTask enables it and sets the
        // count.
        photoCount.setText("Downloading");
        photoRow.setEnabled(false);
        // Resetting it to visible first shows the button again when onNewIntent reloads a
        // dealer vehicle after a private-party one.
        callDealer.setVisibility(View.VISIBLE);
    	if(clientId.equals("-999")){
			 callDealer.setVisibility(View.GONE);
		}
    }
    
    
    private void setDealerValues() throws Exception
    {
    	// Fills the dealer row. The arrow is made visible first, so a reload for a dealer vehicle
    	// shows it again after a "-999" vehicle hid it.
    	TextView dealerName = (TextView)findViewById(R.id.dealerName);
    	TextView dealerAddress = (TextView)findViewById(R.id.dealerAddress);
    	ImageView arrow = (ImageView) findViewById(R.id.dealerArrow);
    	TextView ryanTechLine = (TextView) findViewById(R.id.ryantechLine);
    	
    	arrow.setVisibility(View.VISIBLE);
    	
		if(clientId.equals("-999")){
			 arrow.setVisibility(View.GONE);
		} else {
			ryanTechLine.setVisibility(View.VISIBLE);	
		}
		
    	dealerName.setText(InventoryManager.CurrentVehicleClientInfo.getString("Name"));
    	// Uses the same street, city, state and zip format as the address built for the map menu.
    	dealerAddress.setText(InventoryManager.CurrentVehicleClientInfo.getString("Street") + " " + InventoryManager.CurrentVehicleClientInfo.getString("City") + ", " + InventoryManager.CurrentVehicleClientInfo.getString("State") + " " + InventoryManager.CurrentVehicleClientInfo.getString("Zip"));
    	
    }
    
    
    /**
     *This method will populate the vehicle list label/value items
     * @throws Exception
     */
    private void setDetailValues() throws Exception{
        // Each label is the prefix plus the raw field value, with the view formatting left to
        // Common.buildVehicleDetailItems.
        TextView bodyStyle = (TextView) findViewById(R.id.bodyStyle);
        TextView transType = (TextView) findViewById(R.id.transType);
        TextView engine = (TextView) findViewById(R.id.engine);
        TextView doors = (TextView) findViewById (R.id.doors); 
        TextView color = (TextView) findViewById (R.id.color);
        TextView driveType = (TextView) findViewById(R.id.driveType);
        TextView interior = (TextView)findViewById(R.id.interior);
        TextView stockNum = (TextView)findViewById(R.id.stockNum);
        TextView vin = (TextView)findViewById(R.id.vin);
        TextView condition = (TextView)findViewById(R.id.condition);
        TextView monthlyPayment = (TextView)findViewById(R.id.monthlyPayment);
        
        Common.buildVehicleDetailItems(bodyStyle,"Body Style: " + InventoryManager.CurrentVehicleDetails.getString("BodyStyle"));
        Common.buildVehicleDetailItems(transType, "Trans: " + InventoryManager.CurrentVehicleDetails.getString("Transmission"));
        Common.buildVehicleDetailItems(engine, "Engine: " +  InventoryManager.CurrentVehicleDetails.getString("Engine"));
        Common.buildVehicleDetailItems(doors, "Doors: " + InventoryManager.CurrentVehicleDetails.getString("Doors"));
        Common.buildVehicleDetailItems(color,"Color: " + InventoryManager.CurrentVehicleDetails.getString("ExteriorColor"));
        Common.buildVehicleDetailItems(driveType, "Drive Type: " + InventoryManager.CurrentVehicleDetails.getString("DriveTrain"));
        Common.buildVehicleDetailItems(interior, "Interior: " +  InventoryManager.CurrentVehicleDetails.getString("InteriorColor"));
        Common.buildVehicleDetailItems(stockNum, "Stock #: " + InventoryManager.CurrentVehicleDetails.getString("StockNumber"));
        Common.buildVehicleDetailItems(vin, "VIN: " + InventoryManager.CurrentVehicleDetails.getString("VINNumber"));
        // For the "-999" client the stored condition is replaced with "Private Party".
        Common.buildVehicleDetailItems(condition, "Condition: " + (clientId.equals("-999") ? "Private Party" : InventoryManager.CurrentVehicleDetails.getString("Condition")));
        // A payment that is empty or only whitespace shows "N/A"; for example "  " trims to length
        // 0.
        Common.buildVehicleDetailItems(monthlyPayment, "Monthly Payment: " + (InventoryManager.CurrentVehicleDetails.getString("MonthlyPayment").trim().length() == 0 ? "N/A" :  InventoryManager.CurrentVehicleDetails.getString("MonthlyPayment")));

    }
    
    
    /**
     * Builds an options menu for an activity
     * 
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The first item reads "View More " + Make + " " + Model + "'s"; if the details can't be
    	// read, the item is left out and the menu still builds.
    	super.onCreateOptionsMenu(menu);
    	try{
    		String viewMoreText = "View More " + InventoryManager.CurrentVehicleDetails.getString("Make") + " " + InventoryManager.CurrentVehicleDetails.getString("Model") + "'s";
    		menu.add(0, 0, 0, viewMoreText); 
    	} catch (Exception ex) {
    		// menu item is skipped when the vehicle details can't be read
    	}
    	
    	menu.add(0, 1, 1, "Add to Favorites"); 
    	// Ids 0 to 4 must match the cases in onOptionsItemSelected. Item 2 exists only for dealer
    	// listings, once the details have loaded.
    	if(clientId != null && !clientId.equals("-999")){
    		menu.add(0, 2, 2, "See Dealers Inventory"); 
    	}
		// Calculate Payments appears only when the price, with its formatting stripped, passes
		// isValidAmount; any exception here silently leaves the item out.
		try{
			if(ValidationHelper.isValidAmount(FormatHelper.stripFormatting(InventoryManager.CurrentVehicleDetails.getString("Price")))) {
				menu.add(0, 3, 3, "Calculate Payments"); 
			}
		}catch(Exception e){}
    	
    	
    	menu.add(0, 4, 4, "Main Menu");
    	return true;
    }
    
    
    /**
     * Gets called when a button is clicked from the options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Every exception is caught and logged with the item id, so a failed action never closes
		// the screen.
		try {
	    	Intent i;
			switch (item.getItemId()) 
	        { 
				
				
				case 0:  //view more 
					// Logs whether the current location or a zip code is in use, then resets the
					// search criteria to all and keeps only this vehicle's make and model ids
					// before opening the results.
					CommonManager.LogDirectClick(9, "Type=View More Vehicles Search; Location=" + (CommonManager.ApplicationSettingObject().getUseLocation() ? "Current;" : "Zip;"));
					InventoryManager.resetSearchCriteriaToAll();
					InventoryManager.SearchCriteriaObject().setMakeId(InventoryManager.CurrentVehicleDetails.getString("MakeID"));
					InventoryManager.SearchCriteriaObject().setModelId(InventoryManager.CurrentVehicleDetails.getString("ModelID"));
					i =  new Intent(this, InventorySearchResults.class);
					i.putExtra("showDealerInventory", false);
					startActivity(i);
					break;
				case 1:  //Add To Favorites
					// Result codes 0, 1 and 2 map to the messages below; any other code shows an
					// empty toast.
					int result = FavoritesManager.SaveFavorite(imageLocation);
					String message  = "";
					switch(result){
						case 0: message = "Favorite has been saved!"; break;
						case 1: message = "Vehicle has already been added to Favorites."; break;
						case 2: message = "An error occurred saving vehicle to Favorites. Please try again later."; break;
					}
					// The click is logged whatever the save result was.
					CommonManager.LogDirectClick(AppData.USER_INTERACTION_CLICK, "Saved Vehicle To Favorites:" + vehicleId);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					break;
				case 2: //Dealer inventory
					Intent iDealerInfo = new Intent(this, InventorySearchResults.class);
					// Opens the results screen in dealer mode, filtered by this vehicle's client.
					iDealerInfo.putExtra("clientId", clientId);
					iDealerInfo.putExtra("showDealerInventory",true);
					
					startActivity(iDealerInfo);
					break;
				case 3:  //Calculate payment
					Intent iCalcPayments = new Intent(this, PaymentCalculator.class);
					// Passes the same stripped price that onCreateOptionsMenu validated before it
					// showed this item.
					iCalcPayments.putExtra("vehicleAmount", FormatHelper.stripFormatting(InventoryManager.CurrentVehicleDetails.getString("Price")));
					startActivity(iCalcPayments);
					break;
					
				case 4: //Main Menu Button
	        		// The Main Menu item hands the sliding drawer to Common rather than opening
	        		// the Dashboard.
	        		Common.menuHardKeyClick(slidingDrawer);
	        	break;
			}
		}catch(Exception ex){
        	Common.showAndLogMessage(activity,"onOptionsItemSelected", "Item=" + item.getItemId() + " " + (ex == null ? activity.getLocalClassName() : ex.toString()),false);
		}
    	return true;
    }
    
   
    /**
     * handles clicking for the lower option icons on the details screen
     */
    public void optionsClickHandler(View target) { 

		try {
			
			// Dispatches on the clicked view's id; any exception is logged with that id instead of
			// being thrown.
			switch (target.getId()) {
				case R.id.callDealer:
					Common.makeCall(InventoryManager.CurrentVehicleClientInfo.getString("Phone"), this,clientId,vehicleId);
					break;
				case R.id.additionalInfo:
					// Only non-blank sections are added, so with Style "LX" and the other two
					// blank, data is "<b>Trim:</b> LX<br><br>"; if all three are blank, an empty
					// string is sent.
					String data = "";
					if(InventoryManager.CurrentVehicleDetails.getString("Style").trim().length() > 0){
						data = "<b>Trim:</b> " + InventoryManager.CurrentVehicleDetails.getString("Style").trim() + "<br><br>";
					}
					
					if(InventoryManager.CurrentVehicleDetails.getString("Options").trim().length() > 0){
						data= data + "<b>Options:</b> " + InventoryManager.CurrentVehicleDetails.getString("Options").trim() + "<br><br>";
					}

					if(InventoryManager.CurrentVehicleDetails.getString("DealerDescription").trim().length() > 0){
						// The comments are appended untrimmed, unlike Style and Options.
						data= data + "<b>Comments: </b>" + InventoryManager.CurrentVehicleDetails.getString("DealerDescription");
					}
					
					
					Intent iAdditionalInfo = new Intent (this, GenericWebView.class );
					iAdditionalInfo.putExtra("title", "Additional Information");
					// loadData tells GenericWebView to show the data extra rather than load a
					// page.
					iAdditionalInfo.putExtra("loadData", true);
					iAdditionalInfo.putExtra("data", data);
					
					startActivity(iAdditionalInfo);
					break;
				case R.id.mapDealership:
					// Reuses the map context menu, so a tap gives the same choices as a long
					// press.
					openContextMenu(mapDealer);
					break;
				case R.id.emailAFriend:
					Intent iEmailAFriend = new Intent (Intent.ACTION_SEND);
					iEmailAFriend.setType("text/html");
					iEmailAFriend.putExtra(Intent.EXTRA_SUBJECT, InventoryManager.BuildSendAFriendEmailSubject());
					// The body is built as HTML and converted with Html.fromHtml, so mail apps
					// receive styled text.
					iEmailAFriend.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(InventoryManager.BuildSendAFriendEmailBody()));
					
					startActivity(Intent.createChooser(iEmailAFriend, "Email A Friend..."));
					// The email is logged once the chooser is started, whether or not the user
					// goes on to send it.
					CommonManager.LogDirectClick(AppData.USER_INTERACTION_CLICK, "Emailed A Friend:ve_id=" + vehicleId);
					break;
				case R.id.requestAQuote:
					Intent iRequestAQuote = new Intent (this, RequestAQuote.class );
					iRequestAQuote.putExtra("vehicleId", vehicleId);
					iRequestAQuote.putExtra("clientId", clientId);
					startActivity(iRequestAQuote);
					break;
			}	
	    }catch(Exception ex){
	    	Common.showAndLogMessage(activity,"optionsClickHandler", "Item=" + target.getId() + " " + (ex == null ? activity.getLocalClassName() : ex.toString()),false);
	    }
		    
		}
    
    
    
    
    /**
     * This method is used to open the picture gallery when the photo and photo count is clicked on
     * @param target
     */
    public void photoClickHandler(View target) {
		
		// The gallery opens only when the cache holds images; the highlight set here is cleared
		// again in onRestart.
		if(AppCore.imageCache.size() > 0){
			target.setBackgroundResource(R.drawable.roundedcorner);
			Intent i = new Intent (this, GenericGallery.class );
			startActivity(i);	
		} else {Toast.makeText(this, "No Photos available", Toast.LENGTH_SHORT).show();}
	}
    
    /**
     * This method handles the dealer tab clicked. This will open the dealer detail activity for this dealer
     * @param target
     */
    public void dealerClickHandler(View target) {
		
		try {
			// Clicks on a "-999" vehicle's dealer row do nothing.
			if(!clientId.equals("-999")){
				target.setBackgroundResource(R.drawable.roundedcorner);
				Intent i = new Intent(AppCore.applicationContext, DealerDetail.class );
				i.putExtra("clientId", clientId);
				this.startActivity(i);
			} 
	    }catch(Exception ex){
	    	Common.showAndLogMessage(activity,"dealerClickHandler", ex == null ? activity.getLocalClassName() : ex.toString(),false);}
		}
    
    
    
    
    /**
     * This method displays a progress dialog while the application does a task such as a search
     */
    protected void ShowProgress(){
    	m_ProgressDialog = new ProgressDialog(this);
        m_ProgressDialog.setCancelable(true);
        // Cancelling the dialog, for example with Back, dismisses it and finishes the whole
        // activity.
        m_ProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			public void onCancel(DialogInterface dialog) {
				m_ProgressDialog.dismiss();
				finish();
			}
		});
        m_ProgressDialog.setMessage("Retrieving data...");
        m_ProgressDialog.setTitle("Please wait...");
        m_ProgressDialog.show();
    }
    
    
    public void PostBack(Object result) { 
    	try
    	{
    		// The result is read as a boolean string, so only "true" in any case counts as
    		// success; a null result throws, which the catch below handles.
    		if(Boolean.parseBoolean(result.toString()) && InventoryManager.CurrentVehicleClientInfo != null)
    		{
    			// clientId must be set before the three setters, since each of them compares it
    			// with "-999".
    			clientId = InventoryManager.CurrentVehicleClientInfo.getString("ClientID");
    			//First call Other methods to set data for header and Details
    			setHeaderValues();
    			setDetailValues();
    			setDealerValues();
    			ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlipper);
    	    	// The flipper shows the details (its second child) only after all the values are filled
    	    	// in, also when a new intent loads another vehicle.
    	    	vf.setDisplayedChild(1);
    			// Photos are fetched only after the details are showing, so the header and text
    			// appear without waiting for the images.
    			MyPhotoTask photoTask = new MyPhotoTask();
                photoTask.execute();
                 	
    			
    		} else {
    			new AlertDialog.Builder(this)
				.setTitle(AppData.errorTitle)
				.setMessage(AppData.errorMessage)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton)
	                {
	                    finish();
	                }
				}).show();
	    		// The dialog is dismissed here because the return skips the dismiss at the end.
	    		m_ProgressDialog.dismiss();
	            return;
    		} 
    		
    	} catch(Exception ex){
	    	// After a logged exception the progress dialog is still dismissed below, but the
	    	// flipper is not switched to the details.
	    	Common.showAndLogMessage(activity,"PostBack", ex == null ? activity.getLocalClassName() : ex.toString(),true);
	    }
    	m_ProgressDialog.dismiss();
    }

//performs processing for AsyncTask
    
    class MyTask extends AsyncTask<Void, Void, Object>{

    	/**
    	 * Runs on the UI thread, so the progress dialog is up before the background request
    	 * starts.
    	 */
    	@Override 
        protected void onPreExecute(){
        	super.onPreExecute();
        	ShowProgress();
        }
    	@Override
        protected Object doInBackground(Void... params) {
            // The result goes to onPostExecute, which passes it to PostBack on the UI thread.
            return InventoryManager.GetVehicleDetails(vehicleId);      
        }
    	@Override
    	protected void onPostExecute(Object result){
    		PostBack(result);
    	}
    }
    
    /**
     * Downloads every photo of the loaded vehicle in the background, then updates the photo row
     * from the image cache size.
     */
    class MyPhotoTask extends AsyncTask<Void, Void, Object>{

    	@Override 
        protected void onPreExecute(){
        	super.onPreExecute();
        }
    	@Override
        protected Object doInBackground(Void... params) {

		    try{
		            // ImageLoc is split on a literal "|" (escaped because split takes a regex), so
		            // "a.jpg|b.jpg" gives two downloads, each path built by Common.GetImagePath.
		            // Any exception stops the loop silently.
		            String imageLocType = InventoryManager.CurrentVehicleDetails.getString("ImageLocType");
        			String imageLoc = InventoryManager.CurrentVehicleDetails.getString("ImageLoc");
        			// download every image in the pipe-separated list
					if(imageLoc.length() >0 && imageLoc.length() > 0){
						String[] images = imageLoc.split("\\|");
						if(images.length > 0){
							for (int x=0; x < images.length; x++){
							 imageDownloader.DisplayImage(Common.GetImagePath(imageLocType, images[x]),false);
							}
						}
					}
	       	} catch(Exception e){} 
        return null;
        
        }
    	@Override
    	protected void onPostExecute(Object result){
			try{
					// The row and its arrow are enabled only when the cache holds images; three
					// cached images give "3 Photo(s)", and any exception here sets "0 Photo(s)".
					photoRow.setEnabled(AppCore.imageCache.size() > 0 ? true : false);
					ImageView arrow = (ImageView) findViewById(R.id.arrow);
				   arrow.setVisibility(View.GONE);
		        	if(AppCore.imageCache.size() > 0){
					   arrow.setVisibility(View.VISIBLE);
					}
	        		photoCount.setText(AppCore.imageCache.size() + " Photo(s)");
				} catch (Exception e){
					photoCount.setText("0 Photo(s)");
				} 		
    	}
    	
    }
    
}
