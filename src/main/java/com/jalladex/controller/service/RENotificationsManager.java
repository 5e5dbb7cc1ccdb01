package com.jalladex.controller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.vdurmont.emoji.EmojiParser;
import com.jalladex.R;
import com.jalladex.REAppConstants;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Tracks notifications shown and hidden by this class. The map is static, so it is shared by all
 * callers for the life of the process and starts empty after a restart.
 */
public class RENotificationsManager {
	//API used to determine which notification should be manipulated
	public static final int ID_ALL = -2;
	
	
	// one sound per second
	private static final long NOTIFICATION_SOUND_COOLDOWN = 1000;
	/**
	 * Shared across all tags, so one cooldown covers every notification. The start value of 0 lets
	 * the first notification play.
	 */
	private static long lastNotificationSoundPlayTime = 0;
	
	
	//Keeps track, per tag, of all the notification ids we want to have on the status bar.
	private static final Map<String, Set<Integer>> currentlyShownNotificationsMap = new HashMap<String, Set<Integer>>();
	
	/**
	 * Ids are kept per tag in a TreeSet, created on first use. Adding the same id again does
	 * nothing.
	 */
	private static void addNotificationToMap(String tag, int id){
		Set<Integer> set = currentlyShownNotificationsMap.get(tag);
		if (set == null){
			set = new TreeSet<Integer>();
			currentlyShownNotificationsMap.put(tag, set);
		}
		set.add(id);
	}
	
	
	/**
	 * The tag is mapped to a type number, and that type picks the icon. Any type not listed here
	 * gets the default icon.
	 */
	private static int getNotificationIcon(String tag){
		switch (PushNotification.getNotificationTypeByTag(tag)){
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return R.drawable.notification_forum;
			
		case -1:
			return R.drawable.notification_chat;
			
		case -3:
			return R.drawable.notification_timer;
			
			
		case -2:
		case -22:
		case -23:
		case -24:
			return R.drawable.notification_event;
		
		case 201:
		case 202:
		case 211:
			return R.drawable.notification_mood;
			
		case 0:
		case 301:
		case 302:
		case 401:
			return R.drawable.notification_announcement;

		case 101:
			return R.drawable.notification_map;

		case 402:
			return R.drawable.ic_event_verified;

		case 403:
		case 601:
			return R.drawable.ic_event_rating;

		case 701:
			return R.drawable.ic_finance;

			default:
		}
		
		return R.drawable.notification_default;
	}

	/**
	 * Returns null only when there is no bundle or the name is empty. If the key is missing,
	 * Bundle.getInt returns 0, not null.
	 */
	private static Integer getNotificationIntentExtraInteger(Bundle extras, String name){
		if (extras != null && !Utils.isStringNullOrEmpty(name))
			return extras.getInt(name);
		return null;
	}
	
	private static String getNotificationIntentExtraString(Bundle extras, String name){
		if (extras != null && !Utils.isStringNullOrEmpty(name))
			return extras.getString(name);
		return null;
	}
	
	
	public static String getNotificationIntentExtrasExtraData(Bundle extras){
		return getNotificationIntentExtraString(extras, REService.INTENT_EXTRA_NAME_EXTRA_DATA);
	}
	
	private static String getNotificationIntentExtrasMessage(Bundle extras){
		return getNotificationIntentExtraString(extras, REService.INTENT_EXTRA_MESSAGE);
	}
	
	public static Integer getNotificationIntentExtrasNotificationId(Bundle extras){
		return getNotificationIntentExtraInteger(extras, REService.INTENT_EXTRA_NOTIFICATION_ID);
	}
	
