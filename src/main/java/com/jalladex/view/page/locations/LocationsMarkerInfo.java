package com.jalladex.view.page.locations;

import com.google.android.gms.maps.model.Marker;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;

/**
 * Links a map marker to its POI and category. searchableText joins the category name, POI name and
 * short name with spaces; a null part shows as "null".
 */
class LocationsMarkerInfo {
	final CampusPOICategory campusPOICategory;
	final CampusPOI campusPOI;
	final Marker marker;
	final String searchableText;

	LocationsMarkerInfo(final CampusPOICategory campusPOICategory, final CampusPOI campusPOI, final Marker marker) {
		this.campusPOICategory = campusPOICategory;
		this.campusPOI = campusPOI;
		this.marker = marker;
		this.searchableText = this.campusPOICategory.name + " " + this.campusPOI.name + " " + this.campusPOI.short_name;
	}
}
