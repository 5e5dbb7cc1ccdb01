package com.jalladex.view.page.joblisting;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBTags;
import com.jalladex.view.uicomponents.uiblock.UIBTimeWithTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one job listing. It fills at once from the listing it was given, then fetches a fresh copy
 * by id and redraws when that copy arrives.
 */
public class JobListingDetailsSubPage extends AbstractSubPage {
	
	/**
	 * Used for the first fill and for its id on every refetch. A fetched copy never replaces it,
	 * so later refreshes always request the same id.
	 */
	private final JobListing initialJobListing;
	
	private UIBImageBanner bannerImageItem;
	private UIBDescription descriptionItem;
	private UIBImageRowItem employerItem;
	private UIBTimeWithTitle startDateItem, applicationDeadlineItem;
	private UIBLocationString locationStringItem;
	private UIBTags tagsItem, yearOfStudyItem, jobTypeItem;
	private UIBBaseRowItem howToApplyItem;
	private UIBPhone phoneItem;
	private UIBEmail emailItem;
	
	public JobListingDetailsSubPage(MainView _mainView, JobListing _jobListing) {
		super(_mainView);
		initialJobListing = _jobListing;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.job_details;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_joblisting_details;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.JOB_DETAILS;
	}

	@Override
	public void initComponents(View _view) {
		UIBlocksContainer uibContainer = (UIBlocksContainer) _view.findViewById(R.id.subpage_joblisting_details_uiblock);
		// One shared params object gives each block below a separator after it. The banner and
		// description are added without one.
		UIBlocksContainer.UIBAddParams uibParamSep = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		
		// The order of these calls sets the on-screen order, so the deadline shows above the start
		// date.
		bannerImageItem = 			uibContainer.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
		descriptionItem = 			uibContainer.addUIBlockItem(controller.getMainActivity(), UIBDescription.class);
		employerItem = 				uibContainer.addUIBlockItem(controller.getMainActivity(), UIBImageRowItem.class, uibParamSep);
		locationStringItem = 		uibContainer.addUIBlockItem(controller.getMainActivity(), UIBLocationString.class, uibParamSep);
		applicationDeadlineItem = 	uibContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeWithTitle.class, uibParamSep);
		startDateItem = 			uibContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeWithTitle.class, uibParamSep);
		tagsItem = 					uibContainer.addUIBlockItem(controller.getMainActivity(), UIBTags.class, uibParamSep);
		yearOfStudyItem = 			uibContainer.addUIBlockItem(controller.getMainActivity(), UIBTags.class, uibParamSep);
		jobTypeItem = 				uibContainer.addUIBlockItem(controller.getMainActivity(), UIBTags.class, uibParamSep);
		howToApplyItem = 			uibContainer.addUIBlockItem(controller.getMainActivity(), UIBBaseRowItem.class, uibParamSep);
		phoneItem = 				uibContainer.addUIBlockItem(controller.getMainActivity(), UIBPhone.class, uibParamSep);
		emailItem = 				uibContainer.addUIBlockItem(controller.getMainActivity(), UIBEmail.class, uibParamSep);
		
		// Filling from the listing at hand first keeps the page from sitting empty while the
		// request runs.
		refreshUIRun(initialJobListing);
		refreshUI();
	}

	@Override
	public void refreshUI() {
		controller.getWebserviceAPISubController().getCampusJobListing(initialJobListing.id, new GetRequestCallBack<JobListing>() {
			public void requestResult(final JobListing _resource) {
				// A null result, such as a failed request, leaves the current content on screen.
				if (_resource == null)
					return;
				
				// The blocks are only updated through runOnUiThread, whichever thread delivers the
				// result.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					public void run() {
						refreshUIRun(_resource);
					}
				});
			}
		});
	}

	private void refreshUIRun(JobListing _jobListing) {
		bannerImageItem.setParams(new UIBImageBanner.Params(controller.getMainActivity()).setImageUrl(_jobListing.store_logo_url)
				.setTitleText(_jobListing.title));
		
		descriptionItem.setText(_jobListing.description);
		
		// Integer.MAX_VALUE lets the employer name wrap without being cut off.
		employerItem.setParams(new UIBImageRowItem.Params(controller.getMainActivity()).applyFaintTitleStyle().setDescriptionMaxLines(Integer.MAX_VALUE)
				.setImage(new AndroidImageLoaderUtils.RELoadableImage(_jobListing.store_logo_url)).setTitle(Integer.valueOf(R.string.employer)).setDescription(_jobListing.store_name));
		
		applyTimeToUIB(applicationDeadlineItem, R.string.application_deadline, _jobListing.application_deadline);
		applyTimeToUIB(startDateItem, R.string.job_start_date, _jobListing.contract_start);
		
		locationStringItem.setParams(new UIBLocationString.Params(controller.getMainActivity()).setLocationString(_jobListing.location));
		
		tagsItem.setParams(buildTagsParams(R.string.tags, tagsFieldToString(_jobListing)));
		yearOfStudyItem.setParams(buildTagsParams(R.string.desired_year_of_study, yearOfStudyFieldToString(_jobListing)));
		jobTypeItem.setParams(buildTagsParams(R.string.job_type, jobTypeFieldToString(_jobListing)));
		
		howToApplyItem.setParams(new UIBBaseRowItem.Params(controller.getMainActivity()).applyFaintTitleStyle().setTitleMaxLines(Integer.MAX_VALUE)
				.setDescriptionMaxLines(Integer.MAX_VALUE).setTitle(Integer.valueOf(R.string.how_to_apply)).setDescription(_jobListing.how_to_apply));
		
		phoneItem.setParams(new UIBPhone.Params(controller.getMainActivity()).setPhoneNumber(_jobListing.phone));
		// The listing's own email wins. The store email is used only when the listing's email is
		// null or empty.
		String fullEmail = Utils.isStringNullOrEmpty(_jobListing.email) ? _jobListing.store_email : _jobListing.email;
		emailItem.setParams(new UIBEmail.Params(controller.getMainActivity()).setEmail(fullEmail));
	}
	
	/**
	 * The time is in epoch seconds, and -1 means no date. Then timeString stays null and the block
	 * gets a null time string.
	 */
	private void applyTimeToUIB(UIBTimeWithTitle _uib, int _titleResId, long _epochSeconds) {
		String timeString = null;
		if (_epochSeconds != -1) {
			RETimeFormatter.REDate reDate = RETimeFormatter.REDate.fromEpochSeconds(_epochSeconds);
			timeString = RETimeFormatter.dateToString(controller.getMainActivity(), reDate);
		}
		UIBTimeWithTitle.Params uibParams = (UIBTimeWithTitle.Params) new UIBTimeWithTitle.Params(controller.getMainActivity()).setTimeString(timeString)
		.setTitle(Integer.valueOf(_titleResId));
		_uib.setParams(uibParams);
	}
	
	private UIBTags.Params buildTagsParams(int _titleResId, String _content) {
		return (UIBTags.Params) new UIBTags.Params(controller.getMainActivity()).setContentText(_content).setTitle(Integer.valueOf(_titleResId));
 	}
	
	private String tagsFieldToString(JobListing _jobListing) {
		// This expects tags to be non-null, since isEmpty is called on it directly. An empty list
		// gives null content rather than an empty string.
		if (_jobListing.tags.isEmpty())
			return null;
		
		return Utils.objectCollectionToStringWithSeparator(_jobListing.tags, ", ");
	}
	
	private String yearOfStudyFieldToString(JobListing _jobListing) {
		List<String> yos = new ArrayList<>();
		// Each known code becomes its localized label, and any other code is shown as its raw
		// string. Input order is kept. For example, an unknown code followed by the first-year
		// code gives "<code>, <first-year label>".
		for (String yosCodeStr : _jobListing.year_of_study) {
			Integer yosStrResId = null;
			
			if (JobListing.YearOfStudyCode.UNDERGRADUATE_FIRST_YEAR.codeString.equals(yosCodeStr))
				yosStrResId = R.string.year_of_study_text_u1;
			
			else if (JobListing.YearOfStudyCode.UNDERGRADUATE_SECOND_YEAR.codeString.equals(yosCodeStr))
				yosStrResId = R.string.year_of_study_text_u2;
			
			else if (JobListing.YearOfStudyCode.UNDERGRADUATE_THIRD_YEAR.codeString.equals(yosCodeStr))
				yosStrResId = R.string.year_of_study_text_u3;
			
			else if (JobListing.YearOfStudyCode.UNDERGRADUATE_FOURTH_YEAR.codeString.equals(yosCodeStr))
				yosStrResId = R.string.year_of_study_text_u4;
			
			else if (JobListing.YearOfStudyCode.MASTER_GRADUATE_ANY_YEAR.codeString.equals(yosCodeStr))
				yosStrResId = R.string.year_of_study_text_ms;
			
			else if (JobListing.YearOfStudyCode.POST_GRADUATE_PHD_ANY_YEAR.codeString.equals(yosCodeStr))
				yosStrResId = R.string.year_of_study_text_phd;
			
			if (yosStrResId != null)
				yosCodeStr = controller.getMainActivity().getString(yosStrResId);
			
			yos.add(yosCodeStr);
		}
		
		// No entries gives null, the same as for empty tags.
		if (yos.isEmpty())
			return null;
		
		return Utils.objectCollectionToStringWithSeparator(yos, ", ");
	}
	
	private String jobTypeFieldToString(JobListing _jobListing) {
		List<Integer> nbStrs = new ArrayList<>();
		
		// The order of these checks sets the order in the joined text. Full time plus internship
		// gives "<full time>, <internship>", whatever order the fields arrive in.
		if (_jobListing.is_full_time)
			nbStrs.add(R.string.jobs_job_type_full_time);
		if (_jobListing.is_part_time)
			nbStrs.add(R.string.jobs_job_type_part_time);
		if (_jobListing.is_internship)
			nbStrs.add(R.string.jobs_job_type_internship);
		if (_jobListing.is_summer)
			nbStrs.add(R.string.jobs_job_type_summer);
		if (_jobListing.is_oncampus)
			nbStrs.add(R.string.jobs_job_type_on_campus);
		if (_jobListing.is_credited)
			nbStrs.add(R.string.jobs_job_type_for_credit);
		if (_jobListing.is_volunteer)
			nbStrs.add(R.string.jobs_job_type_volunteer);
		
		// A listing with no type flag set gives null, not an empty string.
		if (nbStrs.isEmpty())
			return null;
		
		List<String> jobTypeStrings = new ArrayList<>();
		for (int idResId : nbStrs)
			jobTypeStrings.add(controller.getMainActivity().getString(idResId));
		
		return Utils.objectCollectionToStringWithSeparator(jobTypeStrings, ", ");
	}
	
}
