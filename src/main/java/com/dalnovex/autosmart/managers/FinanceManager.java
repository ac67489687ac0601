/*
 * Holds the state of an auto loan application flow and the lookup lists its form uses.
 * StartApplication resets the per-section status map and loads the saved applicant into
 * ApplicantObject. Screens then mark sections through UpdateLoanCategoryStatus, and
 * IsAppEntryComplete gates submission. SubmitApp saves the user and applicant, builds the request
 * with BuildAppMap, posts it and turns the JSON reply into a result map. LoanSearch and
 * GetLenderInfo also call CommonManager.UpdateUser before their service calls and go no further
 * when it returns false. Lookup lists are built once and cached in static fields.
 */
package com.dalnovex.autosmart.managers;

import android.database.Cursor;

import com.dalnovex.autosmart.R;
import com.dalnovex.autosmart.models.Applicant;
import com.dalnovex.autosmart.util.AppData;
import com.dalnovex.autosmart.util.Common;
import com.dalnovex.autosmart.util.DatabaseHelper;
import com.dalnovex.autosmart.util.HttpServiceClient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceManager {

	private static final String mName = "Finace Manager";
	/**
	 * LinkedHashMap keeps entries in the order they were added, which is the order callers
	 * iterate.
	 */
	private static LinkedHashMap<String, String> mVehicleConditions;
	private static LinkedHashMap<String, String> mMartialStatuses;
	private static LinkedHashMap<String, String> mHousingTypes;
	private static LinkedHashMap<String, String> mIncomeFrequencies;
	private static LinkedHashMap<String, String> mLoanTerms;
	private static LinkedHashMap<String, String> mStates;
	private static LinkedHashMap<String, String> mVehicleYears;
	
	/**
	 * Result of the last FindApprovals search; left unchanged when UpdateUser fails or the call
	 * throws.
	 */
	public static JSONArray SearchedLoans;
	/**
	 * Applicant being edited; LoadApplicantInfo replaces it with a new object.
	 */
	public static Applicant ApplicantObject;
	public static String Disclosure = "";

	/**
	 * Section name to status text; it starts empty rather than null, so GetApplyForLoanCategory
	 * fills it only after StartApplication nulls it.
	 */
	public static LinkedHashMap<String, String> mApplyForLoanCategory = new LinkedHashMap<String, String>();
	
    public final static String TYPE_PERSONAL = "Personal";
    public final static String TYPE_ADDRESS = "Address";
    public final static String TYPE_LOAN = "Loan";
    public final static String TYPE_EMPLOYMENT = "Employment";
    public final static String TYPE_DISCLOSURES = "Disclosures";
    
    /**
     * Disclosures uses the Accepted / Please Review pair, and every other section uses Complete /
     * Incomplete; the checks below test both pairs.
     */
    static final String mCompleteStatus = "Complete";
    static final String mIncompleteStatus = "Incomplete";
    static final String mDiscCompleteStatus = "Accepted";
    static final String mDiscIncompleteStatus = "Please Review";

	/**
	 * Builds all seven lookup lists up front, so later calls return the cached maps.
	 */
	public static void InitLater(){
		MartialStatus();
		LoanTerms();
		HousingType();
		VehicleYears();
		VehicleConditions();
		IncomeFrequency();
		States();
	}
	
	public static void LoanSearch(String firstName, String lastName, String lastFourSSN)
	{
		
		try 
		{	
			
			// The searched name is stored on the user first, and the search runs only if saving
			// the user returns true.
			CommonManager.UserObject().setFirstName(firstName);
			CommonManager.UserObject().setLastName(lastName);
			
			if(CommonManager.UpdateUser())
			{
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("FirstName", firstName);
				params.put("LastName", lastName);
				params.put("Last4SSN", lastFourSSN);
				params.put("LoanType", "auto");
				
				SearchedLoans = HttpServiceClient.Call(Common.BuildGetWSURL(AppData.SAAppSearchWSURL, "FindApprovals", params));
			}
			
		} catch(JSONException ex)
		{
			Common.setErrorMessageByResourceId(R.string.service_error_message, R.string.service_error_title);
		}	
		catch (Exception ex) 
		{			
			
			if(!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message, R.string.no_internet_title);
			else
			{
				// The log context carries the names but masks the SSN digits.
				Common.logErrorToServer(mName, "LoanSearch", ex==null ? mName: ex.toString(), "firstName=" + firstName + ";lastName=" +lastName + ";last4SSN=****");
				Common.setErrorMessageByResourceId(R.string.service_error_message, R.string.service_error_title);
			}
		}
		
	}
	
	/**
	 * Only the exact codes "PA" and "SA" map to labels; anything else, including lowercase, gives
	 * "Unknown".
	 */
	public static String GetType(String name)
	{
		
		if(name.equals("PA")) 
		{
			return "Pre-Approval";
		
		} 
		else if(name.equals("SA"))
		{
			return "SMARTApproval";
		}
		
		return "Unknown";
		
	}
	
	/**
	 * Entries are "term|rate" separated by commas, so "36|2.9,60|3.5" gives "36 months @ 2.9%
	 * <br>60 months @ 3.5% <br>"; an entry without '|' throws.
	 */
	public static String GetRateAndTerm(String ratesAndTerms)
	{
		
		String[] entries = ratesAndTerms.split(",");
		StringBuilder sb = new StringBuilder();
		
		for (String entry : entries) 
		{
			
			String[] termAndRate = entry.split("\\|");
			sb.append(termAndRate[0] + " months @ " + termAndRate[1] + "% <br>");
		}
		
		return sb.toString();
		
	}
	
	public static void StartApplication(boolean isAccountVerified)
	{
		
		// Nulling the map makes the next call rebuild every section as not done.
		mApplyForLoanCategory = null;
		
		GetApplyForLoanCategory();
		LoadApplicantInfo();
		// Runs after the load, so it overrides the membership value read from the database.
		ApplicantObject.setIsMember(isAccountVerified ? 1 : 0);
		
	}
	
	public static LinkedHashMap<String, String> GetApplyForLoanCategory()
	{
		
		// Builds the five sections in display order, with Disclosures using its own pending text.
		if(mApplyForLoanCategory == null)
		{			
			
			mApplyForLoanCategory = new LinkedHashMap<String, String>();
			
			mApplyForLoanCategory.put(TYPE_PERSONAL, mIncompleteStatus);		
			mApplyForLoanCategory.put(TYPE_ADDRESS, mIncompleteStatus);
			mApplyForLoanCategory.put(TYPE_LOAN, mIncompleteStatus);
			mApplyForLoanCategory.put(TYPE_EMPLOYMENT, mIncompleteStatus);
			mApplyForLoanCategory.put(TYPE_DISCLOSURES, mDiscIncompleteStatus);	
			
		}
		
		return mApplyForLoanCategory;		
		
	}
	
	public static void UpdateLoanCategoryStatus(String categoryName, Boolean isComplete)
	{	
		
		// The map must already exist, because this writes into it without building it.
		if(categoryName.equals(TYPE_DISCLOSURES))
		{
			
			if(isComplete)		
				mApplyForLoanCategory.put(categoryName, mDiscCompleteStatus);
			else			
				mApplyForLoanCategory.put(categoryName, mDiscIncompleteStatus);
			
		}
		else
		{
			
			if(isComplete)		
				mApplyForLoanCategory.put(categoryName, mCompleteStatus);
			else			
				mApplyForLoanCategory.put(categoryName, mIncompleteStatus);
			
		}
		
	}
	
	public static Boolean IsCategoryCompleted(String categoryName)
	{
		// A name not in the map makes get return null, and the call throws.
		return mApplyForLoanCategory.get(categoryName).equals(mCompleteStatus) || mApplyForLoanCategory.get(categoryName).equals(mDiscCompleteStatus);
	}
	
	public static LinkedHashMap<String, String> VehicleConditions() 
	{		
		
		if(mVehicleConditions == null)
		{
			
			mVehicleConditions = new LinkedHashMap<String, String>();
			
			mVehicleConditions.put("0", "New"); 
			mVehicleConditions.put("1", "Used"); 
			
		}
		
		return mVehicleConditions;	
	}
	
	public static LinkedHashMap<String, String> MartialStatus(){
		
		// Fetched once by type from Common.GetKeyValueData; if that returns null, the next call
		// fetches again.
		if(mMartialStatuses == null)
			mMartialStatuses = Common.GetKeyValueData(AppData.TYPE_MARITALSTATUS);
		
		return mMartialStatuses;		
	}
	
	public static LinkedHashMap<String, String> HousingType(){
		
		if(mHousingTypes == null)
			mHousingTypes = Common.GetKeyValueData(AppData.TYPE_HOUSINGTYPE);
		
		return mHousingTypes;	
	}
	
	public static LinkedHashMap<String, String> IncomeFrequency(){
		
		if(mIncomeFrequencies == null)
			mIncomeFrequencies = Common.GetKeyValueData(AppData.TYPE_INCOMEFREQUENCY);
		
		return mIncomeFrequencies;	
	}
	
	public static LinkedHashMap<String, String> LoanTerms(){
		
		if(mLoanTerms == null)
			mLoanTerms = Common.GetKeyValueData(AppData.TYPE_LOANTERM);
		
		return mLoanTerms;	
	}	
	
	public static LinkedHashMap<String, String> States(){
		
		if(mStates == null)
			mStates = Common.GetKeyValueData(AppData.TYPE_STATE);
		
		return mStates;	
	}	
	
	public static LinkedHashMap<String, String> VehicleYears(){
		
		if(mVehicleYears == null)
		{	
			
			mVehicleYears = new LinkedHashMap<String, String>();			
			
			Calendar calendar = Calendar.getInstance();
	
			// The list runs from next year down to 1930, newest first, so a current year Y gives
			// Y+1, Y, and so on to 1930. Key and value are the same text. It is built once, so it
			// does not move forward if the year changes while the process runs.
			int startYear = calendar.get(Calendar.YEAR) + 1;
			int endYear = 1930;
			
			for(int i = startYear; i >= endYear; --i) {
				mVehicleYears.put("" + i, "" + i); 
			}
	
		}
		
		return mVehicleYears;	
	}
	
	public static void LoadApplicantInfo(){
		
		// A fresh object is made before the read, so StartApplication still gets a non-null
		// applicant when no row is saved or the read fails.
		ApplicantObject = new Applicant();
		
		try{
	
			Cursor cursorFirst = DatabaseHelper.GetApplicant();
	
			// Only the first row is used.
			if(cursorFirst.moveToFirst())
			{							
			
				ApplicantObject.setApplicationId(cursorFirst.getInt(0));
				ApplicantObject.setDateOfBirth(cursorFirst.getString(1));
				ApplicantObject.setMaritalStatusId(cursorFirst.getInt(2));
				ApplicantObject.setStreet(cursorFirst.getString(3));
				ApplicantObject.setCity(cursorFirst.getString(4));
				ApplicantObject.setState(cursorFirst.getString(5));
				ApplicantObject.setHouseTypeId(cursorFirst.getInt(6));
				ApplicantObject.setMonthlyPayment(cursorFirst.getInt(7));
				ApplicantObject.setTimeAtResidence(cursorFirst.getInt(8));
				ApplicantObject.setHomePhone(cursorFirst.getString(9));
				ApplicantObject.setIsUsed(cursorFirst.getInt(10));
				ApplicantObject.setVehicleYear(cursorFirst.getInt(11));
				ApplicantObject.setEmploymentStatusId(cursorFirst.getInt(12));
				ApplicantObject.setEmployer(cursorFirst.getString(13));
				ApplicantObject.setPosition(cursorFirst.getString(14));
				ApplicantObject.setGrossIncome(cursorFirst.getInt(15));
				ApplicantObject.setIncomeFrequencyTypeId(cursorFirst.getInt(16));
				ApplicantObject.setWorkPhone(cursorFirst.getString(17));
				ApplicantObject.setTimeAtEmployer(cursorFirst.getInt(18));
				ApplicantObject.setIncomeSource(cursorFirst.getString(19));
				ApplicantObject.setLastFourSSN(cursorFirst.getString(20));
				ApplicantObject.setIsMember(cursorFirst.getInt(21));
				ApplicantObject.setUserId(cursorFirst.getInt(22));
				
				// SSN, loan amount and term are never restored from storage and start empty on
				// each load.
				ApplicantObject.setSsn("");
				ApplicantObject.setLoanAmount("");
				ApplicantObject.setLoanTerm("");
				
			}
			
			cursorFirst.close();
			
		}catch (Exception ex) {Common.logErrorToServer(mName, "LoadApplicantInfo", ex==null ? mName: ex.toString(), "");}
		
	}
	
	/**
	 * Returns ResponseResult and ResponseMessage. If any step before the server reply fails, it
	 * returns "failure" with the default message. If an exception is caught, the map comes back
	 * empty.
	 */
	public static Map<String, String> SubmitApp() throws Exception
    {
		
		Map<String, String> m =new HashMap<String, String>(); 
		
		try
		{
			
			String methodName = "SubmitApp";
			String responseResult = "failure";
			String responseMessage = "Error processing your application. Please wait a few minutes and then try again";
			
			if(CommonManager.UpdateUser())
			{						
				
				if(DatabaseHelper.UpdateApplicant(ApplicantObject))
				{
					
					HashMap<String, HashMap<String, String>> getValues = BuildAppMap();
					
					// BuildAppMap leaves out "app" when filling the fields threw, so nothing is
					// posted.
					if(getValues.containsKey("app"))
					{				
						
						// The submit URL gets the method name put in for the METHODNAME
						// placeholder, and every '?' is removed.
						String wsURL = AppData.SAAppSubmitWSURL.replace(AppData.METHODNAME, methodName).replace("?", "");
						String responseData = HttpServiceClient.PostData(wsURL, getValues, false);
						
						if(responseData != "")
						{	
							
							JSONObject jsonObject = new JSONObject(responseData);
							// The result code is compared in lowercase, so "Success" counts; any
							// other code becomes "failure", and the message is passed through as
							// sent.
							responseResult =  jsonObject.getJSONObject(methodName + "Result").getString("ResponseCode").toLowerCase().equals("success") ? "success" : "failure";               
							responseMessage = jsonObject.getJSONObject(methodName + "Result").getString("ResponseMessage");
							
							m.put("ResponseResult", responseResult); //Response Code can be "success" or "failure"
							m.put("ResponseMessage", responseMessage);
							
							return m;
							
						}						
					}					
				}			
			}
			
			m.put("ResponseResult", responseResult); 
			m.put("ResponseMessage", responseMessage);
			
		} 
		catch (Exception ex) 
		{						
			
			if(!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message, R.string.no_internet_title);
			else
			{
				Common.logErrorToServer(mName, "SubmitApp", ex==null ? mName: ex.toString(), "");
				
				Common.setErrorMessageByResourceId(R.string.service_error_message, R.string.service_error_title);
			}
			
		}
		
		return m;
		
   }
	
	/**
	 * Returns a map whose single "app" entry holds the form fields as strings; numbers become text
	 * through + "".
	 */
	private static HashMap BuildAppMap()
	{
		
		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		
		HashMap<String, String> getValues = new HashMap<String, String>();
		
		try
		{			
			
			getValues.put("AcctNum", ApplicantObject.getAccountNumber() + "");
			getValues.put("CellPhone", "");
			getValues.put("City", ApplicantObject.getCity());
			getValues.put("DOB", ApplicantObject.getDateOfBirth());
			getValues.put("Email", CommonManager.UserObject().getEmail());
			
			// Employment status 1 sends the gross income in the Emp fields, 3 sends it in the OInc
			// fields, and 2 copies the employer fields into the PEmp fields. Fields that do not
			// apply get zero or empty values.
			if(ApplicantObject.getEmploymentStatusId() == 1)			
			{				
				getValues.put("EmpIncAmt", ApplicantObject.getGrossIncome() + "");
				getValues.put("EmpIncFreqID", ApplicantObject.getIncomeFrequencyTypeId() + "");
			}
			else
			{				
				getValues.put("EmpIncAmt", "0");
				getValues.put("EmpIncFreqID", "0");
			}
			
			getValues.put("EmpMnth", ApplicantObject.getTimeAtEmployer() + "");
			getValues.put("EmpName", ApplicantObject.getEmployer() + "");
			getValues.put("EmpPhone", ApplicantObject.getWorkPhone() + "");
			getValues.put("EmpPos", ApplicantObject.getPosition() + "");
			getValues.put("EmpStatusID", ApplicantObject.getEmploymentStatusId() + "");		
			getValues.put("FName", CommonManager.UserObject().getFirstName());
			getValues.put("HomePhone", ApplicantObject.getHomePhone());
			getValues.put("HsgTypeID", ApplicantObject.getHouseTypeId() + "");
			// These two flags are always sent as "0".
			getValues.put("IsCUEmp", "0");
			getValues.put("IsDlrEmp", "0");		
			getValues.put("IsMember", ApplicantObject.getIsMember() + "");
			getValues.put("LName", CommonManager.UserObject().getLastName());
			getValues.put("LenderCode", CommonManager.GetCUCodeByID(CommonManager.UserObject().getCreditUnionId()));
			getValues.put("MStatID", ApplicantObject.getMaritalStatusId() + "");
			getValues.put("MnthAtRes", ApplicantObject.getTimeAtResidence() + "");
			getValues.put("MnthPmt", ApplicantObject.getMonthlyPayment() + "");
			
			if(ApplicantObject.getEmploymentStatusId() == 3)			
			{				
				getValues.put("OIncAmt", ApplicantObject.getGrossIncome() + "");
				getValues.put("OIncFreqID", ApplicantObject.getIncomeFrequencyTypeId() + "");
			}
			else
			{
				getValues.put("OIncAmt", "0");
				getValues.put("OIncFreqID", "0");
			}
			
			getValues.put("OIncSrc", ApplicantObject.getIncomeSource() + "");	
			
			if(ApplicantObject.getEmploymentStatusId() == 2)			
			{				
				getValues.put("PEmpMnth", ApplicantObject.getTimeAtEmployer() + "");
				getValues.put("PEmpName", ApplicantObject.getEmployer() + "");
				getValues.put("PEmpPos", ApplicantObject.getPosition() + "");
			}
			else
			{				
				getValues.put("PEmpMnth", "0");
				getValues.put("PEmpName", "");
				getValues.put("PEmpPos", "");
			}
			
			getValues.put("RqstdAmt", ApplicantObject.getLoanAmount() + "");
			getValues.put("RqstdTerm", ApplicantObject.getLoanTerm() + "");
			getValues.put("SSN", ApplicantObject.getSsn() + "");
			getValues.put("StAddr", ApplicantObject.getStreet() + "");
			getValues.put("State", ApplicantObject.getState() + "");
			getValues.put("UsedInd", ApplicantObject.getIsUsed() + "");
			getValues.put("YrOfVeh", ApplicantObject.getVehicleYear() + "");
			getValues.put("Zip", CommonManager.UserObject().getZip());
			
			// "app" is added only after every field is set, so an exception leaves the returned
			// map empty.
			map.put("app", getValues);	
			
		}catch(Exception ex)
		{
			Common.logErrorToServer(mName, "BuildAppMap", ex==null ? mName: ex.toString(), "");
		}
		
		return map;
	}
		
	/**
	 * Returns the lender's JSON, or null when UpdateUser returns false or the call throws.
	 */
	public static JSONObject GetLenderInfo(boolean isMember){
		
		try 
		{
			
			if(CommonManager.UpdateUser())
			{				
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("LenderCode", CommonManager.GetCUCodeByID(CommonManager.UserObject().getCreditUnionId()));
				
				return HttpServiceClient.GetJasonObject(Common.BuildGetWSURL(AppData.SAAppSubmitWSURL, "GetLenderInfo", params));
				
			}		
		
		} catch (Exception ex) 
		{
			
			if(!AppData.hasInternetConnecitvity)
				Common.setErrorMessageByResourceId(R.string.no_internet_message, R.string.no_internet_title);
			else
			{
				// The lender code is worked out again for the log context.
				Common.logErrorToServer(mName, "GetLenderInfo", ex==null ? mName: ex.toString(), "lendercode=" + CommonManager.GetCUCodeByID(CommonManager.UserObject().getCreditUnionId()));
				Common.setErrorMessageByResourceId(R.string.service_error_message, R.string.service_error_title);
			}
			
			return null;
		}
		
		return null;
		
	}
	
	public static boolean IsAppEntryComplete(){
		
		// Returns false when any section is still Incomplete or Please Review; an empty map gives
		// true.
		Iterator<Map.Entry<String, String>> iterator = mApplyForLoanCategory.entrySet().iterator();
		
		while (iterator.hasNext())
		{
			
			Map.Entry<String, String> pairs = iterator.next();
			
			if(pairs.getValue().equals(mIncompleteStatus) || pairs.getValue().equals(mDiscIncompleteStatus))
			{				
				return false;
			}
			
		}
		
		return true;
		
	}
}
