package com.jalladex.view.page.joblisting;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

/**
 * A paged list of job listings, queried with the current filter. Tapping a row opens its details,
 * and the search button opens the filter page.
 */
public class JobListingSubPage extends AbstractSubPage {

	private ResourcesUIBPRVAdapter<JobListing> jobListingListAdapter;
	/**
	 * Starts as a default filter. The filter page replaces it whole rather than editing it.
	 */
	private JobListingFilter jobListingFilter = new JobListingFilter();
	
	public JobListingSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.job_listing;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_joblisting;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.JOB_LIST;
	}

	@Override
	public void initComponents(View _view) {
		REPullRecyclerView jobListingPullListView = (REPullRecyclerView) _view.findViewById(R.id.subpage_joblisting_pulllistview);
		
		jobListingListAdapter = new ResourcesUIBPRVAdapter<JobListing>(controller.getMainActivity(), jobListingPullListView) {
			@Override
			protected void refreshQueryImpl(int offset, int limit, final REPagedRVAdapter.ItemsCallback<JobListing> _itemsCallback) {
				// The filter is read when each page is requested, so a newly applied filter takes
				// effect on the next refresh.
				controller.getWebserviceAPISubController().
						getCampusJobListing(offset, limit, jobListingFilter.toGetRequestParamSet(), new GetRequestCallBack<ResourcesListResource<JobListing>>() {
					public void requestResult(ResourcesListResource<JobListing> _resource) {
						_itemsCallback.result(_resource);
					}
				});
			}
			
			@Override
			protected int getItemId(JobListing _item) {
				// The listing id serves as the row id.
				return _item.id;
			}
			
			@Override
			protected AbstractUIBParams itemToUIBP(JobListing _jobListing) {
				AbstractUIBParams uibParams = new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(_jobListing.store_logo_url)).setTitle(_jobListing.title).setDescription(_jobListing.description);
				return uibParams;
			}

			@Override
			protected View getEmptyStateFooterView() {
				return REPagedLVAdapter.createFooterView(controller.getMainActivity(), null, controller.getMainActivity().getString(R.string.no_search_results), null, null);
			}
		};
		
		jobListingPullListView.setAdapter(jobListingListAdapter);

		jobListingListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams _params, REAUIActionListenerCallback _callback) {
				// A row with no associated listing is ignored, and the action callback is not
				// completed for it.
				JobListing jobListing = (JobListing) AbstractUIBParams.getAssociatedObject(_params);
				if (jobListing != null) {
					openPage(new JobListingDetailsSubPage(mainView, jobListing));
					_callback.onUIActionCompleted(Integer.valueOf(jobListing.id));
				}
			}
		});
		
		// Changing school reloads the list for the new school.
		addModelListener(new REModelAdapter() {
			@Override
			public void schoolChanged() {
				refreshUI();
			}
		});
		
		refreshUI();
	}

	@Override
	public void refreshUI() {
		// With no school selected, nothing is loaded.
		if (controller.getModel().getSchoolInfo().getSchool() == null)
			return;
		jobListingListAdapter.refreshMostRecent();
	}

	@Override
	protected void actionSearchButton(REAUIActionListenerCallback _callback) {
		// The filter page is given the current filter and calls back only when the user changed
		// it, so an unchanged filter triggers no reload.
		openPage(new JobListingFilterSubPage(mainView, jobListingFilter) {
			@Override
			protected void filterChangeApplied(JobListingFilter _newFilter) {
				jobListingFilter = _newFilter;
				JobListingSubPage.this.refreshUI();
			}
		});
		
		_callback.onUIActionCompleted();
	}
	
}
