package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

/**
 * Footer for an empty list: icon, hint text and button. It can also toggle the parent list's
 * footer dividers.
 */
public class UIBEmptyStateListFooter extends AbstractUIB<UIBEmptyStateListFooter.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBEmptyStateListFooter> {
        private Integer hintTextResId;
        String hintText;
        Integer iconImageResId;
        String buttonText;
        REAOnClickListener onButtonClickAction;
        private ListView parentListView;
		
		public Params(Context context) {
            super(context);
        }

        public Params setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        /**
         * Resource id and string hint are both passed to setTextViewTextWithVisibily; neither
         * setter clears the other.
         */
        public Params setHintText(Integer hintTextResId) {
            this.hintTextResId = hintTextResId;
            return this;
        }

        public Params setHintText(String hintText) {
            this.hintText = hintText;
            return this;
        }

        public Params setIconImageResId(Integer iconImageResId) {
            this.iconImageResId = iconImageResId;
            return this;
        }

        public Params setOnButtonClickAction(REAOnClickListener onButtonClickAction) {
            this.onButtonClickAction = onButtonClickAction;
            return this;
        }

		public Params setParentListView(ListView _parentListView) {
			parentListView = _parentListView;
			return this;
		}
	}

	private View mainContainer;
	private WebImageView iconView;
	private TextView hintTextView;
	private TextView actionButton;
	/**
	 * Copied from params so setVisibleImpl can reach the list. It stays null until setParams runs.
	 */
	private ListView parentListView;

	UIBEmptyStateListFooter(Context context) {
		super(context);
	}

	@Override
    protected int getLayoutResId() {
        return R.layout.ui_block_empty_state_list_footer;
    }

    @Override
    protected void initView(View inflatedView) {
    	mainContainer = inflatedView.findViewById(R.id.ui_block_empty_state_list_footer_container);
        iconView = inflatedView.findViewById(R.id.ui_block_empty_state_list_footer_icon);
        hintTextView = inflatedView.findViewById(R.id.ui_block_empty_state_list_footer_textview);
        actionButton = inflatedView.findViewById(R.id.ui_block_empty_state_list_footer_button);
    }
	
	@Override
	public void setParams(Params params) {
		parentListView = params.parentListView;
		
		// A null id hides the icon and passes a null URL. A non-null id sets the image but does
		// not set the icon visible again.
		if (params.iconImageResId == null) {
			iconView.setVisibility(View.GONE);
			iconView.setBitmapUrl(null);
		}else {
			iconView.setImageResource(params.iconImageResId);
		}
		setTextViewTextWithVisibily(hintTextView, params.hintTextResId, params.hintText);
		// The button text comes only from a string; there is no resource id variant.
		setTextViewTextWithVisibily(actionButton, null, params.buttonText);
		actionButton.setOnClickListener(params.onButtonClickAction);
	}

	@Override
	protected void setVisibleImpl(final boolean _visible) {
		// Runs later on the view's message queue. parentListView and _visible are read when the
		// runnable runs, and successive calls apply in order, so the last one wins.
		getInflatedView().post(new Runnable() {
			@Override
			public void run() {
				if (parentListView != null) {
					// Dividers are disabled while the footer is visible and enabled when it is
					// hidden.
					parentListView.setFooterDividersEnabled(! _visible);
				}
				mainContainer.setVisibility(_visible ? View.VISIBLE : View.GONE);
			}
		});
	}
}
