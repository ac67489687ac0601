/*
 * Lets the user view, add, delete and reorder the photos of the consignment held in
 * ConsignmentManager.ConsignmentObject, up to three of them. That object's photo list is the
 * shared state: the gallery adapter is rebound to it after each change. The large ImageView keeps
 * the current Photo in its tag, and both delete and sort act on that tag. Each Photo carries a
 * 1-based sequence and an action code. New photos get action 1, moved photos can be marked 3, and
 * deleted photos that have a path are queued in getPhotosToBeDeleted.
 */
package com.dalnovex.autosmart.screens;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.adapters.ConsignmentPhotoAdapter;
import com.dalnovex.autosmart.managers.ConsignmentManager;
import com.dalnovex.autosmart.models.Photo;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ImageHelper;

import java.util.ArrayList;

public class ConsignmentPhoto extends Activity {

	/**
	 * These request codes tell the two kinds of picture result apart in onActivityResult.
	 */
	final static int SELECT_PICTURE = 1;
	final static int CAMERA_PIC_REQUEST = 2;
	
	Activity activity;
	Gallery ga;
	ConsignmentPhotoAdapter imageAdapter;
	ImageView imgViewer;
	/**
	 * Comes from the "showMenu" extra, and Bundle.getBoolean yields false when extras exist but
	 * lack that key.
	 */
	boolean showMenu = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.common_gallery);
		customTitleBar("Add a Photo(Max. 3)", customTitleSupported);

		activityLoad();

		activity = this;
	}

	public void customTitleBar(String title, boolean customTitleSupported) {
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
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
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			showMenu = extras.getBoolean("showMenu");
		}

		this.imageAdapter = new ConsignmentPhotoAdapter(this,
				ConsignmentManager.ConsignmentObject.getPhotos());
		ga = (Gallery) findViewById(R.id.gallery);
		ga.setAdapter(this.imageAdapter);
		this.imgViewer = (ImageView) findViewById(R.id.imageView);
		// The first photo is shown and stored as the tag, so delete and sort have a current photo.
		// With no photos the tag stays unset and only a toast appears.
		if (ConsignmentManager.ConsignmentObject.getPhotos().size() > 0) {
			ga.setSelection(0);
			imgViewer.setImageBitmap(ConsignmentManager.ConsignmentObject
					.getPhotos().get(0).getImage());
			imgViewer.setTag(ConsignmentManager.ConsignmentObject.getPhotos()
					.get(0));
		} else {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.ConsignmentNoPhoto), Toast.LENGTH_SHORT)
					.show();
		}
		ga.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// The gallery position is used directly as an index into the shared photo list.
				Photo p = ConsignmentManager.ConsignmentObject.getPhotos().get(
						position);
				imgViewer.setImageBitmap(p.getImage());
				imgViewer.setTag(p);
			}
		});
	}

	@Override
	public boolean onSearchRequested() {
		Common.searchClick(this);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		super.onCreateOptionsMenu(menu);
		if (showMenu) {
			menu.add(0, 10, 0, "Take New Picture");
			menu.add(0, 11, 1, "Pick from Library");
			menu.add(0, 12, 2, "Delete");
			menu.add(0, 13, 3, "Sort");
			// Delete and Sort start disabled, and onPrepareOptionsMenu rebuilds the menu before it
			// is shown.
			menu.getItem(2).setEnabled(false);
			menu.getItem(3).setEnabled(false);

			result = true;
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt every time it opens so its items match the current photo count. Sort
		// gets one "Position n" item per photo with ids 1..n, and these reach the default branch
		// below. For example, with 2 photos Take and Pick are enabled (2 < 3), Delete is enabled
		// (2 > 0) and Sort is enabled (2 > 1).
		menu.clear();
		menu.add(0, 10, 0, "Take New Picture");
		menu.add(0, 11, 1, "Pick from Library");
		menu.add(0, 12, 2, "Delete");
		SubMenu sortMenu = menu.addSubMenu(0, 13, 3, "Sort");
		for (int i = 1; i < ConsignmentManager.ConsignmentObject.getPhotos()
				.size() + 1; i++) {
			sortMenu.add(0, i, i, "Position " + i);
		}
		menu.getItem(0).setEnabled(
				ConsignmentManager.ConsignmentObject.getPhotos().size() < 3);
		menu.getItem(1).setEnabled(
				ConsignmentManager.ConsignmentObject.getPhotos().size() < 3);
		menu.getItem(2).setEnabled(
				ConsignmentManager.ConsignmentObject.getPhotos().size() > 0);
		menu.getItem(3).setEnabled(
				ConsignmentManager.ConsignmentObject.getPhotos().size() > 1);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 10:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
			break;
		case 11:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(
					Intent.createChooser(intent, "Select Picture"),
					SELECT_PICTURE);
			break;
		case 12:
			DeletePhoto();
			break;
		case 13:
			// Id 13 is the Sort submenu header itself, so choosing it does nothing here.
			break;
		default:
			// Sort target: the current photo swaps sequences with the photo at the chosen
			// position, and each swapped photo not marked 1 gets action 3. For example, if the
			// current photo has sequence 3 and Position 1 is chosen, the old first photo becomes 3
			// and the current one becomes 1.
			Photo photoWantsToSwap = (Photo) imgViewer.getTag();
			int originalIndex = photoWantsToSwap.getSequence();
			int newIndex = item.getItemId();

			if (originalIndex != newIndex) {
				Photo p;
				for (int i = 0; i < ConsignmentManager.ConsignmentObject
						.getPhotos().size(); i++) {
					p = ConsignmentManager.ConsignmentObject.getPhotos().get(i);
					if (p.getSequence() == newIndex) {
						p.setSequence(originalIndex);
						if (p.getAction() != 1) {
							p.setAction(3);
						}
					} else if (p.getSequence() == originalIndex) {
						p.setSequence(newIndex);
						if (p.getAction() != 1) {
							p.setAction(3);
						}
					}
				}

				// reorder the arraylist

				ArrayList<Photo> tempPhoto = (ArrayList<Photo>) ConsignmentManager.ConsignmentObject
						.getPhotos().clone();
				ConsignmentManager.ConsignmentObject.getPhotos().clear();
				Photo photo1 = null, photo2 = null, photo3 = null, x;
				for (int i = 0; i < tempPhoto.size(); i++) {
					x = tempPhoto.get(i);
					if (x.getSequence() == 1) {
						photo1 = x;
					} else if (x.getSequence() == 2) {
						photo2 = x;
					} else if (x.getSequence() == 3) {
						photo3 = x;
					}
				}
				if (photo1 != null) {
					ConsignmentManager.ConsignmentObject.getPhotos().add(
							photo1);
				}
				if (photo2 != null) {
					ConsignmentManager.ConsignmentObject.getPhotos().add(
							photo2);
				}
				if (photo3 != null) {
					ConsignmentManager.ConsignmentObject.getPhotos().add(
							photo3);
				}
				RebindAdapter();

				// Sequences are 1-based while gallery positions are 0-based.
				ga.setSelection(newIndex - 1);
			}
			break;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and results without data are ignored.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == SELECT_PICTURE) {
				try {
					Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
					// A path that cannot be resolved is ignored without a message, while a failed
					// decode shows a toast.
					if (selectedImagePath != null) {
						Bitmap b = ImageHelper.decodeFile(selectedImagePath,
								true, AppData.IMAGEREQUIREDSIZE_MEDIUM);
						if (b == null) {
							Toast.makeText(
									getApplicationContext(),
									"There's a problem processing your file. Please try again.",
									Toast.LENGTH_SHORT).show();
						} else {
							AddNewPhoto(b);
						}
					}
				} catch (Exception ex) {
					// Any failure while picking is only logged.
					Log.d("Error", "Pick from library error: " + ex.toString());
				}
			} else if (requestCode == CAMERA_PIC_REQUEST) {
				// The camera result carries its bitmap in the "data" extra, and it is scaled
				// before being added.
				Bitmap b = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
				if (b != null) {
					AddNewPhoto(ImageHelper.scaleFile(b, AppData.IMAGEREQUIREDSIZE_MEDIUM));
				}
			}
		}
	}

	/**
	 * Queries the MediaStore DATA column for the URI and reads it from the first row. It returns
	 * null when no cursor comes back, and managedQuery ties the cursor to this activity's
	 * lifecycle.
	 */
	public String getPath(Uri uri) {
		String s = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			s = cursor.getString(column_index);
		}
		return s;
	}

	private void AddNewPhoto(Bitmap image) {
		Photo p = new Photo();
		p.setImage(image);
		p.setPath("");
		// The new photo takes the next sequence, so with 2 photos it gets 3. Its empty path keeps
		// DeletePhoto from queueing it for server-side deletion.
		p.setSequence(ConsignmentManager.ConsignmentObject.getPhotos().size() + 1);
		p.setAction(1);
		ConsignmentManager.ConsignmentObject.getPhotos().add(p);
		RebindAdapter();

		// set as current photo
		imgViewer.setImageBitmap(image);
		imgViewer.setTag(p);
		// Selects the newly added photo, which is the last gallery item.
		ga.setSelection(ConsignmentManager.ConsignmentObject.getPhotos().size() - 1);
	}

	private void DeletePhoto() {
		Photo p = (Photo) imgViewer.getTag();

		// Only photos with a non-empty path are queued, so newly added ones are just dropped.
		if (p.getPath() != null && p.getPath().length() > 0) {
			ConsignmentManager.ConsignmentObject.getPhotosToBeDeleted().add(p);
		}

		ConsignmentManager.ConsignmentObject.getPhotos().remove(p);
		RebindAdapter();

		// Renumbers the remaining photos. Deleting sequence 1 renumbers every photo from 1.
		// Deleting sequence 2 out of three leaves the old third photo at index 1, and it becomes
		// sequence 2. Deleting sequence 3 needs no change.
		if (p.getSequence() == 1) {
			ReorderSequence();
		} else if (p.getSequence() == 2) {
			if (ConsignmentManager.ConsignmentObject.getPhotos().size() == 2) {
				Photo x = ConsignmentManager.ConsignmentObject.getPhotos().get(
						1);
				x.setSequence(2);
				if (x.getPath().length() > 0)
					x.setAction(3);
			}
		}

		// Shows the first remaining photo, or clears both the image and the tag when none are
		// left.
		if (ConsignmentManager.ConsignmentObject.getPhotos().size() > 0) {
			Photo x = ConsignmentManager.ConsignmentObject.getPhotos().get(0);
			imgViewer.setImageBitmap(x.getImage());
			imgViewer.setTag(x);
		} else {
			imgViewer.setImageBitmap(null);
			imgViewer.setTag(null);
		}

	}

	/**
	 * Points the adapter at the current list before notifying, so the gallery reflects changes
	 * made to it.
	 */
	private void RebindAdapter() {
		imageAdapter.DataSource(
				ConsignmentManager.ConsignmentObject.getPhotos());
		imageAdapter.notifyDataSetChanged();
	}

	private void ReorderSequence() {
		Photo p;
		for (int i = 0; i < ConsignmentManager.ConsignmentObject.getPhotos()
				.size(); i++) {
			p = ConsignmentManager.ConsignmentObject.getPhotos().get(i);
			// Each sequence becomes its list index plus 1, and action 3 is set only on photos that
			// have a path.
			p.setSequence(i + 1);
			if (p.getPath().length() > 0) {
				p.setAction(3);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the screen with RESULT_FIRST_USER and an empty "selections" extra instead
			// of the default back behaviour.
			Intent i = new Intent();
			i.putExtra("selections", "");
			setResult(RESULT_FIRST_USER, i);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
