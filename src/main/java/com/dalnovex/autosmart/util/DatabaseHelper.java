/*
 * Static SQL helpers over the shared database AppCore.AutoSMARTDatabase for articles, credit
 * unions, makes, models, favorites, users, applicants and settings. Query methods return cursors
 * left open for the caller to read and close; listTables is the one method that reads and closes
 * its own. Update methods fill ContentValues and report whether at least one row changed, but
 * handle failures differently: some rethrow or let exceptions pass, some log, and some quietly
 * return false or null. Comma-separated id lists go through splitIds and placeholders so each id
 * is bound as a parameter, and changing a make's status also sets that status on its models.
 */
package com.dalnovex.autosmart.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.dalnovex.autosmart.models.Applicant;
import com.dalnovex.autosmart.models.ApplicationSetting;
import com.dalnovex.autosmart.models.Favorite;
import com.dalnovex.autosmart.models.SearchCriteria;
import com.dalnovex.autosmart.models.User;

import java.util.ArrayList;

public class DatabaseHelper {
    
    /**
     * Table names used by the update, insert and delete calls below; several queries spell their
     * table names inline instead.
     */
    public static final String SEARCHCRITERIA = "SearchCriteria";
    
    public static final String ARTICLE = "Article";
    
    public static final String CREDITUNIONS = "CREDITUNIONS";
    
    public static final String FAVORITE = "Favorite";
    
    public static final String FAVROITES = "FAVROITES";
    
    public static final String USER = "User";
    
	public static final String KEY_ROWID = "_id";
	
	public static final String APPLICANT = "APPLICANT";
	
	public static final String APPLICATIONSETTING = "ApplicationSetting";
        
    /**
     * Reads every column and row of the named table; the name is concatenated into the SQL, so it
     * must be an existing table name such as one returned by listTables.
     */
    public static Cursor GetAllDataFromTable(String tableName) {
      Cursor mCursor = null;
      try {
        mCursor =AppCore.AutoSMARTDatabase.rawQuery("select * from " + tableName,null);          
      } catch (SQLException sqle) {
        throw sqle;
      }
      return mCursor;
    }
    
    /**
     * Joins each applicant to its user on UserId; select * returns the columns of both tables in
     * one row, so a column present in both, such as the user id, appears twice.
     */
    public static Cursor GetApplicant(){
      Cursor mCursor = null;
      try {
        mCursor =AppCore.AutoSMARTDatabase.rawQuery("select * from Applicant inner join User on Applicant.UserId=User.UserID ", null);          
      } catch (SQLException sqle) {
        throw sqle;
      }
      return mCursor;
    }
    
    public static Cursor GetArticles()
    {
    	Cursor mCursor=null;
    	try
    	{
    		 // Only active articles, in OrderSequence order; callers reading by index get Name at
    		 // 0, URL at 1 and ArticleId at 2.
    		 mCursor =AppCore.AutoSMARTDatabase.rawQuery("select Name, URL, ArticleId, OrderSequence, Active from Article where Active = 1 order by OrderSequence",null);
    	}
    	catch(SQLException sqle)
    	{
    		throw sqle;
    	}
    	return mCursor;
    }
    
    /**
     * Sets Active to status on every listed article and returns true when at least one row
     * changed; an SQLException is logged and yields false.
     */
    public static boolean UpdateArticleStatus(String articlesIds, int status) {

  		boolean result = false;

  		try {
  			ContentValues args = new ContentValues();

  			args.put("Active", status);
  			// For "3, 7,9" splitIds gives 3, 7 and 9 and placeholders(3) gives "?,?,?", so the
  			// clause becomes ArticleId in (?,?,?) with each id bound as an argument.
  			String[] ids = splitIds(articlesIds);
  			if (AppCore.AutoSMARTDatabase.update(ARTICLE, args, "ArticleId in (" + placeholders(ids.length) + ")", ids) > 0) {
  				result = true;
  			}
  		} 
  		catch (SQLException sqle) {
  			Log.d("SQL Error", "UpdateArticleStatus: " + sqle.getMessage());
  		}

  		return result;
  	}
    
    public static Cursor GetCreditUnions() {
      Cursor mCursor = null;
      try {
        // Keeps credit unions live under any of the three flags; the case expression sorts ids of
        // zero or below (value -1) ahead of positive ids, each group by name, so ids 0 "All", 5
        // "Beta", 3 "Alpha" come back as All, Alpha, Beta.
        mCursor = AppCore.AutoSMARTDatabase.rawQuery("select creditunionid, lendercode, name, liveinsa from creditunion where liveInAS = 1 OR LiveInPop=1 OR LiveInSA = 1 order by case when creditunionid>0 then 0 else -1 end asc, name" ,null);          
      } catch (SQLException sqle) {
        throw sqle;
      }
      return mCursor;
    }
    
