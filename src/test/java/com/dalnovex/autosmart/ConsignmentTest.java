/*
 * Robolectric tests that drive the Sell Your Ride screens against the stub service. The first
 * takes a new seller from sign-up through listing a car with two camera photos, editing the price,
 * signing back in and marking the car sold. The second walks through each refusal the sign-in
 * screen shows. Results are handed back by hand, so every screen opened for a result must be
 * closed through back, or its opener never sees what was picked or typed.
 */
package com.dalnovex.autosmart;

import static com.dalnovex.autosmart.TestApp.text;
import static com.dalnovex.autosmart.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.screens.ConsignmentChangeStatus;
import com.dalnovex.autosmart.screens.ConsignmentDefault;
import com.dalnovex.autosmart.screens.ConsignmentHome;
import com.dalnovex.autosmart.screens.ConsignmentInputMore;
import com.dalnovex.autosmart.screens.ConsignmentInputSummary;
import com.dalnovex.autosmart.screens.ConsignmentInstruction;
import com.dalnovex.autosmart.screens.ConsignmentList;
import com.dalnovex.autosmart.screens.ConsignmentPhoto;
import com.dalnovex.autosmart.screens.ConsignmentReview;
import com.dalnovex.autosmart.screens.GenericCheckList;
import com.dalnovex.autosmart.screens.GenericCheckListSearch;
import com.dalnovex.autosmart.screens.GenericComment;
import com.dalnovex.autosmart.screens.GenericWebView;
import com.dalnovex.autosmart.services.ConsignmentStartUpService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsignmentTest {
	@Test
	public void newUserListsACarWithPhotosEditsItAndMarksItSold() throws Exception {
		ConsignmentHome home = home();
		type(home, R.id.email, "ann@example.com");
		type(home, R.id.password, "pw1");
		type(home, R.id.fullName, "Ann Lee");
		type(home, R.id.zipCode, "91761");
		home.findViewById(R.id.creditUnionButton).performClick();
		pick(home, GenericCheckListSearch.class, "Inland Empire", 0);
		click(home, "Start");
		ConsignmentInstruction instruction = TestApp.next(home, ConsignmentInstruction.class);
		click(instruction, "Add a Vehicle");
		ConsignmentInputSummary cancelled = TestApp.next(instruction, ConsignmentInputSummary.class);
		// A typed value makes Back ask before leaving; the positive button discards the draft, and
		// the test waits for the screen to finish before opening a fresh one.
		type(cancelled, R.id.mileage, "1");
		cancelled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(cancelled::isFinishing);
		click(instruction, "Add a Vehicle");
		ConsignmentInputSummary summary = TestApp.next(instruction, ConsignmentInputSummary.class);
		summary.findViewById(R.id.yearButton).performClick();
		pick(summary, GenericCheckListSearch.class, "2012", 0);
		summary.findViewById(R.id.makeButton).performClick();
		pick(summary, GenericCheckListSearch.class, "Honda", 0);
		summary.findViewById(R.id.modelButton).performClick();
		pick(summary, GenericCheckListSearch.class, "Civic", 0);
		type(summary, R.id.askingPrice, "9500");
		type(summary, R.id.mileage, "64000");
		summary.findViewById(R.id.addCommentButton).performClick();
		GenericComment comment = TestApp.next(summary, GenericComment.class);
		type(comment, R.id.comment, "Clean title.");
		back(summary, comment, true);
		summary.findViewById(R.id.addPhotoButton).performClick();
		ConsignmentPhoto photo = TestApp.next(summary, ConsignmentPhoto.class);
		for (int i = 0; i < 2; i++) {
			// Each pass picks menu item 10, then answers the camera intent it started with a 200
			// by 100 bitmap in the "data" extra, adding one photo per pass.
			shadowOf(photo).clickMenuItem(10);
			Intent camera = shadowOf(photo).getNextStartedActivity();
			shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		}
		back(summary, photo, true);
		summary.findViewById(R.id.moreButton).performClick();
		ConsignmentInputMore more = TestApp.next(summary, ConsignmentInputMore.class);
		more.findViewById(R.id.bodyStyleButton).performClick();
		// No filter here, so position 1 is the second row of the full body style list.
		pick(more, GenericCheckList.class, null, 1);
		type(more, R.id.vin, "1HGCR2F3XCA012345");
		click(more, "Done");
		// Done is the screen's own way out, so back only forwards its result without pressing
		// Back.
		back(summary, more, false);
		// Only this first submission ticks the accept box; the edit below submits without it.
		submit(instruction, summary, true);
		ConsignmentList list = TestApp.next(instruction, ConsignmentList.class);
		View row = row(list);
		assertEquals("2012 Honda Civic", text(row, R.id.yearMakeModel));
		assertEquals("Pending", text(row, R.id.status));

		TestApp.clickRow(list.getListView(), 0);
		ConsignmentInputSummary edit = TestApp.next(list, ConsignmentInputSummary.class);
		TestApp.waitFor(() -> edit.findViewById(R.id.addPhotoButton).isEnabled());
		type(edit, R.id.askingPrice, "9000");
		submit(list, edit, false);
		TestApp.close(list);

		// The email and password typed at sign-up are still in the form, so switching to existing
		// user and pressing Start signs the same seller in.
		home.findViewById(R.id.existingUser).performClick();
		click(home, "Start");
		list = TestApp.next(home, ConsignmentList.class);
		row = row(list);
		// The edit shows through: 9000 is listed as $9,000 and 64000 as 64,000 Miles, and the
		// status now reads Active instead of Pending.
		assertEquals("$9,000 | 64,000 Miles", text(row, R.id.priceAndMileage));
		assertEquals("Active", text(row, R.id.status));
		assertEquals(2, ConsignmentManager.consignmentObjects.get(0).getPhotos().size());
		ImageView thumb = (ImageView) row.findViewById(R.id.photo);
		// The 200 by 100 camera photos come back as 280 by 140 thumbnails, keeping their 2:1
		// proportions; the thumbnail loads on another thread, hence the wait.
		TestApp.waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 280);
		assertEquals(140, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight());

		row(list).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ConsignmentChangeStatus status = TestApp.next(list, ConsignmentChangeStatus.class);
		status.findViewById(R.id.soldButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(status::isFinishing);
		back(list, status, false);
		assertEquals("Sold", text(row(list), R.id.status));
	}

	@Test
	public void eachLoginRefusalAndAMissingFieldShowTheirMessages() throws Exception {
		ConsignmentHome home = home();
		home.findViewById(R.id.existingUser).performClick();
		type(home, R.id.email, "seller@example.com");
		click(home, "Start");
		// Only the email is filled, so the required-field alert appears instead of a page.
		assertEquals("Please fill in all the required fields.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		type(home, R.id.password, "wrong");
		home.findViewById(R.id.creditUnionButton).performClick();
		pick(home, GenericCheckListSearch.class, "Inland Empire", 0);
		click(home, "Start");
		// Refusals arrive as a GenericWebView page whose "data" extra holds the message, read
		// through page.
		assertEquals("The password provided does not match. Please go back and try it again.", page(home));
		type(home, R.id.email, "nobody@example.com");
		click(home, "Start");
		assertEquals("The email provided does not exist. Please go back and try it again.", page(home));

		// Clicking existingUser a second time switches back to the sign-up form, so this email now
		// meets the taken-email refusal.
		home.findViewById(R.id.existingUser).performClick();
		type(home, R.id.email, "seller@example.com");
		type(home, R.id.password, "pw1");
		type(home, R.id.fullName, "Ann Lee");
		type(home, R.id.zipCode, "91761");
		click(home, "Start");
		assertEquals("The email provided already taken. Please go back and enter another email.", page(home));
		type(home, R.id.email, "ann@example.com");
		home.findViewById(R.id.creditUnionButton).performClick();
		// The sign-up details are otherwise valid, so this credit union's opt-out is the only
		// refusal left.
		pick(home, GenericCheckListSearch.class, "Desert Sands", 0);
		click(home, "Start");
		assertEquals("This Credit Union has opted out of the 'Sell Your Ride' Program.", page(home));
	}

	private static String page(Activity home) {
		return TestApp.next(home, GenericWebView.class).getIntent().getStringExtra("data");
	}

	private static ConsignmentHome home() throws Exception {
		Activity dashboard = TestApp.start();
		dashboard.findViewById(R.id.sell_your_ride).performClick();
		ConsignmentDefault start = TestApp.next(dashboard, ConsignmentDefault.class);
		start.findViewById(R.id.button).performClick();
		ConsignmentHome home = TestApp.next(start, ConsignmentHome.class);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ConsignmentStartUpService.class.getName(), service.getComponent().getClassName());
		// Robolectric records startService without running it, so the test builds the service from
		// the recorded intent, delivers one start command and waits until it stops itself before
		// handing back the home screen.
		ConsignmentStartUpService lists = Robolectric.buildService(ConsignmentStartUpService.class, service).create().startCommand(0, 1).get();
		TestApp.waitFor(() -> shadowOf(lists).isStoppedBySelf());
		return home;
	}

	/**
	 * Reviews and submits the open form, checks the success page, then closes page, review and
	 * form in that order so each result reaches its opener.
	 */
	private static void submit(Activity from, ConsignmentInputSummary summary, boolean accept) {
		summary.findViewById(R.id.reviewButton).performClick();
		ConsignmentReview review = TestApp.next(summary, ConsignmentReview.class);
		if (accept)
			review.findViewById(R.id.accept).performClick();
		review.findViewById(R.id.submitButton).performClick();
		GenericWebView page = TestApp.next(review, GenericWebView.class);
		assertEquals(review.getString(R.string.ConsignmentAfterSuccessPost), page.getIntent().getStringExtra("data"));
		back(review, page, true);
		back(summary, review, false);
		back(from, summary, false);
	}

	/**
	 * Opens a list screen, optionally narrows it through its search box, clicks a row and returns
	 * the choice to the opener.
	 */
	private static void pick(Activity from, Class<? extends ListActivity> type, String filter, int position) {
		ListActivity list = TestApp.next(from, type);
		if (filter != null)
			type(list, R.id.searchText, filter);
		TestApp.clickRow(list.getListView(), position);
		back(from, list, false);
	}

	private static void back(Activity from, Activity opened, boolean pressBack) {
		if (pressBack)
			opened.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Hands the opened screen's result code and intent to its opener, matched by the opened
		// screen's own intent.
		shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	private static View row(ListActivity list) {
		// Robolectric does not lay out list rows on its own, so rows are populated before taking
		// the first.
		shadowOf(list.getListView()).populateItems();
		return list.getListView().getChildAt(0);
	}

	private static void click(Activity activity, String label) {
		ArrayList<View> views = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the label, ignoring case, so the
		// exact comparison below keeps a longer label containing it from being pressed; every
		// exact match is clicked.
		activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : views)
			if (((TextView) v).getText().toString().equals(label))
				v.performClick();
	}
}
