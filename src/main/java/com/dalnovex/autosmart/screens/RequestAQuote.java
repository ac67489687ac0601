/*
 * Lets a user request a quote on one vehicle. It reads the client and vehicle ids from the
 * launching intent, prefills the name, email, zip and credit-union fields from the shared user
 * object held by CommonManager, and posts the quote on a background task. activityLoad runs on
 * creation and again on each new intent, so the field references are bound before any click
 * handler uses them. Submitting checks the form, writes the edited values back into the shared
 * user object, and the background task then reads them from there to build the post body. A
 * successful reply is shown in GenericWebView; comment text and credit-union choices come back
 * through onActivityResult.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.HttpServiceClient;
import com.dalnovex.autosmart.util.ValidationHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAQuote extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {

	private SlidingDrawer slidingDrawer;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and its result tells customTitleBar
		// whether the custom title layout can be installed.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_request_quote);
		customTitleBar("Request Quote", customTitleSupported);
		activityLoad();
	}	
	public void customTitleBar(String title, boolean customTitleSupported)
	{
		// When the window feature was refused, the default title stays and no title text is set.
		if (customTitleSupported) 
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
			if (tvTitle != null)
			{
				tvTitle.setText(title);
			}
		}
	}	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes activityLoad read the extras of the newest request
		// instead of the one that first created the activity.
		setIntent(intent);
		activityLoad();
	}
	public void headerLogoClickHandler(View target)
	{
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}
	Activity activty;
	String clientId, vehicleId, clientNameString;
	TextView clientName;
	EditText fullName, email, zipCode;
	TextView comment;
	CheckBox isCUMember;
	TextView cuSelectionName;
	private void activityLoad()
	{
		activty = this;
		try
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				// clientId is later sent as dealerID in the quote post, while the displayed client
				// name comes from InventoryManager's current vehicle info rather than from the
				// extras.
				clientId = extras.getString("clientId");
				vehicleId = extras.getString("vehicleId");
				clientNameString = InventoryManager.CurrentVehicleClientInfo.getString("Name").toString();
			}
			
			clientName = (TextView) findViewById(R.id.clientName);
			fullName = (EditText) findViewById(R.id.fullName);
			email = (EditText) findViewById(R.id.email);
			zipCode = (EditText) findViewById(R.id.zipCode);
			isCUMember = (CheckBox) findViewById(R.id.cuIsMemberToggle);
			comment = (TextView) findViewById(R.id.comment);
			cuSelectionName = (TextView) findViewById(R.id.cuSelectionName);
			
			clientName.setText(clientNameString.toString());
			
			email.setText(CommonManager.UserObject().getEmail());
			zipCode.setText(CommonManager.UserObject().getZip());
			// Any stored credit union id above zero counts as membership, and calling the click
			// handler directly then shows or hides the selection row to match the box.
			isCUMember.setChecked(CommonManager.UserObject().getCreditUnionId() > 0);
			isCUMemberOnClickHandler(isCUMember);
			if (isCUMember.isChecked())
			{
				cuSelectionName.setText(Common.SelectedValues(AppData.TYPE_ALLCREDITUNION, "" + CommonManager.UserObject().getCreditUnionId()));
			}
			// The name is prefilled when at least one part is non-blank; with only a first name
			// "Ann" the field gets "Ann " with a trailing space.
			if (CommonManager.UserObject().getFirstName().trim().length() > 0 ||  CommonManager.UserObject().getLastName().trim().length() > 0)
			{
				fullName.setText(CommonManager.UserObject().getFirstName().trim() + " " + CommonManager.UserObject().getLastName().trim());
			}
			// Branded sites hide the credit union controls here, and isCUMemberOnClickHandler
			// keeps them hidden there too.
			if (AppData.clientConfiguration.getIsBrandedSite())
			{
				cuSelectionName.setVisibility(View.GONE);
				isCUMember.setVisibility(View.GONE);
			}
			slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
			slidingDrawer.setOnDrawerOpenListener(this);
			slidingDrawer.setOnDrawerCloseListener(this);
		}
		catch(RuntimeException runtimeException)
		{
			// Any failure while binding views or reading the user object is shown and logged under
			// the tag activityLoad instead of ending the screen.
			Common.showAndLogMessage(activty, "activityLoad", runtimeException == null ? activty.getLocalClassName() : runtimeException.toString(), true);
		} 
		catch (Exception e) {
			Common.showAndLogMessage(activty, "activityLoad", e == null ? activty.getLocalClassName() : e.toString(), true);
		}
		
		
	}
	
	public void onDrawerOpened() 
	{ 
		Common.onDrawerOpened(this);
	}
	
	public void onDrawerClosed() 
	{ 
		Common.onDrawerClosed(this);
	}
	public void dashboardClickHandler(View target)
	{
		Common.menuClick(target.getId(), this);
		// The drawer is closed after Common.menuClick has acted on the tapped item.
		slidingDrawer.close();
	}
	@Override
	public boolean onSearchRequested() 
	{
		Common.searchClick(this);
	    return true;
	}
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// The menu hardware key is routed to the sliding drawer through Common before the normal
		// menu preparation.
		Common.menuHardKeyClick(slidingDrawer);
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
	public void submitClickHandler(android.view.View v)
	{
		try
		{
			// All three required fields must be non-empty before any format check runs; otherwise
			// only the missing-fields alert shows.
			if (ValidationHelper.editTextHasValue(fullName) && ValidationHelper.editTextHasValue(email) && ValidationHelper.editTextHasValue(zipCode))
			{
				String errors = "";
				
				//check for name
				String name = Common.GetEditTextValue(fullName);
				// The first space splits the full name, and a name with no space is reported as
				// lacking a last name.
				int spacePos = name.indexOf(" ");
				if (spacePos == -1)
				{
					errors += "Last Name, ";
				}
				//check zip code
				if (! ValidationHelper.isValidZipCode(Common.GetEditTextValue(zipCode)))
				{
					errors += "Zip Code, ";
				}
				//check email
				if (! ValidationHelper.isValidEmail(Common.GetEditTextValue(email)))
				{
					errors += "Email, ";
				}
				//check credit union
				if (isCUMember.isChecked() && CommonManager.UserObject().getCreditUnionId() <= 0)
				{
					errors += "Credit Union, ";
				}
				// Each failing check appends "Field, ", and dropping the last two characters
				// removes the trailing separator, so "Zip Code, Email, " is shown as "Zip Code,
				// Email".
				if (errors.length() > 0)
				{
					Common.showAlertMessage(this, "Invalid Input Values", "Please correct the following field(s): " + errors.substring(0, errors.length() - 2));
				}
				else
				{
					// substring(spacePos) keeps the space, which trim removes: "Ann Lee Smith"
					// with spacePos 3 gives "Ann" and "Lee Smith".
					String firstName = name.substring(0, spacePos).trim();
					String lastName = name.substring(spacePos).trim();
						
					// The background task reads these values back from the shared user object, so
					// they are stored before execute is called.
					CommonManager.UserObject().setFirstName(firstName);
					CommonManager.UserObject().setLastName(lastName);
					CommonManager.UserObject().setEmail(Common.GetEditTextValue(email));
					CommonManager.UserObject().setZip(Common.GetEditTextValue(zipCode));
					// Unchecking the box clears the stored credit union, so the post sends
					// creditUnionID 0.
					if (! isCUMember.isChecked())
					{
						CommonManager.UserObject().setCreditUnionId(0);
					}
					
					//Send Lead
					//Post ServiceKey
					String url = AppData.AndroidPostWSURL.replace(AppData.METHODNAME, "SendInventoryQuote");
					// The task carries the ids, the comment text and this activity; response
					// starts empty and is filled by doInBackground.
					MyTaskParams params = new MyTaskParams(clientId, vehicleId, Common.GetTextViewValue(comment), "", this);
					new AsyncTask<MyTaskParams, Void, MyTaskParams>() 
					{
						// Runs off the UI thread and builds the form fields for the post from the
						// shared user object and the passed params, sending the client id as
						// dealerID.
						protected MyTaskParams doInBackground( MyTaskParams... params)
						{
							System.out.println("doInBackground");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("serviceKey", "SERVICE_KEY_PLACEHOLDER");
							map.put("email", CommonManager.UserObject().getEmail());
							map.put("firstName", CommonManager.UserObject().getFirstName());
							map.put("lastName", CommonManager.UserObject().getLastName());
							map.put("zip", CommonManager.UserObject().getZip());
							map.put("comments", params[0].comment);
							map.put("vehicleID", "" + params[0].vehicleId);
							map.put("dealerID", "" + params[0].dealerId);
							map.put("creditUnionID", "" + CommonManager.UserObject().getCreditUnionId());
							map.put("deviceID", AppData.DeviceId);
							map.put("brandedClientCode", AppData.clientConfiguration.getClientCode());
							
							String response = "";
							try
							{
								// On any exception the response stays "", and the screen stays
								// open with the error message.
								response =  HttpServiceClient.PostData(url, map, true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							// A new params object carries the raw reply text to onPostExecute,
							// which runs on the UI thread.
							return new MyTaskParams(params[0].dealerId, params[0].vehicleId, params[0].comment, response, params[0].requestAQuote);
						}
					    protected void onPostExecute(MyTaskParams params) {
					    	System.out.println("onPostExecute");
					    	if (params.response != "")
							{
								// If the reply is not valid JSON or lacks
								// SendInventoryQuoteResult, the exceptions are only printed and
								// response keeps the raw reply text, which is then shown
								// unchanged.
								JSONObject responseObject = new JSONObject();
								try 
								{
									responseObject = new JSONObject(params.response);
								} 
								catch (JSONException e)
								{
									e.printStackTrace();
								}
								try
								{
									params.response = responseObject.getString("SendInventoryQuoteResult");
								} 
								catch (JSONException e)
								{
									e.printStackTrace();
								}
								
								// The result text is handed to GenericWebView as data to render,
								// and this screen finishes so Back does not return to the form.
								Intent i = new Intent(params.requestAQuote, GenericWebView.class);
								i.putExtra("title", "Quote Results");
								i.putExtra("loadData", true);
								i.putExtra("data", params.response);
								startActivity(i);										
								finish();
							}
							else
							{
								params.response = AppCore.applicationContext.getResources().getString(R.string.ErrorOnSendingQuote);
								Common.showAlertMessage(params.requestAQuote, "An Error Occured", params.response);
							}
					    }
					}.execute(params);
				}
			}
			else
			{
				Common.showAlertMessage(this, "Missing Input Fields", "Please enter values for your name, email and zip code");
			}
		}
		catch(Exception ex)
		{
			Common.showAlertMessage(this, "An Error Occured", "Please request a quote again in a few minutes.");
		}
	}
	/**
	 * Holds the inputs of one quote post and then its reply; the activity reference lets
	 * onPostExecute start the next screen and show alerts.
	 */
	private static class MyTaskParams 
	{
		String dealerId, vehicleId, comment, response;
		RequestAQuote requestAQuote;
		MyTaskParams(String dealerId, String vehicleId, String comment, String response, RequestAQuote requestAQuote) 
		{
			this.dealerId = dealerId;
			this.vehicleId = vehicleId;
			this.comment = comment;
			this.requestAQuote = requestAQuote;
			this.response = response;
		}
	}

	public void addCommentOnClickHandler(View target)
	{
		Intent i = new Intent(this, GenericComment.class);
		i.putExtra("maxLength",1500);
		i.putExtra("inititalComment", comment.getText());
		// The view id R.id.comment doubles as request code, so onActivityResult can tell the
		// comment editor's reply apart from the credit union picker's.
		startActivityForResult(i, R.id.comment);
	}
	
	public void cuSelectionOnClickHandler(View target)
	{
		Intent i = new Intent(this, GenericCheckListSearch.class);
        i.putExtra("type", AppData.TYPE_ALLCREDITUNION);
        i.putExtra("title", "Credit Unions");
        i.putExtra("allowMultiple", false);
        // The current credit union id is passed as the preselected entry, and the picker allows
        // only one selection.
        i.putExtra("selections", CommonManager.UserObject().getCreditUnionId());
        startActivityForResult(i, R.id.cuSelectionRow);
	}
	public void isCUMemberOnClickHandler(android.view.View v)
	{
		try
		{
			// All three credit union views are hidden first and shown again only on a non-branded
			// site with the box checked; exceptions from these lookups are ignored.
			TextView cuSelectionLabel = (TextView) findViewById(R.id.cuSelectionLabel);
			TextView cuSelectionLine = (TextView) findViewById(R.id.cuIsMemberLine);
			cuSelectionLabel.setVisibility(View.INVISIBLE);
			cuSelectionName.setVisibility(View.INVISIBLE);
			cuSelectionLine.setVisibility(View.INVISIBLE);
			if(! AppData.clientConfiguration.getIsBrandedSite() && isCUMember.isChecked())
			{
				cuSelectionLabel.setVisibility(View.VISIBLE);
				cuSelectionName.setVisibility(View.VISIBLE);
				cuSelectionLine.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception ex)
		{
			//don't do anything
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Both pickers return their value in the selections extra, and a null intent leaves the
	    // form unchanged.
	    if (data != null )
	    {
	    	String selection =  data.getExtras().getString("selections");
		   switch(requestCode) 
		   {
		        case R.id.comment: 			
		        	comment.setText(selection);
		        	break;
		        case R.id.cuSelectionRow: 			
		        	// A non-blank selection is parsed and stored as the credit union id; a blank
		        	// one only resets the label to the default text and keeps the stored id.
		        	if (selection.trim().length() > 0)
		        	{
		        		CommonManager.UserObject().setCreditUnionId(Integer.parseInt(selection));
		        		cuSelectionName.setText(Common.SelectedValues(AppData.TYPE_ALLCREDITUNION, selection));
		        	}
		        	else
		        	{
		        		cuSelectionName.setText(getApplicationContext().getResources().getString(R.string.DefaultCUButtonText));
		        	}
		        	break;
		    }
	    }
	}
}
