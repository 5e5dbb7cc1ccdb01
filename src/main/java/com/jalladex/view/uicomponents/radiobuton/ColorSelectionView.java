package com.jalladex.view.uicomponents.radiobuton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.controller.service.analytics.AppAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio group with one button per configured selectable color. The lists buttons and colors are
 * kept parallel, so a button's position is also its color's index.
 */
public class ColorSelectionView extends RadioGroup {

    private List<AppCompatRadioButton> buttons;
    private List<Integer> colors;
    private boolean ignoreAnalytics = false;
    private int currentSelection = -1;

    public ColorSelectionView(Context context) {
        super(context);
        init();
    }

    public ColorSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The index is captured by the listener and must equal the button's position in buttons and
     * colors. Both callers pass the current list size or the loop position.
     */
    private void addColorButton(int index, @ColorInt int color, String name) {
        AppCompatRadioButton button = new AppCompatRadioButton(getContext());
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button reports here. The selection is recorded even when
                // analytics is suppressed.
                if (isChecked) {
                    currentSelection = index;

                    if (!ignoreAnalytics) {
                        AnalyticsHandler.recordNewAppEvent(ColorSelectionView.this, AppAction.COLOR_SELECTION);
                    }
                }
            }
        });
        AndroidUtils.setAppCompatRadioButtonColors(button, color, color);
        button.setText(name);

        int height = getResources().getDimensionPixelSize(R.dimen.default_square_button_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.leftMargin = (int) AndroidUtils.dipToPixels(getContext(), 16);
        layoutParams.rightMargin = layoutParams.leftMargin;

        buttons.add(button);
        colors.add(color);

        addView(button, layoutParams);
    }

    private void init() {
        // Building the buttons can check one. The flag keeps that from counting as a user color
        // selection.
        ignoreAnalytics = true;

        setOrientation(VERTICAL);

        TypedArray colorArrayIDs = getResources().obtainTypedArray(R.array.selectable_colors_ids);
        TypedArray colorArrayNames = getResources().obtainTypedArray(R.array.selectable_colors_names);

        buttons = new ArrayList<>();
        colors = new ArrayList<>();
        for (int i = 0; i < colorArrayIDs.length(); i++) {
            int colorRessource = colorArrayIDs.getResourceId(i, -1);
            int colorName = colorArrayNames.getResourceId(i, -1);
            // Both arrays are read by the same position, so names must line up with colors.
            if (colorRessource != -1 && colorName != -1) {
                addColorButton(i, AndroidUtils.getColor(getContext(), colorRessource), getContext().getString(colorName));
            } else {
                return;
            }
        }
        colorArrayIDs.recycle();
        colorArrayNames.recycle();

        ignoreAnalytics = false;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    /**
     * Returns null while nothing has been checked.
     */
    public Integer getSelectedColor() {
        if (currentSelection == -1) {
            return null;
        } else {
            return colors.get(currentSelection);
        }
    }

    public void selectColor(@ColorInt int color) {
        ignoreAnalytics = true;

        // A color not in the list gets a new button with the default name. Its index is the list
        // size before adding, so the lists stay parallel.
        int index = colors.indexOf(color);
        if (index == -1) {
            index = buttons.size();
            addColorButton(index, color, getContext().getString(R.string.color_default));
        }

        buttons.get(index).setChecked(true);

        ignoreAnalytics = false;
    }

    /**
     * An index outside the existing buttons is ignored. Unlike selectColor, analytics is not
     * suppressed here.
     */
    public void selectIndex(int index) {
        if (buttons != null && index >= 0 && index <= (buttons.size() - 1)) {
            buttons.get(index).setChecked(true);
        }
    }
}
