/*
 * Plain holder for one saved vehicle, with get/set pairs and no checks. Ids, year, image location
 * type and active are ints that default to 0 when never set, while the dealer details, price,
 * mileage, image path and date added are text that defaults to null. Nothing here parses or
 * formats the text values, so callers that compare prices, mileages or dates must convert them
 * first.
 */
package com.dalnovex.autosmart.models;

/**
 * One saved vehicle: a row of the Favorite table, fields in its column order.
 */
public class Favorite {
	private int favoriteId;
	private int clientId;
	/**
	 * An int here but a String in Consignment, so the two vehicle ids need converting before they
	 * can be compared.
	 */
	private int vehicleId;
	private String dealerName;
	private String dealerCity;
	private String dealerState;
	private String dealerPhone;
	private int year;
	private String make;
	private String model;
	private String style;
	/**
	 * Price and mileage are text, so ordering them as strings would put "9000" after "10000".
	 */
	private String price;
	private String mileage;
	private String imagePath;
	private int imageLocationType;
	private String dateAdded;
	/**
	 * An int rather than a boolean, so it keeps whatever value it is given; this class gives no
	 * value a meaning.
	 */
	private int active;

	public int getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(int favoriteId) {
		this.favoriteId = favoriteId;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getDealerCity() {
		return dealerCity;
	}

	public void setDealerCity(String dealerCity) {
		this.dealerCity = dealerCity;
	}

	public String getDealerState() {
		return dealerState;
	}

	public void setDealerState(String dealerState) {
		this.dealerState = dealerState;
	}

	public String getDealerPhone() {
		return dealerPhone;
	}

	public void setDealerPhone(String dealerPhone) {
		this.dealerPhone = dealerPhone;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getImageLocationType() {
		return imageLocationType;
	}

	public void setImageLocationType(int imageLocationType) {
		this.imageLocationType = imageLocationType;
	}

	public String getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}
}
