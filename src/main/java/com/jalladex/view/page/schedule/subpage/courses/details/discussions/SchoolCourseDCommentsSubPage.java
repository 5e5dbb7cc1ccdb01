package com.jalladex.view.page.schedule.subpage.courses.details.discussions;

import android.view.View;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler.AbstractSocialPostUIHandler;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler.SocialGroupCommentsUIHandler;

/**
 * Comments of one discussion thread. All list and posting logic is delegated to the handler.
 */
public class SchoolCourseDCommentsSubPage extends AbstractSubPage {
    
    private final SocialGroupCommentsUIHandler sggtcPostsUIHandler;
    
    public SchoolCourseDCommentsSubPage(final MainView mainView, final SocialGroupThread groupThread, final AbstractSocialPostUIHandler.SocialPostGlobalParams postGlobalParams) {
        super(mainView);
        // The handler is created in the constructor, so it already exists when initComponents and
        // refreshUI reach it.
        sggtcPostsUIHandler = new SocialGroupCommentsUIHandler(controller, this, groupThread, postGlobalParams);
    }
    
    @Override
    public AppContext getAnalyticsCurrentContext() {
        return AppContext.SCHOOL_COURSE_DISCUSSIONS_THREAD;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_social_group_posts;
    }
    
    @Override
    public String getPageUniqueID() {
        // The suffix keeps this ID apart from the threads and sub-comments pages. They use the
        // same layout and add their own suffixes.
        return super.getPageUniqueID() + "_comments";
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.threads;
    }
    
    @Override
    protected void initComponents(final View view) {
        sggtcPostsUIHandler.initComponents(view);
    }
    
    @Override
    public void refreshUI() {
        super.refreshUI();
        sggtcPostsUIHandler.refreshUI();
    }
    
    @Override
    public void viewAdded() {
        // Each time the view is added, the comments are reloaded through refreshUI.
        super.viewAdded();
        refreshUI();
    }
    
}
