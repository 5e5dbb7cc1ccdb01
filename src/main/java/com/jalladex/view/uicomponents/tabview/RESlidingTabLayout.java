package com.jalladex.view.uicomponents.tabview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;

public class RESlidingTabLayout extends SlidingTabLayout {

    public RESlidingTabLayout(Context context) {
        super(context);
        initUI();
    }

    public RESlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public RESlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI() {
        setCustomTabView(R.layout.component_tab_underlined_layout_pager, R.id.component_tab_underlined_layout_title);
        setSelectedIndicatorColors(Color.WHITE);
    }

    /**
     * Runs on the UI thread, so it can be called from any thread. tabIndex must name an existing
     * tab when the runnable runs.
     */
    public void setTabCounter(final Activity activity, final int tabIndex, final int tabCounter) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                View v = mTabStrip.getChildAt(tabIndex);

                View titleLayout = v.findViewById(R.id.component_tab_underlined_layout_title);
                int padding = (int) AndroidUtils.dipToPixels(activity, 16);
                // Only a positive counter widens the title's right padding from 16dp to 32dp.
                if (tabCounter <= 0) {
                    titleLayout.setPadding(padding, 0, padding, 0);
                } else {
                    titleLayout.setPadding(padding, 0, (int) AndroidUtils.dipToPixels(activity, 32), 0);
                }

                TextView counter = v.findViewById(R.id.component_tab_underlined_layout_counter);
                AndroidUtils.updateTextViewWith2DigitsCounter(counter, tabCounter);
            }
        });
    }

    /**
     * Also deferred to the UI thread. The tab must exist by then and use the custom layout set in
     * initUI.
     */
    public void setTabText(final Activity activity, final int tabIndex, final String newTabName) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                View v = mTabStrip.getChildAt(tabIndex);

                TextView title = v.findViewById(R.id.component_tab_underlined_layout_title);
                title.setText(newTabName);
            }
        });
    }
}
