package com.jalladex.view.page.userprofile.settings;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.search.AbstractSearchSubPage;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Searches every school by name (generic app onboarding and the dev console). Tapping a school
 * loads the client it belongs to with the client's integrations, then hands all three to
 * schoolSelected. The page does not close itself; schoolSelected decides.
 */
public abstract class SelectSchoolSubpage extends AbstractSearchSubPage<School> {
	
	public SelectSchoolSubpage(MainView mainView) {
		super(mainView);
	}
	
	/**
	 * Called on a background thread once the school's client is known.
	 */
	protected abstract void schoolSelected(Client client, School school, List<IntegrationData> integrationData);
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SELECT_SCHOOL;
	}
	
	@Override
	protected String getSearchHintText() {
		return controller.getMainActivity().getString(R.string.select_school_search_hint);
	}
	
	@Override
	protected String getNoResultsPlaceHolderText() {
		return controller.getMainActivity().getString(R.string.select_school_no_result);
	}
	
	@Override
	protected void performSearch(String _query, final Callback<List<School>> _callback) {
		// A failed request gives a null result, which the search shows as no rows.
		controller.getWebserviceAPISubController().getSchool(_query, new GetRequestCallBack<ResourcesListResource<School>>() {
			@Override
			protected void requestResult(ResourcesListResource<School> _result) {
				_callback.result(_result == null ? null : _result.resourcesList);
			}
		});
	}
	
	@Override
	protected boolean passesFilter(int currentUserId, School school) {
		return true;
	}
	
	/**
	 * Runs in the background task of the search page, behind its wait dialog. The task waits for
	 * the client, so the dialog stays up until the result is known. Without a client (a school
	 * with no client, or a failed request) an error toast is shown and the page stays open.
	 */
	@Override
	protected void actionClickOnSearchResult(final School school) {
		final CountDownLatch clientReceivedLatch = new CountDownLatch(1);
		final AtomicReference<Tuple2NN<Client, List<IntegrationData>>> clientData = new AtomicReference<>();
		
		controller.getWebserviceAPISubController().getClient(school.client_id, null, null, new Callback<Tuple2NN<Client, List<IntegrationData>>>() {
			@Override
			public void result(Tuple2NN<Client, List<IntegrationData>> _clientData) {
				clientData.set(_clientData);
				clientReceivedLatch.countDown();
			}
		});
		
		try {
			clientReceivedLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		}
		
		Tuple2NN<Client, List<IntegrationData>> receivedClientData = clientData.get();
		if (receivedClientData == null) {
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.select_school_error);
			return;
		}
		
		schoolSelected(receivedClientData.get1(), school, receivedClientData.get2());
	}
	
	@Override
	protected int getSearchResultId(School school) {
		return school.id;
	}
	
	@Override
	protected String getSearchResultTitle(School school) {
		return school.name;
	}
	
	@Override
	protected String getSearchResultShortDescription(School school) {
		return null;
	}
	
	@Override
	protected String getSearchResultLongDescription(School school) {
		return school.short_name;
	}
	
	@Override
	protected String getSearchResultImgUrl(School school) {
		return school.logo_url;
	}
}
