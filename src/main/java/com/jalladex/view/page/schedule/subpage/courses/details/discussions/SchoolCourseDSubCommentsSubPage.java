package com.jalladex.view.page.schedule.subpage.courses.details.discussions;

import android.view.View;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler.AbstractSocialPostUIHandler;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler.SocialGroupSubCommentsUIHandler;

/**
 * Replies to a single comment, delegated to the sub-comments handler. It receives the post params
 * from the page that opens it.
 */
public class SchoolCourseDSubCommentsSubPage extends AbstractSubPage {
    
    private final SocialGroupSubCommentsUIHandler sggtcPostsUIHandler;
    
    public SchoolCourseDSubCommentsSubPage(final MainView mainView, final SocialGroupComment socialGroupComment, final AbstractSocialPostUIHandler.SocialPostGlobalParams postGlobalParams) {
        super(mainView);
        sggtcPostsUIHandler = new SocialGroupSubCommentsUIHandler(controller, this, socialGroupComment, postGlobalParams);
    }
    
    @Override
    public AppContext getAnalyticsCurrentContext() {
        return AppContext.SCHOOL_COURSE_DISCUSSION_THEAD_COMMENTS;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_social_group_posts;
    }
    
    @Override
    public String getPageUniqueID() {
        // The suffix separates this page's ID from the threads and comments pages, which share the
        // layout.
        return super.getPageUniqueID() + "_subcomments";
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.comments;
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
        // Unlike the comments page, this does not call refreshUI. The handler's own viewAdded runs
        // instead, and then the soft keyboard is opened on the text input.
        super.viewAdded();
        sggtcPostsUIHandler.viewAdded();
        sggtcPostsUIHandler.showSoftKeyboardOnTextInput();
    }
    
}
