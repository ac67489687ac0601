package com.dalnovex.autosmart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovex.autosmart.managers.CommonManager;
import com.dalnovex.autosmart.managers.SyncManager;
import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.services.StartUpService;
import com.dalnovex.autosmart.util.AppCore;
import com.dalnovex.autosmart.util.AppData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubservice.StubService;

/**
 * Test helper: starts the app from Dashboard as Android would, in the Development environment, with
 * the JVM's proxy settings pointing at the stub service; each test class runs in its own JVM.
 */
public class TestApp {
	public static StubService service;
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	public static Dashboard start() throws Exception {
		service = StubService.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + service.port());
		AppData.Environment = AppData.ENV_DEV;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CALL_PHONE);
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(StartUpService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(StartUpService.class, started).create().startCommand(0, 1);
		waitFor(() -> CommonManager.ApplicationSettingObject().getLastDataSyncDate() != null && !SyncManager.IsSyncInProcess);
		return dashboard;
	}

	/** Runs the main looper until the app's background work makes done true. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the activity that from started (waiting for the app to start it), as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Leaves screen as Back would: paused, stopped and destroyed. */
	public static void close(Activity screen) {
		controllers.remove(screen).pause().stop().destroy();
	}

	/** Turns the device to landscape: Android recreates screen unless its manifest entry handles the change. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T rotate(T screen) {
		ActivityController<?> controller = controllers.remove(screen);
		Configuration landscape = new Configuration(screen.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		controllers.put(controller.get(), controller);
		return (T) controller.get();
	}

	/** Presses Back on opened unless it already finished, and hands its result to caller. */
	public static void back(Activity caller, Activity opened) {
		if (!opened.isFinishing())
			opened.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/** The first column of the first row that sql reads from the app's database. */
	public static String sql(String sql) {
		Cursor c = AppCore.AutoSMARTDatabase.rawQuery(sql, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/** Clicks row position of a list screen. */
	public static void clickRow(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
