package com.jalladex.view.page.userprofile.settings.notifications;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.SettingsManager;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

/**
 * Device-side settings of the notifications this app posts: system default behaviour, or its own
 * vibrate and sound choices, and the notification light with its colour and blink frequency. The
 * values are stored in the SettingsManager and read by RENotificationsManager.
 */
public class NotificationAdvancedSettingsSubPage extends AbstractSubPage {
	
	/**
	 * Selectable light colours; 0 stands for the app's branding colour.
	 */
	private static final int[] LED_COLORS             = { 0, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE };
	private static final int[] LED_COLOR_NAMES_RES_ID = { R.string.notification_advanced_settings_led_color_app, R.string.notification_advanced_settings_led_color_red,
	                                                      R.string.notification_advanced_settings_led_color_green, R.string.notification_advanced_settings_led_color_blue,
	                                                      R.string.notification_advanced_settings_led_color_white };
	
	/**
	 * Selectable blinks per second; RENotificationsManager turns them into on and off durations.
	 */
	private static final int[] LED_FREQUENCIES             = { 1, 2, 4 };
	private static final int[] LED_FREQUENCY_NAMES_RES_ID  = { R.string.notification_advanced_settings_led_frequency_slow, R.string.notification_advanced_settings_led_frequency_medium,
	                                                           R.string.notification_advanced_settings_led_frequency_fast };
	
	private View customSoundAndVibrateContainer;
	private View ledOptionsContainer;
	private TextView ledColorValueTextView;
	private TextView ledFrequencyValueTextView;
	
	public NotificationAdvancedSettingsSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override public AppContext getAnalyticsCurrentContext()    { return AppContext.NOTIFICATIONS_ADVANCED_SETTINGS; }
	@Override protected int getLayoutID()                       { return R.layout.subpage_notification_advanced_settings; }
	@Override protected int getTitleStringResId()               { return R.string.notification_advanced_settings_title; }
	
	/**
	 * Index of the value in the array, or 0 when it is not there.
	 */
	private static int indexOf(int[] _values, int _value) {
		for (int i = 0; i < _values.length; i++) {
			if (_values[i] == _value) return i;
		}
		return 0;
	}
	
	@Override
	protected void initComponents(View v) {
		SettingsManager settingsManager = controller.getSettingsManager();
		
		customSoundAndVibrateContainer = v.findViewById(R.id.subpage_notification_advanced_settings_custom_container);
		ledOptionsContainer = v.findViewById(R.id.subpage_notification_advanced_settings_led_options_container);
		ledColorValueTextView = (TextView) v.findViewById(R.id.subpage_notification_advanced_settings_led_color_value_textview);
		ledFrequencyValueTextView = (TextView) v.findViewById(R.id.subpage_notification_advanced_settings_led_frequency_value_textview);
		
		initSwitch(v, R.id.subpage_notification_advanced_settings_system_default_onoffsettingsview, settingsManager.isNotificationSystemDefault(), AppAction.NOTIFICATION_SETTINGS_SYSTEM_DEFAULT_CHECK);
		initSwitch(v, R.id.subpage_notification_advanced_settings_vibrate_onoffsettingsview, settingsManager.isNotificationVibrate(), AppAction.NOTIFICATION_SETTINGS_VIBRATE_CHECK);
		initSwitch(v, R.id.subpage_notification_advanced_settings_sound_onoffsettingsview, settingsManager.isNotificationSound(), AppAction.NOTIFICATION_SETTINGS_SOUND_CHECK);
		initSwitch(v, R.id.subpage_notification_advanced_settings_led_onoffsettingsview, settingsManager.isNotificationUseLED(), AppAction.NOTIFICATION_SETTINGS_LED_CHECK);
		initLEDChoiceButton(v, R.id.subpage_notification_advanced_settings_led_color_button, AppAction.NOTIFICATION_SETTINGS_LED_COLOR, true);
		initLEDChoiceButton(v, R.id.subpage_notification_advanced_settings_led_frequency_button, AppAction.NOTIFICATION_SETTINGS_LED_FREQUENCY, false);
		
		refreshUI();
	}
	
