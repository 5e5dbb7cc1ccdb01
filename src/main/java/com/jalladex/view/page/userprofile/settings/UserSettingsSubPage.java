package com.jalladex.view.page.userprofile.settings;

import android.text.InputType;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.userprofile.settings.notifications.NotificationSettingsSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBSettingsOption;
import com.jalladex.view.uicomponents.uiblock.UIBSettingsOptionsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings hub, opened from the campus guide and profile settings buttons. It groups links to
 * the account pages (email addresses, campus, experience), the profile and cover pictures, the
 * password, the notification and privacy settings, sign out and account deletion. Without a
 * signed-in user it only offers to sign in.
 */
public class UserSettingsSubPage extends AbstractSubPage {
	
	private UIBlocksContainer optionsContainer;
	
	public UserSettingsSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override public AppContext getAnalyticsCurrentContext()    { return AppContext.USER_SETTINGS; }
	@Override protected int getLayoutID()                       { return R.layout.subpage_user_settings; }
	@Override protected int getTitleStringResId()               { return R.string.settings; }
	
	@Override
	protected void initComponents(View v) {
		optionsContainer = (UIBlocksContainer) v.findViewById(R.id.subpage_user_settings_options_container);
		
		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override public void currentUserChanged() { refreshUI(); }
		});
		
		addModelListener(new REModelAdapter() {
			@Override public void clientChanged()                { refreshUI(); }
			@Override public void schoolChanged()                { refreshUI(); }
			@Override public void schoolPersonasListChanged()    { refreshUI(); }
		});
		
		refreshUI();
	}
	
	/**
	 * Personas with login requirement -1 cannot be picked by a signed-in user, as in
	 * UserSchoolPersonaEditSubPage.
	 */
	private List<SchoolPersona> getSelectableSchoolPersonas() {
		List<SchoolPersona> selectablePersonas = new ArrayList<>();
		List<SchoolPersona> schoolPersonas = controller.getModel().getSchoolInfo().getSchoolPersonasList();
		if (schoolPersonas != null) {
			for (SchoolPersona schoolPersona : schoolPersonas) {
				if (schoolPersona.login_requirement != -1) selectablePersonas.add(schoolPersona);
			}
		}
		return selectablePersonas;
	}
	
	private UIBSettingsOption.Params createOption(int _textResId, final AppAction _action, final Runnable _actionRunnable) {
		UIBSettingsOption.Params option = new UIBSettingsOption.Params(controller.getMainActivity());
		option.setTextResId(_textResId);
		option.setOnClickAction(new REAOnClickListener(_action) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback callback) {
				_actionRunnable.run();
				callback.onUIActionCompleted();
			}
		});
		return option;
	}
	
	private void actionSignOut() {
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
				.setMessage(R.string.user_settings_sign_out_confirmation)
				.setYesOptionText(R.string.user_settings_sign_out)
				.setNoOptionText(R.string.cancel)
				.setYesActionRunnable(new Runnable() {
					@Override
					public void run() {
						controller.getMainActivity().actionLogout();
					}
				}));
	}
	
	/**
	 * Asks for the current password, then the new one, and sends both; an empty answer stops there.
	 */
	private void actionChangePassword() {
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
				.setTitle(R.string.user_settings_change_password)
				.setInputTextHint(R.string.user_settings_current_password)
				.setTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
				.setYesOptionText(R.string.next)
				.setCancelOptionText(R.string.cancel)
				.setOutputTextCallback(new Callback<String>() {
					@Override
					public void result(final String _oldPassword) {
						if (Utils.isStringNullOrEmpty(_oldPassword)) return;
						AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
								.setTitle(R.string.user_settings_change_password)
								.setInputTextHint(R.string.user_settings_new_password)
								.setTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
								.setYesOptionText(R.string.done)
								.setCancelOptionText(R.string.cancel)
								.setOutputTextCallback(new Callback<String>() {
									@Override
									public void result(String _newPassword) {
										if (Utils.isStringNullOrEmpty(_newPassword)) return;
										controller.getWebserviceAPISubController().putCurrentPassword(_oldPassword, _newPassword, new PutRequestCallBack<User>() {
											@Override
											public void requestResult(User _user, int _responseCode, String _message) {
												AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
														.setMessage(_user != null ? R.string.user_settings_password_changed : R.string.user_settings_password_change_failed));
											}
										});
									}
								}));
					}
				}));
	}
	
	/**
	 * Asks for the password to confirm; once the account is deleted, the user is signed out.
	 */
	private void actionDeleteAccount() {
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
				.setTitle(R.string.user_settings_delete_account)
				.setMessage(R.string.user_settings_delete_account_confirmation)
				.setInputTextHint(R.string.user_settings_current_password)
				.setTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
				.setYesOptionText(R.string.delete)
				.setCancelOptionText(R.string.cancel)
				.setOutputTextCallback(new Callback<String>() {
					@Override
					public void result(String _password) {
						if (Utils.isStringNullOrEmpty(_password)) return;
						controller.getWebserviceAPISubController().deleteCurrentUserAccount(_password, new DeleteRequestCallBack<User>() {
							@Override
							public void requestResult(boolean _success) {
								if (!_success) {
									AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(R.string.user_settings_delete_account_failed));
									return;
								}
								controller.getMainActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										controller.getMainActivity().actionLogout();
									}
								});
							}
						});
					}
				}));
	}
	
	@Override
	protected void refreshUIRun() {
		optionsContainer.clearContent();
		
		final User currentUser = controller.getSessionManager().getCurrentUser();
		
		if (currentUser == null) {
			UIBSettingsOptionsGroup.Params signInGroup = new UIBSettingsOptionsGroup.Params(controller.getMainActivity());
			signInGroup.addOption(createOption(R.string.sign_in, AppAction.SIGN_IN_BUTTON, new Runnable() {
				@Override
				public void run() {
					controller.actionIsPromptForLoginIfNecessary();
				}
			}));
			optionsContainer.addUIBlockItem(controller.getMainActivity(), signInGroup);
			return;
		}
		
		// Account
		UIBSettingsOptionsGroup.Params accountGroup = new UIBSettingsOptionsGroup.Params(controller.getMainActivity());
		accountGroup.addOption(createOption(R.string.account_email_addresses, AppAction.ROW_SELECTION, new Runnable() {
			@Override
			public void run() {
				openPage(new UserAccountEmailsSubPage(mainView, controller.getModel().getSchoolInfo().getSchool()));
			}
		}));
		
		// The campus and experience rows appear only when there is something to choose from.
		if (controller.getCurrentSchools().size() > 1) {
			accountGroup.addOption(createOption(R.string.my_campus, AppAction.CHANGE_MY_CAMPUS, new Runnable() {
				@Override
				public void run() {
					openPage(new UserSchoolEditSubPage(mainView));
				}
			}));
		}
		
		if (getSelectableSchoolPersonas().size() > 1) {
			accountGroup.addOption(createOption(R.string.my_experience, AppAction.ROW_SELECTION, new Runnable() {
				@Override
				public void run() {
					User user = controller.getSessionManager().getCurrentUser();
					SchoolPersona currentPersona = user == null ? null : controller.getModel().getSchoolInfo().getSchoolPersonaById(user.school_persona_id);
					openPage(new UserSchoolPersonaEditSubPage(mainView, currentPersona, getSelectableSchoolPersonas()));
				}
			}));
		}
		// Pictures go through the gallery or camera and the cropping page; MainActivity hands them
		// to WebserviceAPISubController as type 2 (profile) or 1 (cover), which uploads them.
		accountGroup.addOption(createOption(R.string.user_settings_change_profile_picture, AppAction.ROW_SELECTION, new Runnable() {
			@Override
			public void run() {
				controller.selectPictureFromCameraOrGalery(2, true);
			}
		}));
		accountGroup.addOption(createOption(R.string.user_settings_change_cover_picture, AppAction.ROW_SELECTION, new Runnable() {
			@Override
			public void run() {
				controller.selectPictureFromCameraOrGalery(1, true);
			}
		}));
		accountGroup.addOption(createOption(R.string.user_settings_change_password, AppAction.ROW_SELECTION, new Runnable() {
			@Override
			public void run() {
				actionChangePassword();
			}
		}));
		optionsContainer.addUIBlockItem(controller.getMainActivity(), accountGroup);
		
		// Notifications and privacy
		UIBSettingsOptionsGroup.Params preferencesGroup = new UIBSettingsOptionsGroup.Params(controller.getMainActivity());
		preferencesGroup.addOption(createOption(R.string.notifications, AppAction.ROW_SELECTION, new Runnable() {
			@Override
			public void run() {
				openPage(new NotificationSettingsSubPage(mainView));
			}
		}));
		preferencesGroup.addOption(createOption(R.string.privacy_settings, AppAction.ROW_SELECTION, new Runnable() {
			@Override
			public void run() {
				openPage(new PrivacySettingsSubPage(mainView));
			}
		}));
		optionsContainer.addUIBlockItem(controller.getMainActivity(), preferencesGroup);
		
		// Sign out
		UIBSettingsOptionsGroup.Params signOutGroup = new UIBSettingsOptionsGroup.Params(controller.getMainActivity());
		signOutGroup.addOption(createOption(R.string.user_settings_sign_out, AppAction.SIGN_OUT, new Runnable() {
			@Override
			public void run() {
				actionSignOut();
			}
		}));
		signOutGroup.addOption(createOption(R.string.user_settings_delete_account, AppAction.ROW_SELECTION, new Runnable() {
			@Override
			public void run() {
				actionDeleteAccount();
			}
		}));
		optionsContainer.addUIBlockItem(controller.getMainActivity(), signOutGroup);
	}
}
