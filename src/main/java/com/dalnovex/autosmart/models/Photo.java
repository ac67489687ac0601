/*
 * Mutable record pairing a photo's order, file path and decoded bitmap with a pending-change
 * marker; a new Photo has sequence and action 0 and a null path and image.
 */
package com.dalnovex.autosmart.models;

import android.graphics.Bitmap;

/**
 * One consignment photo. Action is 0 when unchanged, otherwise ConsignmentManager.ACTION_ADDED,
 * ACTION_DELETED or ACTION_SEQUENCEUPDATED.
 */
public class Photo {
	private int sequence;
	private String path;
	private Bitmap image;
	private int action;

	public int getSequence() {
		return sequence;
	}

	/**
	 * No check here keeps sequences unique or contiguous.
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
