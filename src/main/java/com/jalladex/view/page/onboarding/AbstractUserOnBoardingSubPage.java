package com.jalladex.view.page.onboarding;

import com.jalladex.controller.REController;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

/**
 * Class: AbstractUserOnBoardingSubPage
 * <p>
 * <p>
 * Purpose:
 * Base class of the user on-boarding sub pages (profile picture and favorites).
 * <p>
 */
public abstract class AbstractUserOnBoardingSubPage extends AbstractSubPage {
    /**
     * Package-private, so only the on-boarding pages in this package can extend it.
     */
    AbstractUserOnBoardingSubPage(MainView mainView) {
        super(mainView);
    }

    /**
     * Does nothing without a signed-in user, or when the user's id is not in the on-boarding to-do
     * set. isAutomaticAction only chooses how the page is opened.
     */
    public static void promptForUserOnBoardingIfNeeded(MainView mainView, boolean isAutomaticAction) {
        REController controller = mainView.getController();
        User currentUser = controller.getSessionManager().getCurrentUser();
        if (currentUser == null)
            return;

        if (!controller.getSettingsManager().getOBTodoUserIds().contains(currentUser.id)) {
            return;
        }

        AbstractUserOnBoardingSubPage onBoardingSubPage;
        // A user already in the picture-done set resumes at the favorites step instead of
        // repeating the picture step.
        if (controller.getSettingsManager().getOBPictureDoneUserIds().contains(currentUser.id)) {
            onBoardingSubPage = new OnBoardingUserFavoritesSubPage(mainView);
        } else {
            onBoardingSubPage = new OnBoardingUserPictureSubPage(mainView);
        }

        if (isAutomaticAction) {
            mainView.openPageAsAutomaticAction(onBoardingSubPage);
        } else {
            mainView.openPage(onBoardingSubPage);
        }
    }
}
