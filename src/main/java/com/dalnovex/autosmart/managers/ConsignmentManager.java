/*
 * Keeps a signed-in user's vehicle listings in static state and syncs them with web services.
 * Login posts the user's details, stores the returned JSON array in consignments and parses each
 * entry into consignmentObjects. Add or GetConsignmentDetails then picks ConsignmentObject for
 * editing and takes a snapshot, so CancelAllChanges can restore it and HasObjectChanged can
 * compare against it. Submit saves the listing, sends photo deletions, additions and reorderings,
 * then moves the listing to the top of the list and recomputes quotaRemaining. The lookup maps for
 * the edit screens load lazily from app data and the local database and are cached in static
 * fields.
 */
package com.dalnovex.autosmart.managers;

import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.models.Consignment;
import com.dalnovex.autosmart.models.Photo;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Base64;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.ConsignmentComparator;
import com.dalnovex.autosmart.util.DatabaseHelper;
import com.dalnovex.autosmart.util.HttpServiceClient;
import com.dalnovex.autosmart.util.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsignmentManager {

	private static final String mName = "Consignment Manager";
	/**
	 * Lookup maps for the selection controls; each stays null until its accessor first loads it,
	 * and is reused after that.
	 */
	private static LinkedHashMap<String, String> mBodyTypes;
	private static LinkedHashMap<String, String> mExteriorTypes;
	private static LinkedHashMap<String, String> mDriveTypes;
	private static LinkedHashMap<String, String> mTransmissions;
	private static LinkedHashMap<String, String> mEngines;
	private static LinkedHashMap<String, String> mColors;
	private static LinkedHashMap<String, String> mMakes;
	/**
	 * Model lookups keyed by make id, each inner map holding the key and value columns read from
	 * the database; PopulateModelCursor fills it in one pass.
	 */
	private static LinkedHashMap<String, LinkedHashMap<String, String>> mMakeModels;
	public static HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	public static ImageDownloader imageDownloader;

	/**
	 * Photo update types, sent as updateType to the image service and stored on each photo as its
	 * action; an action of 0 means the photo has nothing to send.
	 */
	public static final int ACTION_ADDED = 1;
	public static final int ACTION_DELETED = 2;
	public static final int ACTION_SEQUENCEUPDATED = 3;

	// status codes for login
	public static final int LOGIN_HASRESULT = 0;
	public static final int LOGIN_HASNORESULT = 1;
	public static final int LOGIN_CUOPTEDOUT = 2;
	public static final int LOGIN_INVALIDINFO = 3;
	public static final int LOGIN_ERROR = 4;
	public static final int LOGIN_EXCEEDLIMIT = 5;
	public static final int LOGIN_INVALIDPASSWORD = 6;
	public static final int LOGIN_INVALIDEMAIL = 7;
	public static final int LOGIN_EMAILALREADYEXISTTED = 8;

	/**
	 * Listing allowance, which starts at 3 and is set from AllowQuota at login; quotaRemaining is
	 * recomputed from it after login and after each save.
	 */
	public static int quota = 3;
	public static int quotaRemaining = quota;
	/**
	 * Raw array from the last login, and the Consignment objects parsed from it; both keep the
	 * same order until a save reorders the list.
	 */
	public static JSONArray consignments;
	public static ArrayList<Consignment> consignmentObjects;
	// The current consignment object being manipulated.
	public static Consignment ConsignmentObject;
	/**
	 * Position of ConsignmentObject in consignmentObjects, or -1 while a new listing is being
	 * created.
	 */
	public static int currentSelectedIndex;
	/**
	 * Snapshot taken when editing begins; its photo list is copied separately so later adds and
	 * removals on the edited list do not show in it.
	 */
	public static Consignment ConsignmentObjectBeforeModify;
	public static ArrayList<Photo> ConsignmentOjectPhotosBeforeModify;

	/**
	 * Calls every lookup accessor once so the caches fill up front; GetModels("") is called only
	 * to build the model map.
	 */
	public static void Init() {
		BodyTypes();
		ExteriorTypes();
		DriveTypes();
		Transmissions();
		Engines();
		Colors();
		Makes();
		GetModels("");
	}

	/**
	 * Returns one of the LOGIN_ codes. When only one record comes back, its AllowQuota carries a
	 * status: negative values map to error codes, and a non-negative quota with VehicleID "0"
	 * means the user has no listings yet. Otherwise every record is a listing, so AllowQuota 5
	 * with two records gives quotaRemaining 3. Any exception sets a user-facing message and yields
	 * LOGIN_ERROR.
	 */
	public static int Login(boolean existingUser, String password) {
		int result = LOGIN_HASRESULT;
		try {
			// The user details are refreshed first because the request below reads them.
			CommonManager.UpdateUser();

			// Old listings are cleared before the call, so a failed login leaves none from an
			// earlier session.
			if (consignmentObjects != null)
				consignmentObjects.clear();

			String webServiceName = "ConsignmentLogin";
			String address = AppData.AndroidPostWSURL.replace(
					AppData.METHODNAME, webServiceName);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("serviceKey",
					AppData.SERVICEKEY);
			params.put("fName", CommonManager.UserObject().getFirstName());
			params.put("lName", CommonManager.UserObject().getLastName());
			params.put("email", CommonManager.UserObject().getEmail());
			// A blank zip is sent as a fixed default value.
			params.put(
					"zip",
					CommonManager.UserObject().getZip().trim().length() == 0 ? "91761"
							: CommonManager.UserObject().getZip().trim());
			params.put("cuId", "" + CommonManager.UserObject().getCreditUnionId());
			params.put("password", password);
			params.put("newUser", existingUser == true ? "0" : "1");

			String response = HttpServiceClient.PostData(address, params, true);
			JSONObject responseObject = new JSONObject(response);
			// The service wraps its payload as a string under <name>Result, and that string is
			// parsed again as a JSON array.
			response = responseObject.getString(webServiceName + "Result");

			consignments = new JSONArray(response);
			if (consignments == null || consignments.length() == 0) {
				result = LOGIN_ERROR;
				return result;
			}

			// AllowQuota is read from the first record and also serves as a status code when only
			// one record is returned.
			quota = Integer.parseInt(consignments.getJSONObject(0)
					.getString("AllowQuota"));
			// The status codes are checked only when exactly one record is returned; a single
			// record that is a real listing falls through and is counted below.
			if (consignments.length() == 1)
				switch (quota) {
				case -6:
					return LOGIN_INVALIDEMAIL;
				case -5:
					return LOGIN_EMAILALREADYEXISTTED;
				case -4:
					return LOGIN_INVALIDPASSWORD;
				case -3:
					return LOGIN_CUOPTEDOUT;
				case -2:
					return LOGIN_INVALIDINFO;
				case -1:
					return LOGIN_ERROR;
				default: {
					if (consignments.getJSONObject(0).getString("VehicleID")
							.equals("0")) {
						quotaRemaining = quota;
						return LOGIN_HASNORESULT;
					}
				}
				}

			if (consignments != null) {
				quotaRemaining = quota - consignments.length();
				ConvertToObjects();
			} else
				result = LOGIN_ERROR;
		} catch (Exception e) {
			// Without connectivity only a local message is set; any other failure is also logged
			// to the server.
			if (AppData.hasInternetConnecitvity == false) {
				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.no_internet_message, R.string.no_internet_title);
			} else {
				// log the error into server
				Common.logErrorToServer(mName, "Login",
						e == null ? mName : e.toString(), "");
				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.service_error_message,
						R.string.service_error_title);
			}

			result = LOGIN_ERROR;
		}
		return result;
	}

	/**
	 * Starts a new listing. Index -1 marks it as not yet in consignmentObjects, vehicle id "0"
	 * marks it unsaved, and UpdatesNeeded "1" makes its first save request approval. The snapshot
	 * is taken after these defaults are set, so cancelling restores them.
	 */
	public static void Add() {
		currentSelectedIndex = -1;
		ConsignmentObject = new Consignment();
		ConsignmentObject.setVehicleId("0");
		ConsignmentObject.setVin("");
		ConsignmentObject.setStatus("Pending");
		ConsignmentObject.setDataType("Miles");
		ConsignmentObject.setQuotes("0");
		ConsignmentObject.setViews("0");
		ConsignmentObject.setVehicleTypeId("1");
		ConsignmentObject.setUpdatesNeeded("1");
		CloneConsignment();
	}

	/**
	 * Selects a listing for editing and takes a snapshot of it; a negative index starts a new
	 * listing instead. A non-negative index must be a valid position in consignmentObjects.
	 */
	public static void GetConsignmentDetails(int consignmentIndex) {
		
		currentSelectedIndex = consignmentIndex;

		if(consignmentIndex >= 0) {
			ConsignmentObject = consignmentObjects.get(consignmentIndex);
			CloneConsignment();
		} else {
			Add();
		}
	}

	/**
	 * Rebuilds the list from consignments; a record that fails to parse is added as null, so the
	 * list keeps one slot per record.
	 */
	public static void ConvertToObjects() {
		consignmentObjects = new ArrayList<Consignment>();

		for (int i = 0, len = consignments.length(); i < len; i++) {
			consignmentObjects.add(ConvertToObject(i));
		}
	}

	/**
	 * Maps one record's fields onto a new Consignment. ImageLoc is a pipe-separated list of image
	 * names. For VehicleTypeId "1", each name becomes a photo numbered from 1, so "a.jpg|b.jpg"
	 * gives sequences 1 and 2; other types keep only the first name. A missing key or parse error
	 * is logged with the user's email and returns null.
	 */
	public static Consignment ConvertToObject(int index) {
		Consignment consignment = null;
		JSONObject vehicle = null;
		try {
			// get the object from the array
			if (consignments.get(index) != null) {
				vehicle = (JSONObject) consignments.get(index);

				// new consignment, parsing the values from the JSON object
				consignment = new Consignment();
				consignment.setYear(vehicle.getString("Year"));
				consignment.setMake(vehicle.getString("MakeID"));
				consignment.setModel(vehicle.getString("ModelID"));
				consignment.setAskingPrice(vehicle.getString("Price"));
				consignment
						.setMileage(vehicle.getString("MileageOrHoursData"));
				consignment.setBodyStyle(vehicle.getString("BodyTypeID"));
				consignment.setComments(vehicle.getString("DealerDescription"));
				consignment.setDoors(vehicle.getString("ExtTypeID"));
				consignment.setDriveType(vehicle.getString("DriveTypeID"));
				consignment.setEngine(vehicle.getString("Cylinders"));
				consignment
						.setExteriorColor(vehicle.getString("ExteriorColor"));
				consignment
						.setInteriorColor(vehicle.getString("InteriorColor"));
				consignment.setTransmission(vehicle.getString("TransTypeID"));
				consignment.setVin(vehicle.getString("VINNumber"));
				consignment.setVehicleId(vehicle.getString("VehicleID"));
				consignment.setActiveDaysRemaining(vehicle
						.getString("ActiveDaysRemaining"));
				consignment.setDataType(vehicle.getString("MileageOrHours"));
				consignment.setQuotes(vehicle.getString("Quotes"));
				consignment.setViews(vehicle.getString("Views"));
				consignment.setVehicleTypeId(vehicle.getString("VehicleTypeId"));
				consignment.setStatus(vehicle.getString("Status"));
				consignment.setMakeName(vehicle.getString("Make"));
				consignment.setModelName(vehicle.getString("Model"));
				if (vehicle.getString("ImageLoc").trim().length() > 0) {
					String images[] = vehicle.getString("ImageLoc").split(
							"\\|");
					if (images.length > 0) {
						if(vehicle.getString("VehicleTypeId").equals("1")) {
							for (int i = 0; i < images.length; i++) {
								Photo p = new Photo();
								p.setSequence(i + 1);
								p.setPath(Common.GetImagePath("" + AppData.IMAGELOC_PRIVATEPARTY, images[i]));
								consignment.getPhotos().add(p);
							}
						} else {
							Photo p = new Photo();
							p.setSequence(1);
							p.setPath(Common.GetImagePath("" + AppData.IMAGELOC_PRIVATEPARTY, images[0]));
							consignment.getPhotos().add(p);
						}
					}
				}
			}
		} catch (Exception e) {
			Common.logErrorToServer(mName, "ConvertToObject",
					e == null ? mName : e.toString(),
					"User email: " + CommonManager.UserObject().getEmail());
			consignment = null;
		}

		return consignment;
	}

	/**
	 * Saves ConsignmentObject and returns true only after the listing, photo deletions and photo
	 * changes have all been sent. The listing is saved first because the vehicle id it returns is
	 * sent with every photo request; for a new listing that id replaces "0". Errors set a message
	 * and return false, and photo actions already reset to 0 stay reset.
	 */
	public static boolean Submit() {
		try {
			String address;
			JSONObject responseObject;
			String response;
			String webServiceName = "ConsignmentSave";
			address = AppData.AndroidPostWSURL.replace(AppData.METHODNAME,
					webServiceName);
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("serviceKey",
					AppData.SERVICEKEY);
			params.put("email", CommonManager.UserObject().getEmail());
			params.put("vehicleId", ConsignmentObject.getVehicleId());
			params.put("makeId", ConsignmentObject.getMake());
			params.put("modelId", ConsignmentObject.getModel());
			params.put("year", ConsignmentObject.getYear());
			params.put("bodyTypeId", ConsignmentObject.getBodyStyle());
			params.put("extTypeId", ConsignmentObject.getDoors());
			params.put("driveTypeId", ConsignmentObject.getDriveType());
			params.put("transTypeId", ConsignmentObject.getTransmission());
			params.put("vin", ConsignmentObject.getVin());
			params.put("mileage", ConsignmentObject.getMileage());
			params.put("cylinders", ConsignmentObject.getEngine());
			params.put("comments", ConsignmentObject.getComments());
			params.put("amount", ConsignmentObject.getAskingPrice());
			params.put("extColor", ConsignmentObject.getExteriorColor());
			params.put("intColor", ConsignmentObject.getInteriorColor());
			// Approval is requested when the listing already needs updates, or otherwise when any
			// photo was added. For example, a price-only edit with no new photo sends "0".
			if (ConsignmentObject.getUpdatesNeeded() == null
					|| ConsignmentObject.getUpdatesNeeded().equals("0")) {
				ConsignmentObject.setUpdatesNeeded(IsNewPhotoAdded());
			}
			params.put("approvalNeeded", ConsignmentObject.getUpdatesNeeded());

			// A listing sent for approval is shown as Pending locally without waiting for the
			// server.
			if(ConsignmentObject.getUpdatesNeeded().equals("1"))
				ConsignmentObject.setStatus("Pending");
			
			// Save the listing and get the vehicle id
			response = HttpServiceClient.PostData(address, params, true);
			if (response != "") {
				responseObject = new JSONObject(response);
				response = responseObject.getString(webServiceName + "Result");
				// The Result value is the listing's vehicle id, which every photo request below
				// uses.
				ConsignmentObject.setVehicleId(response);

				webServiceName = "ConsignmentUpdateImage";
				address = AppData.AndroidPostWSURL.replace(
						AppData.METHODNAME, webServiceName);

				// Delete the photos removed by the user on the server
				if (ConsignmentObject.getPhotosToBeDeleted().size() > 0) {
					// Deletions are sent before additions and sequence changes; each sends the
					// image path relative to PrivatePartyImagePath, with an empty image field.
					for (Photo p : ConsignmentObject.getPhotosToBeDeleted()) {
						params.clear();
						params.put("serviceKey",AppData.SERVICEKEY);
						params.put("email", CommonManager.UserObject().getEmail());
						params.put("vehicleId",ConsignmentObject.getVehicleId());
						params.put("updateType", "" + ACTION_DELETED); // delete the photo
						params.put("imagePath",p.getPath().replace(AppData.PrivatePartyImagePath, ""));
						params.put("sequence", "" + p.getSequence());
						params.put("image", "");
						HttpServiceClient.PostData(address, params, true);
					}

					// The list is cleared only after every delete request has gone out, so a
					// failure partway through leaves it to be sent again.
					ConsignmentObject.getPhotosToBeDeleted().clear();
				}

				// Now, iterator thru photos to be submitted, save it to
				// server
				// return vehicle id, set it to photos
				// setup servicekey, email, vehicleid, updateType, imagePath,
				// sequence, Image
				if (ConsignmentObject.getPhotos().size() > 0) {
					for (Photo p : ConsignmentObject.getPhotos()) {
						// Only photos with a pending action are sent, and that action becomes the
						// updateType.
						if (p.getAction() != 0) {
							params.clear();
							params.put("serviceKey",AppData.SERVICEKEY);
							params.put("email", CommonManager.UserObject().getEmail());
							params.put("vehicleId",ConsignmentObject.getVehicleId());
							params.put("updateType", "" + p.getAction()); // 1.added
							// or 3.sequence
							// updated
							params.put("imagePath",p.getPath().replace(AppData.PrivatePartyImagePath, ""));
							params.put("sequence", "" + p.getSequence());

							if(p.getAction() == ACTION_ADDED) {  //added
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								// New photos are sent as full-quality JPEG encoded in Base64. The
								// server returns the stored name; its forward slashes become
								// backslashes, and it is placed under PrivatePartyImagePath to
								// form the local path.
								p.getImage().compress(Bitmap.CompressFormat.JPEG, 100, bos);
								params.put("image", Base64.encodeBytes(bos.toByteArray()));
								response = HttpServiceClient.PostData(address, params, true);
								if(response != "") {
									responseObject = new JSONObject(response);
									response = responseObject.getString(webServiceName + "Result");
									responseObject = responseObject.getJSONObject(webServiceName + "Result");
									String newPath = responseObject.getString("Name");
									p.setPath(AppData.PrivatePartyImagePath + newPath.replace("/", "\\"));
								}
							} else {
								params.put("image", "");
								HttpServiceClient.PostData(address, params, true);
							}
							// Resetting the action stops a later save from sending this photo
							// again.
							p.setAction(0);
						}
					}
				}

				// now, make this consignment as top one in the list
				ReorderList();

				return true;
			} else
				Common.setErrorMessageByResourceId(
						R.string.ErrorOnSendingQuote, R.string.service_error_title);
		} catch (Exception e) {
			if (AppData.hasInternetConnecitvity == false) {
				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.no_internet_message, R.string.no_internet_title);
			} else {
				// log the error into server
				Common.logErrorToServer(mName, "Submit",
						e == null ? mName : e.toString(), "");

				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.service_error_message,
						R.string.service_error_title);
			}

		}

		return false;
	}

	// Returns 1 on success, otherwise the non-positive result of the
	// server (0 on error)
	public static int UpdateStatus(int statusToChangeTo) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("email", CommonManager.UserObject().getEmail());
			params.put("vehicleId", ConsignmentObject.getVehicleId());
			params.put("status", "" + statusToChangeTo);

			String URL = Common.BuildGetWSURL(AppData.AndroidWSURL,
					"ConsignmentUpdateStatus", params);
			String response = HttpServiceClient.GetResult(URL);
			if (response != null) {
				// A non-numeric response throws and ends in the catch, which returns 0.
				int ret = Integer.parseInt(response);
				if (ret > 0) {
					// Only codes 2, 3, 4 and 6 change the local status. Active restarts the days
					// remaining at 30, and the others set them to 0. Any other positive result
					// returns 1 with no local change.
					switch (statusToChangeTo) {
					case 2: // inactive
						ConsignmentObject.setStatus("Inactive");
						ConsignmentObject.setActiveDaysRemaining("0");
						break;
					case 3: // sold
						ConsignmentObject.setStatus("Sold");
						ConsignmentObject.setActiveDaysRemaining("0");
						break;
					case 4: // pending
						ConsignmentObject.setStatus("Pending");
						ConsignmentObject.setActiveDaysRemaining("0");
						break;
					case 6: // active
						ConsignmentObject.setStatus("Active");
						ConsignmentObject.setActiveDaysRemaining("30");
						break;
					}
				}
				return ret > 0 ? 1 : ret;
			} else
				return 0;
		} catch (Exception e) {
			// Unlike the other service calls here, failures are not logged to the server.
			if (AppData.hasInternetConnecitvity == false) {
				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.no_internet_message, R.string.no_internet_title);
			} else
				// Setup error message
				Common.setErrorMessageByResourceId(
						R.string.service_error_message,
						R.string.service_error_title);

			return 0;
		}
	}

	/**
	 * Returns true when ConsignmentComparator.compare of the edited object and the snapshot yields
	 * 0. The snapshot's photos are first reset to the list copied at selection time, so the
	 * comparison uses the photos as they were then.
	 */
	public static boolean HasObjectChanged() {
		ConsignmentComparator comparator = new ConsignmentComparator();
		// this is done since we want to compare the photos also.
		ConsignmentObjectBeforeModify
				.setPhotos(ConsignmentOjectPhotosBeforeModify);
		return comparator.compare(ConsignmentObject, ConsignmentObjectBeforeModify) == 0;
	}

	/**
	 * Restores the snapshot and its separately kept photo list, drops pending deletions, and puts
	 * the result back at currentSelectedIndex unless it is a new listing (-1). A clone failure
	 * leaves the current object as it is.
	 */
	public static void CancelAllChanges() {
		try {
			ConsignmentObject = (Consignment) ConsignmentObjectBeforeModify.clone();
			ConsignmentObject.setPhotos(ConsignmentOjectPhotosBeforeModify);
			ConsignmentObject.setPhotosToBeDeleted(new ArrayList<Photo>());
			if (currentSelectedIndex >= 0)
				consignmentObjects.set(currentSelectedIndex, ConsignmentObject);
		} catch (CloneNotSupportedException e) {
		}
	}

	// private methods
	private static void ReorderList() {
		// Moves ConsignmentObject to the front and drops any other entry with the same vehicle id,
		// which removes the copy it replaces; null entries are kept. For example, with quota 3, a
		// first save of a new listing into a list of two gives three entries and quotaRemaining 0.
		if (consignmentObjects != null && consignmentObjects.size() > 0) {
			ArrayList<Consignment> temp = (ArrayList<Consignment>) consignmentObjects
					.clone();
			consignmentObjects.clear();
			consignmentObjects.add(ConsignmentObject);
			for (Consignment consignment : temp) {
				if (consignment == null || !consignment.getVehicleId().equals(ConsignmentObject.getVehicleId()))
					consignmentObjects.add(consignment);
			}
		} else {
			consignmentObjects = new ArrayList<Consignment>();
			consignmentObjects.add(ConsignmentObject);
		}

		quotaRemaining = quota - consignmentObjects.size();
	}

	/**
	 * Returns "1" as soon as one photo is marked ACTION_ADDED, otherwise "0"; the string form is
	 * what approvalNeeded sends.
	 */
	private static String IsNewPhotoAdded() {
		boolean newPhotoAdded = false;
		for (Photo p : ConsignmentObject.getPhotos()) {
			if (p.getAction() == ACTION_ADDED) {
				newPhotoAdded = true;
				break;
			}
		}

		return newPhotoAdded == true ? "1" : "0";
	}

	/**
	 * Takes the snapshot used by cancel and change detection. ArrayList.clone copies only the
	 * list, so the snapshot shares the Photo objects but not later additions or removals.
	 */
	private static void CloneConsignment() {
		// Now, we need to clone the current consignment object incase user want
		// to cancel his changes
		try {
			ConsignmentObjectBeforeModify = (Consignment) ConsignmentObject
					.clone();
			ConsignmentOjectPhotosBeforeModify = (ArrayList<Photo>) ConsignmentObject
					.getPhotos().clone();
		} catch (CloneNotSupportedException e) {
			// If cloning fails, the snapshot becomes a blank Consignment and the photo snapshot
			// keeps its previous value.
			ConsignmentObjectBeforeModify = new Consignment();
		}
	}

	// For selection controls
	public static LinkedHashMap<String, String> BodyTypes() {
		if (mBodyTypes == null)
			mBodyTypes = Common.GetKeyValueData(AppData.TYPE_CONSIGNMENTBODYTYPE);
		return mBodyTypes;
	}

	public static LinkedHashMap<String, String> ExteriorTypes() {
		if (mExteriorTypes == null)
			mExteriorTypes = Common.GetKeyValueData(AppData.TYPE_EXTERIORTYPE);
		return mExteriorTypes;
	}

	public static LinkedHashMap<String, String> DriveTypes() {
		if (mDriveTypes == null)
			mDriveTypes = Common.GetKeyValueData(AppData.TYPE_DRIVETYPE);
		return mDriveTypes;
	}

	public static LinkedHashMap<String, String> Transmissions() {
		if (mTransmissions == null)
			mTransmissions = Common.GetKeyValueData(AppData.TYPE_TRANSMISSIONTYPE);
		return mTransmissions;
	}

	public static LinkedHashMap<String, String> Engines() {
		if (mEngines == null)
			mEngines = Common.GetKeyValueData(AppData.TYPE_CYLINDERTYPE);
		return mEngines;
	}

	public static LinkedHashMap<String, String> Colors() {
		if (mColors == null)
			mColors = Common.GetKeyValueData(AppData.TYPE_COLOR);
		return mColors;
	}

	public static LinkedHashMap<String, String> Makes() {
		// A database error is logged and leaves the cache null, so the next call tries again and
		// callers may receive null.
		if (mMakes == null) {
			try {
				mMakes = Common.PopulateTypeCursor(DatabaseHelper.GetMakes(true));
			} catch (SQLException ex) {
				Log.i("Error at ConsignmentManager.Makes()", ex.toString());
			}
		}
		return mMakes;
	}

	/**
	 * Returns null when the models could not be loaded or the make id has no entry.
	 */
	public static LinkedHashMap<String, String> GetModels(String MakeId) {
		if (mMakeModels == null)
			PopulateModelCursor(DatabaseHelper.GetAllModels(false));
		return mMakeModels != null ? mMakeModels.get(MakeId) : null;
	}

	/**
	 * Returns the full path of the first pipe-separated image name, or "" when imageLoc is blank.
	 */
	public static String GetFirstImagePath(String imageLoc) {
		String path = "";
		if (imageLoc.trim().length() > 0) {
			String images[] = imageLoc.split("\\|");
			if (images.length > 0) {
				path = Common.GetImagePath("" + AppData.IMAGELOC_PRIVATEPARTY, images[0]);
			} else {
				path = Common.GetImagePath("" + AppData.IMAGELOC_PRIVATEPARTY, imageLoc);
			}
		}
		return path;
	}

	// Private methods
	private static void PopulateModelCursor(Cursor cursor) {
		// Builds mMakeModels from rows whose columns 0 to 2 are make id, model key and model
		// value. A new map starts whenever the make id changes, so rows must be grouped by make; a
		// make that appears again later replaces its earlier group. A first row with a non-empty
		// make id stores the initial empty map under the empty key, so rows (5,a),(5,b),(7,c) give
		// "" to {}, "5" to {a, b} and "7" to {c}.
		String previousMakeId = "";
		String currentMakeId = "";
		LinkedHashMap<String, String> innerMap = new LinkedHashMap<String, String>();
		String key = "";
		String value = "";
		mMakeModels = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		if (cursor.moveToFirst()) {
			do {
				currentMakeId = cursor.getString(0);
				if (!currentMakeId.equals(previousMakeId)) {
					if (innerMap != null)
						mMakeModels.put(previousMakeId, innerMap);
					innerMap = new LinkedHashMap<String, String>();
				}

				previousMakeId = currentMakeId;
				key = cursor.getString(1);
				value = cursor.getString(2);
				innerMap.put(key, value);

			} while (cursor.moveToNext());
			// store the models of the last make
			mMakeModels.put(previousMakeId, innerMap);
		}
		// The cursor is closed once it has been read.
		cursor.close();
	}

}
