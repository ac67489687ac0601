/*
 * Checks each row of the Settings list. The rows cover data sync, credit union choice, password
 * reset, the store link, feedback, and data connections with its cache clearing and environment
 * choice. A second test covers the empty and unknown inputs. Forms are submitted by setting a
 * field and clicking the view that follows it in its parent. Replies arrive in the background, so
 * alert() and logged() poll until the dialog or the log line shows up.
 */
package com.dalnovex.autosmart;

import static com.dalnovex.autosmart.TestApp.sql;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.screens.GenericCheckList;
import com.dalnovex.autosmart.screens.GenericCheckListSearch;
import com.dalnovex.autosmart.screens.ResetPassword;
import com.dalnovex.autosmart.screens.Settings;
import com.dalnovex.autosmart.screens.SettingsDataConnections;
import com.dalnovex.autosmart.screens.SettingsUserFeedback;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.ImageHelper;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void eachRowDoesItsJob() throws Exception {
		Settings settings = open();
		ListView list = settings.getListView();
		// The tables are made stale first so that the sync has something to undo.
		AppCore.AutoSMARTDatabase.execSQL("update Article set Active = 1");
		AppCore.AutoSMARTDatabase.execSQL("update CreditUnion set Name = 'old', LastUpdated = '2000-01-01'");
		TestApp.clickRow(list, 0);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		TestApp.waitFor(() -> !progress.isShowing());
		// The sync reports four steps and reaches all four before its dialog closes.
		assertEquals(4, progress.getMax());
		assertEquals(4, progress.getProgress());
		assertEquals("0", sql("select Active from Article where ArticleId = 5"));
		assertEquals("Inland Empire Community Credit Union", sql("select Name from CreditUnion where CreditUnionId = 1"));

		TestApp.clickRow(list, 1);
		GenericCheckListSearch unions = TestApp.next(settings, GenericCheckListSearch.class);
		TestApp.type(unions, R.id.searchText, "inland");
		TestApp.clickRow(unions.getListView(), 0);
		// This class's back() takes the opened screen first and the caller second, the reverse of
		// TestApp.back, and it presses no key.
		back(unions, settings);
		assertEquals("1", sql("select CreditUnionId from User"));
		assertEquals("Inland Empire Community Credit Union", detail(list, 1));
		logged("LogDirectClick directClickLogItemId=18 zipCode= clickInfo=cu_id=1;");

		TestApp.clickRow(list, 2);
		// The reset reply arrives as an alert, and the request is checked in the service log by
		// its prefix.
		submit(TestApp.next(settings, ResetPassword.class), R.id.email, "seller@example.com");
		assertEquals("The password has been sent to your email", alert());
		logged("ResetPassword email=seller@example.com known=true");

		TestApp.clickRow(list, 3);
		// Row 3 starts an intent whose data is the app's store page.
		assertEquals("market://details?id=com.dalnovex.autosmart", shadowOf(settings).getNextStartedActivity().getDataString());

		TestApp.clickRow(list, 4);
		submit(TestApp.next(settings, SettingsUserFeedback.class), R.id.userFeedback, "Great app");
		assertEquals("We have Received your feedback!", alert());
		logged("LogUserFeedBack feedback=Great app ");

		// The dialog shows Development while the environment is still the default set by
		// TestApp.start.
		SettingsDataConnections connections = dataConnections(settings);
		assertEquals("Development", detail(list, 5));
		File cached = new File(ImageHelper.getCacheDirectory(settings), "photo");
		cached.createNewFile();
		// LastClearCache is cleared first so the date checked below must come from this clear.
		AppCore.AutoSMARTDatabase.execSQL("update ApplicationSetting set LastClearCache = null");
		submit(connections, R.id.password, "clearcache");
		TestApp.waitFor(() -> !cached.exists());
		// The cache clear deletes the file and stores today's date as yyyy/MM/dd.
		assertEquals(DateFormat.format("yyyy/MM/dd", new Date()).toString(), sql("select LastClearCache from ApplicationSetting"));

		// This password opens the environment list instead of clearing the cache; row 2 picks QA.
		submit(connections, R.id.password, "YOUR_DATA_CONNECTION_PASSWORD");
		GenericCheckList environments = TestApp.next(connections, GenericCheckList.class);
		TestApp.clickRow(environments.getListView(), 2);
		back(environments, connections);
		back(connections, settings);
		assertEquals(AppData.ENV_QA, AppData.Environment);
		// The post URL is rebuilt for QA, keeping its method name placeholder.
		assertEquals("https://qa-services.vehicleapp.example/android/data.svc/%MethodName%", AppData.AndroidPostWSURL);
		assertEquals("QA", detail(list, 5));
	}

	@Test
	public void emptyFormsAndAnUnknownEmailShowTheCodesMessage() throws Exception {
		Settings settings = open();
		TestApp.clickRow(settings.getListView(), 2);
		ResetPassword reset = TestApp.next(settings, ResetPassword.class);
		submit(reset, R.id.email, "");
		assertEquals("Please provide an email address", alert());
		submit(reset, R.id.email, "nobody@example.com");
		assertEquals("There was an error, please try again.", alert());
		TestApp.clickRow(settings.getListView(), 4);
		submit(TestApp.next(settings, SettingsUserFeedback.class), R.id.userFeedback, " ");
		assertEquals("Please provide your feedback.", alert());
	}

	static Settings open() throws Exception {
		Dashboard dashboard = TestApp.start();
		dashboard.findViewById(R.id.settings).performClick();
		return TestApp.next(dashboard, Settings.class);
	}

	/**
	 * An accelerometer reading is sent to the registered sensor listeners before row 5 is clicked,
	 * and then the screen that row starts is opened.
	 */
	static SettingsDataConnections dataConnections(Settings settings) {
		SensorManager sensors = (SensorManager) settings.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 30, 2, 9 }).build());
		TestApp.clickRow(settings.getListView(), 5);
		return TestApp.next(settings, SettingsDataConnections.class);
	}

	/**
	 * Sets the field and clicks the view right after it in the same parent, which these forms use
	 * as the submit button.
	 */
	static void submit(Activity screen, int field, String value) {
		EditText edit = (EditText) screen.findViewById(field);
		edit.setText(value);
		ViewGroup form = (ViewGroup) edit.getParent();
		form.getChildAt(form.indexOfChild(edit) + 1).performClick();
	}

	private static String alert() {
		// Waits for a showing alert that is not the progress dialog. The dialog is dismissed after
		// reading so the next call cannot return it again.
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog == false && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.dismiss();
		return shadowOf(dialog).getMessage().toString();
	}

	private static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String detail(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.detailLabel)).getText().toString();
	}

	/**
	 * Unlike the helper in PagesTest, this one matches a log line by its start only.
	 */
	static void logged(String start) {
		TestApp.waitFor(() -> TestApp.service.log().stream().anyMatch(line -> line.startsWith(start)));
	}
}
