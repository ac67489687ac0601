package com.dalnovex.autosmart;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalnovex.autosmart.screens.Dashboard;
import com.dalnovex.autosmart.util.AppCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -B -q test -Dtest=AppStart): starts the stub service, launches
 * Dashboard under Robolectric and runs the service it starts, then prints the screen and the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Dashboard dashboard = TestApp.start();
		System.out.println("Stub service on 127.0.0.1:" + TestApp.service.port());
		System.out.println("Screen: " + ((TextView) dashboard.findViewById(R.id.screenTitle)).getText());
		print(dashboard.findViewById(R.id.inv_search).getParent());
		for (String table : new String[] { "CreditUnion", "Article", "Make", "Model" }) {
			Cursor c = AppCore.AutoSMARTDatabase.rawQuery("select count(*), sum(Active = 0) from " + table, null);
			c.moveToFirst();
			System.out.println("Synced " + table + ": " + c.getInt(0) + " rows, " + c.getInt(1) + " inactive");
			c.close();
		}
	}

	private static void print(Object parent) {
		ViewGroup group = (ViewGroup) parent;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			System.out.println((child instanceof Button ? "  [" : "  ") + ((TextView) child).getText() + (child instanceof Button ? "]" : ""));
		}
	}
}
