/*
 * Presents a list of choices, taken from one of the inventory, consignment, finance or common
 * managers according to the "type" extra, and hands the chosen keys back to the caller. The
 * current choice lives in the adapter's selections string. In single mode that string is the
 * tapped key and the screen closes at once. In multiple mode it is a run of keys, each wrapped in
 * pipes such as "|3||7|", and each tap toggles one key. When the list has a "0" key it acts as an
 * all option that excludes the others, and goBack returns the string under "selections" with
 * result code 1.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.GenericCheckListAdapter;
import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.managers.FinanceManager;
import com.dalnovex.autosmart.managers.InventoryManager;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;

import java.util.LinkedHashMap;

public class GenericCheckList extends ListActivity {

	/**
	 * Context used when reporting load errors. It is set at the start of activityLoad.
	 */
	Activity activty;
	/**
	 * Map keys in list order, so keys[position] is the key of the tapped row.
	 */
	String[] keys;
	/**
	 * Kept in a field because the title is set in activityLoad, not in onCreate.
	 */
	boolean customTitleSupported;
	GenericCheckListAdapter m_adapter;
	Boolean allowMultiple = false;
	/**
	 * True when the data has a "0" key. Click handling then treats row 0 as the all entry.
	 */
	Boolean listHasAll = false;
	LinkedHashMap<String, String> data = null;
	
	// =========================================================================
	// Activity entry point
	// =========================================================================
	/**
	 * Activity entry point
	 * **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stored rather than used here, because the title text only becomes known once the extras
		// are read.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.common_listview_no_menu);

		activityLoad();
	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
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

	public void headerLogoClickHandler(View target) {
		Intent intentDashboard = new Intent(this, Dashboard.class);
		startActivity(intentDashboard);
	}

	private void activityLoad() {

		activty = this;

		try {
			Bundle extras = getIntent().getExtras();
			String title = "Generic Check List";
			String parentId = "";
			if (extras != null) {
				// A missing title or parentId in the extras yields null here, replacing the
				// defaults above.
				title = extras.getString("title");
				allowMultiple = extras.getBoolean("allowMultiple");
				parentId = extras.getString("parentId");
			}
			// The title is applied here because it comes from the intent, which changes on each
			// new intent.
			customTitleBar(title, customTitleSupported);

			// pick the list data source by the requested type
			switch (extras.getInt("type")) {
				// Each type constant selects one manager list, and the two GetModels calls receive
				// parentId. An unknown type leaves data unchanged. On a first load data is then
				// still null, so building keys below throws and the catch reports it.
				case AppData.TYPE_BODYTYPE:
					data = InventoryManager.BodyTypes();
					break;
				case AppData.TYPE_CONSIGNMENTBODYTYPE:
					data = ConsignmentManager.BodyTypes();
					break;
				case AppData.TYPE_PHYSICALCONDITION:
					data = InventoryManager.PhysicalConditions();
					break;
				case AppData.TYPE_MILEAGE:
					data = InventoryManager.Mileages();
					break;
				case AppData.TYPE_PRICE:
					data = InventoryManager.Prices();
					break;
				case AppData.TYPE_TRANSMISSIONTYPE:
					data = ConsignmentManager.Transmissions();
					break;
				case AppData.TYPE_MARITALSTATUS:
					data = FinanceManager.MartialStatus();
					break;
				case AppData.TYPE_INCOMEFREQUENCY:
					data = FinanceManager.IncomeFrequency();
					break;
				case AppData.TYPE_DRIVETYPE:
					data = ConsignmentManager.DriveTypes();
					break;
				case AppData.TYPE_LOANTERM:
					data = FinanceManager.LoanTerms();
					break;
				case AppData.TYPE_EXTERIORTYPE:
					data = ConsignmentManager.ExteriorTypes();
					break;
				case AppData.TYPE_CYLINDERTYPE:
					data = ConsignmentManager.Engines();
					break;
				case AppData.TYPE_COLOR:
					data = ConsignmentManager.Colors();
					break;
				case AppData.TYPE_STATE:
					data = FinanceManager.States();
					break;
				case AppData.TYPE_HOUSINGTYPE:
					data = FinanceManager.HousingType();
					break;
				case AppData.TYPE_CONSIGNMENTMODEL:
					data = ConsignmentManager.GetModels(parentId);
					break;
				case AppData.TYPE_CONSIGNMENTMAKE:
					data = ConsignmentManager.Makes();
					break;
				case AppData.TYPE_ENVIRONMENT:
					data = CommonManager.Environments();
					break;
				case AppData.TYPE_SACREDITUNION:
					data = CommonManager.SACreditUnions();
					break;
				case AppData.TYPE_ALLCREDITUNION:
					data = CommonManager.AllCreditUnions();
					break;
				case AppData.TYPE_VEHICLECONDITION:
					data = FinanceManager.VehicleConditions();
					break;
				case AppData.TYPE_VEHICLEYEAR:
					data = FinanceManager.VehicleYears();
					break;
				case AppData.TYPE_MODELS:
					data = InventoryManager.GetModels(parentId);
					break;
				case AppData.TYPE_MAKES:
					data = InventoryManager.Makes();
					break;
				case AppData.TYPE_YEARS:
					data = InventoryManager.Years();
					break;
			}

			// The map keeps insertion order, and the adapter gets the same map and array, so row
			// positions and keys line up.
			keys = data.keySet().toArray(new String[data.size()]);
			m_adapter = new GenericCheckListAdapter(data, keys, allowMultiple);
			String selections = "";
			// Restores the selections string the caller passed in. An empty or absent value leaves
			// it as "".
			if (extras.get("selections") != null && extras.get("selections").toString().length() > 0) {
				selections = extras.get("selections").toString();
			}
			m_adapter.selections = selections;
			// Checked once per load, since the source list does not change while the screen is
			// open.
			listHasAll = data.containsKey("0");
			setListAdapter(m_adapter);

		} catch (RuntimeException e) {
			Common.showAndLogMessage(activty, "activityLoad", (e == null ? activty.getLocalClassName() : e.toString()), true);
		} catch (Exception ex) {
			Common.showAndLogMessage(activty, "activityLoad", (ex == null ? activty.getLocalClassName() : ex.toString()), true);
		}
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		if (allowMultiple) {
			// Wrapping the key in pipes makes contains and replace match whole keys only, so "|1|"
			// is never found inside "|11|".
			String clickedItem = "|" + keys[position] + "|";

			// Choosing the all row replaces every other pick with just that row.
			if (listHasAll && position == 0) {
				m_adapter.selections = clickedItem;
			} else {

				// Picking any single item first drops the all choice.
				if (m_adapter.selections != null && m_adapter.selections.contains("|0|")) {
					m_adapter.selections = m_adapter.selections.replace("|0|", "");
				}

				// Tapping a picked item removes it. If nothing is left and an all option exists,
				// the choice falls back to "|0|".
				if (m_adapter.selections != null && m_adapter.selections.contains(clickedItem)) {
					m_adapter.selections = m_adapter.selections.replace(clickedItem, "");
					if (listHasAll && m_adapter.selections.trim().length() == 0) {
						m_adapter.selections = "|0|";
					}
				} else {
					// Otherwise the tapped key is appended to the run.
					m_adapter.selections += clickedItem;

					// all items selected, then make the only one selection
					if (listHasAll) {
						// Each picked key yields two split parts, an empty one and the key. For
						// example, with keys "0", "a" and "b", the string "|a||b|" splits into 4
						// parts, and 4/2 = 2 = 3-1, so picking every item collapses to "|0|".
						String[] pipes = m_adapter.selections.trim().split("\\|");
						if (pipes.length / 2 == data.size() - 1) {
							m_adapter.selections = "|0|";
						}
					}

				}
			}
			// Redraws the rows so their check marks follow the new selections.
			m_adapter.notifyDataSetChanged();
		} else {
			// Single mode stores the bare key with no pipes and returns immediately.
			m_adapter.selections = keys[position];
			goBack();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always delivers the current selections as the result instead of a plain cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			goBack();

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		Intent i = new Intent();
		
		i.putExtra("selections", m_adapter.selections);
		
		// The result code is always 1, and the caller reads the "selections" extra.
		setResult(1, i);
		finish();
	}
}
