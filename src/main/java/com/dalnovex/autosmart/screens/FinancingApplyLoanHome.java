/*
 * Shows the loan application's category list, opens the matching form screen for a tapped
 * category, and offers a review step once the application is filled in. activityLoad builds the
 * list from the keys of FinanceManager's category map, stores them in the static keys array and
 * sizes the list to fit; onListItemClick later indexes that same array by row position. Each
 * category screen starts with its row position as request code, and any reply carrying an Intent
 * refreshes the review button and list. A "success" reply from the review screen replaces this
 * screen with Financing.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.FinancingApplyCategoryAdapter;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

public class FinancingApplyLoanHome extends ListActivity implements SlidingDrawer.OnDrawerOpenListener,
    SlidingDrawer.OnDrawerCloseListener
{
    private Activity activity;
    private SlidingDrawer slidingDrawer;
    private FinancingApplyCategoryAdapter m_adapter;

    private Button reviewButton;

    private static String[] keys = null;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// The custom title feature must be requested before setContentView, so this runs first and
	// customTitleBar only afterward.
	boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	setContentView(R.layout.screen_financing_applyhome);

	customTitleBar("Apply for a Loan", customTitleSupported);
	activityLoad();
    }

    public void customTitleBar(String title, boolean customTitleSupported)
    {
	if (customTitleSupported)
	{
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

	    TextView tvTitle = (TextView) findViewById(R.id.screenTitle);
	    if (tvTitle != null)
		tvTitle.setText(title);
	}
    }

    @Override
    public void onNewIntent(Intent intent)
    {
	super.onNewIntent(intent);
	// setIntent keeps getIntent current before activityLoad reloads the screen.
	setIntent(intent);

	activityLoad();
    }

    /**
     * handler for button clicks
     * @param target
     */
    public void buttonClickHandler(View target)
    {
	Intent i = new Intent(this, FinancingApplyLoanReview.class);
	startActivityForResult(i, AppData.REQUESTCODE_FINANCING);
    }
    
    public void headerLogoClickHandler(View target)
    {
	Intent intentDashboard = new Intent(this, Dashboard.class);
	startActivity(intentDashboard);
    }

    /**
     * method is called when the activity is created or when the user gets back to the activity screen
     */
    private void activityLoad()
    {
	activity = this;

	try
	{
	    reviewButton = (Button) findViewById(R.id.reviewButton);
	    // Hidden on every load; onActivityResult shows it again only when FinanceManager reports
	    // the entry complete.
	    reviewButton.setVisibility(View.INVISIBLE);

	    // The array follows the map's key iteration order, and that order decides which category
	    // each row position maps to in onListItemClick.
	    keys = FinanceManager.GetApplyForLoanCategory().keySet()
		.toArray(new String[FinanceManager.GetApplyForLoanCategory().size()]);

	    m_adapter = new FinancingApplyCategoryAdapter(keys);
	    setListAdapter(m_adapter);

	    // set the list height
	    ListView lv = (ListView) findViewById(android.R.id.list);
	    ViewGroup.LayoutParams params = lv.getLayoutParams();
	    // Thirty-five units per row, e.g. five categories give 175, which Common.convertPXToDip
	    // converts before it becomes the list height.
	    int height = (keys.length * 35);
	    params.height = Common.convertPXToDip(height);
	    lv.requestLayout();

	    TextView tvDesc = (TextView) findViewById(R.id.topText);
	    tvDesc.setText(String.format(getApplicationContext().getResources().getString(R.string.FinancingApplyHomeDesc)));
	}
	catch (Exception e)
	{
	}

	// Outside the try, so the drawer listeners are registered even when the list setup above
	// throws.
	slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
	slidingDrawer.setOnDrawerOpenListener(this);
	slidingDrawer.setOnDrawerCloseListener(this);
    }

    @Override
    public void onDrawerOpened()
    {
	Common.onDrawerOpened(this);
    }

    @Override
    public void onDrawerClosed()
    {
	Common.onDrawerClosed(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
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

    public void dashboardClickHandler(View target)
    {
	Common.menuClick(target.getId(), this);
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
	Common.menuHardKeyClick(slidingDrawer);
	return super.onPrepareOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
	super.onListItemClick(l, v, position, id);

	// A key other than the five named here opens nothing. The row position doubles as request
	// code, so onActivityResult treats each such reply as a category screen returning.
	if (keys[position].equals("Address"))
	{
	    Intent i = new Intent(activity, FinancingApplyLoanAddress.class);
	    startActivityForResult(i, position);
	}
	else if (keys[position].equals("Disclosures"))
	{
	    Intent i = new Intent(activity, FinancingApplyLoanDisclosures.class);
	    startActivityForResult(i, position);
	}
	else if (keys[position].equals("Employment"))
	{
	    Intent i = new Intent(activity, FinancingApplyLoanEmployment.class);
	    startActivityForResult(i, position);
	}
	else if (keys[position].equals("Loan"))
	{
	    Intent i = new Intent(activity, FinancingApplyLoanLoan.class);
	    startActivityForResult(i, position);
	}
	else if (keys[position].equals("Personal"))
	{
	    Intent i = new Intent(activity, FinancingApplyLoanPersonal.class);
	    startActivityForResult(i, position);
	}
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);

	// A reply without an Intent, as when a screen finishes without setting a result, leaves this
	// screen unchanged.
	if (data != null)
	{
	    // applicant review
	    if (requestCode == AppData.REQUESTCODE_FINANCING)
	    {
		Bundle extras = data.getExtras();

		String selections = "";
		if (extras != null)
		{
		    selections = extras.getString("selections");
		}

		// Only a "success" selection, compared without case, opens Financing and finishes this
		// screen so it leaves the back stack.
		if (selections.toLowerCase().equals("success"))
		{
		    startActivity(new Intent(this, Financing.class));
		    finish();
		}
	    }
	    else
	    {
		// Any other request code is a category screen returning, such as the Loan screen's home
		// button with its empty Intent; the button shows once FinanceManager.IsAppEntryComplete()
		// holds, and the adapter redraws its rows.
		reviewButton.setVisibility(FinanceManager.IsAppEntryComplete() ? View.VISIBLE : View.INVISIBLE);
		m_adapter.notifyDataSetChanged();
	    }
	}
    }
}
