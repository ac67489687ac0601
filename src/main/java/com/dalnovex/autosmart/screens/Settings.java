/*
 * Shows a settings menu and routes each tap to data sync, credit union selection, password reset,
 * store rating, feedback, or a hidden data connection screen. loadMenu fills `list` and
 * `visibleList`, and activityLoad copies both into the adapter, so loadMenu must run first. Data
 * Sync runs on a worker thread that picks each step from the progress dialog's value and posts to
 * progressHandler, which advances the dialog on the UI thread. mSelectionId records which child
 * screen was started so onActivityResult can act on its reply.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.SettingsAdapter;
import com.dalnovex.autosmart.managers.ArticleManager;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.FavoritesManager;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.managers.SyncManager;
import com.dalnovex.autosmart.models.CustomListItem;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ShakeEventListener;

import java.util.ArrayList;

public class Settings extends ListActivity implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	/**
	 * Set before every startActivityForResult call and read back in onActivityResult, which
	 * switches on this field rather than on requestCode; the two always hold the same value here.
	 */
	private int mSelectionId;
	private SlidingDrawer slidingDrawer;
	SettingsAdapter m_adapter;
	Activity activty;
	Thread background;
	ProgressDialog dialog;
	/**
	 * Amount added to the dialog's progress per handler message; startDataSync always sets it to
	 * 1.
	 */
	int increment;
	/**
	 * Set by onPause and checked by the sync thread at the top of each loop pass.
	 */
	boolean toStopBGThread;
	ArrayList<String> syncItems;

	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;

	/**
	 * `list` holds all six entries in fixed order; `visibleList` holds only those flagged visible,
	 * in the same order, and is what the ListView positions index.
	 */
	private CustomListItem[] list;
	private ArrayList<CustomListItem> visibleList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// false keeps "Data Connection" hidden until the device is shaken; this must precede
		// activityLoad, which reads `visibleList`.
		loadMenu(false);

		// The custom title feature must be requested before setContentView.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.common_listview);
		customTitleBar("Settings", customTitleSupported);

		activityLoad();
		activty = this;

		mSensorListener = new ShakeEventListener();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The listener is unregistered in onStop and registered again in onRestart.
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		
		// Shaking the device reveals the hidden "Data Connection" entry
		mSensorListener.setOnShakeListener((new ShakeEventListener.OnShakeListener()
		{

			public void onShake() {
				// Rebuilds the menu with "Data Connection" visible and pushes it into the existing
				// adapter; on a non-branded site the visible rows grow from 5 to 6, on a branded
				// site from 4 to 5.
				loadMenu(true);
				m_adapter.rows = list;
				m_adapter.visibleRows = visibleList.toArray(new CustomListItem[visibleList.size()]);
				m_adapter.notifyDataSetChanged();
			}
		}));
	}

	/**
	 * Builds six items keyed 0 to 5; "Your Credit Union" is hidden on a branded site and "Data
	 * Connection" is shown only when loadDataConnection is true.
	 */
	private void loadMenu(Boolean loadDataConnection) {
		list = new CustomListItem[6];

		CustomListItem item = new CustomListItem();
		item.setIsVisible(true);
		item.setKey(0);
		item.setValue("Data Sync");
		list[0] = item;

		item = new CustomListItem();
		item.setIsVisible(!AppData.clientConfiguration.getIsBrandedSite());
		item.setKey(1);
		item.setValue("Your Credit Union");
		list[1] = item;

		item = new CustomListItem();
		item.setIsVisible(true);
		item.setKey(2);
		item.setValue("Reset Password");
		list[2] = item;

		item = new CustomListItem();
		item.setIsVisible(true);
		item.setKey(3);
		item.setValue("Rate App");
		list[3] = item;

		item = new CustomListItem();
		item.setIsVisible(true);
		item.setKey(4);
		item.setValue("User Feedback");
		list[4] = item;

		item = new CustomListItem();
		item.setIsVisible(true);
		item.setKey(4);
		item.setValue("User Feedback");
		list[4] = item;

		item = new CustomListItem();
		item.setIsVisible(loadDataConnection);
		item.setKey(5);
		item.setValue("Data Connection");
		list[5] = item;

		// A fresh list is built on every call, so repeated calls never add duplicate entries.
		visibleList = new ArrayList<CustomListItem>();
		for (int i = 0; i < list.length; i++) {
			if (list[i].getIsVisible())
				visibleList.add(list[i]);
		}
	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tvTitle = ((TextView) findViewById(R.id.screenTitle));
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		// A new adapter is built from the current `list`, so a row revealed by a shake stays
		// visible.
		activityLoad();
	}

	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	private void activityLoad() {
		m_adapter = new SettingsAdapter();
		m_adapter.rows = list;
		m_adapter.visibleRows = visibleList.toArray(new CustomListItem[visibleList.size()]);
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
		// Runs each time the options menu is about to show, handing the drawer to
		// Common.menuHardKeyClick.
		Common.menuHardKeyClick(slidingDrawer);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Common.activityOnResume(this);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Rows are matched by lower-cased, trimmed text, not by key, so renaming a value in
		// loadMenu needs the same change here.
		String rowText = m_adapter.visibleRows[position].getValue().toLowerCase().trim();
		
		if (rowText.equals("data sync")) {
			if (AppData.hasInternetConnecitvity)
				startDataSync();
			else
				Common.showNoInternetMesssage(activty);
		} else if (rowText.equals("your credit union")) {
			mSelectionId = 0;
			Intent i = new Intent(this, GenericCheckListSearch.class);
			i.putExtra("type", AppData.TYPE_ALLCREDITUNION);
			i.putExtra("title", "Select Your Credit Union");
			i.putExtra("allowMultiple", false);
			// Passes the current credit union id so the picker opens with it selected.
			i.putExtra("selections", CommonManager.UserObject().getCreditUnionId());
			startActivityForResult(i, mSelectionId);
		} else if (rowText.equals("data connection")) {
			mSelectionId = 1;
			Intent i = new Intent(this, SettingsDataConnections.class);
			startActivityForResult(i, mSelectionId);
		} else if (rowText.equals("reset password")) {
			mSelectionId = 2;
			Intent i = new Intent(this, ResetPassword.class);
			startActivityForResult(i, mSelectionId);
		} else if (rowText.equals("rate app")) {
			// Started without a request code, so no result comes back and mSelectionId is left
			// unchanged.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalnovex.autosmart")));
		} else if (rowText.equals("user feedback")) {
			mSelectionId = 3;
			Intent i = new Intent(this, SettingsUserFeedback.class);
			startActivityForResult(i, mSelectionId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a returned Intent is handled; resultCode is not checked, and cases 2 and 3 take no
		// action.
		if (data != null) {
			switch (mSelectionId) {
			case 0:
				Bundle extras = data.getExtras();
				if (extras != null) {
					String selections = extras.getString("selections");
					if (selections != null && selections.length() > 0) {
						// The selection must be a decimal integer string: "12" sets credit union
						// id 12, then CommonManager.UpdateUser runs and the list is redrawn.
						CommonManager.UserObject().setCreditUnionId(Integer.parseInt(selections));
						CommonManager.UpdateUser();
						m_adapter.notifyDataSetChanged();
					}
				}
				break;
			case 1:
				// SettingsDataConnections always returns a non-null empty Intent, so this refresh
				// runs whenever that screen closes.
				m_adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onStop() {
		// Stops accelerometer updates while the screen is not visible.
		mSensorManager.unregisterListener(mSensorListener);
		Common.activityOnStop(this);
		super.onStop();
	}

	/**
	 * Progress starts at 1 and the maximum is the number of sync items. With five items, the
	 * passes run for progress 1 to 4, and the loop ends when the handler brings progress to 5.
	 */
	private void startDataSync() {
		syncItems = SyncManager.GetSyncItems();
		dialog = new ProgressDialog(this);

		dialog.setCancelable(true);
		// syncItems must be non-empty, since the first entry supplies the opening message.
		dialog.setMessage("Performing " + syncItems.get(0));

		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setProgress(1);

		int maximum = syncItems.size();
		increment = 1;
		dialog.setMax(maximum);

		dialog.show();
		toStopBGThread = false;
		background = new Thread(new Runnable() {

			public void run() {
				try {
					// The next step comes from the progress value the handler sets, so each pass
					// depends on the UI thread advancing progress during the 200 ms sleep.
					while (dialog.getProgress() < dialog.getMax()) {
						// When stopped, the dialog is closed and no further message is posted, so
						// the sync date is not recorded.
						if (toStopBGThread) {
							dialog.dismiss();
							break;
						}
						switch (dialog.getProgress()) {
						case 0:
							CommonManager.UpdateCreditUnions();
							break;
						case 1:
							ArticleManager.updateArticles();
							break;
						case 2:
							InventoryManager.UpdateMakes();
							break;
						case 3:
							InventoryManager.UpdateModels();
							break;
						case 4:
							FavoritesManager.ValidateFavroites();
							break;
						}
						// One message per finished step; progressHandler advances the dialog on
						// the UI thread.
						progressHandler.sendMessage(progressHandler.obtainMessage());
						Thread.sleep(200);
					}
				} catch (InterruptedException e) {
					progressHandler.sendMessage(progressHandler.obtainMessage());
				} catch (Exception e) {
					// errorHandler.sendMessage sets the message's target to errorHandler, so
					// errorHandler receives it even though it was obtained from progressHandler.
					errorHandler.sendMessage(progressHandler.obtainMessage());
				}
			}
		});
		background.start();
	}

	/**
	 * Created during activity construction, so it runs on the main thread. It shows the item for
	 * the current progress before incrementing: at progress 1 it shows syncItems[1] and moves to
	 * 2. At the maximum it records the sync date, refreshes the list and closes the dialog.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.setMessage("Performing " + syncItems.get(dialog.getProgress()));
			dialog.incrementProgressBy(increment);
			if (dialog.getProgress() == dialog.getMax()) {
				SyncManager.UpdateSyncDate();
				m_adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		}
	};

	Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			Common.showAlertMessage(activty, "Error", "There was an error while performing updates. Please try it again.");
		}
	};

	protected void onPause() {
		super.onPause();
		// Raises the stop flag when no thread was started or the thread is still running; a
		// finished thread leaves the flag unchanged.
		if (background == null || background.isAlive())
			toStopBGThread = true;
	}
}