    public static Cursor GetLastUpdatedDateForCreditUnion() {
      Cursor mCursor = null;
      try {
    	  // One-row cursor holding the newest lastUpdated; on an empty table that value is NULL.
    	  mCursor=AppCore.AutoSMARTDatabase.rawQuery("select max(lastUpdated) from creditUnion", null);          
      } catch (SQLException sqle) {
        throw sqle;
      }
      return mCursor;
    }
   
    public static Cursor GetSACreditUnions() {
      Cursor mCursor = null;
      try {
        // Same columns and ordering as GetCreditUnions, limited to rows with liveinsa=1.
        mCursor = AppCore.AutoSMARTDatabase.rawQuery("select creditunionid, lendercode, name, liveinsa from creditunion where liveinsa=1 order by case when creditunionid>0 then 0 else -1 end asc, name" ,null);          
      } catch (SQLException sqle) {
        throw sqle;
      }
      return mCursor;
    }
	
    /**
     * Upsert: tries an update keyed on creditUnionId and inserts the same values only when no row
     * matched; any exception yields false.
     */
    public static boolean UpdateCreditUnion(int creditUnionId, String lenderCode,String name,String asLive,String popLive,String SaLive,String lastUpdated) {
    boolean bstatus = false;
     ContentValues args = new ContentValues();
     try{
       args.put("creditUnionId", creditUnionId);
       args.put("lenderCode", lenderCode);
       args.put("name", name);
       args.put("liveInAS", asLive);
       args.put("liveInPop", popLive);
       args.put("LastUpdated", lastUpdated);
       args.put("liveinSA", SaLive);
       
       // The update count picks the path: a matched row means the update is done, zero means the
       // row is new and the insert below runs.
       if(AppCore.AutoSMARTDatabase.update("creditunion", args, "creditunionid =" + creditUnionId, null) > 0)
        bstatus=true;
        else if(AppCore.AutoSMARTDatabase.insert("creditunion", null, args) > 0)
        	bstatus = true;
     }catch(Exception e)
     {
         bstatus = false;
     }
     return bstatus;
    }
    
	/**
	 * This writes the LiveInSA column of the matching creditunion row, which GetSACreditUnions reads.
	 */
	public static boolean UpdateCreditUnionSAStatus(int id, int status) {

		boolean result = false;

		try {
			ContentValues args = new ContentValues();

			args.put("liveinSA", status);
			// Returns true only when a row with this id exists; an SQLException is logged and
			// gives false.
			if (AppCore.AutoSMARTDatabase.update("creditunion", args, "creditunionid =" + id, null) > 0) {
				result = true;
			}
		} 
		catch (SQLException sqle) {
			Log.d("SQL Error", "UpdateCreditUnionSAStatus: " + sqle.getMessage());
		}

		return result;
	}
    
    /**
     * Active makes, with ids of zero or below sorted first as in GetCreditUnions; excludeAll drops
     * those rows, so makes 0 "All", 4 "Ford", 2 "Audi" give All, Audi, Ford, or Audi, Ford with
     * excludeAll. Any exception is swallowed and null is returned.
     */
    public static Cursor GetMakes(boolean excludeAll){
      Cursor mCursor = null;      
      try {    	  
        String SQLQuery="select makeid, name from Make where active=1 order by case when makeid>0 then 0 else -1 end asc, name" ;
        if(excludeAll){
            SQLQuery="select makeid, name from Make where active=1 and makeid>0 order by case when makeid>0 then 0 else -1 end asc, name" ;
        }  
        mCursor =AppCore.AutoSMARTDatabase.rawQuery(SQLQuery,null);          
      } catch (Exception e) {
      }
      return mCursor;
    }
    public static Cursor GetMaxMake() {
        // One-row cursor with the highest makeid, NULL when Make is empty.
        Cursor mCursor = AppCore.AutoSMARTDatabase.rawQuery(
                "select max(makeid)from Make", null);
        return mCursor;
    }
    /**
     * Sets Active on the make and, only if that row changed, the same status on all its models;
     * the cascade's own result does not affect the returned value.
     */
    public static boolean UpdateMake(int makeId, int status){
     	boolean result=false;
    	try{
    		ContentValues args=new ContentValues();
    		 
    		args.put("Active",status); 
    
    		if (AppCore.AutoSMARTDatabase.update("Make", args, "makeId =" + makeId,null) > 0) {
    			result=true ;
    			UpdateModelByMakeId(makeId,status);
    		}
    	}catch(SQLException sqle){
    		 Log.d("SQL Error", "UpdateMake: " + sqle.getMessage());
    	}
		 return result;
    }
    /**
     * New makes are always stored with VehicleTypeId 1 and as active; true only on a positive
     * insert result, and with no catch here exceptions reach the caller.
     */
    public static boolean InsertMake(int makeId,String name) {
       
        ContentValues args = new ContentValues(); 
        args.put("MakeId", makeId);
        args.put("Name", name);
        args.put("VehicleTypeId", 1);
        args.put("Active", 1);  
                
        return (AppCore.AutoSMARTDatabase.insert("Make", null, args) > 0);
    }
    
