package com.jalladex.view.page.onboarding;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBlockListItemWithSelectableButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnBoardingUserFavoritesSubPage extends AbstractUserOnBoardingSubPage {
	
	/**
	 * Caps the number of suggested rows. Entries further down the ordered list are dropped once
	 * this many are found.
	 */
	private static final int MAX_SUGGESTED_FAV_COUNT = 6;
	
	/**
	 * INITIAL means nothing is selected and Next is disabled. FAVORITES_SELECTED means at least
	 * one item is selected. FAVORITES_UPDATING means a post is in flight and row taps are ignored.
	 */
	private static enum  OnBoardingUserFavoritesUIState {
		INITIAL, FAVORITES_SELECTED, FAVORITES_UPDATING
	}
	
	/**
	 * This order sets both the display order and each row's icon. If the server returns EVENTS,
	 * COURSES, TIMETABLE, they are shown as COURSES, TIMETABLE, EVENTS.
	 */
	private static final List<Tuple2NN<CampusLinkAppInternalURLS, Integer>> USER_FAVORITES_ORDERED_LIST = Arrays.asList(
			new Tuple2NN<>(CampusLinkAppInternalURLS.COURSES, R.drawable.ic_ob_courses),
			new Tuple2NN<>(CampusLinkAppInternalURLS.TIMETABLE, R.drawable.ic_ob_calendar),
			new Tuple2NN<>(CampusLinkAppInternalURLS.CAMPUS_POI_LIST, R.drawable.ic_ob_maps),
			new Tuple2NN<>(CampusLinkAppInternalURLS.EVENTS, R.drawable.ic_ob_events),
			new Tuple2NN<>(CampusLinkAppInternalURLS.STORE_LIST, R.drawable.ic_ob_groups_clubs),
			new Tuple2NN<>(CampusLinkAppInternalURLS.FRIENDS, R.drawable.ic_ob_friends),
			new Tuple2NN<>(CampusLinkAppInternalURLS.INT_WEB_DIRECTORY, R.drawable.ic_ob_directory),
			new Tuple2NN<>(CampusLinkAppInternalURLS.ORIENTATION, R.drawable.ic_ob_orientation),
			new Tuple2NN<>(CampusLinkAppInternalURLS.CAMPUS_POI_LIST_DINING, R.drawable.ic_ob_dining),
			new Tuple2NN<>(CampusLinkAppInternalURLS.POSTS, R.drawable.ic_ob_posts),
			new Tuple2NN<>(CampusLinkAppInternalURLS.JOBS, R.drawable.ic_ob_careers),
			new Tuple2NN<>(CampusLinkAppInternalURLS.CAMPUS_SERVICE_LIST, R.drawable.ic_ob_services)
			);
	
	private UIBlockLVAdapter listAdapter;
	
	private final List<UserFavorite> availableUserFavorites = new ArrayList<>();
	private final Set<UserFavorite> selectedFavorites = new HashSet<>();
	
	private View notNowButton;
	private View buttonProgressBar;
	private TextView nextButton;
	
	private final int unselectedColor;
	
	private OnBoardingUserFavoritesUIState currentUIState = OnBoardingUserFavoritesUIState.INITIAL;
	
	OnBoardingUserFavoritesSubPage(MainView mainView) {
		super(mainView);
		unselectedColor = AndroidUtils.getColor(controller.getMainActivity(), R.color.white);
	}

	private void attemptUserFavoritesUpdate(){
		updateUIState(OnBoardingUserFavoritesUIState.FAVORITES_UPDATING);
		List<UserFavorite> newFavorites = new ArrayList<UserFavorite>();
		// Iterating the ordered list instead of the HashSet keeps the posted favorites in display
		// order.
		for(UserFavorite uf : availableUserFavorites){
			if(selectedFavorites.contains(uf)){
				newFavorites.add(uf);
			}
		}
		controller.getWebserviceAPISubController().postUserFavorites(newFavorites, new PostRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override protected void requestResult(final ResourcesListResource<UserFavorite> result, int httpStatus, String errorMsg) {
				// Only a null result with status -1 brings back the selectable state so the user
				// can press Next again. Every other outcome closes the page as a success.
				if(result == null && httpStatus == -1) {
					updateUIState(OnBoardingUserFavoritesUIState.FAVORITES_SELECTED);
				} else{
					closePageWithOnBoardingSuccess(true);
				}
			}
		}); 
	}
	
	private void closePageWithOnBoardingSuccess(boolean isAutomatic) {
		User user = controller.getSessionManager().getCurrentUser();

		if(user != null) {
			controller.getSettingsManager().removeOBTodoUserId(user.id);
		}

		if(isAutomatic) {
			closeSubPageAsAutomaticAction();
		} else {
			closeSubPage();
		}
	}
	
	/**
	 * Only favorites with a null id are taken. Each ordered entry takes at most its first match,
	 * so duplicates are ignored. With twelve matching favorites, the first six entries of the
	 * ordered list win.
	 */
	private List<UserFavorite> filterAndOrderFavorites(List<UserFavorite> favorites) {
		List<UserFavorite> orderedFavorites = new ArrayList<>();
		for (Tuple2NN<CampusLinkAppInternalURLS, Integer> orderedFavorite : USER_FAVORITES_ORDERED_LIST) {
			for (UserFavorite favorite : favorites) {
				if (favorite.id == null && orderedFavorite.get1().matches(favorite.getObjAsCampusLink())) {
					orderedFavorites.add(favorite);
					break;
				}
			}
			if (orderedFavorites.size() >= MAX_SUGGESTED_FAV_COUNT) {
				return orderedFavorites;
			}
		}
		return orderedFavorites;
	}
	
	/**
	 * Returns null for a null link, a non-app-internal link, or one matching no ordered entry. The
	 * row is then built with a null icon id.
	 */
	private static Integer getIconForCampusLink(CampusLink campusLink) {
		if (campusLink != null && CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type)) {
			for (Tuple2NN<CampusLinkAppInternalURLS, Integer> orderedFavorite : USER_FAVORITES_ORDERED_LIST) {
				if (orderedFavorite.get1().matches(campusLink)) {
					return orderedFavorite.get2();
				}
			}
		}
		return null;
	}
	
	private void handleLoadingError() {
		// The dialog cannot be dismissed by touching outside it. Skip closes the page as a
		// success, and retry fetches the list again.
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setCanceledOnTouchOutside(false)
				.setTitle(R.string.error_message_something_went_wrong).setMessage(R.string.error_message_tap_retry_to_try_again)
				.setCancelOptionText(R.string.skip).setCancelActionRunnable(new Runnable() { @Override public void run() {
					closePageWithOnBoardingSuccess(false);
				}})
				.setYesOptionText(R.string.retry).setYesActionRunnable(new Runnable() { @Override public void run() {
					refreshUI();
				}}));
	}
	
	private void refreshUILocallyRun() {
		int brandingColor = AppBranding.getBrandingColorForUIControl(controller.getMainActivity());
		
		listAdapter.clear();
		for (final UserFavorite uf : availableUserFavorites) {
			final CampusLink cl = uf.getObjAsCampusLink();
			// A favorite with no campus link gets no row, so it can never be selected.
			if (cl == null) {
				continue;
			}
			final boolean selected = selectedFavorites.contains(uf);
			listAdapter.add(new UIBlockListItemWithSelectableButton.Params(controller.getMainActivity())
					.setIconResId(getIconForCampusLink(cl))
					.setSelectedTextColor(Color.WHITE).setUnselectedTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.gray))
					.setSelectedBGColor(brandingColor).setUnselectedBGColor(unselectedColor)
					.setSelected(selected)
					.setButtonText(cl.name)
					.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) { @Override public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						// Taps are dropped while the post is running so the posted selection
						// cannot change underneath it.
						if (currentUIState == OnBoardingUserFavoritesUIState.FAVORITES_UPDATING) {
							return;
						}
						// `selected` is captured when the row is built. This stays correct only
						// because every tap rebuilds the rows right after.
						if (selected) {
							selectedFavorites.remove(uf);
							// The state changes only when the selection becomes empty or gains its
							// first item.
							if (selectedFavorites.isEmpty()) {
								updateUIState(OnBoardingUserFavoritesUIState.INITIAL);
							}
						} else {
							selectedFavorites.add(uf);
							if (selectedFavorites.size() == 1) {
								updateUIState(OnBoardingUserFavoritesUIState.FAVORITES_SELECTED);
							}
						}
						
						callback.onUIActionCompleted();
						refreshUILocallyRun();
					}}));
		}
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Switches to the UI thread so this can be called from network callbacks.
	 */
	private void updateUIState(final OnBoardingUserFavoritesUIState uiState) {
		controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
			updateUIStateRun(uiState);
		}});
	}
	
	private void updateUIStateRun(OnBoardingUserFavoritesUIState uiState) {
		currentUIState = uiState;
		if (uiState == OnBoardingUserFavoritesUIState.FAVORITES_SELECTED) {
			notNowButton.setVisibility(View.VISIBLE);
			nextButton.setText(R.string.next);
			nextButton.setEnabled(true);
			buttonProgressBar.setVisibility(View.GONE);
		} else if (uiState == OnBoardingUserFavoritesUIState.FAVORITES_UPDATING) {
			notNowButton.setVisibility(View.INVISIBLE);
			nextButton.setText(R.string.loading);
			nextButton.setEnabled(false);
			buttonProgressBar.setVisibility(View.VISIBLE);
		} else {
			notNowButton.setVisibility(View.VISIBLE);
			nextButton.setText(R.string.next);
			nextButton.setEnabled(false);
			buttonProgressBar.setVisibility(View.GONE);
		}
		
		// Hides the wait view that refreshUIImpl shows.
		setWaitViewVisible(false);
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.ONBOARDING_USER_FAVORITES;
	}
	
	@Override
	public int getInAnimation() {
		return 0;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_onboarding_user_favorites;
	}
	
	@Override
	public int getOutAnimation() {
		return 0;
	}
	
	@Override
	protected void initComponents(View view) {
		ListView listView = (ListView) view.findViewById(R.id.subpage_onboarding_user_favorites_listview);
		
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listAdapter =  new UIBlockLVAdapter(controller.getMainActivity(), UIBlockListItemWithSelectableButton.Params.class) {
			@Override protected boolean ollIsEnabled(int position) {
				return false;
			}
		};
		listView.setAdapter(listAdapter);
		
		notNowButton = view.findViewById(R.id.subpage_onboarding_user_favorites_not_now_button);
		notNowButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_MAYBE_LATER_BUTTON) { @Override public void onClickImpl(View v, REAUIActionListenerCallback callback) {
			closePageWithOnBoardingSuccess(false);
			callback.onUIActionCompleted();
		}});
		
		buttonProgressBar = view.findViewById(R.id.subpage_onboarding_user_favorites_button_progressbar);
		nextButton = (TextView) view.findViewById(R.id.subpage_onboarding_user_favorites_next_button);
		nextButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_SETUP_NEXT) { @Override public void onClickImpl(View v, final REAUIActionListenerCallback callback) {
			attemptUserFavoritesUpdate();
			// Completes right away. The post result arrives later through updateUIState.
			callback.onUIActionCompleted();
		}});
	}
	
	@Override
	protected boolean isFullScreenOverridesMultiPane() {
		return true;
	}
	
	@Override
	protected void refreshUIImpl(final Runnable refreshEndRunnable) { 
		setWaitViewVisible(true);
		
		controller.getNewContentCounterViewsController().startUpdateUserFavorites(true, new GetRequestCallBack<ResourcesListResource<UserFavorite>>() { @Override protected void requestResult(final ResourcesListResource<UserFavorite> result) {
			// A failed fetch ends the refresh. The retry dialog appears only when a user is signed
			// in, and otherwise the page stays as it was.
			if (result == null) {
				refreshEndRunnable.run();
				if (controller.getSessionManager().getCurrentUser() != null) { // Only displaying error when the user is connected
					handleLoadingError();
				}
				return;
			}
			
			controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
				// The available list is being replaced, so any earlier selection is cleared with
				// it.
				selectedFavorites.clear();
				
				availableUserFavorites.clear();
				availableUserFavorites.addAll(filterAndOrderFavorites(result.resourcesList));
				// With nothing to suggest, the page closes automatically and refreshEndRunnable is
				// not run.
				if (availableUserFavorites.isEmpty()) {
					closePageWithOnBoardingSuccess(true);
				} else {
					refreshUILocallyRun();
					updateUIState(OnBoardingUserFavoritesUIState.INITIAL);
					refreshEndRunnable.run();
				}
			}});
		}});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Fetches the suggestions each time the view is added.
		refreshUI();
	}
	
}
