/*
 * Holds one vehicle listing as plain get/set pairs, with no checks, parsing or formatting on any
 * value. Every String field starts null until set, while both photo lists start empty. Setters
 * store the reference they are given, so a list passed to setPhotos or setPhotosToBeDeleted is the
 * same object the caller still holds, and later edits on either side show through. clone copies
 * field references, which is why copies share those lists.
 */
package com.dalnovex.autosmart.models;

import java.util.ArrayList;

/**
 * One consignment listing. Ids, amounts and counts are kept as the service's text; make and model
 * hold the ids, makeName and modelName the names. The two photo lists are never null.
 * clone() is shallow, so a clone shares both photo lists; ConsignmentManager keeps its own copy
 * of the photo list.
 */
public class Consignment implements Cloneable {
	/**
	 * Year is text like every other scalar here, e.g. "2012", so comparing two years compares
	 * strings unless the caller parses them first.
	 */
	private String year;
	private String make;
	private String makeName;
	private String model;
	private String modelName;
	private String askingPrice;
	private String mileage;
	private String dataType;
	private String bodyStyle;
	private String comments;
	private String doors;
	private String driveType;
	private String engine;
	private String exteriorColor;
	private String interiorColor;
	private String transmission;
	private String vin;
	/**
	 * A String here while Favorite keeps vehicleId as an int, so matching a listing to a saved
	 * vehicle needs a conversion.
	 */
	private String vehicleId;
	private String activeDaysRemaining;
	private String quotes;
	private String views;
	private String vehicleTypeId;
	private String status;
	private String updatesNeeded;
	private ArrayList<Photo> photos = new ArrayList<Photo>();
	private ArrayList<Photo> photosToBeDeleted = new ArrayList<Photo>();

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getAskingPrice() {
		return askingPrice;
	}

	public void setAskingPrice(String askingPrice) {
		this.askingPrice = askingPrice;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getBodyStyle() {
		return bodyStyle;
	}

	public void setBodyStyle(String bodyStyle) {
		this.bodyStyle = bodyStyle;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getDoors() {
		return doors;
	}

	public void setDoors(String doors) {
		this.doors = doors;
	}

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getExteriorColor() {
		return exteriorColor;
	}

	public void setExteriorColor(String exteriorColor) {
		this.exteriorColor = exteriorColor;
	}

	public String getInteriorColor() {
		return interiorColor;
	}

	public void setInteriorColor(String interiorColor) {
		this.interiorColor = interiorColor;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getActiveDaysRemaining() {
		return activeDaysRemaining;
	}

	public void setActiveDaysRemaining(String activeDaysRemaining) {
		this.activeDaysRemaining = activeDaysRemaining;
	}

	public String getQuotes() {
		return quotes;
	}

	public void setQuotes(String quotes) {
		this.quotes = quotes;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getVehicleTypeId() {
		return vehicleTypeId;
	}

	public void setVehicleTypeId(String vehicleTypeId) {
		this.vehicleTypeId = vehicleTypeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUpdatesNeeded() {
		return updatesNeeded;
	}

	public void setUpdatesNeeded(String updatesNeeded) {
		this.updatesNeeded = updatesNeeded;
	}

	/**
	 * Returns the live list rather than a copy, so adding, removing or reordering photos through
	 * it changes this consignment and every shallow clone of it.
	 */
	public ArrayList<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<Photo> photos) {
		this.photos = photos;
	}

	/**
	 * Also the live list, so anything added through it is visible to every clone that shares it.
	 */
	public ArrayList<Photo> getPhotosToBeDeleted() {
		return photosToBeDeleted;
	}

	public void setPhotosToBeDeleted(ArrayList<Photo> photosToBeDeleted) {
		this.photosToBeDeleted = photosToBeDeleted;
	}

	/**
	 * Object.clone copies each field as a reference; the Strings cannot change, so only the two
	 * lists are visibly shared. Because the class implements Cloneable, super.clone does not throw
	 * here, though callers must still handle the declared checked exception.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