    public static Cursor GetAllModels(boolean excludeAll){
      Cursor mCursor = null;      
      try {    	  
    	 // All active models ordered by make and then name, so each make's models are contiguous;
    	 // excludeAll also drops modelid values of zero or below.
    	 String SQLQuery="select makeId, modelId, name from Model where active=1 order by makeId,name" ; 
    	 if(excludeAll){
    	   SQLQuery="select makeId, modelId, name from Model where active=1 and modelid>0 order by makeId,name" ; 	 
    	 }
        mCursor =AppCore.AutoSMARTDatabase.rawQuery(SQLQuery,null);          
      } catch (Exception e) {
      }
      return mCursor;
    }
    
   public static Cursor GetModels(int MakeID){
        // Active models of one make, by name; nothing is caught, so exceptions reach the caller.
        Cursor mCursor = AppCore.AutoSMARTDatabase.rawQuery("select modelid, name from Model where active=1 and makeid=" + MakeID + " order by name",null);          
        // moveToFirst leaves the returned cursor on the first row rather than before it, so a
        // caller looping only with moveToNext begins at the second row.
        if(mCursor.moveToFirst())            
            Log.i("Model Data", mCursor.getString(0) +" "+mCursor.getString(1) );
      return mCursor;
    }
  
    public static Cursor GetMaxModel() {
        
        Cursor mCursor = AppCore.AutoSMARTDatabase.rawQuery(
                "select max(modelid)from Model", null);
        return mCursor;
    }
  
    /**
     * Same id-list binding as UpdateArticleStatus, applied to Model.modelid; true when any listed
     * model changed.
     */
    public static boolean UpdateModel(String modelIds, int status){
     	boolean result=false;
    	try{
    		ContentValues args=new ContentValues();
    		
    		args.put("Active",status); 
    		String[] ids = splitIds(modelIds);
    		if (AppCore.AutoSMARTDatabase.update("Model", args, "modelid in (" + placeholders(ids.length) + ")", ids) > 0) {
    			result=true ;
    		}
    	}catch(SQLException sqle){
    		 Log.d("SQL Error", "UpdateModel: " + sqle.getMessage());
    	}
		 return result;
    }
    
    /**
     * Sets Active on every model of the make; UpdateMake calls it after the make row changes.
     */
    public static boolean UpdateModelByMakeId(int makeId, int status){
     	boolean result=false;
    	try{
    		ContentValues args=new ContentValues();
    		 
    		args.put("Active",status); 
    
    		if (AppCore.AutoSMARTDatabase.update("Model", args, "makeid =" + makeId,null) > 0) {
    			result=true ;
    		}
    	}catch(SQLException sqle){
    		 Log.d("SQL Error", "UpdateModelByMakeId: " + sqle.getMessage());
    	}
		 return result;
    }
    
    /**
     * Like InsertMake: VehicleTypeId 1 and Active 1 are fixed, and the result is true only on a
     * positive insert result.
     */
    public static boolean InsertModel(int modelID,int makeId,String name){
        boolean returnStatus = false;
         ContentValues args = new ContentValues();
        args.put("ModelId", modelID);
        args.put("MakeId", makeId);
        args.put("Name", name);
        args.put("VehicleTypeId",1 );
        args.put("Active",1);
         
        if(AppCore.AutoSMARTDatabase.insert("Model", null, args) > 0)
        	returnStatus = true;
        
         return returnStatus;
    }    

