/*
 * Works like the plain check list screen but adds a search box that filters the rows. After the
 * data source is chosen from the "type" extra, two clones are made. data is what the list shows
 * and is rewritten on each search, while dataCopy keeps the full list. Each text change rebuilds
 * data from the dataCopy entries whose label contains the lowercased query, then bind(true)
 * refreshes keys and the adapter in place. Picks live in the adapter's pipe-delimited string and
 * are not reset by filtering, and goBack returns that string with result code 1.
 */
package com.dalnovex.autosmart.screens;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import java.util.Map;

public class GenericCheckListSearch extends ListActivity {

	boolean customTitleSupported;
	String[] keys;
	GenericCheckListAdapter m_adapter;
	Boolean allowMultiple = false;
	Boolean listHasAll = false;
	LinkedHashMap<String, String> data = null;
	/**
	 * The unfiltered list. It is never changed after loading and is the source for every search.
	 */
	LinkedHashMap<String, String> dataCopy = null;
	/**
	 * Initial selections from the caller. They are given to the adapter only on the first bind.
	 */
	String selections = "";

	EditText searchTxt;

	// =========================================================================
	// Activity entry point
	// =========================================================================
	/**
	 * Activity entry point
	 * **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.screen_genericchecklistsearch);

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

		searchTxt = (EditText) findViewById(R.id.searchText);
		searchTxt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// The query is lowercased here and each label is lowercased in search, so matching
				// ignores case.
				search(s.toString().toLowerCase());
			}
		});

		Bundle extras = getIntent().getExtras();
		String title = "Generic Check List";
		String parentId = "";
		if (extras != null) {
			title = extras.getString("title");
			allowMultiple = extras.getBoolean("allowMultiple");
			parentId = extras.getString("parentId");
		}
		customTitleBar(title, customTitleSupported);

		// pick the list data source by the requested type
		switch (extras.getInt("type")) {
			// Same type-to-source mapping as the plain check list. An unknown type leaves data
			// null, so the clone below throws.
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

		if (extras.get("selections") != null && extras.get("selections").toString().length() > 0) {
			selections = extras.get("selections").toString();
		}

		// create copies of data
		data = (LinkedHashMap<String, String>) data.clone();
		dataCopy = (LinkedHashMap<String, String>) data.clone();

		// bind data to list
		bind(false);

	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	private void bind(boolean isRebind) {

		// Rebuilt on every bind so keys[position] refers to the currently visible, filtered rows.
		keys = data.keySet().toArray(new String[data.size()]);
		if (isRebind) {
			// A rebind keeps the existing adapter and its selections and only swaps the map it
			// shows.
			m_adapter.setDataSource(data);
			m_adapter.notifyDataSetChanged();
		} else {
			m_adapter = new GenericCheckListAdapter(data, keys, allowMultiple);
			setListAdapter(m_adapter);
			// Selections are set only on the first bind, so later searches never overwrite the
			// user's picks.
			m_adapter.selections = selections;
		}

		// Recomputed per bind. When the filter hides the "0" entry, row 0 becomes an ordinary
		// item.
		listHasAll = data.containsKey("0");

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		if (allowMultiple) {
			// keys holds the filtered order, so the tapped row maps to the right key even while a
			// search is active.
			String clickedItem = "|" + keys[position] + "|";

			if (listHasAll && position == 0) {
				m_adapter.selections = clickedItem;
			} else {

				if (m_adapter.selections != null && m_adapter.selections.contains("|0|")) {
					m_adapter.selections = m_adapter.selections.replace("|0|", "");
				}

				if (m_adapter.selections != null && m_adapter.selections.contains(clickedItem)) {
					m_adapter.selections = m_adapter.selections.replace(clickedItem, "");
					if (listHasAll && m_adapter.selections.trim().length() == 0) {
						m_adapter.selections = "|0|";
					}
				} else {
					m_adapter.selections += clickedItem;

					// all items selected, then make the only one selection
					if (listHasAll) {
						// For example, if dataCopy holds "0" plus three items, picking the third
						// gives "|a||b||c|". That splits into 6 parts, and 6/2 = 3 = 4-1, so the
						// choice becomes "|0|".
						String[] pipes = m_adapter.selections.trim().split("\\|");
						// dataCopy is the whole list, so picks hidden by the filter count and
						// "all" is chosen only when every item is picked.
						if (pipes.length / 2 == dataCopy.size() - 1) {
							m_adapter.selections = "|0|";
						}
					}
				}
			}
			m_adapter.notifyDataSetChanged();
		} else {
			// Single mode stores the bare key and closes the screen at once.
			m_adapter.selections = keys[position];
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns the current selections as the result instead of cancelling.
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

	public void buttonClickHandler(View target) {
		// Clearing the box fires afterTextChanged with an empty query, which restores the full
		// list.
		searchTxt.setText("");
	}

	// ===========================================
	// Search text
	// ===========================================
	private void search(String text) {
		try {
			if (text.length() == 0) {
				// An empty query shows a fresh clone of the full list, so later filtering never
				// touches dataCopy.
				this.data = (LinkedHashMap<String, String>) this.dataCopy.clone();
			} else {
				// The map is cleared and refilled in dataCopy order, so matching rows keep their
				// original order.
				this.data.clear();

				for (Map.Entry<String, String> entry : this.dataCopy.entrySet()) {
					// A null label would throw here and lead to the fallback below.
					if (entry.getValue().toLowerCase().contains(text)) {
						this.data.put(entry.getKey(), entry.getValue());
					}
				}
			}
			bind(true);
		} catch (Exception e) {
			// On any failure the full list is restored and rebound.
			this.data = (LinkedHashMap<String, String>) this.dataCopy.clone();
			bind(true);
		}
	}

}
