package com.jalladex.view.page.students;

import android.view.View;
import android.view.WindowManager;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractRootPage;
import com.jalladex.view.page.userprofile.settings.UserSettingsSubPage;

import java.util.List;

/**
 * The profile root page. Its content is handled by ProfilePageDisplay, which is refreshed when the
 * current user, the school or the social groups change.
 */
public final class ProfilePage extends AbstractRootPage {

    public ProfilePage(MainView _mainView) {
        super(_mainView);
    }

    @Override
    public int getLayoutID() {
        return R.layout.page_profile;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.my_profile;
    }

    @Override
    public AppContext getAnalyticsCurrentContext() {
        return AppContext.PROFILE;
    }

    private ProfilePageDisplay profilePageDisplay;

    @Override
    public void initComponents(View _view) {

        // The display is created before the listeners are registered, so they never see it null.
        profilePageDisplay = new ProfilePageDisplay(mainView);
        profilePageDisplay.initComponents(_view);

        addSessionManagerListener(new RESessionManagerAdapter() {
            @Override public void currentUserChanged() {
                profilePageDisplay.refreshUI();
            }
        });
        addModelListener(new REModelAdapter() {
            @Override public void schoolChanged() {
                profilePageDisplay.refreshUI();
            }

            @Override public void socialGroupsListChanged() {
                profilePageDisplay.refreshUI();
            }

            // the rows of events and activities follow the features of the persona's app configuration
            @Override public void schoolFeatureEnabledChanged() {
                profilePageDisplay.refreshUI();
            }
        });
    }

    @Override protected void actionSettingsButton(REAUIActionListenerCallback callback) {
        openPage(new UserSettingsSubPage(mainView));
        callback.onUIActionCompleted();
    }

    @Override
    protected int getSoftInputMode() {
        // The window pans rather than resizes when the soft keyboard opens.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }
    @Override
    protected void getViewedNotification(List<Tuple2NN<RENotificationsManager.NotificationsTag, Integer>> _notificationsTag2DataIdTupleList) {
        // Fills the list passed in rather than returning one. It adds a single tag and data id
        // pair.
        _notificationsTag2DataIdTupleList.add(new Tuple2NN<>(RENotificationsManager.NotificationsTag.USER_FRIEND_REQUEST_ACCEPTED, -2));
    }

}
