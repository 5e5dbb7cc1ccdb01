package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;

public class UIBUserAccountEmail extends AbstractUIB<UIBUserAccountEmail.Params> {

	private TextView emailTextView;
	private View verifiedTextView;
	private View notVerifiedTextView;
	private View officialEmailTextView;
	private View deleteButton;
	
	public UIBUserAccountEmail(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_user_account_email;
	}

	@Override
	protected void initView(View view) {
		emailTextView = (TextView)view.findViewById(R.id.uiblock_user_account_email_email_textview);
		verifiedTextView = view.findViewById(R.id.uiblock_user_account_email_verified_textview);
		notVerifiedTextView = view.findViewById(R.id.uiblock_user_account_email_not_verified_textview);
		officialEmailTextView = view.findViewById(R.id.uiblock_user_account_email_official_email_textview);
		deleteButton = view.findViewById(R.id.uiblock_user_account_email_delete_button);
	}
	
	@Override
	public void setParams(Params p) {
		super.setParams(p);
		
		// Clears any row listener left from an earlier bind. Only the delete button is clickable.
		setOnClickListener(null);

		emailTextView.setText(p.email);
		// Exactly one of the verified and not-verified labels is visible.
		if (p.verifiedEmail) {
			verifiedTextView.setVisibility(View.VISIBLE);
			notVerifiedTextView.setVisibility(View.GONE);
		} else {
			verifiedTextView.setVisibility(View.GONE);
			notVerifiedTextView.setVisibility(View.VISIBLE);
		}
		officialEmailTextView.setVisibility(p.schoolOfficialEmail ? View.VISIBLE : View.GONE);
		// The delete button appears only when the inherited onClickListener is non-null. That
		// listener is attached to the button, not to the row.
		deleteButton.setVisibility(p.onClickListener != null ? View.VISIBLE : View.GONE);
		deleteButton.setOnClickListener(p.onClickListener);
	}
	
	///////////////////////////////////////////////////////////////
	//// Builder
	///////////////////////////////////////////////////////////////

	public static final class Params extends AbstractUIBParams<UIBUserAccountEmail> {

		String email;
		
		boolean verifiedEmail;
		boolean schoolOfficialEmail;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setEmail(String email) {
			this.email = email;
			return this;
		}
		
		public Params setSchoolOfficialEmail(boolean schoolOfficialEmail) {
			this.schoolOfficialEmail = schoolOfficialEmail;
			return this;
		}
		
		public Params setVerifiedEmail(boolean verifiedEmail) {
			this.verifiedEmail = verifiedEmail;
			return this;
		}
		
	}
}
