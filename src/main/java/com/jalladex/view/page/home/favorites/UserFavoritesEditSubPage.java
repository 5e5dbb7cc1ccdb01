package com.jalladex.view.page.home.favorites;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.home.UserFavoriteWelcomeMessageSubPage;
import com.jalladex.view.uicomponents.READragListView;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorite;
import com.jalladex.view.uidatainfo.UITitleSearchInfo;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Edit page for the user's favorites. Every change is applied to the local lists first, then saved
 * with one web service call at a time. A failed save restores the list as it was before that
 * change.
 */
public class UserFavoritesEditSubPage extends AbstractSubPage {

	private TextView closeButton;
	private View     progressBar;

	private UserFavoriteListAdapter dragListAdapter;

	private int     currentFavoritesMax = 12;
	private String  currentSearchText   = null;
	private boolean isReordering        = false;
	private boolean isPerformingChange  = false;

	/**
	 * Every entry returned by the server, including candidates without an id. The sections other
	 * than My favorites are built from this list.
	 */
	private final List<UserFavorite> rawUserFavoritesList  = new ArrayList<>();
	private final List<UserFavorite> currentUserFavorites  = new ArrayList<>();
	private final List<Object>       currentDisplayFavorites = new ArrayList<>();

	// web service request queue, serialize requests so that we don't send two requests to save changes at the same time
	private final List<Tuple2NN<List<UserFavorite>, List<UserFavorite>>> currentChangesQueue = new ArrayList<>();

	/**
	 * Maps "obj_type-obj_id" to the server favorite id, for example "1-42" to 317. Deletes and
	 * reorders send these ids, not the objects.
	 */
	private final Map<String, Integer> favoriteIdsMap = new HashMap<>();

	public UserFavoritesEditSubPage(MainView _mainView) {
		super(_mainView);
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.EDIT_USER_FAVORITES;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_favorites;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.favorites;
	}

