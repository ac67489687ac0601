/*
 * Collects a consignment's vehicle year, make, model, asking price, mileage, comment and photos,
 * keeping them in the shared object ConsignmentManager.ConsignmentObject. activityLoad binds the
 * views, adds focus listeners that strip and reapply number formatting, fills the widgets from the
 * shared object, and starts MyTask to download any existing photos. The year, make and model
 * buttons open GenericCheckListSearch with request code 0 and record the pending field in
 * mSelectionId. The other buttons use their view id as the request code, and onActivityResult
 * switches on that code to store what comes back. Review validates through Save, fills default
 * vehicle options, and opens ConsignmentReview. The back key saves valid price and mileage first,
 * then asks before discarding changes.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.models.Photo;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.FormatHelper;
import com.dalnovex.autosmart.util.ImageDownloader;
import com.dalnovex.autosmart.util.ValidationHelper;

public class ConsignmentInputSummary extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	
        /**
         * Menu drawer bound in activityLoad; it is closed after a menu pick and toggled by the
         * hardware menu key through Common.
         */
        private SlidingDrawer slidingDrawer;
	    
		InputMethodManager inputMgr;
	    /**
	     * Replaced on every activityLoad; MyTask downloads photos through whichever instance is
	     * current when it runs.
	     */
	    public static ImageDownloader imageDownloader;	
		EditText
			etAskingPrice,
			etMileage;			  	
		
		Button
			addPhotoButton;
		
		/**
		 * These fields are assigned Button views in activityLoad, which works because Button is a
		 * TextView subclass.
		 */
		TextView
			tvCommentSelection,
			tvPhotoSelection,
			tvMakeSelection,
			tvModelSelection,
			tvYearSelection;			 
		/**
		 * Set by selectionButtonHandler just before the picker opens, so that onActivityResult,
		 * which gets request code 0 for every picker, knows which field the returned selection
		 * fills.
		 */
		private int mSelectionId;
				
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // requestWindowFeature has to run before setContentView, and customTitleBar can only
	        // install the title layout after the content is set.
	        boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
	        
	        setContentView(R.layout.screen_consignment_input);
	        
	        customTitleBar("Sell Your Ride", customTitleSupported);
	        
	        activityLoad();
	    }
		
		/**
		 * Leaves the default title bar untouched when the custom title feature was refused; the
		 * title TextView comes from the titlebar layout.
		 */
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
	    	// setIntent makes getIntent return the new intent; activityLoad then rebinds the views
	    	// and reloads them from the shared object.
	    	setIntent (intent);
	    	activityLoad();
	    }
			    
		public void headerLogoClickHandler(View target){
			Intent intentDashboard = new Intent(this, Dashboard.class);
			startActivity(intentDashboard);		
		}
		
		/**
		 * Builds the whole screen state and can run more than once, from onCreate and again from
		 * onNewIntent.
		 */
		private void activityLoad(){	    		
						
			imageDownloader = new ImageDownloader(this, AppData.IMAGEREQUIREDSIZE_MEDIUM); 
			
			tvYearSelection = (Button) findViewById(R.id.yearButton);
			tvMakeSelection = (Button) findViewById(R.id.makeButton);
			tvModelSelection = (Button) findViewById(R.id.modelButton);
			
			tvCommentSelection = (Button) findViewById(R.id.addCommentButton);
			tvPhotoSelection = (Button) findViewById(R.id.addPhotoButton);
			
			etAskingPrice = (EditText) findViewById(R.id.askingPrice);
			etMileage  = (EditText) findViewById(R.id.mileage);
			
			addPhotoButton = (Button) findViewById(R.id.addPhotoButton);
			
			// Saves each button's layout text as its tag before saved values overwrite it, so the
			// model button's placeholder can be restored when the make changes in
			// onActivityResult.
			tvYearSelection.setTag(tvYearSelection.getText());
			tvMakeSelection.setTag(tvMakeSelection.getText());
			tvModelSelection.setTag(tvModelSelection.getText());
			inputMgr  = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			etAskingPrice.setOnFocusChangeListener(new View.OnFocusChangeListener(){
		        public void onFocusChange(View v, boolean hasFocus){
		        	
		        	if(hasFocus)
				    {
		        		// Formatting is stripped on focus and the caret is moved to the end, so
		        		// the user edits bare digits. On focus loss the text is reformatted with
		        		// the same format used at load: CURRENCY_FORMAT for price, NUMBER_FORMAT
		        		// for mileage.
		        		FormatHelper.stripFormattingEditText(etAskingPrice);
						etAskingPrice.setSelection(etAskingPrice.getText().length());
						
						if(inputMgr != null)
							inputMgr.showSoftInput(v, 0);
				    }
				    else 
				    {	
				    	FormatHelper.addFormattingEditText(etAskingPrice, AppData.CURRENCY_FORMAT);				    				    		
				    }
		        }
		    });
			
			etMileage.setOnFocusChangeListener(new View.OnFocusChangeListener(){
		        public void onFocusChange(View v, boolean hasFocus){
		        	
		        	if(hasFocus)
				    {
		        		FormatHelper.stripFormattingEditText(etMileage);
						etMileage.setSelection(etMileage.getText().length());
						
						if(inputMgr != null)
							inputMgr.showSoftInput(v, 0);
				    }
				    else 
				    {	
				    	FormatHelper.addFormattingEditText(etMileage, AppData.NUMBER_FORMAT);				    				    		
				    }
		        }
		    });	
						
			// Any exception while reading the shared object is swallowed, so the fields after the
			// failing one keep their layout text; the drawer is wired after the catch, so it is
			// set up either way.
			try{
				
				// A vehicle id other than null or "0" locks year, make and model so they cannot be
				// reselected.
				if(ConsignmentManager.ConsignmentObject.getVehicleId() != null && !ConsignmentManager.ConsignmentObject.getVehicleId().equals("0")){
					tvYearSelection.setEnabled(false);
					tvMakeSelection.setEnabled(false);
					tvModelSelection.setEnabled(false);
				}
									
				if(ConsignmentManager.ConsignmentObject.getYear() != null){
					tvYearSelection.setText(ConsignmentManager.ConsignmentObject.getYear());
				}
				
				if(ConsignmentManager.ConsignmentObject.getMake() != null){
					// Make and model are stored as selection values and go through
					// Common.SelectedValues with their type before being shown.
					tvMakeSelection.setText(Common.SelectedValues(AppData.TYPE_MAKES, ConsignmentManager.ConsignmentObject.getMake()));
				}
				
				if(ConsignmentManager.ConsignmentObject.getModel() != null){
					tvModelSelection.setText(Common.SelectedValues(AppData.TYPE_MODELS, ConsignmentManager.ConsignmentObject.getModel()));
				}
				
				if(ConsignmentManager.ConsignmentObject.getAskingPrice() != null){
					etAskingPrice.setText(FormatHelper.addFormatting(ConsignmentManager.ConsignmentObject.getAskingPrice(), AppData.CURRENCY_FORMAT));
				}
				
				if(ConsignmentManager.ConsignmentObject.getMileage() != null){
					etMileage.setText(FormatHelper.addFormatting(ConsignmentManager.ConsignmentObject.getMileage(), AppData.NUMBER_FORMAT));
				}
								
				if(ConsignmentManager.ConsignmentObject.getComments() != null){
					tvCommentSelection.setText(ConsignmentManager.ConsignmentObject.getComments());
				}
				
				// A null photo list leaves the label as in the layout; an empty list shows a zero
				// count.
				if(ConsignmentManager.ConsignmentObject.getPhotos() != null){					
					if(ConsignmentManager.ConsignmentObject.getPhotos().size() == 0){
						tvPhotoSelection.setText("0 Photo(s) Added");
					} else {
						//keep the photo button disabled until the downloads finish
						addPhotoButton.setEnabled(false);
						tvPhotoSelection.setText("Downloading..");
						// MyTask re-enables the button and shows the real count when it finishes.
						new MyTask().execute();					
					}
				}					
			}
			catch(Exception	e)				
			{ 	
				//Ignore the exception
			}
							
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

		/**
		 * Runs the menu action for the tapped item through Common, then closes the drawer.
		 */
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
		 * Opens the single-choice picker for year, make or model, passing the current value as the
		 * preselection; the model picker also passes the make as parentId so models are chosen
		 * under it.
		 */
		public void selectionButtonHandler(View target)
		{
			Intent i = new Intent(this, GenericCheckListSearch.class);
			
			String title = "";
			  boolean allowMultiple = false;       
	        String selections = "";
	        String parentId = "";
	        
			switch(target.getId()){ 							
							
				case R.id.yearButton:
					
					mSelectionId = AppData.TYPE_VEHICLEYEAR;
			        title = "Vehicle Year";   
			        selections = ConsignmentManager.ConsignmentObject.getYear();					
					
					break;
				
				case R.id.makeButton:
					
					mSelectionId = AppData.TYPE_CONSIGNMENTMAKE;
			        title = "Vehicle Make";   
			        selections = ConsignmentManager.ConsignmentObject.getMake();					
					
					break;
				
				case R.id.modelButton:
					
					// With no make, or an empty one, a toast is shown and the method returns
					// before any picker starts.
					if(ConsignmentManager.ConsignmentObject.getMake() != null && ConsignmentManager.ConsignmentObject.getMake().length() > 0){
						
						mSelectionId = AppData.TYPE_CONSIGNMENTMODEL;
				        title = "Vehicle Model";				        
				        selections = ConsignmentManager.ConsignmentObject.getModel();
				        parentId = ConsignmentManager.ConsignmentObject.getMake(); 
				        
				    } else {
				    	
				    	Toast.makeText(getApplicationContext(),"Please select a make first.",Toast.LENGTH_SHORT).show();
				    	return;
				    }
					
					break;
					
				// An unmatched id keeps the previous mSelectionId and opens the picker with an
				// empty title.
				default:																		
					break;
			}		
						
			 i.putExtra("type", mSelectionId);
			 i.putExtra("title", title);
			 i.putExtra("allowMultiple", allowMultiple);			 
			 i.putExtra("selections", selections);
			 i.putExtra("parentId", parentId);
			 
			 // Request code 0 sends the result to the mSelectionId branch of onActivityResult
			 // rather than the switch on request codes.
			 startActivityForResult(i, 0); 
		}
		
		/**
		 * The comment, photo and more screens use the tapped view's id as their request code, so
		 * onActivityResult can tell their results apart; review uses
		 * AppData.REQUESTCODE_CONSIGNMENT instead.
		 */
		public void buttonHandler(View target){
			
			switch(target.getId()){
				case R.id.addCommentButton:
					
					Intent i = new Intent(this, GenericComment.class);
					i.putExtra("maxLength", 1500);
				 	i.putExtra("inititalComment", ConsignmentManager.ConsignmentObject.getComments());
					startActivityForResult(i, target.getId()); 
					
				break;
				case R.id.addPhotoButton:						
					
					AppCore.imageCache.clear();                                               
					startActivityForResult(new Intent(this, ConsignmentPhoto.class), target.getId()); 
					
					break;
					
				case R.id.moreButton:
						
						startActivityForResult(new Intent(this, ConsignmentInputMore.class), target.getId()); 
						
						break;				
										
				case R.id.reviewButton:
					
					// If Save returns false, it has already shown a message and nothing else
					// happens.
					if(Save()){  //validate and save the entered details						
						
						// fill in default values for vehicle options that were not set
						if(ConsignmentManager.ConsignmentObject.getBodyStyle()==null)
							ConsignmentManager.ConsignmentObject.setBodyStyle("0");
						if(ConsignmentManager.ConsignmentObject.getDoors()==null)
							ConsignmentManager.ConsignmentObject.setDoors("4");
						if(ConsignmentManager.ConsignmentObject.getDriveType()==null)
							ConsignmentManager.ConsignmentObject.setDriveType("2");
						if(ConsignmentManager.ConsignmentObject.getTransmission()==null)
							ConsignmentManager.ConsignmentObject.setTransmission("0");
						if(ConsignmentManager.ConsignmentObject.getEngine()==null)
							ConsignmentManager.ConsignmentObject.setEngine("0");
						if(ConsignmentManager.ConsignmentObject.getInteriorColor()==null)
							ConsignmentManager.ConsignmentObject.setInteriorColor("Unknown");
						if(ConsignmentManager.ConsignmentObject.getExteriorColor()==null)
							ConsignmentManager.ConsignmentObject.setExteriorColor("Unknown");
						
						// A "Success" result from the review screen is passed up to this screen's
						// caller in onActivityResult.
						startActivityForResult(new Intent(this, ConsignmentReview.class), AppData.REQUESTCODE_CONSIGNMENT);
					}
					break;
				
				default:					
					break;
			}			
		}
		
		/**
		 * Returns true only when all five fields have text and price and mileage are valid, and
		 * only then writes the unformatted price and mileage to the shared object. Year, make and
		 * model are not written here; onActivityResult already stored them when they were picked.
		 */
		public boolean Save(){						
			
			//assume initially failed
			boolean saveResult = false;
			
			// The presence check comes first, and the value checks run only when every field is
			// filled.
			if(!ValidationHelper.editTextHasValue(etAskingPrice) || 
					!ValidationHelper.editTextHasValue(etMileage)  || 
					!ValidationHelper.textViewHasValue(tvYearSelection) ||
					!ValidationHelper.textViewHasValue(tvMakeSelection) ||
					!ValidationHelper.textViewHasValue(tvModelSelection)){
				
				Common.showMissingFieldMessage(this);
					
				}
			else{					  	
					 String errorFields = "";
					
					if(!ValidationHelper.isValidAmount(Common.GetEditTextValue(etAskingPrice)))
					 {
						errorFields += "Asking Price, ";
					 }
					 if(!ValidationHelper.isValidNumber(Common.GetEditTextValue(etMileage)))
					 {
						 errorFields += "Mileage, ";
					 }
					 
					 if(errorFields.length() > 0)
					 {
						 // Example: an invalid price and an invalid mileage build "Asking Price,
						 // Mileage, "; cutting the last two characters removes the trailing comma
						 // and space, giving "Asking Price, Mileage".
						 Common.showAlertMessage(this, Common.m_missingFieldsTitle, "Please correct the following field(s): " + errorFields.substring(0, errorFields.length() - 2));
					 }					
					 else
					 {
						//all is well
						 saveResult = true;				 				
					 
						 ConsignmentManager.ConsignmentObject.setAskingPrice(FormatHelper.stripFormatting(Common.GetEditTextValue(etAskingPrice)));                             	                                        			                            
						 ConsignmentManager.ConsignmentObject.setMileage(FormatHelper.stripFormatting(Common.GetEditTextValue(etMileage)));                      
						
					 }
					 
					 
				 }
				 
			return saveResult;
		}
		
		/**
		 * Results without data do nothing. Positive request codes come from view ids or the review
		 * screen; code 0 comes from the pickers and is routed by mSelectionId.
		 */
		@Override
		protected void onActivityResult (int requestCode,  int resultCode,  Intent data){
			
			super.onActivityResult(requestCode, resultCode, data);			
				
			if(data != null)
			{								
				Bundle extras= data.getExtras();				
				// Read once and used by every case below; the photo case ignores it.
				String selections = extras.getString("selections");
												
				if(requestCode > 0 )
				{					
					switch(requestCode){
						
					   case R.id.addPhotoButton:
						 					
							// The count is read from the shared object because the photo screen
							// returns it there, not in the extras.
							tvPhotoSelection.setText(ConsignmentManager.ConsignmentObject.getPhotos().size() + " Photo(s) Added");							
						
						break;
											
					   case R.id.addCommentButton:
						   
						    tvCommentSelection.setText(selections);							
						   
						    //check if there is any update ..
						    if(ConsignmentManager.ConsignmentObject.getComments() == null || !ConsignmentManager.ConsignmentObject.getComments().equals(selections)){
						    	// The updates-needed flag is set only when the comment text
						    	// actually differs from the stored one.
						    	ConsignmentManager.ConsignmentObject.setUpdatesNeeded("1");							    
						    	ConsignmentManager.ConsignmentObject.setComments(selections);
						    }							   		    
						
						break;
											   											
													
				       // When review reports "Success", this screen passes the same extra up with
				       // result code 200 and closes, so ConsignmentInstruction can switch to the
				       // consignment list.
				       case AppData.REQUESTCODE_CONSIGNMENT: 				
							if(selections.equals("Success"))
							{
								Intent i = new Intent();
							 	i.putExtra("selections", selections);
			                	this.setResult(200, i);
								finish();  
							}  
						
				       break;
										
					  default:
						 
					   break;
					}
										    
					
				} 
				else{
					
					// Routes the picker result by the field recorded in selectionButtonHandler.
					if(extras != null){
											
					   // get the element type to be selected
				        
				        switch(mSelectionId){  
				        
						    case AppData.TYPE_VEHICLEYEAR:	               	                
				                  
				                // An empty selection leaves the stored year and the button text
				                // unchanged.
				                if(selections.length() > 0)				                
				                {
				                	tvYearSelection.setText(selections);			                	
			                		ConsignmentManager.ConsignmentObject.setYear(selections);			                		
				                }				                            
		                
		                        break;
		                        
				        	case AppData.TYPE_CONSIGNMENTMAKE:				        		
				        		
				        		if(selections.length() > 0)				        		
				        		{	                                
				                	tvMakeSelection.setText(Common.SelectedValues(AppData.TYPE_CONSIGNMENTMAKE, selections));					                	
				                	// The display name is taken from the button text that was just
				                	// set, so it matches what the user sees.
				                	ConsignmentManager.ConsignmentObject.setMakeName(tvMakeSelection.getText() + "");				                		                
				                	
				                	//now check to see if the make has changed ...
				                	String previousSelection = ConsignmentManager.ConsignmentObject.getMake();				                	                		
				                	ConsignmentManager.ConsignmentObject.setMake(selections);
				                	
				                	// A first pick, where the previous make is null, keeps the
				                	// model; a different make, for example changing make "12" to
				                	// "15", restores the model placeholder and sets model "0".
				                	if(previousSelection != null && !previousSelection.equals(selections)){
				                		//reset the model
				                		tvModelSelection.setText(tvModelSelection.getTag().toString());
				                		ConsignmentManager.ConsignmentObject.setModel("0");
				                	}
				                }				                
				            break;
				        
				           case AppData.TYPE_CONSIGNMENTMODEL:	               	                
			                       
				                if(selections.length() > 0)				                
				                {     
				                	tvModelSelection.setText(Common.SelectedValues(AppData.TYPE_CONSIGNMENTMODEL, selections));
				                	ConsignmentManager.ConsignmentObject.setModelName(tvModelSelection.getText() + "");
				                	ConsignmentManager.ConsignmentObject.setModel(selections);
				                } 			                         
				            break;
				            
				           default:
				            break;
				        } 	                        	
							
						
					} 		  				
				}				
			}				
		} 
		
		/**
		 * Writes price and mileage to the shared object one field at a time, each only if it is
		 * present and valid, with no messages, so the change check on back sees what was typed.
		 */
		private void HandlePriceAndMileage(){
				
				if(	ValidationHelper.editTextHasValue(etAskingPrice) && 
					ValidationHelper.isValidAmount(Common.GetEditTextValue(etAskingPrice))){
					
					ConsignmentManager.ConsignmentObject.setAskingPrice(FormatHelper.stripFormatting(Common.GetEditTextValue(etAskingPrice)));                             	                                        			                            
				}
				
				if(	ValidationHelper.editTextHasValue(etMileage) && 
					ValidationHelper.isValidNumber(Common.GetEditTextValue(etMileage))){
					
					ConsignmentManager.ConsignmentObject.setMileage(FormatHelper.stripFormatting(Common.GetEditTextValue(etMileage)));                      
				}
		}
		
		
	    /**
	     * For the back key, it records valid price and mileage, then asks for confirmation if the
	     * manager reports changes, returning true so the key is consumed. "Yes" cancels all
	     * changes and closes; "No" keeps the screen. With no changes, finish is called and the key
	     * still reaches super. Other keys go straight to super.
	     */
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

	        if (keyCode == KeyEvent.KEYCODE_BACK) {    
	        	
	        	HandlePriceAndMileage();  
	        	
	        	if(ConsignmentManager.HasObjectChanged()){
	        	
		        	//ask before discarding the changes
			        AlertDialog alertDialog;  
			        alertDialog = new AlertDialog.Builder(this).create();  
			        alertDialog.setTitle("Are you Sure?");  
			        alertDialog.setMessage("You may lose all your changes?  Are you sure you want to continue?");  			  
			        
			        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {  
				        public void onClick(DialogInterface dialog, int which) {  					        					     					        	
					        	ConsignmentManager.CancelAllChanges();					        	
					        	finish();				        						
				        }  
			        }); 
			          
			        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {  
				        public void onClick(DialogInterface dialog, int which) {  
				            /* stay on the screen */
				        }  
			        }); 
			         
		            alertDialog.show();
		            
		            return true;
	        	}
	        	else {
	        		finish();
	        	}
	        }
	            	
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    
	    /**
	     * Downloads each stored photo off the UI thread, then updates the screen when done. An
	     * exception stops the loop at the photo that failed, but onPostExecute still re-enables
	     * the button and shows the count.
	     */
	    class MyTask extends AsyncTask<Void, Void, Object> {
	          @Override
	          protected void onPreExecute() {
	              super.onPreExecute();
	          }
	          @Override
	          protected void onPostExecute(Object result) {
	              
	        	  // Runs on the UI thread, so touching the outer activity's views is allowed here.
	        	  ConsignmentInputSummary.this.addPhotoButton.setEnabled(true);
	              ConsignmentInputSummary.this.tvPhotoSelection.setText(ConsignmentManager.ConsignmentObject.getPhotos().size() + " Photo(s) Added");
	          }
	          @Override
	          protected Object doInBackground(Void... params) {	                   
	    		  		    		    
	        	  try{
					for (Photo p : ConsignmentManager.ConsignmentObject.getPhotos()) {
						imageDownloader.DownloadConsignmentImage(p);
					}
	        	  }
	        	  catch (Exception ex)
					{
						 
					}	
	              return null;
	          }
	    }
}