	/**
	 * The switch gets its stored value before its listener, so showing it changes nothing. The
	 * system default and light switches show or hide their options.
	 */
	private void initSwitch(View v, final int viewId, boolean checked, AppAction action) {
		OnOffOptionView onOffOptionView = (OnOffOptionView) v.findViewById(viewId);
		onOffOptionView.setChecked(checked);
		onOffOptionView.setOnCheckedChangeListener(new REAOnCheckListener(action) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
				SettingsManager settingsManager = controller.getSettingsManager();
				if (viewId == R.id.subpage_notification_advanced_settings_system_default_onoffsettingsview) {
					settingsManager.setNotificationSystemDefault(isChecked);
					refreshUI();
				} else if (viewId == R.id.subpage_notification_advanced_settings_vibrate_onoffsettingsview) {
					settingsManager.setNotificationVibrate(isChecked);
				} else if (viewId == R.id.subpage_notification_advanced_settings_sound_onoffsettingsview) {
					settingsManager.setNotificationSound(isChecked);
				} else {
					settingsManager.setNotificationUseLED(isChecked);
					refreshUI();
				}
				callback.onUIActionCompleted(isChecked ? 1 : 0);
			}
		});
	}
	
	/**
	 * The button opens a dialog offering the light colours (color) or blink frequencies; the one
	 * picked is stored.
	 */
	private void initLEDChoiceButton(View v, int buttonId, AppAction action, final boolean color) {
		final int[] values = color ? LED_COLORS : LED_FREQUENCIES;
		final int[] namesResId = color ? LED_COLOR_NAMES_RES_ID : LED_FREQUENCY_NAMES_RES_ID;
		v.findViewById(buttonId).setOnClickListener(new REAOnClickListener(action) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback callback) {
				AndroidUtils.REMultiChoiceDialogParams dialogParams = new AndroidUtils.REMultiChoiceDialogParams(controller.getMainActivity(), AndroidUtils.REMultiChoiceDialogParams.MULTI_CHOICE_DIALOG_STYLE_CENTERED)
						.setTitle(color ? R.string.notification_advanced_settings_led_color : R.string.notification_advanced_settings_led_frequency);
				for (int i = 0; i < values.length; i++) {
					final int value = values[i];
					dialogParams.addChoice(color ? AppAction.COLOR_SELECTION : AppAction.ROW_SELECTION).setName(namesResId[i]).setAnalyticsExtraInt(color ? i : value).setRunnable(new Runnable() {
						@Override
						public void run() {
							if (color) controller.getSettingsManager().setNotificationLEDColor(value);
							else controller.getSettingsManager().setNotificationLEDFrequency(value);
							refreshUI();
						}
					});
				}
				AndroidUtils.showMultiChoiceDialog(dialogParams);
				callback.onUIActionCompleted();
			}
		});
	}
	
	/**
	 * The own vibrate and sound choices only matter when the system default is off, and the light
	 * options only when the light is on, so each set is hidden otherwise.
	 */
	@Override
	protected void refreshUIRun() {
		SettingsManager settingsManager = controller.getSettingsManager();
		
		customSoundAndVibrateContainer.setVisibility(settingsManager.isNotificationSystemDefault() ? View.GONE : View.VISIBLE);
		ledOptionsContainer.setVisibility(settingsManager.isNotificationUseLED() ? View.VISIBLE : View.GONE);
		
		ledColorValueTextView.setText(LED_COLOR_NAMES_RES_ID[indexOf(LED_COLORS, settingsManager.getNotificationLEDColor())]);
		ledFrequencyValueTextView.setText(LED_FREQUENCY_NAMES_RES_ID[indexOf(LED_FREQUENCIES, settingsManager.getNotificationLEDFrequency())]);
	}
}
