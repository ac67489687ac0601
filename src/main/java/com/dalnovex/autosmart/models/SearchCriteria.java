/*
 * Holds one set of vehicle search parameters. Make, model, years, prices, mileage, body types,
 * physical conditions, maximum distance, zip code and a calculated amount are Strings. Page
 * number, sort order and search type are ints, and the live-inventory flag is a nullable Boolean.
 * Every member is an accessor pair with no parsing or validation.
 */
package com.dalnovex.autosmart.models;

public class SearchCriteria {	
	private String makeId;
	private String modelId;
	/**
	 * Years, prices, body types and physical conditions are each a single String; this class never
	 * splits or parses them.
	 */
	private String years;
	private String prices;
	private String mileageId;
	private String bodyTypes;
	/**
	 * pageNumber and orderById read as 0 until set.
	 */
	private int pageNumber;
	private int orderById;
	private String maxDistance;
	private String zipCode;
	private String calculatedAmount;
	private int SearchCriteriaId;
	/**
	 * A Boolean object, not a primitive, so it stays null when never set.
	 */
	private Boolean onlyShowLiveInventory;
	private int searchType;
	private String physicalConditions;
	
	public String getPhysicalConditions() {
		return physicalConditions;
	}

	public void setPhysicalConditions(String physicalConditions) {
		this.physicalConditions = physicalConditions;
	}

	public String getMakeId() {
		return makeId;
	}

	public void setMakeId(String makeId) {
		this.makeId = makeId;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getPrices() {
		return prices;
	}

	public void setPrices(String prices) {
		this.prices = prices;
	}

	public String getMileageId() {
		return mileageId;
	}

	public void setMileageId(String mileageId) {
		this.mileageId = mileageId;
	}

	public String getBodyTypes() {
		return bodyTypes;
	}

	public void setBodyTypes(String bodyTypes) {
		this.bodyTypes = bodyTypes;
	}

	public String getMaxDistance() {
		return maxDistance;
	}

	public void setMaxDistance(String maxDistance) {
		this.maxDistance = maxDistance;
	}

	public String getCalculatedAmount() {
		return calculatedAmount;
	}

	public void setCalculatedAmount(String calculatedAmount) {
		this.calculatedAmount = calculatedAmount;
	}

	public int getSearchCriteriaId() {
		return SearchCriteriaId;
	}

	public void setSearchCriteriaId(int searchCriteriaId) {
		// No this qualifier is needed because the field name starts with an upper-case letter and
		// so differs from the lower-case parameter.
		SearchCriteriaId = searchCriteriaId;
	}

	/**
	 * May return null; unboxing the result straight into a boolean would then throw
	 * NullPointerException.
	 */
	public Boolean getOnlyShowLiveInventory() {
		return onlyShowLiveInventory;		
	}

	public void setOnlyShowLiveInventory(Boolean onlyShowLiveInventory) {
		this.onlyShowLiveInventory = onlyShowLiveInventory;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getOrderById() {
		return orderById;
	}

	public void setOrderById(int orderById) {
		this.orderById = orderById;
	}	
}
