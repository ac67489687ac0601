/*
 * Keeps process-wide cached copies of the stored user row, the application settings row, credit
 * union lookup maps and a fixed environment list, loading each lazily from the local database on
 * first request and writing changes back through DatabaseHelper. Init loads the user, settings and
 * environments; InitLater then sends a usage log for the user's credit union and builds the credit
 * union maps. Credit union rows are pulled from a web service in repeated batches keyed by the
 * newest stored update date, after which the maps are rebuilt. The remaining methods send
 * background GET calls or blocking POSTs, report failures through Common, and decide when the
 * cache-clearing process runs from the stored last-clear date.
 */
package com.dalnovex.autosmart.managers;

import android.database.Cursor;
import android.text.format.DateFormat;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.models.ApplicationSetting;
import com.dalnovex.autosmart.models.User;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.DatabaseHelper;
import com.dalnovex.autosmart.util.HttpServiceClient;
import com.dalnovex.autosmart.util.HttpServiceRunner;
import com.dalnovex.autosmart.util.ProcessRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonManager
{
    private final static String mName = "Common Manager";
    /**
     * Cached user, null until UserObject loads it; callers edit this shared instance and then call
     * UpdateUser to persist it.
     */
    private static User mUser;
    private static ApplicationSetting mApplicationSetting;
    /**
     * Keyed by credit union id as a string, mapped to its name, in the order the cursor returned
     * rows; the two SA maps below hold names and codes only for SA-flagged rows.
     */
    private static LinkedHashMap<String, String> mAllCreditUnion;
    private static LinkedHashMap<String, String> mSACreditUnion;
    private static LinkedHashMap<String, String> mSACreditUnionCode;
    private static LinkedHashMap<String, String> mEnvironments;
    /**
     * Time of the last server settings fetch; ValidateGetServerSettings treats null as never
     * fetched, and nothing in this class assigns it.
     */
    public static Calendar lastGetServerSettingDate = null;
    /**
     * Credit union id last known to be in the database, set on load and after a successful
     * UpdateUser; UpdateUser compares against it to decide whether to log a change.
     */
    private static int lastSavedCUId = 0;

    /**
     * Each call only loads its object if not yet cached, so calling Init again is cheap.
     */
    public static void Init()
    {
        UserObject();
        ApplicationSettingObject();
        Environments();
    }

    //These are init code which should be ran later
    public static void InitLater()
    {
        // With credit union id 12 the click info reads "cu_id=12;app_version=" followed by
        // AppData.AppVersion.
        LogDirectClick(AppData.USER_DATA, "cu_id=" + UserObject().getCreditUnionId() + ";app_version=" + AppData.AppVersion);
        AllCreditUnions();
    }

    public static User UserObject()
    {
        if(mUser == null)
        {
            try
            {
                // Columns are read by position (0 id, 1 first name, 2 last name, 3 zip, 4 email, 5
                // credit union id), so the User table's column order must match; only the first
                // row is used.
                Cursor lCursor = DatabaseHelper.GetAllDataFromTable("User");
                // Created before checking for a row, so an empty table still yields a blank user
                // rather than null; if the query itself throws first, mUser stays null and the
                // next call retries.
                mUser = new User();
                if (lCursor.moveToFirst())
                {
                    mUser.setUserId(lCursor.getInt(0));
                    mUser.setFirstName(lCursor.getString(1));
                    mUser.setLastName(lCursor.getString(2));
                    mUser.setZip(lCursor.getString(3));
                    mUser.setEmail(lCursor.getString(4));
                    mUser.setCreditUnionId(lCursor.getInt(5));

                    lastSavedCUId = mUser.getCreditUnionId();
                }
                lCursor.close();
            }
            catch(Exception lEx)
            {
                // The exception is logged and swallowed, and the method returns whatever mUser
                // holds at that point.
                Common.logErrorToServer(mName, "UserObject", lEx == null ? mName : lEx.toString(), "");
            }

        }

        return mUser;
    }

    public static ApplicationSetting ApplicationSettingObject()
    {
        if(mApplicationSetting == null)
        {
            try
            {
                Cursor lCursor = DatabaseHelper.GetAllDataFromTable("ApplicationSetting");
                mApplicationSetting = new ApplicationSetting();
                if (lCursor.moveToFirst())
                {
                    mApplicationSetting.setApplicationSettingId(lCursor.getInt(0));
                    mApplicationSetting.setVersion(lCursor.getString(1));
                    // The flag is stored as text; only exactly "1" maps to true.
                    mApplicationSetting.setUseLocation(lCursor.getString(2).equals("1") ? true : false);
                    mApplicationSetting.setLastDataSync(lCursor.getString(3));
                    mApplicationSetting.setLastClearCache(lCursor.getString(4));
                }

                lCursor.close();

                if(mApplicationSetting.getLastDataSync() != null)
                {
                    try
                    {
                        // The nested ApplicationSettingObject call returns the same instance
                        // because mApplicationSetting is already non-null here, so it does not
                        // reload; a parse failure is ignored and leaves the date field as it was.
                        mApplicationSetting.setLastDataSyncDate(Common.ConvertStringToDate(ApplicationSettingObject().getLastDataSync()));
                    }
                    catch(Exception lEx)
                    {

                    }
                }

                if(mApplicationSetting.getLastClearCache() != null)
                {
                    try
                    {
                        mApplicationSetting.setLastClearCacheDate(Common.ConvertStringToDate(ApplicationSettingObject().getLastClearCache()));
                    }
                    catch(Exception lEx)
                    {

                    }
                }
            }
            catch(Exception lEx)
            {
                Common.logErrorToServer(mName, "ApplicationSettingObject", lEx == null ? mName : lEx.toString(), "");
            }
        }

        return mApplicationSetting;
    }

    public static boolean UpdateUser()
    {
        // Log Direct Click if user changes credit union id
        if(mUser.getCreditUnionId() != lastSavedCUId)
        {
            LogDirectClick(AppData.USER_DATA, "cu_id=" + UserObject().getCreditUnionId() + ";app_version=" + AppData.AppVersion);
        }

        boolean lResult = DatabaseHelper.UpdateUser(mUser);

        // lastSavedCUId only moves on success, so a failed save will trigger the change log again
        // on the next attempt.
        if(lResult)
            lastSavedCUId = mUser.getCreditUnionId();

        return lResult;
    }

    public static boolean UpdateApplicationSetting()
    {
        // Saves the cached settings instance; changes must be made on the object returned by
        // ApplicationSettingObject before calling this.
        return DatabaseHelper.UpdateApplicationSetting(mApplicationSetting);
    }

    public static LinkedHashMap<String, String> AllCreditUnions()
    {
        if(mAllCreditUnion == null)
        {
            // All three maps are rebuilt together from columns 0 id, 1 code, 2 name and 3 SA flag,
            // replacing any SA maps that SACreditUnions built earlier.
            mAllCreditUnion = new LinkedHashMap<String, String>();
            mSACreditUnion = new LinkedHashMap<String, String>();
            mSACreditUnionCode = new LinkedHashMap<String, String>();
            Cursor lCursor = DatabaseHelper.GetCreditUnions();
            if (lCursor.moveToFirst())
            {
                while(!lCursor.isAfterLast())
                {
                    mAllCreditUnion.put(lCursor.getInt(0) + "", lCursor.getString(2));

                    if(lCursor.getString(3).equals("1"))
                    {
                        mSACreditUnion.put(lCursor.getInt(0) + "", lCursor.getString(2));
                        mSACreditUnionCode.put(lCursor.getInt(0) + "", lCursor.getString(1));
                    }

                    lCursor.moveToNext();
                }
            }
            lCursor.close();
        }

        return mAllCreditUnion;
    }

    public static LinkedHashMap<String, String> SACreditUnions()
    {
        // An empty map also triggers a reload, so once UpdateCreditUnion removes the last SA entry
        // the next call queries the database again.
        if(mSACreditUnion == null || mSACreditUnion.size() == 0)
        {
            mSACreditUnion = new LinkedHashMap<String, String>();
            mSACreditUnionCode = new LinkedHashMap<String, String>();
            Cursor lCursor = DatabaseHelper.GetSACreditUnions();
            if (lCursor.moveToFirst())
            {
                while(!lCursor.isAfterLast())
                {
                    mSACreditUnion.put(lCursor.getInt(0) + "", lCursor.getString(2));
                    mSACreditUnionCode.put(lCursor.getInt(0) + "", lCursor.getString(1));
                    lCursor.moveToNext();
                }
            }
            lCursor.close();
        }

        return mSACreditUnion;
    }

    public static boolean UpdateCreditUnions()
    {
        try
        {
            // Each pass asks for rows newer than the latest stored LastUpdated value; writing them
            // advances that value, so the next request continues from there, e.g. a stored maximum
            // D1 and a batch ending at D2 makes the next call send D2. The loop ends when a call
            // returns null or an empty array.
            boolean lRunMore = true;

            while (lRunMore)
            {

                HashMap<String, String> lParams = new HashMap<String, String>();
                lParams.put("date", GetCreditUnionLastUpdatedDate());
                lParams.put("returnCount", "0");

                JSONArray lResultArray = HttpServiceClient.Call(Common.BuildGetWSURL(AppData.AndroidWSURL, "GetCreditUnionUpdates", lParams));

                if (lResultArray != null && lResultArray.length() > 0)
                {
                    int lCount = lResultArray.length();

                    for (int i = 0; i < lCount; i++)
                    {
                        JSONObject lObject = (JSONObject) lResultArray.get(i);
                        DatabaseHelper.UpdateCreditUnion(lObject.getInt("ID"), lObject.getString("CodeID"),
                                lObject.getString("Name"), lObject.getString("LiveInAS"), lObject.getString("LiveInPOP"),
                                lObject.getString("LiveInSA"), lObject.getString("LastUpdated"));
                    }
                }
                else
                    lRunMore = false;
            }

            //Force to update
            mAllCreditUnion = null;
            // Clearing mAllCreditUnion makes AllCreditUnions rebuild all three maps from the
            // updated table.
            AllCreditUnions();

            return true;
        }
        catch(Exception lEx)
        {
            // Rows written by earlier passes stay stored; the user sees the offline message when
            // the connectivity flag is false, otherwise the error is logged and a service error
            // message is set.
            if(!AppData.hasInternetConnecitvity)
            {
                Common.setErrorMessageByResourceId(R.string.no_internet_message, R.string.no_internet_title);
            }
            else
            {
                Common.logErrorToServer(mName, "UpdateCreditUnions", lEx == null ? mName : lEx.toString(), "");
                Common.setErrorMessageByResourceId(R.string.service_error_message, R.string.service_error_title);
            }
            return false;
        }
    }

    public static String GetCreditUnionLastUpdatedDate()
    {
        Cursor lCursor  = DatabaseHelper.GetLastUpdatedDateForCreditUnion();
        // Stays empty when the query yields no row, and that empty string is what
        // UpdateCreditUnions sends as its date parameter.
        String lLastUpdated = "";

        if (lCursor.moveToFirst())
        {
            lLastUpdated = lCursor.getString(0);
        }

        lCursor.close();

        return lLastUpdated;
    }

    public static boolean UpdateCreditUnion(int pCuId, int pSAStatus)
    {
        DatabaseHelper.UpdateCreditUnionSAStatus(pCuId, pSAStatus);

        // Only status 0 touches the cache, removing the name entry; the code map and any other
        // status leave the cached maps unchanged.
        if(pSAStatus == 0)
            mSACreditUnion.remove(pCuId + "");

        return true;
    }

    public static LinkedHashMap<String, String> Environments()
    {
        if(mEnvironments == null)
        {
            mEnvironments = new LinkedHashMap<String, String>();

            // Keys are strings inserted in descending order, so iteration lists Production first.
            mEnvironments.put("3", "Production");
            mEnvironments.put("2", "UAT");
            mEnvironments.put("1", "QA");
            mEnvironments.put("0", "Development");
        }

        return mEnvironments;
    }

    public static String GetCUCodeByID(int pCUId)
    {
        // Looks only in the SA code map, so an id not flagged for SA returns null.
        return mSACreditUnionCode.get(pCUId + "");
    }

    public static void LogDirectClick(int pDirectClickLogItemId, String pClickInfo)
    {
        final String lMethodName = "LogDirectClick";

        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("directClickLogItemId", pDirectClickLogItemId + "");
        // A blank or whitespace-only zip is sent as an empty string, otherwise the trimmed zip.
        lParams.put("zipCode", (UserObject().getZip().trim().length() == 0 ? "" : UserObject().getZip().trim()));
        lParams.put("clickInfo", pClickInfo);

        // Set up the exception handler for the Services thread.
        HttpServiceRunner lServiceRunner = new HttpServiceRunner();
        // The outcome is not returned to the caller; failures are handled under this class and
        // method name.
        lServiceRunner.InitializeExceptionHandler(mName, lMethodName);
        lServiceRunner.RunService(Common.BuildGetWSURL(AppData.AndroidWSURL, "LogDirectClick", lParams));
    }

    public static void CallDealer(final String pDealerId, final String pVehicleId)
    {
        final String lMethodName = "CallDealer";

        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("dealerId", pDealerId);
        lParams.put("vehicleId", pVehicleId);

        // Set up the exception handler for the Services thread.
        HttpServiceRunner lServiceRunner = new HttpServiceRunner();
        lServiceRunner.InitializeExceptionHandler(mName, lMethodName);
        lServiceRunner.RunService(Common.BuildGetWSURL(AppData.AndroidWSURL, "CallDealer", lParams));
    }

    public static String ResetUserPassword()
    {
        String lResult = "false";

        //Before sending the email, update the user object
        if(!UpdateUser())
            return lResult;

        String lMethodName = "ResetPassword";
        // The POST URL comes from substituting the method name into the template's placeholder.
        String lWebServiceUrl = AppData.AndroidPostWSURL.replace(AppData.METHODNAME, lMethodName);

        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("serviceKey", AppData.SERVICEKEY);
        lParams.put("email", UserObject().getEmail());

        try
        {
            String lServiceReturn = HttpServiceClient.PostData(lWebServiceUrl, lParams, true);

            // An empty response keeps the result "false"; otherwise the value under
            // "ResetPasswordResult" is returned as a string.
            if(!"".equals(lServiceReturn))
            {
                JSONObject myjson  = new JSONObject(lServiceReturn);
                lResult = myjson.getString(lMethodName + "Result");
            }
        }
        catch(Exception lEx)
        {
            if(!AppData.hasInternetConnecitvity)
            {
                Common.setErrorMessageByResourceId(R.string.no_internet_message, R.string.no_internet_title);
            }
            else
            {
                // The user's email is attached to the logged error to identify the account.
                Common.logErrorToServer(mName, "ResetUserPassword", lEx == null ? mName : lEx.toString(), "User email: " + UserObject().getEmail());
                Common.setErrorMessageByResourceId(R.string.service_error_message, R.string.service_error_title);
            }
        }

        return lResult;
    }

    public static String SendUserFeedback(String pFeedback)
    {
        String lResult = "false";

        String lMethodName = "LogUserFeedBack";
        String lWebServiceUrl = AppData.AndroidPostWSURL.replace(AppData.METHODNAME, lMethodName);

        HashMap<String, String> lParams = new HashMap<String, String>();
        lParams.put("serviceKey", AppData.SERVICEKEY);
        lParams.put("feedback", pFeedback);
        lParams.put("deviceID", AppData.DeviceId);
        lParams.put("brandedClientCode", AppData.clientConfiguration.getClientCode());
        lParams.put("device", AppData.Device);
        lParams.put("appVersion", AppData.AppVersion);
        lParams.put("OSVersion", AppData.OSVersion);

        try
        {
            String lServiceReturn = HttpServiceClient.PostData(lWebServiceUrl, lParams, true);

            if(!"".equals(lServiceReturn))
            {
                JSONObject myjson  = new JSONObject(lServiceReturn);
                // The value is read from the key "LogUserFeedBackResult"; an empty response keeps
                // "false".
                lResult = myjson.getString(lMethodName + "Result");
            }
        }
        catch(Exception lEx)
        {
            if(!AppData.hasInternetConnecitvity)
            {
                Common.setErrorMessageByResourceId(R.string.no_internet_message, R.string.no_internet_title);
            }
            else
            {
                Common.logErrorToServer(mName, "SendUserFeedback", lEx == null ? mName : lEx.toString(), "User email: " + UserObject().getEmail());
                Common.setErrorMessageByResourceId(R.string.service_error_message, R.string.service_error_title);
            }
        }

        return lResult;
    }

    public static void ValidateGetServerSettings()
    {
        Calendar lBaseDate = Calendar.getInstance();

        // Subtract a day from current date
        lBaseDate.add(Calendar.DATE, -1);

        // Fetches when never done or when the last fetch is more than a day old; a fetch at 9:00
        // yesterday, checked at 10:00 today, is before the 10:00-yesterday base and triggers a
        // fetch.
        if(lastGetServerSettingDate == null || lastGetServerSettingDate.before(lBaseDate))
            GetServerSettings();
    }

    public static void GetServerSettings()
    {
        // Only sets the flag; lastGetServerSettingDate is left unchanged, so each later check
        // triggers this again.
        AppData.toLogErrorToServer = true;
    }

    public static boolean ClearCacheNeeded()
    {
        ApplicationSettingObject();

        // A null date, from never clearing or from stored text that failed to parse, counts as
        // needing a clear.
        if (ApplicationSettingObject().getLastClearCacheDate() == null)
        {
            return true;
        }
        else
        {
            try
            {
                Calendar lBaseDate = Calendar.getInstance();

                // substract number of days from current time
                lBaseDate.add(Calendar.DATE, -(AppData.cacheClearDays));

                Calendar lLastClearCache = Calendar.getInstance();
                lLastClearCache.setTime(ApplicationSettingObject().getLastClearCacheDate());

                // With cacheClearDays 7, a last clear 8 days ago is before the base date and
                // returns true, while one 6 days ago returns false.
                return lLastClearCache.before(lBaseDate);
            }
            catch(Exception lEx)
            {
                Common.logErrorToServer(mName, "ClearCacheNeeded", lEx == null ? mName : lEx.toString(), "");
                // Any error defaults to needing a clear.
                return true;
            }
        }
    }

    public static void ClearCache()
    {
        // Runs the clear only when ClearCacheNeeded says so, ignoring any exception.
        try { ClearCache(true); }catch(Exception lEx) {}
    }

    public static void ClearCache(boolean pCheckNeeded)
    {
        // Passing false forces the clear; passing true runs it only when ClearCacheNeeded returns
        // true.
        boolean lToRun = (pCheckNeeded ? false : true);

        try
        {
            if(pCheckNeeded && ClearCacheNeeded())
                lToRun = true;

            if(lToRun)
            {
                new ProcessRunner().RunService(AppData.PROCESSRUNNER_CLEARCACHE);
                // The date is recorded right after starting the process, so the next
                // ClearCacheNeeded check measures from now.
                UpdateClearCacheDate();
            }
        }
        catch(Exception lEx)
        {

        }
    }

    public static boolean UpdateClearCacheDate()
    {
        Calendar lBaseDate = Calendar.getInstance();
        // Both the Date and its yyyy/MM/dd text are set so the in-memory check and the stored
        // column agree; the method returns true whatever the save reports.
        ApplicationSettingObject().setLastClearCacheDate(lBaseDate.getTime());
        ApplicationSettingObject().setLastClearCache("" + DateFormat.format("yyyy/MM/dd", lBaseDate.getTime()));

        UpdateApplicationSetting();
        return true;
    }
}
