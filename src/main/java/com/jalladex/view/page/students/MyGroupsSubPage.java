package com.jalladex.view.page.students;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.campusdirectory.StoreListSubPage;
import com.jalladex.view.page.schedule.subpage.calendars.SchoolCalendarDetailsSubPage;
import com.jalladex.view.page.store.StoreHomeSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the user's calendar and store-club social groups by name. Tapping one opens its calendar
 * details or store home page.
 */
public class MyGroupsSubPage extends AbstractSubPage {

    public MyGroupsSubPage(MainView _mainView) {
        super(_mainView);
    }

    @Override
    public AppContext getAnalyticsCurrentContext() {
        return AppContext.MY_GROUPS;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.my_groups;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_my_groups;
    }

    private ResourcesUIBPRVAdapter<SocialGroup> groupsListAdapter;

    @Override
    protected void initComponents(View view) {
        RERecyclerView mainRecyclerView = (RERecyclerView) view.findViewById(R.id.subpage_my_groups_listview);

        groupsListAdapter = createListAdapter(mainRecyclerView);
        mainRecyclerView.setAdapter(groupsListAdapter);

        groupsListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
            @Override
            public void onItemClicked(AbstractUIBParams clickedItemParams, REAUIActionListenerCallback callback) {
                SocialGroup associatedSocialGroup = (SocialGroup) AbstractUIBParams.getAssociatedObject(clickedItemParams);
                // A row without an associated group does nothing, and the callback is not
                // completed.
                if (associatedSocialGroup == null) { return; }

                // A type other than the two handled opens no page, but the action is still
                // completed with the group id.
                SocialGroup.SocialGroupType type = SocialGroup.SocialGroupType.getSocialGroupType(associatedSocialGroup);
                if (type == SocialGroup.SocialGroupType.TYPE_CALENDAR) {
                    openPage(new SchoolCalendarDetailsSubPage(mainView, associatedSocialGroup.related_obj_id));
                }else if (type == SocialGroup.SocialGroupType.TYPE_STORE_CLUB) {
                    openPage(new StoreHomeSubPage(mainView, associatedSocialGroup.related_obj_id));
                }

                callback.onUIActionCompleted(associatedSocialGroup.id);
            }
        });
        // Any change to the model's social groups list reloads the list.
        addModelListener(new REModelAdapter() {
            @Override public void socialGroupsListChanged() {
                refreshUI();
            }
        });
    }

    private ResourcesUIBPRVAdapter<SocialGroup> createListAdapter(RERecyclerView mainRecyclerView) {

        return new ResourcesUIBPRVAdapter<SocialGroup>(controller.getMainActivity(), mainRecyclerView) {
            // Items are identified by their social group id.
            @Override protected int getItemId(SocialGroup item) { return item.id; }

            // Builds from the local model with no request, so start and end are ignored and every
            // query returns the full filtered list. Sorting works on a new list, which leaves the
            // model's order untouched.
            @Override protected void refreshQueryImpl(int start, int end, REPagedRVAdapter.ItemsCallback<SocialGroup> itemsCallback) {
                List<SocialGroup> result = new ArrayList<>();
                for (SocialGroup socialGroup : controller.getModel().getUserContent().getUserSocialGroupsList()) {
                    if (SocialGroup.SocialGroupType.isSocialGroupOfType(socialGroup, SocialGroup.SocialGroupType.TYPE_STORE_CLUB,
                                                                                     SocialGroup.SocialGroupType.TYPE_CALENDAR)) {
                        result.add(socialGroup);
                    }
                }
                Collections.sort(result, SocialGroup.SOCIAL_GROUP_BY_NAME_COMPARATOR);
                itemsCallback.result(result);
            }

            // No cap on the item count, so a refresh reloads every group.
            @Override protected int getListRefreshMostRecentItemCount() { return Integer.MAX_VALUE; }

            @Override protected AbstractUIBParams itemToUIBP(SocialGroup item) {
                return new UIBImageRowItem.Params(controller.getMainActivity())
                        .setImage(new AndroidImageLoaderUtils.RELoadableImage(item.image_url))
                        .setTitle(item.name);
            }

            @Override
            protected View getEmptyStateFooterView() {
                return  REPagedLVAdapter.createFooterView(controller.getMainActivity(), R.drawable.ic_groups_empty,
                        controller.getMainActivity().getString(R.string.no_groups),
                        controller.getMainActivity().getString(R.string.browse_groups), new REAOnClickListener(AppAction.BROWSE_GROUPS) {
                            @Override public void onClickImpl(View v, REAUIActionListenerCallback callback) {
                                MyGroupsSubPage.this.openPage(new StoreListSubPage(mainView, 0));
                                callback.onUIActionCompleted();
                            }
                        });
            }
        };
    }

    @Override
    public void refreshUI() {
        groupsListAdapter.refreshMostRecent();
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Asks for an update of the social groups and refreshes the list once it finishes.
        controller.getNewContentCounterViewsController().startUpdateSocialGroups(new Callback<Void>() {
            @Override public void result(Void _result) { refreshUI(); }
        });

    }
}