   public static Cursor GetKeyValues(int TypeID)
    {
      // Key and value pairs of one type, in orderSequence order.
      return AppCore.AutoSMARTDatabase.rawQuery("select key, value from KeyValueTable where typeid=" + TypeID + " order by orderSequence",null);
    }
  
   /**
    * Writes the search filters to the row whose SearchCriteriaId matches; nothing is caught, so
    * database exceptions reach the caller, and false means no row matched.
    */
   public static boolean UpdateSearchCriteria(SearchCriteria objSC){
       
       ContentValues args = new ContentValues();
       
       args.put("PhysicalConditions", objSC.getPhysicalConditions());
       args.put("MakeId", objSC.getMakeId());
       args.put("ModelId", objSC.getModelId());
       args.put("Years", objSC.getYears());
       args.put("Prices", objSC.getPrices());
       args.put("MileageId", objSC.getMileageId());
       args.put("BodyTypes", objSC.getBodyTypes());
       args.put("MaxDistance", objSC.getMaxDistance());
       args.put("CalculatedAmount", objSC.getCalculatedAmount());
       args.put("OnlyShowLiveInventory", objSC.getOnlyShowLiveInventory());
       
       if(AppCore.AutoSMARTDatabase.update(SEARCHCRITERIA, args, "SearchCriteriaId =" + objSC.getSearchCriteriaId(),null) > 0)
        return true;
       else
        return false;
      
   }

   /**
    * Same pattern for the User row keyed on UserId, writing name, zip, email and credit union.
    */
   public static boolean UpdateUser(User objUser){
       
       ContentValues args = new ContentValues();
       
	    args.put("FirstName", objUser.getFirstName() );
	    args.put("LastName", objUser.getLastName());
	    args.put("Zip", objUser.getZip());
	    args.put("Email", objUser.getEmail());
		args.put("CreditUnionId", objUser.getCreditUnionId());
       
       if(AppCore.AutoSMARTDatabase.update(USER, args, "UserId =" + objUser.getUserId(),null) > 0)
        return true;
       else
        return false;
      
   }
      
   /**
    * Inserts a new Favorite row and returns the insert call's result unchanged.
    */
   public static long SaveFavorite(Favorite objFavorites) {    
       ContentValues args = new ContentValues();   
      
       args.put("ClientId", objFavorites.getClientId());
       args.put("VehicleId", objFavorites.getVehicleId());
       args.put("DealerName", objFavorites.getDealerName());
       args.put("DealerCity", objFavorites.getDealerCity());
       args.put("DealerState", objFavorites.getDealerState());
       args.put("DealerPhone", objFavorites.getDealerPhone());
       args.put("Year", objFavorites.getYear());
       args.put("Make", objFavorites.getMake());
       args.put("Model", objFavorites.getModel());
       args.put("Style", objFavorites.getStyle());
       args.put("Price", objFavorites.getPrice());
       args.put("Mileage", objFavorites.getMileage());
       args.put("ImagePath", objFavorites.getImagePath());
       args.put("ImageLocationType", objFavorites.getImageLocationType());       
       args.put("DateAdded", objFavorites.getDateAdded());
       args.put("Active", objFavorites.getActive());
      
       return AppCore.AutoSMARTDatabase.insert(FAVORITE, null, args); 
   }

   
   /**
    * Deletes by FavoriteId bound as a parameter and returns the delete call's count.
    */
   public static int DeleteFavorite(String favoriteId){
	   ContentValues args = new ContentValues();
	   args.put("FavoriteId", favoriteId);
           
	   return AppCore.AutoSMARTDatabase.delete(FAVORITE, "FavoriteId=?", new String[] {favoriteId});
   }
   
  /**
   * vehicleIds is a comma-separated list; the result is true only when both updates change rows,
   * and any exception is swallowed as false.
   */
  public static boolean UpdateFavorite(String vehicleIds) {

    boolean result = false;

    try {
      ContentValues args = new ContentValues();

      args.put("Active", 0);
     
      // Deactivate all favorites, then reactivate only the given vehicles
      if(AppCore.AutoSMARTDatabase.update(FAVORITE, args,null,null) > 0)
      {
    	  args.clear();
    	  args.put("Active", 1);
    	  String[] ids = splitIds(vehicleIds);
    	  if (AppCore.AutoSMARTDatabase.update(FAVORITE, args, "VehicleId in (" + placeholders(ids.length) + ")", ids) > 0) {
  	        result = true;
  	      }
      }
      
    } catch (Exception e) {
    }
    return result;

  }

