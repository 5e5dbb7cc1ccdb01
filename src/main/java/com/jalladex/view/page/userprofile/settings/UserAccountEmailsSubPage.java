package com.jalladex.view.page.userprofile.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserAccountEmail;

import java.util.List;

/**
 * Lists the current user's primary and secondary emails. Secondary emails can be removed here, and
 * a school email can be added when the school has official suffixes.
 */
public class UserAccountEmailsSubPage extends AbstractSubPage {
	
	private UIBlockLVAdapter emailAddressesAdapter;
	
	private final School school;
	
	public UserAccountEmailsSubPage(MainView _mainView, School _school) {
		super(_mainView);
		this.school = _school;
	}
	
	private void actionAddSchoolEmail(List<String> emailSuffixes) {
	    if (emailSuffixes.isEmpty()) return;
	    openPage(new AddSchoolEmailSubPage(mainView, emailSuffixes));
	}
	
	/**
	 * Prefers the primary email if it is official and verified. Otherwise it returns the first
	 * secondary email, in list order, that is official and has status 1. Returns null when the
	 * school or user is missing or nothing matches. A school with no official suffixes lets any
	 * verified email qualify.
	 */
	public static String getVerifiedOfficialSchoolUserEmail(REController _controller) {
        School school = _controller.getModel().getSchoolInfo().getSchool();
        User user     = _controller.getSessionManager().getCurrentUser(); 
        
        if (school == null || user == null) return null;
        
        if (isSchoolOfficialEmail(school, user.email) && user.primary_email_verified) {
            return user.email;
        } else {
            // status 1 marks a verified secondary email
            for (UserSecondaryEmail secondaryEmail : user.secondary_emails) {
                if (isSchoolOfficialEmail(school, secondaryEmail.secondary_email) && secondaryEmail.status == 1) {
                    return secondaryEmail.secondary_email;
                }
            }
        }
        
        return null;
    }
    
    /**
     * A null school makes every email official. Matching ignores case and tests whether the email
     * ends with any official suffix. A null or empty email is official only when the school is
     * null or has no suffixes.
     */
    private static boolean isSchoolOfficialEmail(School school, String emailToCheck) {
        if (school == null) return true;
        
        // Every email counts as official for schools without official_email_suffixes.
        if (school.official_email_suffixes.isEmpty()) return true;
        
        if (Utils.isStringNullOrEmpty(emailToCheck)) return false;
        
        for (String suf : school.official_email_suffixes) {
            if (Utils.toLowerCase(emailToCheck).endsWith(Utils.toLowerCase(suf))) return true;
        }
        return false;
    }

	@Override protected int getLayoutID()         						    { return R.layout.subpage_user_account_emails; }
	@Override protected int getTitleStringResId() 						    { return R.string.account_email_addresses; }
	@Override        public AppContext getAnalyticsCurrentContext()         { return AppContext.USER_ACCOUNT_EMAILS; }
	
	@SuppressLint("InflateParams")
	@Override
	protected void initComponents(View _contentView) {
		ListView profilePageListView = (ListView) _contentView.findViewById(R.id.subpage_user_account_emails_listview);
		{
		    // This reads the school from the model, while refreshUIRun marks rows against the
		    // school passed to the constructor.
		    School school = controller.getModel().getSchoolInfo().getSchool();
		    REButton addSchoolEmailButton = (REButton) _contentView.findViewById(R.id.subpage_user_account_emails_add_school_email_button);
		    
		    // Hiding the button if user's school does not have valid official emails (or if the user has no school)
		    if (school == null || school.official_email_suffixes.isEmpty()) {
		        addSchoolEmailButton.setVisibility(View.GONE);
		    } else {
		    
		        addSchoolEmailButton.setOnClickListener(new REAOnClickListener(AppAction.ADD_EMAIL) {
		            @Override
		            public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
		                // Nothing opens if the suffix list is empty.
		                actionAddSchoolEmail(school.official_email_suffixes);
		                _callback.onUIActionCompleted();
		            }
		        });
		        
		    }
		}
	
		emailAddressesAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBListSectionTitle.Params.class, UIBUserAccountEmail.Params.class) {
			@Override
			protected boolean ollIsEnabled(int _itemPosition) {
				return false;
			}
		};
		profilePageListView.setAdapter(emailAddressesAdapter);

		// Both events redraw the page, so the list follows a replaced user and the wait view
		// follows the modification flag read in refreshUIRun.
		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void currentUserChanged() {
				refreshUI();
			}

			@Override
			public void currentUserModificationOnGoing(boolean ongoing) {
				refreshUI();
			}
		});

		refreshUI();
	}


	@Override
	protected void refreshUIRun() {
		setWaitViewVisible(controller.getSessionManager().isCurrentUserModificationOnGoing());
		
		final User currentUser = controller.getSessionManager().getCurrentUser();
		// Cleared before the null check, so with no current user the list ends up empty.
		emailAddressesAdapter.clear();
		if (currentUser != null) {
			emailAddressesAdapter.notifyDataSetChanged();
			emailAddressesAdapter.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.primary_email));
			emailAddressesAdapter.add(new UIBUserAccountEmail.Params(controller.getMainActivity()).setEmail(currentUser.email).setVerifiedEmail(currentUser.primary_email_verified)
			                                                     .setSchoolOfficialEmail(isSchoolOfficialEmail(school, currentUser.email)));
			
			if (!currentUser.secondary_emails.isEmpty()) {
				emailAddressesAdapter.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.secondary_emails));
				for (final UserSecondaryEmail email : currentUser.secondary_emails) {
					emailAddressesAdapter.add(new UIBUserAccountEmail.Params(controller.getMainActivity()).setEmail(email.secondary_email)
							.setVerifiedEmail(email.status == 1).setSchoolOfficialEmail(isSchoolOfficialEmail(school, email.secondary_email))
							.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
								@Override
								public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
									AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
									.setMessage(R.string.remove_email_confirmation_question)
									.setYesOptionText(R.string.remove).setNoOptionText(R.string.no).setYesActionRunnable(new Runnable() {
										@Override
										public void run() {
											// Runs only when the user picks remove. Each row
											// captures its own email, so a dialog removes only the
											// address of the row that opened it.
											controller.getWebserviceAPISubController().putCurrentUserSecondaryEmailRemove(email.secondary_email);
										}
									}));
									// Completes as soon as the dialog is shown, not after the user
									// answers it.
									_callback.onUIActionCompleted();
								}
							}));
					
				}
			}
		}
		emailAddressesAdapter.notifyDataSetChanged();
	}
	

	@Override
	public void viewAdded() {
		super.viewAdded();
		// No callback is passed, so the list redraws only through the session listener registered
		// in initComponents.
		controller.getWebserviceAPISubController().getUserFromId(controller.getSessionManager().getUserId(), null);
	}
}
