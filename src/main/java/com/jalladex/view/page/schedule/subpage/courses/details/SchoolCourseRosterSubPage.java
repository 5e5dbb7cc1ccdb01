package com.jalladex.view.page.schedule.subpage.courses.details;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.AbstractSimpleListAndCloseSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.util.ArrayList;
import java.util.List;

public class SchoolCourseRosterSubPage extends AbstractSimpleListAndCloseSubPage<AbstractUIBParams> {

	private final List<CourseRosterItem> rosterItems;
	
	/**
	 * Package-private; the list is the one captured by the home page's roster card.
	 */
	SchoolCourseRosterSubPage(MainView mainView, List<CourseRosterItem> _rosterItems) {
		super(mainView);
		
		rosterItems = _rosterItems;
	}
	
	private List<AbstractUIBParams> createListAdapterContent() {
		List<AbstractUIBParams> contentResult = new ArrayList<>();
		
		boolean facultySectionAdded = false;
		boolean studentsSectionAdded = false;
		
		for (CourseRosterItem cri : rosterItems) {
		
			// Each header is added once, before the first item of its kind. The list order decides
			// placement, so interleaved faculty and students would stay interleaved under the two
			// headers.
			if (cri.is_faculty && !facultySectionAdded) {
				contentResult.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.roster_section_title_faculty));
				facultySectionAdded = true;
			}			
			if (!cri.is_faculty && !studentsSectionAdded) {
				contentResult.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.roster_section_title_students));
				studentsSectionAdded = true;
			}
			
			// String concatenation renders a null name part as the text "null".
			contentResult.add(new UIBImageRowItem.Params(controller.getMainActivity()).setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_person_solid)).setTitle(cri.first_name + " " + cri.last_name));
		}
		
		return contentResult;
	}
			
	@Override
	protected REListViewAdapter<AbstractUIBParams> createMainListViewAdapter() {
		return new UIBlockLVAdapter(controller.getMainActivity(), UIBListSectionTitle.Params.class) {
			@Override
			protected boolean ollIsEnabled(int position) {
				// Roster rows are display only and take no clicks.
				return false;
			}
		};
	}
		
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.COURSE_ROSTER;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.course_roster;
	}
	
	@Override
	protected boolean hasListDivider() {
		return false;
	}
	
	@Override
	protected void initComponents(View _contentView) {
		super.initComponents(_contentView);
		
		setListAdapterContent(createListAdapterContent());
	}
}
