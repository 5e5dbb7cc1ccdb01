package com.jalladex.view.page.students;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.net.ssl.HttpsURLConnection;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.REListSectionHeader;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

public class MyFinancesSubPage extends AbstractSubPage {
	
	private LinearLayout mainContainer;
	
	private TextView accountBalanceTextView;
	private TextView secondaryBalanceTextView;
	private REListSectionHeader secondaryBalanceTitle;
	private TextView accountHoldTextView;
	
	public MyFinancesSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_finances;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_finances;
	}	
	
	@Override
	protected void initComponents(final View mainView) {
		
		mainContainer = (LinearLayout) findViewById(R.id.subpage_my_finances_account_main_container);
		
		accountBalanceTextView = (TextView) findViewById(R.id.subpage_my_finances_account_balance_textview);
		
		secondaryBalanceTitle = (REListSectionHeader) findViewById(R.id.subpage_my_finances_secondary_balance_title);
		secondaryBalanceTextView = (TextView) findViewById(R.id.subpage_my_finances_secondary_balance_textview);
		accountHoldTextView = (TextView) findViewById(R.id.subpage_my_finances_account_hold_textview);
	}
	
	/**
	 * Must run on the UI thread. Null info removes every child of the container, the balance rows
	 * included, and shows an empty-state footer with no background.
	 */
	private void refreshUIRun(UserFinance info) {
		if (info == null) {
			
			mainContainer.removeAllViews();
			
			View footerView = REPagedLVAdapter.createFooterView(controller.getMainActivity(),
					R.drawable.ic_finance_empty,
					controller.getMainActivity().getString(R.string.financial_information_not_available),
					null, null);
			AndroidUtils.setBackgroundDrawable(footerView, null);
			mainContainer.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
		} else {
			// Currency and amount are joined by one space: "USD" and 12.5 give "USD 12.5".
			accountBalanceTextView.setText(info.balance_currency + " " + info.balance);
			secondaryBalanceTitle.setText(info.secondary_balance_name);
			secondaryBalanceTextView.setText(info.secondary_balance_currency + " " + info.secondary_balance);
			
			int accountHoldStringId = info.hold ? R.string.account_hold_effective : R.string.no_account_hold;
			accountHoldTextView.setText(accountHoldStringId);
		}
		
		// The wait view is hidden on both paths.
		setWaitViewVisible(false);
	}

	@Override
	protected void refreshUIImpl(final Runnable refreshEndRunnable) {
		controller.getWebserviceAPISubController().getUserFinance(new GetRequestCallBack<UserFinance>() {
			@Override
			protected void requestResult(final UserFinance info, final int statusCode, String errorMessage) {
				// Only a 404 counts as "no finance data" and keeps the page open to show the empty
				// state. Any other null result closes the page from the callback, and the UI
				// update below still runs.
				if (info == null && statusCode != HttpsURLConnection.HTTP_NOT_FOUND) {
					closeSubPage();
				}
				
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun(info);
						
						// Signals the end of the refresh only after the views have been updated,
						// on the UI thread.
						refreshEndRunnable.run();
					}
				});
			}
		});
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_FINANCES;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Finance data is fetched again every time the view is added.
		refreshUI();
	}
}