	@Override
	protected void initComponents(final View _view) {
		final READragListView dragListView = (READragListView) _view.findViewById(R.id.subpage_my_favorites_draglistview);
		dragListView.init();
		dragListView.setDragListCallback(new DragListView.DragListCallback() {
			private boolean isPositionDraggable(final int _position) {
				// Position 0 is the My favorites section header, so list index is position-1. Only
				// rows that map to a current favorite can be dragged or receive a drop.
				return _position != 0 && _position-1 < currentUserFavorites.size();
			}

			@Override
			public boolean canDragItemAtPosition(final int _position) {
				return isPositionDraggable(_position);
			}

			@Override
			public boolean canDropItemAtPosition(final int _position) {
				return isPositionDraggable(_position);
			}
		});
		dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
			@Override
			public void onItemDragEnded                 (final int _fromPosition, final int _toPosition) {
				if (_fromPosition == _toPosition) return;

				// Snapshot taken before mutating, so a failed save can restore it.
				final List<UserFavorite> originalFavorites = new ArrayList<>(currentUserFavorites);
				// The positions include the header. Dragging from 1 to 3 moves index 0 to index 2.
				currentUserFavorites.add(_toPosition-1, currentUserFavorites.remove(_fromPosition-1));
				enqueueUserFavoriteUpdate(originalFavorites, new ArrayList<>(currentUserFavorites), false);

				REController.recordNewAppEvent(controller.getMainActivity(), null, AppAction.FAVORITE_REORDER_DROP, null);
			}
		});

		dragListAdapter = new UserFavoriteListAdapter() {
			@Override
			protected void onToggleFavorite(final int _objType, final int _objId) {
				final DisplayedFavorite displayedFavorite = getDisplayedFavorite(_objType, _objId);
				if (displayedFavorite == null) return;

				// The favorite lists are only changed on the UI thread.
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() { onToggleFavoriteRun(displayedFavorite, _objType, _objId); }});
			}
		};
		dragListView.setAdapter(dragListAdapter);

		closeButton  = (TextView) _view.findViewById(R.id.subpage_my_favorites_close_button);
		progressBar  = _view.findViewById(R.id.subpage_my_favorites_progressbar);
		
		closeButton.setOnClickListener(new REAOnClickListener(AppAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(final View _v, final REAUIActionListenerCallback _callback) {
				closeSubPage();
				_callback.onUIActionCompleted();
			}
		});

		new UITitleSearchInfo<Object>(controller.getMainActivity(), this, _view, 0) {
			@Override
			protected void openSearch() {
				super.openSearch();
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() { currentSearchText = ""; refreshLocalUIRun(); }});
			}

			@Override
			public void closeSearch() {
				super.closeSearch();
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() { currentSearchText = null; refreshLocalUIRun(); }});
			}

			@Override
			protected void searchResultListChanged(final List<Object> _searchResultsList) {}

			@Override
			protected void performSearch(final String _searchText, final Callback<List<Object>> _searchResultsList) {
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() { currentSearchText = _searchText; refreshLocalUIRun(); }});
				_searchResultsList.result(null);
			}			
		};
	}

	/**
	 * The favorites are loaded once the page is shown, and the first time the welcome to
	 * favorites opens over it.
	 */
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshAsSoonAsUserModificationOver();
		UserFavoriteWelcomeMessageSubPage.displayIfNeeded(mainView);
	}

	/**
	 * Clearing the queue stops further queued saves from starting after the page is killed.
	 */
	@Override public synchronized void kill() {
		super.kill();
		synchronized(currentChangesQueue) {
			currentChangesQueue.clear();
		}
	}

	//================================================================== DATA SYNC

	public void refreshAsSoonAsUserModificationOver() {
		// A one-element array gives the listener a mutable flag, and the same array serves as the
		// lock. refreshUI runs exactly once: either now, or when the ongoing user modification
		// ends. The flag is checked again under the lock so both paths cannot both refresh.
		final boolean[] firstRefreshDone = new boolean[] { false };
		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void currentUserModificationOnGoing(final boolean _currentUserModificationOnGoing) {
				if (_currentUserModificationOnGoing) return;

				if (!firstRefreshDone[0] && !controller.getSessionManager().isCurrentUserModificationOnGoing()) {
					synchronized (firstRefreshDone) {
						if (firstRefreshDone[0] || controller.getSessionManager().isCurrentUserModificationOnGoing()) return;
						firstRefreshDone[0] = true;
					}
					refreshUI();
				}
			}
		});

		synchronized (firstRefreshDone) {
			if (firstRefreshDone[0] || controller.getSessionManager().isCurrentUserModificationOnGoing()) return;
			firstRefreshDone[0] = true;
		}

		refreshUI();
	}

	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		setWaitViewVisible(true);
		// Queued changes were built from the lists this reload replaces, so they are dropped.
		synchronized (currentChangesQueue) {
			currentChangesQueue.clear();
		}

		controller.getNewContentCounterViewsController().startUpdateUserFavorites(true, new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			protected void requestResult(final ResourcesListResource<UserFavorite> _resource, final int _statusCode, final String _message) {
				if (_resource == null) {
					closeSubPageWithHttpErrorCode(_statusCode);
					return;
				}
				final AppConfiguration appConfig = controller.getModel().getSchoolInfo().getAppConfiguration();
				if (appConfig == null) {
					closeSubPage();
					return;
				}
				// Replaces the default of 12 with the school's configured limit.
				currentFavoritesMax = appConfig.max_num_user_favorites;

				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						rawUserFavoritesList.clear();
						currentUserFavorites.clear();
						favoriteIdsMap.clear();
						// Entries with a null id remove their key from favoriteIdsMap.
						for (final UserFavorite favorite : _resource.resourcesList) {
							rawUserFavoritesList.add(favorite);
							setFavoriteId(favorite, favorite.id);
							if (favorite.id != null) { // only entries with an id are current favorites
								currentUserFavorites.add(favorite);
							}
						}
						refreshLocalUIRun();
						setWaitViewVisible(false);
						_refreshEndRunnable.run();
					}
				});
			}
		});
	}

	//================================================================== EXECUTE SUB METHODS

	private void refreshLocalUIRun() {
		// Search is hidden while reordering. The close button hides whenever search is open, even
		// with empty text.
		setSearchButtonVisible(!isReordering);
		closeButton.setVisibility(currentSearchText == null ? View.VISIBLE : View.GONE);

		updateDisplayedFavoritesList();
		dragListAdapter.setItemList(currentDisplayFavorites);
	}

	private void onToggleFavoriteRun(final DisplayedFavorite _displayedFavorite, final int _objType, final int _objId) {
		final List<UserFavorite> originalFavorites = new ArrayList<>(currentUserFavorites);

		if (_displayedFavorite.isFavorited) {
			UserFavorite favoriteToRemove = getUserFavorite(_objType, _objId);
			if (favoriteToRemove == null) return;
			currentUserFavorites.remove(favoriteToRemove);
		} else {
			currentUserFavorites.add(_displayedFavorite.userFavorite);
		}

		// queued if another change is still being saved
		enqueueUserFavoriteUpdate(originalFavorites, new ArrayList<>(currentUserFavorites), false);

		refreshLocalUIRun();
	}

	/**
	 * The flag changes immediately. Only the button and progress bar updates are posted to the UI
	 * thread. Close stays disabled while a save is running.
	 */
	private void setPerformingChange(final boolean _performingChange) {
		isPerformingChange = _performingChange;
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_performingChange) {
					closeButton.setText(R.string.loading_text_saving);
					progressBar.setVisibility(View.VISIBLE);
					closeButton.setEnabled(false);
				} else {
					closeButton.setText(R.string.close);
					progressBar.setVisibility(View.GONE);
					closeButton.setEnabled(true);
				}
			}
		});
	}

	private String getUserFavoritesHintText() {
		// For example "(3/12)".
		return "(" + currentUserFavorites.size() + "/" + currentFavoritesMax + ")";
	}

	private void updateDisplayedFavoritesList() {
		currentDisplayFavorites.clear();

		// A null search text means search is closed. "" means search is open with no text: the
		// list is unfiltered and headers stay visible, but the reorder action is hidden.
		final boolean isSearching      = currentSearchText != null;
		final boolean isSearchingAndNotEmpty = isSearching && currentSearchText.length() > 0;

		if (isSearchingAndNotEmpty) {
			currentDisplayFavorites.add(new DisplayedFavoriteSection(controller.getMainActivity().getString(R.string.search_results)));
		}

		final Set<Tuple2NN<Integer, Integer>> alreadyAddedMyFavoritesSet = new HashSet<>();
		final List<UserFavorite> searchFilteredList = getSearchFilteredList(currentUserFavorites);

		// my favorites user favorites (our user appConfig.max_num_user_favorites) selected by user
		{
			if (!searchFilteredList.isEmpty()) {
				final String   mySectionHint = isSearchingAndNotEmpty ? null : getUserFavoritesHintText();
				final String   myActionLabelString;
				final REAOnClickListener myActionOnClickListener;

				// Reorder is offered only when search is closed and there are at least two
				// favorites.
				if (!isSearching && searchFilteredList.size() != 1) {
					myActionLabelString       = controller.getMainActivity().getString(isReordering ? R.string.done : R.string.reorder);
					myActionOnClickListener   = new REAOnClickListener(isReordering ? AppAction.STOP_FAVORITES_REORDER : AppAction.START_FAVORITES_REORDER) {
						@Override
						public void onClickImpl(final View _v, final REAUIActionListenerCallback _callback) {
							isReordering = !isReordering;
							refreshLocalUIRun();
							_callback.onUIActionCompleted();
						}
					};
				} else {
					myActionLabelString       = null;
					myActionOnClickListener   = null;
				}
				for (final UserFavorite favorite : searchFilteredList) {
					// Recorded so the other sections skip objects that are already shown as
					// favorites.
					alreadyAddedMyFavoritesSet.add(new Tuple2NN<>(favorite.obj_type, favorite.obj_id));
				}

				addDisplayFavorites(searchFilteredList, isSearchingAndNotEmpty ? null : R.string.my_favorites, true, true,
												    mySectionHint, myActionLabelString, myActionOnClickListener);
			}
		}

		// While reordering, only the favorites section is shown.
		if (isReordering) return;

		final List<UserFavorite> groupsBrowseUserFavorites      = new ArrayList<>();
		final List<UserFavorite> userProfilePagesUserFavorites  = new ArrayList<>();

		for (final UserFavorite favorite : rawUserFavoritesList) {
			if (alreadyAddedMyFavoritesSet.contains(new Tuple2NN<>(favorite.obj_type, favorite.obj_id))) continue;

			// Type 1 goes to the campus guide section and type 2 to the profile section. Entries
			// of other types appear only as favorites.
			if (favorite.obj_type == 1) {
				groupsBrowseUserFavorites.add(favorite);
			} else if (favorite.obj_type == 2) {
				userProfilePagesUserFavorites.add(favorite);
			}
		}

		final List<UserFavorite> filteredGroupsBrowseUserFavorites     = getSearchFilteredList(groupsBrowseUserFavorites);
		final List<UserFavorite> filteredUserProfilePagesUserFavorites = getSearchFilteredList(userProfilePagesUserFavorites);
		// At the limit, the other sections lose their toggle so nothing more can be added.
		final boolean    canAddFavorite                           = !isReordering && currentUserFavorites.size() < currentFavoritesMax;

		// groupsGuide user favorites
		if (!filteredGroupsBrowseUserFavorites.isEmpty()) {
			addDisplayFavorites(filteredGroupsBrowseUserFavorites, isSearchingAndNotEmpty ? null : R.string.campus_guide, canAddFavorite);
		}
		// user profile pages user favorites
		if (!filteredUserProfilePagesUserFavorites.isEmpty()) {
			addDisplayFavorites(filteredUserProfilePagesUserFavorites, isSearchingAndNotEmpty ? null : R.string.my_profile, canAddFavorite);
		}

		// The "no results" row is shown only for a non-empty search where every section came out
		// empty.
		if (isSearchingAndNotEmpty && searchFilteredList.isEmpty() && filteredGroupsBrowseUserFavorites.isEmpty() && filteredUserProfilePagesUserFavorites.isEmpty()) {
			currentDisplayFavorites.add(new DisplayedFavoriteSection("", controller.getMainActivity().getString(R.string.no_results)));
		}
	}

	private void addDisplayFavorites(final List<UserFavorite> _objList, final Integer _hintResId, final boolean _displayToggle) {
		addDisplayFavorites(_objList, _hintResId, false, _displayToggle, null, null, null);
	}

	private void addDisplayFavorites(final List<UserFavorite> _objList, final Integer _hintResId,
									 final boolean _countersVisible, final boolean _displayToggle,
									 final String _hintText, final String _actionLabelText, final REAOnClickListener _actionOnClickListener) {
		if (_hintResId != null) {
			currentDisplayFavorites.add(new DisplayedFavoriteSection(controller.getMainActivity().getString(_hintResId.intValue()), _hintText, _actionLabelText, _actionOnClickListener));
		}
		for (final UserFavorite userFavorite : _objList) {
			currentDisplayFavorites.add(new DisplayedFavorite(userFavorite, isReordering, _countersVisible, _displayToggle));
		}
	}

	@SuppressWarnings("null")
	private DisplayedFavorite getDisplayedFavorite(final int _objType, final int _objId) {
		DisplayedFavorite displayedFavorite = null;
		for (final Object obj : currentDisplayFavorites) {
			if (!(obj instanceof DisplayedFavorite)) continue;

			displayedFavorite = (DisplayedFavorite) obj;
			if (displayedFavorite.userFavorite.obj_type == _objType && displayedFavorite.userFavorite.obj_id == _objId) break;
			displayedFavorite = null;
		}
		return displayedFavorite;
	}

	private List<UserFavorite> getSearchFilteredList(final List<UserFavorite> _inputList) {
		// With no search text, the input list itself is returned, not a copy.
		if (Utils.isStringNullOrEmpty(currentSearchText)) return _inputList;

		final List<UserFavorite> filteredList = new ArrayList<>();
		for (final UserFavorite userFavorite : _inputList) {
			final String title = UIBUserFavorite.getFavoriteTitleText(controller.getMainActivity(), userFavorite);
			// Case-insensitive substring match on the displayed title. Entries with no title never
			// match.
			if (title != null && Utils.toLowerCase(title).contains(Utils.toLowerCase(currentSearchText))) {
				filteredList.add(userFavorite);
			}
		}
		return filteredList;
	}

	@SuppressWarnings("null")
	private UserFavorite getUserFavorite(final int _objType, final int _objId) {
		UserFavorite return_userFavorite = null;
		for (final UserFavorite cur_userFavorite : currentUserFavorites) {
			if (cur_userFavorite.obj_type == _objType && cur_userFavorite.obj_id == _objId) {
				return_userFavorite = cur_userFavorite;
				break;
			}
		}
		return return_userFavorite;
	}

	//================================================================== DATA MODIFICATION

	private void enqueueUserFavoriteUpdate(final List<UserFavorite> _oldUserFavorites, final List<UserFavorite> _newUserFavorites, final boolean _isFromQueue) {
		if (!_isFromQueue) {
			synchronized (currentChangesQueue) {
				if (isPerformingChange) {
					currentChangesQueue.add(new Tuple2NN<>(_oldUserFavorites, _newUserFavorites));
					return;
				}
				setPerformingChange(true);
			}
		}

		if (_oldUserFavorites.size() > _newUserFavorites.size()) { //------------------ a favorite was removed

			final UserFavorite removedUserFavorite = findFirstMissingFavorite(_oldUserFavorites, _newUserFavorites);
			if (removedUserFavorite == null) {
				refreshUI();
			} else {
				enqueueUserFavoriteUpdateRemove(_oldUserFavorites, removedUserFavorite);
			}
		} else if (_oldUserFavorites.size() < _newUserFavorites.size()) { //--------------- a favorite was added
			final UserFavorite addedUserFavorite = findFirstMissingFavorite(_newUserFavorites, _oldUserFavorites);
			if (addedUserFavorite == null) {
				refreshUI();
			} else {
				enqueueUserFavoriteUpdateAdd(_oldUserFavorites, addedUserFavorite);
			}
		} else { //-------------------------------------------------------------------- favorites were reordered
			enqueueUserFavoriteUpdateReorder(_oldUserFavorites, _newUserFavorites);
		}
	}

	private void enqueueUserFavoriteUpdateAdd(final List<UserFavorite> _oldUserFavorites, final UserFavorite _addedUserFavorite) {
		controller.getWebserviceAPISubController().postUserFavorite(_addedUserFavorite, new PostRequestCallBack<UserFavorite>() {
			@Override
			protected void requestResult(final UserFavorite _result, int _statusCode, final String _message) {
				if (_result != null) {
					setFavoriteId(_addedUserFavorite, _result.id);
				}
				// The POST answers 201 on creation; it is mapped to 200 so the shared handler sees
				// success.
				if (_statusCode == 201) {
					_statusCode = 200;
				}

				onWebServiceRequestFinished(_statusCode, _oldUserFavorites);
			}
		});
	}

	@SuppressWarnings("null")
	private void enqueueUserFavoriteUpdateRemove(final List<UserFavorite> _oldUserFavorites, final UserFavorite _removedUserFavorite) {
		final Integer favoriteId = getFavoriteId(_removedUserFavorite);
		// A delete cannot be sent without the server id. Reporting 404 sends it down the failure
		// path, which shows a toast and restores the old list.
		if (favoriteId == null) {
			onWebServiceRequestFinished(404, _oldUserFavorites);
			return;
		}
		controller.getWebserviceAPISubController().deleteUserFavorite(favoriteId, new DeleteRequestCallBack<UserFavorite>() {
			@Override
			public void requestResult(final UserFavorite _result, int _statusCode, final String _message) {
				// 204 No Content is the delete success code. The stored id is dropped only on
				// success, so a failed delete keeps it for a later retry.
				if (_statusCode == 204) {
					_statusCode = 200;
					setFavoriteId(_removedUserFavorite, null);
				}

				onWebServiceRequestFinished(_statusCode, _oldUserFavorites);
			}
		});
	}

	private void setFavoriteId(final UserFavorite _userFavorite, final Integer _id) {
		final String key = getFavoriteKey(_userFavorite);
		if (_id == null) {
			favoriteIdsMap.remove(key);
		} else {
			favoriteIdsMap.put(key, _id);
		}
	}

	private Integer getFavoriteId(final UserFavorite _userFavorite) {
		return favoriteIdsMap.get(getFavoriteKey(_userFavorite));
	}

	private String getFavoriteKey(final UserFavorite _userFavorite) {
		return _userFavorite.obj_type + "-" + _userFavorite.obj_id;
	}

	/**
	 * Compares the two lists position by position on obj_type and obj_id. It returns the first
	 * entry of the longer list that differs, or else the entry just past the end of the shorter
	 * list. Example: long [A,B,C] and short [A,C] give B; long [A,B] and short [A] also give B. It
	 * returns null when the first list is not longer. It assumes the lists differ by exactly one
	 * entry.
	 */
	@SuppressWarnings("null")
	private UserFavorite findFirstMissingFavorite(final List<UserFavorite> _longveSerivce_currentUserFavorites, final List<UserFavorite> _shortVersion_currentUserFavorites) {
		if (_longveSerivce_currentUserFavorites.size() <= _shortVersion_currentUserFavorites.size() ) return null;

		UserFavorite return_missingUserFavorite = null;
		if (_shortVersion_currentUserFavorites.isEmpty()) {
			return_missingUserFavorite = _longveSerivce_currentUserFavorites.get(0);
		} else {
			for (int i = 0 ; i < _shortVersion_currentUserFavorites.size() ; i++) {
				final UserFavorite service_userFavorite  = _longveSerivce_currentUserFavorites.get(i);
				final UserFavorite version_userFavorite  = _shortVersion_currentUserFavorites.get(i);

				if (service_userFavorite.obj_type != version_userFavorite.obj_type ||
					service_userFavorite.obj_id   != version_userFavorite.obj_id) {
					return_missingUserFavorite = service_userFavorite;
					break;
				}
			}
			if (return_missingUserFavorite == null) {
				return_missingUserFavorite = _longveSerivce_currentUserFavorites.get(_shortVersion_currentUserFavorites.size());
			}
		}
		return return_missingUserFavorite;
	}

	private void enqueueUserFavoriteUpdateReorder(final List<UserFavorite> _oldUserFavorites, final List<UserFavorite> _newUserFavorites) {
		final List<Integer> newFavoritesIdList = new ArrayList<>();
		for (final UserFavorite favorite : _newUserFavorites) {
			final Integer favoriteId = getFavoriteId(favorite);
			// Every favorite in the new order needs a known server id, for example a newly added
			// one whose POST has not returned yet. If any id is missing, the whole reorder fails
			// and the old order comes back.
			if (favoriteId == null) {
				onWebServiceRequestFinished(404, _oldUserFavorites);
				return;
			}
			newFavoritesIdList.add(favoriteId);
		}

		controller.getWebserviceAPISubController().putUserFavoritesOrder(newFavoritesIdList, new CallbackNN<Integer>() {
			@Override
			public void result(final Integer statusCode) {
				onWebServiceRequestFinished(statusCode, _oldUserFavorites);
			}
		});
	}

	/**
	 * Any status other than 200 counts as a failure; -1 fails without a toast. On failure the
	 * whole queue is dropped and the snapshot taken before the failing change is restored, so
	 * later queued edits are discarded as well. On success the next queued change starts without
	 * clearing isPerformingChange, which is cleared only once the queue is empty.
	 */
	private void onWebServiceRequestFinished(final int _statusCode, final List<UserFavorite> _oldUserFavorites) {

		if (_statusCode != 200) {
			if (_statusCode != -1) {
				AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.favorites_save_error_message);
			}
			synchronized (currentChangesQueue) {
				currentChangesQueue.clear();
				setPerformingChange(false);
			}
			// withdraw changes
			controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
				currentUserFavorites.clear();
				currentUserFavorites.addAll(_oldUserFavorites);
				refreshLocalUIRun();
			}});
			return;
		}

		Tuple2NN<List<UserFavorite>, List<UserFavorite>> queueChange = null;
		synchronized (currentChangesQueue) {
			if (currentChangesQueue.isEmpty()) {
				setPerformingChange(false);
			} else {
				queueChange = currentChangesQueue.remove(0);
			}
		}
		if (queueChange != null) {
			enqueueUserFavoriteUpdate(queueChange.get1(), queueChange.get2(), true);
		}
	}

}
