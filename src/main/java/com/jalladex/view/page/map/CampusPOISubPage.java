package com.jalladex.view.page.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail page for one campus POI: a tour header plus, for location types 0 and 2, a list of its
 * floors.
 */
public class CampusPOISubPage extends AbstractSubPage {
	private final CampusPOI campusPOI;
	private final Integer tourId;
	
	private ListView poiListView;
	private CampusPOIHeader tourHeader;
	
	CampusPOISubPage(MainView mainView, CampusPOI campusPOI, Integer tourId) {
		super(mainView);
		this.campusPOI = campusPOI;
		this.tourId = tourId;
	}
	
	/**
	 * Fetches the full POI by id, scoped to the tour id, which may be null. The result may be
	 * null.
	 */
	private void getFullCampusPOIObject(final Callback<CampusPOI> completionCallBack) {
		controller.getWebserviceAPISubController().getCampusPOI(campusPOI.id, tourId, new GetRequestCallBack<CampusPOI>() {
					@Override
					public void requestResult(CampusPOI camousPOI) {
						completionCallBack.result(camousPOI);
					}
				}
		);
	}
	
	private void updateUI() {
		getFullCampusPOIObject(new Callback<CampusPOI>() {
			
			@Override
			public void result(final CampusPOI campusPOI) {
				// A failed fetch closes the page instead of showing partial data.
				if (campusPOI == null) {
					closeSubPage();
					return;
				}
				// The request callback may not run on the UI thread, so view updates are posted to
				// it.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUIRun(campusPOI);
						// The wait view is hidden only after a non-null result has been applied.
						setWaitViewVisible(false);
					}
				});
			}
		});
	}

	private void updateUIRun(CampusPOI campusPOI) {
		// The page may have been killed while the request was in flight.
		if (killed) return;
		
		tourHeader.updateContentWithBuilding(campusPOI);
		// Other location types show only the header, and no adapter is set.
		if ((campusPOI.location_type != 0) && (campusPOI.location_type != 2)) {
			return; 
		}
		
		final REListViewAdapter<Integer> listViewAdapter;
		// An adapter with no items leaves the header as the only list content.
		if (campusPOI.num_sub_pois == 0) {
			listViewAdapter = new REListViewAdapter<Integer>(controller.getMainActivity(), android.R.layout.simple_list_item_1);
		}
		else {
			final List<Integer> floorList = new ArrayList<>();
			final Map<Integer, String> floorsMap = new HashMap<>();
			
			// Floors are deduplicated and kept in first-seen order. The name of the first
			// container sub-POI on a floor becomes that floor's label.
			for (CampusPOISubPOI poi : campusPOI.sub_pois) { // first add floors to floorList
				int floor = poi.floor_num;
				if (!floorList.contains(floor)) {
					floorList.add(floor);
				}
				if (floorsMap.get(floor) == null) {
					String name = poi.isJustContainer() ? poi.name : null;
					if (name != null) {
						floorsMap.put(floor, name);
					}
				}
			}
			// Descending order puts the highest floor on top: [1, 3, 2] becomes [3, 2, 1].
			Collections.sort(floorList, new Comparator<Integer>() {
				@Override
				public int compare(Integer lhs, Integer rhs) {
					return rhs.compareTo(lhs);
				}
			});
			
			listViewAdapter = new REListViewAdapter<Integer>(controller.getMainActivity(), android.R.layout.simple_list_item_1, floorList) {
				@Override
				public View ollGetView(int position, View convertView, ViewGroup parent) {
					FloorViewHolder holder;
					
					if (convertView == null) {
						convertView = controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_floor_list_element_display, parent, false);
						holder = new FloorViewHolder(convertView);
						convertView.setTag(holder);
					}
					else {
						holder = (FloorViewHolder) convertView.getTag();
					}
					
					Integer floor = this.getItem(position);
					
					String name = floorsMap.get(floor);
					// Floors without a container name show their number.
					holder.numberTextView.setText(name != null ? name : floor.toString());
					
					return convertView;
				}
			};
		}
		poiListView.setAdapter(listViewAdapter);
	}
	
	private static final class FloorViewHolder {
		final TextView numberTextView;
		FloorViewHolder(View rowView) {
			this.numberTextView = (TextView) rowView.findViewById(R.id.component_floor_list_element_number_textview);
		}
	}
	
	// ******************* SUPER *******************
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_POI_DETAILS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.building_details;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_campus_poi;
	}
	
	@Override
	protected void initComponents(View view) {
		this.poiListView = (ListView) view.findViewById(R.id.subpage_campus_poi_floors_listview);
		
		// Built from the initial POI so the name is visible before the full object arrives.
		tourHeader = new CampusPOIHeader(mainView, poiListView, campusPOI);
		poiListView.addHeaderView(tourHeader.getTourHeaderView());
		
		updateUI();
	}
	// ****************** end SUPER ******************
}