  /**
   * Splits on commas and trims each part, so " 4 , 5" gives "4" and "5"; null gives an empty
   * array, while an empty string gives a single empty id.
   */
  private static String[] splitIds(String ids) {
    if (ids == null) {
      return new String[0];
    }
    String[] parts = ids.split(",");
    for (int i = 0; i < parts.length; i++) {
      parts[i] = parts[i].trim();
    }
    return parts;
  }

  /**
   * Builds count comma-separated question marks, so 3 gives "?,?,?" and 0 an empty string; count
   * must equal the length of the bound id array.
   */
  private static String placeholders(int count) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      if (i > 0) {
        sb.append(",");
      }
      sb.append("?");
    }
    return sb.toString();
  }
    
   /**
    * Names of all tables from sqlite_master, sorted by name; a database without tables yields an
    * empty list.
    */
   public static ArrayList<Object> listTables(){
	    
	    ArrayList<Object> table_list = new ArrayList<Object>();
	  
	    String SQL_GET_ALL_TABLES = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name";
	    Cursor cursor = AppCore.AutoSMARTDatabase.rawQuery(SQL_GET_ALL_TABLES, null);
	    
	    // moveToFirst followed by isAfterLast guards the empty result before the do-while reads
	    // column 0.
	    cursor.moveToFirst();
	    if (!cursor.isAfterLast()) {
	    	do {
	    		table_list.add(cursor.getString(0));
	    	} while(cursor.moveToNext());
	    }
	    
	    cursor.close();
	    
	    return table_list;
	  }
   
  /**
   * Writes UseLocation, Version, LastDataSync and LastClearCache. Any exception gives false.
   */
  public static boolean UpdateApplicationSetting(ApplicationSetting obj){

	  boolean result = false;
  	  try{
  		    ContentValues args=new ContentValues();
  		  
  		    args.put("UseLocation", obj.getUseLocation());
	  	    args.put("Version", obj.getVersion());
	  	    args.put("LastDataSync", obj.getLastDataSync());
	  	    args.put("LastClearCache", obj.getLastClearCache());
	  	    
  		    // Matches only the row with this ApplicationSettingId, so false also means no such row
  		    // exists.
  		    if(AppCore.AutoSMARTDatabase.update(APPLICATIONSETTING, args, "ApplicationSettingId =" + obj.getApplicationSettingId(),null) > 0)
  		    	result=true;    
  	  	}
  	  catch(Exception e){
  			      
  	  }
	  return result;    	   
  }
 
  /**
   * Writes the applicant fields, including UserId, to the row keyed by getApplicationId; any
   * exception or a missing row gives false.
   */
  public static boolean UpdateApplicant(Applicant obj){

	  boolean result = false;
  	  try{
  		    ContentValues args=new ContentValues();
  		    
  		    args.put("DateOfBirth", obj.getDateOfBirth());
	  	    args.put("MaritalStatusId", obj.getMaritalStatusId());
	  	    args.put("Street", obj.getStreet());
	  	    args.put("City", obj.getCity());
	  	    args.put("State", obj.getState());
	  	    args.put("HouseTypeId", obj.getHouseTypeId());
	  	    args.put("MonthlyPayment", obj.getMonthlyPayment());
	  	    args.put("TimeAtResidence", obj.getTimeAtResidence());
	  	    args.put("HomePhone", obj.getHomePhone());
	  	    args.put("IsUsed", obj.getIsUsed());
	  	    args.put("VehicleYear", obj.getVehicleYear());
	  	    args.put("EmploymentStatusId", obj.getEmploymentStatusId());
	  	    args.put("Employer", obj.getEmployer());
	  	    args.put("Position", obj.getPosition());
	  	    args.put("GrossIncome", obj.getGrossIncome());
	  	    args.put("IncomeFrequencyTypeId", obj.getIncomeFrequencyTypeId());
	  	    args.put("WorkPhone",obj.getWorkPhone());
	  	    args.put("TimeAtEmployer",obj.getTimeAtEmployer());
	  	    args.put("IncomeSource",obj.getIncomeSource());
	  	    args.put("LastFourSSN",obj.getLastFourSSN());
	  	    args.put("IsMember",obj.getIsMember());
	  	    args.put("UserId", obj.getUserId());
		  	 
  		    if(AppCore.AutoSMARTDatabase.update(DatabaseHelper.APPLICANT, args, "ApplicantId =" + obj.getApplicationId(),null) > 0)
  		    	result=true;    
  	  	}
  	  catch(Exception e){
  			      
  	  }
	  return result;    	   
  }
 
}
