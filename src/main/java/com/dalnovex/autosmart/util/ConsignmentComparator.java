/*
 * Decides whether two consignments hold the same data. compare returns 1 when they match and 0
 * otherwise, so it works as an equality test, not an ordering. Text fields treat null as an empty
 * string. Photos are matched position by position on sequence and path.
 */
package com.dalnovex.autosmart.util;

import com.dalnovex.autosmart.models.Consignment;
import com.dalnovex.autosmart.models.Photo;

import java.util.Comparator;

public class ConsignmentComparator implements Comparator<Consignment> {	

	public int compare(Consignment x, Consignment y) {
		int result=0;
		
		// One differing field or photo count returns 0. So does any photo queued for deletion on
		// x; y's deletion list is never checked.
		if(		ConvertNullToString(x.getAskingPrice()).equals(ConvertNullToString(y.getAskingPrice()))
			&&	ConvertNullToString(x.getBodyStyle()).equals(ConvertNullToString(y.getBodyStyle()))
			&&	ConvertNullToString(x.getComments()).equals(ConvertNullToString(y.getComments()))
			&&	ConvertNullToString(x.getDoors()).equals(ConvertNullToString(y.getDoors()))
			&&	ConvertNullToString(x.getDriveType()).equals(ConvertNullToString(y.getDriveType()))
			&&	ConvertNullToString(x.getEngine()).equals(ConvertNullToString(y.getEngine()))
			&&	ConvertNullToString(x.getExteriorColor()).equals(ConvertNullToString(y.getExteriorColor()))
			&&	ConvertNullToString(x.getInteriorColor()).equals(ConvertNullToString(y.getInteriorColor()))
			&&	ConvertNullToString(x.getMake()).equals(ConvertNullToString(y.getMake()))
			&&	ConvertNullToString(x.getMileage()).equals(ConvertNullToString(y.getMileage()))
			&&	ConvertNullToString(x.getModel()).equals(ConvertNullToString(y.getModel()))
			&&	ConvertNullToString(x.getTransmission()).equals(ConvertNullToString(y.getTransmission()))
			&&	ConvertNullToString(x.getVin()).equals(ConvertNullToString(y.getVin()))
			&&	ConvertNullToString(x.getYear()).equals(ConvertNullToString(y.getYear()))			
			&&	x.getPhotos().size()==y.getPhotos().size()
			&&  x.getPhotosToBeDeleted().size()<=0

		) {
			
			// Photo order matters: x with sequences [1,2] against y with [2,1] fails at index 0
			// and returns 0.
			for (int i=0; i<x.getPhotos().size(); i++){
				Photo photo1 = x.getPhotos().get(i);
				Photo photo2 = y.getPhotos().get(i);					
				if(		photo1.getSequence()!=photo2.getSequence()				
					||	!ConvertNullToString(photo1.getPath()).equals(ConvertNullToString(photo2.getPath()))
				){
					//photo list not equal
					return result;
				}					
			}	
			
			//all photos are equal
			return 1;
		}
		else {
			return result;
		}
	}
	
	/**
	 * Lets a null field match an empty string and keeps equals from being called on null.
	 */
	private String ConvertNullToString (String data) {
		if (data == null) {
			return "";
		}
		else {
			return data;
		}
	}

}
