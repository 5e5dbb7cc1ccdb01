package com.jalladex.view.page.schedule.subpage.courses.details.discussions;

import android.view.View;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler.AbstractSocialPostUIHandler;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler.SocialGroupThreadsUIHandler;
import com.jalladex.view.page.wall.AbstractFeedSubPage;

/**
 * Thread list of one social group. This is where the post params are created for the group's
 * discussion pages.
 */
public class SchoolCourseDThreadsSubPage extends AbstractSubPage {
    
    private final SocialGroupThreadsUIHandler socialGroupPostsUIHandler;
    
    public SchoolCourseDThreadsSubPage(final MainView mainView, final SocialGroup socialGroup) {
        super(mainView);
        // The post character limit is read from the group once, when the page is constructed.
        // Later changes to the group are not picked up.
        socialGroupPostsUIHandler = new SocialGroupThreadsUIHandler(controller, this, socialGroup, new AbstractSocialPostUIHandler.SocialPostGlobalParams(AbstractFeedSubPage.getCharPostLimit(socialGroup)));
    }
    
    @Override
    public AppContext getAnalyticsCurrentContext() {
        return AppContext.SCHOOL_COURSE_DISCUSSIONS_HOME;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_social_group_posts;
    }
    
    @Override
    public String getPageUniqueID() {
        // The suffix separates this ID from the comments pages, which share the same layout.
        return super.getPageUniqueID() + "_threads";
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.discussions;
    }
    
    @Override
    protected void initComponents(final View view) {
        socialGroupPostsUIHandler.initComponents(view);
    }
    
    @Override
    public void refreshUI() {
        super.refreshUI();
        socialGroupPostsUIHandler.refreshUI();
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();
        // On add, this delegates to the handler's viewAdded and does not call refreshUI itself.
        socialGroupPostsUIHandler.viewAdded();
    }
}
