package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;

/**
 * A labelled on/off row. Tapping anywhere on the container toggles the switch, and every check
 * change is passed to the listener set through setOnCheckedChangeListener.
 */
public class OnOffOptionView extends FrameLayout {
	private View mainContainer;
	private TextView textView;
	private String text = "";
	private SwitchCompat switchView;
	
	private REAOnCheckListener checkListener = null; 
	
	public OnOffOptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public OnOffOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public OnOffOptionView(Context context) {
        super(context);
        init(context,null);
    }
	
	private void init(Context context, AttributeSet attrs) {
		// If android:text is missing, getText(0) returns null and toString throws. The exception
		// is swallowed, so text stays the empty string.
		try {
			int [] attributesForSpinner = new int[] {android.R.attr.text};
			TypedArray a = getContext().obtainStyledAttributes(attrs, attributesForSpinner);
			text = a.getText(0).toString();
			a.recycle();
		}catch(Throwable t) {
			//NOP
		}
		
		// attachToRoot is true, so the inflated views become children of this frame and the
		// findViewById calls below can reach them.
		AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_onoffsetting, this, true);
		
		mainContainer = findViewById(R.id.component_onoffsetting_container);

        RERFBGDrawable.createSquareLightBgNoBorder(mainContainer);

        textView = (TextView) findViewById(R.id.component_onoffsetting_textview);
        textView.setLinksClickable(false);
        // With auto-linking off, the label shows as plain text with no link spans.
        textView.setAutoLinkMask(0);
        textView.setText(text);

		switchView = findViewById(R.id.component_onoffsetting_switch);
		// Default colors: grey thumb and light-grey track when off, light-grey thumb and
		// branding-colored track when on. Callers can change them with setSwitchViewColors.
		setSwitchViewColors(Color.GRAY, Color.LTGRAY, Color.LTGRAY, AppBranding.getBrandingColorForUIControl(context));

        mainContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// setChecked fires the switch's change listener, so container taps also reach
				// checkListener.
				switchView.setChecked(!switchView.isChecked());
			}
		});
        
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkListener != null) {
					// The source passed on is the switch, not this view.
					checkListener.onCheckedChanged(switchView, isChecked);
				}
			}
		});
	}
	
	public View getMainContainer() {
		return mainContainer;
	}
	
	public TextView getTextView() {
		return textView;
	}
	
	public boolean isChecked() {
		return switchView.isChecked();
	}
	
	public void setChecked(boolean checked) {
		switchView.setChecked(checked);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The container is disabled too, so its taps stop toggling the switch.
		mainContainer.setEnabled(enabled);
	    switchView.setEnabled(enabled);
	}
	
	public void setOnCheckedChangeListener(REAOnCheckListener listener) {
		checkListener = listener;
	}
	
	public void setSwitchViewColors(@ColorInt int uncheckedThumbColor, @ColorInt int uncheckedTrackColor, @ColorInt int checkedThumbColor, @ColorInt int checkedTrackColor) {
		AndroidUtils.setSwitchCompatColors(switchView, uncheckedThumbColor, uncheckedTrackColor, checkedThumbColor, checkedTrackColor);
    }

	public void setText(String text) {
		this.text = text;
	    textView.setText(text);
	}
}