	public static String getNotificationIntentExtrasTag(Bundle extras){
		return getNotificationIntentExtraString(extras, REService.INTENT_EXTRA_NOTIFICATION_TAG);
	}
	
	
	//Call this code from the Service context only.
	public static void hideNotification(REService service, String tag, Integer id){
		// A null id means every tracked id of this tag.
		if (id == null)
			id = ID_ALL;
		
		// The ids are copied into a list first because hideNotificationRun removes them from the
		// same set. Looping over the set directly would throw ConcurrentModificationException.
		if (ID_ALL == id){
			//we want to delete all notifications of the given tag.
			List<Integer> list = new ArrayList<Integer>();
			
			Set<Integer> set = currentlyShownNotificationsMap.get(tag);
			if (set != null)
				list.addAll(set);
			
			for (int i : list){
				hideNotificationRun(service, tag, i);
			}
		}else
			hideNotificationRun(service, tag, id);
	}
	
	
	/**
	 * Uses the enum names as tags and cancels only the ids recorded in the map. Anything posted
	 * under other tags, or before the map was last emptied, stays visible.
	 */
	public static void hideNotificationAllNotifications(REService service){
		NotificationsTag[] values = NotificationsTag.values();
		
		for (NotificationsTag tag: values)
			hideNotification(service, tag.name(), ID_ALL);
	}
	
	
	/**
	 * If there is no NotificationManager, the id stays in the map.
	 */
	private static void hideNotificationRun(Context context, String tag, int id){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null)
			return;

		notificationManager.cancel(tag, id);

