package com.jalladex.view.page.integration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.REListElementDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of the linked academic account and the current user's details. The header holds a
 * prompt and the footer may hold an unlink button.
 */
public class AcademicAccountDetailsPage extends AbstractSubPage {

	private final AcademicAccountInfo academicAccountInfo;
	private final IntegrationData     integrationData;
	private final AcademicAccount     academicAccount;
	
	AcademicAccountDetailsPage(MainView mainView, AcademicAccountInfo academicAccountInfo, IntegrationData integrationData, AcademicAccount academicAccount) {
		super(mainView);
		this.academicAccountInfo = academicAccountInfo;
		this.integrationData     = integrationData;
		this.academicAccount     = academicAccount;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.ACADEMIC_ACCOUNT_DETAILS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_academic_account_details; 
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.account;
	}
	
	/**
	 * Each row carries only a title and a long description.
	 */
	private static SimpleListElementDisplay.SLEDParams.Builder createSLLEDParam(String titleText, String longDescriptionText) {
		return new SimpleListElementDisplay.SLEDParams.Builder()
				.setTitle(titleText)
				.setLongDescription(longDescriptionText);
	}
	
	/**
	 * Only the "yes" choice deletes the academic account and closes this page. "No" leaves
	 * everything as it was.
	 */
	private void disconnectAccountAction() {
		AndroidUtils.REDialogParams redParams = new AndroidUtils.REDialogParams(controller.getMainActivity())
				.setTitle                (R.string.unlink_account)
				.setMessage              (R.string.unlink_account_confirmation_message)
				.setYesOptionText        (R.string.yes)
				.setNoOptionText         (R.string.no)
				.setYesActionRunnable(new Runnable() {
					@Override
					public void run() {
						academicAccountInfo.deleteAcademicAccount();
						closeSubPage();
					}
				});
		
		AndroidUtils.showREDialog(redParams);
	}
	
	@Override
	protected void initComponents(final View mainView) {
		final ListView           mainListView                        = (ListView) mainView.findViewById(R.id.subpage_academic_account_details_listview);
		mainListView.setFooterDividersEnabled(false); //we remove the footer separators
		
		View headerView = controller.getMainActivity().getLayoutInflater().inflate(R.layout.subpage_academic_account_details_header, mainListView, false);
		
		TextView headerPromptTextView =  (TextView) headerView.findViewById(R.id.subpage_academic_account_details_header_prompt_textview);
		headerPromptTextView.setText   (controller.getMainActivity().getString(R.string.academic_profile_info_prompt_text, integrationData.integration_short_name));
		
		View footerView               = controller.getMainActivity().getLayoutInflater().inflate(R.layout.subpage_academic_account_details_footer, mainListView, false);
		
		// Header and footer are added before setAdapter further down, because older Android
		// versions refuse addHeaderView once an adapter is set.
		mainListView.addHeaderView(headerView);
		mainListView.addFooterView(footerView); 
		
		
		//(footer) unbind button:
		View     unbiondAccountButton = footerView.findViewById(R.id.subpage_academic_account_details_unbind_button);
		// The click listener reports the action as completed right after opening the dialog,
		// before the user answers it.
		if (integrationData.allow_app_auth) { //do not allow disconnecting the account if the integration allows direct app auth
			unbiondAccountButton.setVisibility(View.GONE);
		} else {
			unbiondAccountButton.setOnClickListener(new REAOnClickListener(AppAction.UNBIND_INTEGRATION) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					disconnectAccountAction();
					actionCallback.onUIActionCompleted();
				}
			});	
		}
		
		//setting the values to be displayed in the listview:
		List<SimpleListElementDisplay.SLEDParams.Builder> itemParamsBuilders = new ArrayList<>();
		//adding the main infos (from the academic account):
		itemParamsBuilders.add(createSLLEDParam(controller.getMainActivity().getString(R.string.account), academicAccount.username));
		
		
		//adding some secondary infos (from the current user):
		User currentUser = controller.getSessionManager().getCurrentUser();
		// Without a current user, only the account username row is shown.
		if (currentUser != null) {
			//secondary emails:
			if (currentUser.secondary_emails.isEmpty()) {
				//nothing, we do not have a secondary email
			} else {
				// All secondary emails share one row, one per line. For example, two emails give a
				// two-line description.
				List<String> secondaryEmails = new ArrayList<>();
				for (UserSecondaryEmail secondaryEmail : currentUser.secondary_emails) {
					secondaryEmails.add(secondaryEmail.secondary_email);
				}
				itemParamsBuilders.add(createSLLEDParam(controller.getMainActivity().getString(R.string.secondary_emails), Utils.objectCollectionToStringWithSeparator(secondaryEmails, "\n")));
			}
			
			itemParamsBuilders.add(createSLLEDParam(controller.getMainActivity().getString(R.string.name), currentUser.username));
			
			// The academic year row is added only when the value is non-empty.
			if (!Utils.isStringNullOrEmpty(currentUser.academic_year)) {
				itemParamsBuilders.add(createSLLEDParam(controller.getMainActivity().getString(R.string.academic_year), currentUser.academic_year));
			}
			
			if (currentUser.addresses.isEmpty()) {
				//nothing, we do not have any address
			} else {
				for (UserPersonalAddress address : currentUser.addresses){
					String addressName = null;
					// Type 1 is labelled primary and type 0 secondary, and any other type is
					// skipped. Several addresses of one type give several rows with the same
					// label.
					if (address.address_type == 1) {
						addressName = controller.getMainActivity().getString(R.string.primary_address);
					} else if (address.address_type == 0) {
						addressName = controller.getMainActivity().getString(R.string.secondary_address);
					} else {
						continue;
					}
					itemParamsBuilders.add(createSLLEDParam(addressName, User.getAddressToString(address)));
				}
			}
		}
		
		//adapting the data and displaying it in the listview:
		REListViewAdapter<SimpleListElementDisplay.SLEDParams.Builder> adapter = new REListViewAdapter<SimpleListElementDisplay.SLEDParams.Builder>(controller.getMainActivity(), android.R.layout.simple_list_item_1, itemParamsBuilders) {
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				SimpleListElementDisplay.SimpleListElementViewHolder holder = REListElementDisplay.getViewHolderForListAdapter(controller, convertView, parent, getItem(position));
				//we allow the long description to grow in height and display all its content
				holder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				
				// 8dp is converted to pixels for the screen density. For example, a density of 2.0
				// gives 16 pixels.
				int marginPixels = (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 8.0F);
				ViewGroup.MarginLayoutParams titleTextViewLayoutParams     = (ViewGroup.MarginLayoutParams) holder.titleTextView.getLayoutParams();
				ViewGroup.MarginLayoutParams longDescTextViewLayoutParams  = (ViewGroup.MarginLayoutParams) holder.longDescriptionTextView.getLayoutParams();
				titleTextViewLayoutParams.topMargin              = marginPixels;
				longDescTextViewLayoutParams.bottomMargin        = marginPixels;
				
				// At most 10 lines are shown, so a longer email or address list is cut off.
				holder.longDescriptionTextView.setMaxLines(10);
				
				return holder.rootView;
			}
			@Override
            protected boolean ollIsEnabled(int position) {
				// Every row is disabled, so the list is display-only and rows neither react to
				// taps nor highlight.
				return false;
            }
		};
		
		mainListView.setAdapter(adapter); 
	}
	
}
