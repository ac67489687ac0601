package com.dalnovex.autosmart.models;

/**
 * One row of a menu list: its key, its text and whether it is shown.
 */
public class CustomListItem {
	private int key;
	private String value;
	private boolean isVisible;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean getIsVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
