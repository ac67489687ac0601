/*
 * Shows the financing landing screen with a custom title bar and a sliding-drawer menu, and sends
 * the user either to the loan search screen or to the loan application screen. Drawer open and
 * close events, menu clicks, search, stop and resume are passed to the shared Common helpers along
 * with this activity. activityLoad wires the drawer listeners, and it runs again whenever a new
 * intent arrives.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.util.Common;

public class Financing extends Activity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
    
    private SlidingDrawer slidingDrawer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView. The returned flag
        // records whether the window accepted it, and customTitleBar uses that flag to decide
        // whether to apply the title layout.
        final boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.screen_financing);
        
        customTitleBar("Financing", customTitleSupported);
        
        activityLoad();
        
    }

    public void customTitleBar(String title, boolean customTitleSupported) {
        if (customTitleSupported) {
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
        // Replaces the stored intent so later getIntent calls see the newest one, then finds the
        // drawer again and re-attaches its listeners.
        setIntent(intent);
        activityLoad();
    }

    public void headerLogoClickHandler(View target) {
        Intent intentDashboard = new Intent(this, Dashboard.class);
        startActivity(intentDashboard);
    }

    private void activityLoad() {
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

    public void dashboardClickHandler(View target) {
        Common.menuClick(target.getId(), this);
        // Closes the drawer after Common handles the tapped menu item, so the drawer does not stay
        // open over the next screen.
        slidingDrawer.close();        
    }
    
    public boolean onSearchRequested() {
        Common.searchClick(this);
        // Returning true marks the search key as handled after Common.searchClick runs.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        Common.menuHardKeyClick(slidingDrawer);
        return super.onPrepareOptionsMenu(menu);
    };
    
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
    
    public void financeClickHandler(android.view.View target) {
        Intent i;
        // Only the search and apply buttons start a screen; any other view ID falls through the
        // switch and does nothing.
        switch (target.getId()) {
        case R.id.searchButton:
            i = new Intent(this, FinancingSearchLoan.class);
            startActivity(i);
            break;
        case R.id.applyButton:
            i = new Intent(this, FinancingApplyLoan.class);
            startActivity(i);
            break;
        }
    }
}
