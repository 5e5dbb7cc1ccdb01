package com.jalladex.studentlifemobileapi.resource.subresource;

/**
 * A location shown on the campus map: a campus POI or one of its sub POIs.
 */
public interface ICampusPOI {

	int getId();

	String getName();

	String getShortName();

	double getLatitude();

	double getLongitude();

	/**
	 * Null when the location is not part of a tour.
	 */
	CampusTourData getTourData();

}