		removeNotificationFromMap(tag, id);
	}


	private static void removeNotificationFromMap(String tag, int id){
		Set<Integer> set = currentlyShownNotificationsMap.get(tag);
		if (set != null)
			set.remove(id);
	}

	
	/**
	 * The timestamp is updated before the check, so each call restarts the cooldown. With calls at
	 * 0, 800 and 1600 ms, only the first can play, because each later gap is under 1000 ms. The
	 * cooldown is used up even when the ringer is silent.
	 */
	private static void setSoundOrVibrateForNotification(Context context, SettingsManager settings, NotificationCompat.Builder builder){
		long currentTime = System.currentTimeMillis();
		long timeFromLastSound = currentTime - lastNotificationSoundPlayTime;
		// limit one sound per cooldown period
		lastNotificationSoundPlayTime = currentTime;
		if (timeFromLastSound < NOTIFICATION_SOUND_COOLDOWN) {
			return;
		}

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null)
			return;
		boolean vibrate = false;
		boolean sound = false;
		// Vibrate mode with system default means vibrate only. Normal mode with system default
		// means sound without vibration. Silent and any other mode give neither.
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_VIBRATE:
			vibrate = settings.isNotificationSystemDefault() ? true : settings.isNotificationVibrate();
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			vibrate = settings.isNotificationSystemDefault() ? false : settings.isNotificationVibrate();
			sound = settings.isNotificationSystemDefault() ? true : settings.isNotificationSound();
			break;
		default:
			// silent or other case
		}
			
		if (vibrate)
			builder.setVibrate(new long[] { 1000, 1000 });
		// If the default ringtone lookup fails, the error is logged and the notification is still
		// posted, without sound.
		if (sound)
			try {
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}
	
	
	/**
	 * The chat message is transformed before use, so the click intent carries the transformed
	 * text. The id is added to the map only after notify succeeds.
	 */
	public static void showNotification(Context context, SettingsManager settings, String tag, int id, String title, String message, String extraData){
		int icon = getNotificationIcon(tag);
		
		if (NotificationsTag.NEW_CHAT_MESSAGE.toString().equals(tag))
			message = EmojiParser.parseToUnicode(message);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle((CharSequence) title)
				.setContentText((CharSequence) message)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

		if (settings.isNotificationUseLED()) {
			// The frequency must be at least 1, since 0 throws ArithmeticException. A frequency of
			// 2 gives 500 ms on and 500 ms off.
			int onOffCycleDuration = 1000 / settings.getNotificationLEDFrequency();
			int color = settings.getNotificationLEDColor();
			//0 means the branding color
			if (color == 0)
				color = AppBranding.getBrandingColorForTitleBar(context);
			builder.setLights(color, onOffCycleDuration, onOffCycleDuration);
		}
		
		
		// The request code is the id, so each id gets its own PendingIntent. Two tags sharing an
		// id share one PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of the earlier
		// one.
		Intent serviceIntent = new Intent(context, REService.class);
		serviceIntent.setAction(REService.INTENT_NAME_CLICK_ON_NOTIFICATION);
		serviceIntent.putExtra(REService.INTENT_EXTRA_MESSAGE, message);
		serviceIntent.putExtra(REService.INTENT_EXTRA_NOTIFICATION_TAG, tag);
		serviceIntent.putExtra(REService.INTENT_EXTRA_NOTIFICATION_ID, id);
		if (extraData != null)
			serviceIntent.putExtra(REService.INTENT_EXTRA_NAME_EXTRA_DATA, extraData);
		
		
		//A click on the notification is handled by the REService.
		PendingIntent contentOnClickIntent = PendingIntent.getService(context, id, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentOnClickIntent);

		builder.setColor(AppBranding.getBrandingColorForTitleBar(context));

		setSoundOrVibrateForNotification(context, settings, builder);

		
	    // Returning here means the notification is neither posted nor added to the map.
	    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    if (notificationManager == null)
	    	return;

		// On Android O and later the channel must exist before notify. Chat, store announcements
		// and the study timer get IMPORTANCE_MAX. Before O, the same three tags get PRIORITY_MAX
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setCategory(PushNotification.getNotificationCategoryByTag(tag));

			String channelId = PushNotification.getNotificationChannelIdByTag(tag);
			CharSequence name = PushNotification.getNotificationNameByTag(context, tag);

			int importance;
			if (NotificationsTag.NEW_CHAT_MESSAGE.toString().equals(tag)
					|| NotificationsTag.STORE_ANNOUNCEMENT.toString().equals(tag)
					|| NotificationsTag.STUDY_TIMER.toString().equals(tag)){
				importance = NotificationManager.IMPORTANCE_MAX;
			}else {
				importance = NotificationManager.IMPORTANCE_DEFAULT;
			}
			NotificationChannel channel = new NotificationChannel(channelId, name, importance);
			notificationManager.createNotificationChannel(channel);

			builder.setChannelId(channelId);
		}else if (NotificationsTag.NEW_CHAT_MESSAGE.toString().equals(tag) ||
				NotificationsTag.STORE_ANNOUNCEMENT.toString().equals(tag) ||
				NotificationsTag.STUDY_TIMER.toString().equals(tag)){

			builder.setPriority(Notification.PRIORITY_MAX);
		}
		notificationManager.notify(tag, id, builder.build());
		
		// The notification center is refreshed only when the caller is the service itself.
		int type = PushNotification.getNotificationTypeByTag(tag);
		if (context instanceof REService && PushNotification.NOTIFICATION_CENTER_NOTIFICATION_TYPES.contains(type)){
			REService service = (REService) context;
			service.getNotificationCenterManager().refreshFromBackend();
		}
		
		addNotificationToMap(tag, id);
	}

	
	/**
	 * Posts nothing when the id is missing. Any exception, including one from parsing the push, is
	 * logged and swallowed.
	 */
	public static void showNotification(REService service, Bundle extras){
		try {
			PushNotification push = new PushNotification(extras);
			Integer id = push.getNotificationId();
			if (id != null)
				showNotification(service, push.getNotificationTag(),
						id.intValue(),
						REAppConstants.getAppName(service),
						RENotificationsManager.getNotificationIntentExtrasMessage(extras),
						RENotificationsManager.getNotificationIntentExtrasExtraData(extras));
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	
	public static void showNotification(REService service, String tag, int id, String title, String message, String extraData){
		showNotification(service, service.getSettingsManager(), tag, id, title, message, extraData);
	}

	public static enum NotificationsTag{
		OTHER,
		APP_REMINDER_EVENT,
		APP_REMINDER_TODO,
		APP_REMINDER_EXAM,
		APP_REMINDER_CAMPUS_EVENT,
		STUDY_TIMER,
		NEW_CHAT_MESSAGE,
		APP_ANNOUNCEMENT,
		NEW_CAMPUS_WALL_THREAD,
		NEW_CAMPUS_WALL_COMMENT,
		NEW_CAMPUS_WALL_THREAD_LIKE,
		NEW_CAMPUS_WALL_COMMENT_LIKE,
		NEW_SOCIAL_GROUP_THREAD,
		NEW_SOCIAL_GROUP_COMMENT,
		NEW_SOCIAL_GROUP_THREAD_LIKE,
		NEW_SOCIAL_GROUP_COMMENT_LIKE,
		CAMPUS_GAME_PRIZE_STEAL,
		USER_FRIEND_REQUEST,
		USER_SCHEDULE_REQUEST,
		USER_FRIEND_REQUEST_ACCEPTED,
		STORE_ANNOUNCEMENT,
		USER_TARGETED_ANNOUNCEMENT,
		CAMPUS_EVENT_NOTIFICATION,
		CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
		CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
		CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
		NEW_FINANCIAL_INFORMATION
	}
}
