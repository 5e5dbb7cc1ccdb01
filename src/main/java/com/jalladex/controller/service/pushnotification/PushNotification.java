package com.jalladex.controller.service.pushnotification;

import android.content.Context;
import android.os.Bundle;

import com.jalladex.R;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.RENotificationsManager.NotificationsTag;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PushNotification {
	
	public static final int PUSH_NOTIFICATION_TYPE_APP_ANNOUNCEMENT = 0;
	/**
	 * Equals the fallback for a JSON payload that has no "type" key.
	 */
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE = -1;
	
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_GAME_PRIZE_STEAL = 101;
	
	// CAMPUS WALL
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD = 1;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT = 2;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE = 3;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE = 4;
	
	// MOBILE APP SOCIAL
	public static final int PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD = 5;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT = 6;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE = 7;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE = 8;
	
	// NOTIFICATION CENTER VARIANTS OF THE COMMENT TYPES
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_OTHER = 9;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_OTHER = 10;
	
	// USER SOCIAL
	public static final int PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST = 201;
	public static final int PUSH_NOTIFICATION_TYPE_USER_SCHEDULE_REQUEST = 202;
	public static final int PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST_ACCEPTED = 211;
	
	// STORE NOTIFICATIONS
	public static final int PUSH_NOTIFICATION_TYPE_STORE_ANNOUNCEMENT = 301;
	public static final int PUSH_NOTIFICATION_TYPE_USER_TARGETED_ANNOUNCEMENT = 302;
	
	// CAMPUS EVENTS
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_NOTIFICATION = 401;
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_ATTENDANCE_VERIFIED = 402;
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_RATING_REMINDER = 403;
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_USER_EVENT_RATING_REMINDER = 404;
	
	// CAMPUS VENDOR RATING
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_SERVICE_PROVIDER_RATING_REMINDER = 601;
	
	// NEW FINANCIAL INFORMATION
	public static final int PUSH_NOTIFICATION_TYPE_NEW_FINANCIAL_INFORMATION = 701;
	
	// ACADEMIC NOTIFICATIONS
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_ANNOUNCEMENT = 801;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_ASSIGNMENT = 802;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_BURSAR = 803;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_DISCUSSION_REPLY = 804;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_DISCUSSION_THREAD = 805;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_ENROLLMENT = 806;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_FINANCIAL_AID = 807;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_GRADE = 808;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_HOLD = 809;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_NOTIFICATION = 810;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_NOTIFICATION_API = 811;
	private static final int PUSH_NOTIFICATION_TYPE_ACADEMIC_EMAIL = 812;
	
	/**
	 * The academic constants are private, so this fixed-size list is the only way callers see
	 * them. Its elements can be set but not added or removed.
	 */
	public static final List<Integer> ACADEMIC_NOTIFICATION_TYPES = Arrays.asList(
			PUSH_NOTIFICATION_TYPE_ACADEMIC_ANNOUNCEMENT, PUSH_NOTIFICATION_TYPE_ACADEMIC_ASSIGNMENT,
			PUSH_NOTIFICATION_TYPE_ACADEMIC_BURSAR, PUSH_NOTIFICATION_TYPE_ACADEMIC_DISCUSSION_REPLY,
			PUSH_NOTIFICATION_TYPE_ACADEMIC_DISCUSSION_THREAD, PUSH_NOTIFICATION_TYPE_ACADEMIC_ENROLLMENT,
			PUSH_NOTIFICATION_TYPE_ACADEMIC_FINANCIAL_AID, PUSH_NOTIFICATION_TYPE_ACADEMIC_GRADE,
			PUSH_NOTIFICATION_TYPE_ACADEMIC_HOLD, PUSH_NOTIFICATION_TYPE_ACADEMIC_NOTIFICATION,
			PUSH_NOTIFICATION_TYPE_ACADEMIC_NOTIFICATION_API, PUSH_NOTIFICATION_TYPE_ACADEMIC_EMAIL);
	
	// STUDY PLANNER NOTIFICATIONS
	public static final int NOTIFICATION_TYPE_APP_REMINDER_EVENT = -2;
	/**
	 * Each reminder type has a matching APP_REMINDER tag in getNotificationTypeByTag, and only
	 * these four read the intent's notification id in the Bundle constructor.
	 */
	public static final int NOTIFICATION_TYPE_APP_REMINDER_TODO = -22;
	public static final int NOTIFICATION_TYPE_APP_REMINDER_EXAM = -23;
	public static final int NOTIFICATION_TYPE_APP_REMINDER_CAMPUS_EVENT = -24;
	
	// STUDY TIMER
	public static final int NOTIFICATION_TYPE_STUDY_TIMER = -3;
	
	// Unknown notification type
	public static final int NOTIFICATION_TYPE_UNKNOWN = -4;
	
	/**
	 * Fixed at class load and wrapped as unmodifiable. A new type shows in the notification center
	 * only if it is added in the block below.
	 */
	public static final List<Integer> NOTIFICATION_CENTER_NOTIFICATION_TYPES;
	static {
		List<Integer> list = new ArrayList<>();
		list.add(PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE);
		list.add(PUSH_NOTIFICATION_TYPE_STORE_ANNOUNCEMENT);
		list.add(PUSH_NOTIFICATION_TYPE_USER_TARGETED_ANNOUNCEMENT);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_FINANCIAL_INFORMATION);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_OTHER);
		list.add(PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_OTHER);
		
		// Every academic type also counts as a notification-center type.
		list.addAll(ACADEMIC_NOTIFICATION_TYPES);
		
		NOTIFICATION_CENTER_NOTIFICATION_TYPES = Collections.unmodifiableList(list);
	}
	
	/**
	 * user_id and the object ids use null for "not supplied" and -1 for "unparseable payload".
	 * Code reading them must handle both.
	 */
	public final int type;
	public final Integer user_id;
	public final Integer related_obj_id;
	public final Integer extra_obj_id;
	
	public PushNotification(Bundle intentExtras) {
		String extra_data = RENotificationsManager.getNotificationIntentExtrasExtraData(intentExtras);
		// Without extra data there is no server payload. The type comes only from the tag, and
		// user_id and extra_obj_id stay null.
		if (Utils.isStringNullOrEmpty(extra_data)) {
			// No extra data: derive the type from the notification tag
			this.type = getNotificationTypeByTag(RENotificationsManager.getNotificationIntentExtrasTag(intentExtras));
			this.user_id = null;
			// Only the four reminder types carry an id, taken from the intent's notification id.
			// Every other tag-derived notification has a null related_obj_id.
			if (this.type == NOTIFICATION_TYPE_APP_REMINDER_EVENT || this.type == NOTIFICATION_TYPE_APP_REMINDER_TODO || 
					this.type == NOTIFICATION_TYPE_APP_REMINDER_EXAM || this.type == NOTIFICATION_TYPE_APP_REMINDER_CAMPUS_EVENT) {
				this.related_obj_id = RENotificationsManager.getNotificationIntentExtrasNotificationId(intentExtras);
			} else {
				this.related_obj_id = null;
			}
			this.extra_obj_id = null;
		} else {
			// Extra data is a JSON object
			JSONObject json = null;
			// Throwable is caught so that any parse failure, not just JSONException, leaves json
			// null and ends in the unknown branch.
			try {
				json = new JSONObject(extra_data);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// A payload that will not parse gives NOTIFICATION_TYPE_UNKNOWN with every id at -1,
			// not null, so getNotificationId returns -1 for it.
			if (json == null) {
				this.type = NOTIFICATION_TYPE_UNKNOWN;
				this.user_id = -1;
				this.related_obj_id = -1;
				this.extra_obj_id = -1;
			} else {
				// A payload without "type" gets -1, which equals
				// PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE, so it is handled as a chat message and
				// not as unknown.
				this.type = Utils.getJSONOptionalInteger(json, "type", -1);
				this.user_id = Utils.getJSONOptionalInteger(json, "user_id", -1);
				// These have no default, so they stay null when the key is absent. user_id instead
				// falls back to -1.
				this.related_obj_id = Utils.getJSONOptionalInteger(json, "related_obj_id");
				this.extra_obj_id = Utils.getJSONOptionalInteger(json, "extra_obj_id");
			}
		}
	}
	
	/**
	 * Builds from a notification-center entry. The _OTHER variants (9, 10) become the plain
	 * comment types (2, 6), so tag and id lookups treat them the same as comments.
	 */
	public PushNotification(UserNotification userNotification) {
		this.type = userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_OTHER ? PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT :
				userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_OTHER ? PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT :
					userNotification.notification_type;
		this.user_id = null;
		// This test reads the raw notification_type, not the mapped type. A type-9 or type-10
		// entry therefore keeps its related_obj_id, while a type-2 or type-6 entry gets null.
		this.related_obj_id = userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD ||
				userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT ||
				userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE ||
				userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD ||
				userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT ||
				userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE ||
				userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_FINANCIAL_INFORMATION ? null : userNotification.related_obj_id;
		this.extra_obj_id = userNotification.extra_obj_id;
	}
	
	/**
	 * Returns an enum name, so the result can be fed back to getNotificationTypeByTag. Types that
	 * map to OTHER come back as NOTIFICATION_TYPE_UNKNOWN.
	 */
	public String getNotificationTag() {
		return getNotificationTagByType(type).name();
	}
	
	/**
	 * Picks the id that matters for each type. Example: a campus wall or social group comment (2,
	 * 6) returns extra_obj_id, a thread like (3, 7) returns related_obj_id, and a friend request
	 * (201) falls through to user_id. The result can be null, because both non-JSON paths set
	 * user_id to null.
	 */
	public Integer getNotificationId() {
		if (type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT || 
				type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE) {
			return extra_obj_id;
		}
		else if (type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT || 
				type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE) {
			return extra_obj_id;
		}
		else if (type == PUSH_NOTIFICATION_TYPE_CAMPUS_GAME_PRIZE_STEAL || 
				type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE || 
				type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE || 
				type == PUSH_NOTIFICATION_TYPE_USER_TARGETED_ANNOUNCEMENT) {
			return related_obj_id;
		}
		else {
			return user_id;
		}
	}
	
	/**
	 * Types with no case here map to OTHER. These include the academic types 801–812, 404, the
	 * _OTHER variants, the local reminder and study-timer types, and NOTIFICATION_TYPE_UNKNOWN. A
	 * reminder built from its tag therefore reports "OTHER" from getNotificationTag.
	 */
	public static NotificationsTag getNotificationTagByType(final int type) {
		switch (type) {
		
		case PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE:
			return NotificationsTag.NEW_CHAT_MESSAGE;
		case PUSH_NOTIFICATION_TYPE_APP_ANNOUNCEMENT:
			return NotificationsTag.APP_ANNOUNCEMENT;
			
		case PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD:
			return NotificationsTag.NEW_CAMPUS_WALL_THREAD;
		case PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT:
			return NotificationsTag.NEW_CAMPUS_WALL_COMMENT;
		case PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE:
			return NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE;
		case PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE:
			return NotificationsTag.NEW_CAMPUS_WALL_COMMENT_LIKE;
		
		case PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD:
			return NotificationsTag.NEW_SOCIAL_GROUP_THREAD;
		case PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT:
			return NotificationsTag.NEW_SOCIAL_GROUP_COMMENT;
		case PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE:
			return NotificationsTag.NEW_SOCIAL_GROUP_THREAD_LIKE;
		case PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE:
			return NotificationsTag.NEW_SOCIAL_GROUP_COMMENT_LIKE;
			
		case PUSH_NOTIFICATION_TYPE_CAMPUS_GAME_PRIZE_STEAL:
			return NotificationsTag.CAMPUS_GAME_PRIZE_STEAL;
		
		case PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST:
			return NotificationsTag.USER_FRIEND_REQUEST;
		case PUSH_NOTIFICATION_TYPE_USER_SCHEDULE_REQUEST:
			return NotificationsTag.USER_SCHEDULE_REQUEST;
		case PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST_ACCEPTED:
			return NotificationsTag.USER_FRIEND_REQUEST_ACCEPTED;
		
		case PUSH_NOTIFICATION_TYPE_STORE_ANNOUNCEMENT:
			return NotificationsTag.STORE_ANNOUNCEMENT;
		case PUSH_NOTIFICATION_TYPE_USER_TARGETED_ANNOUNCEMENT:
			return NotificationsTag.USER_TARGETED_ANNOUNCEMENT;
		
		case PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_NOTIFICATION:
			return NotificationsTag.CAMPUS_EVENT_NOTIFICATION;
		case PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_ATTENDANCE_VERIFIED:
			return NotificationsTag.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION;
		case PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_RATING_REMINDER:
			return NotificationsTag.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION;
	
		case PUSH_NOTIFICATION_TYPE_CAMPUS_SERVICE_PROVIDER_RATING_REMINDER:
			return NotificationsTag.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION;
		
		case PUSH_NOTIFICATION_TYPE_NEW_FINANCIAL_INFORMATION:
			return NotificationsTag.NEW_FINANCIAL_INFORMATION;

		}
		
		return NotificationsTag.OTHER;
	}
	
	/**
	 * Reverse of getNotificationTagByType, with five extra inputs: the reminder tags and
	 * STUDY_TIMER. A null or unmatched tag gives NOTIFICATION_TYPE_UNKNOWN, because
	 * name().equals(null) is false.
	 */
	public static int getNotificationTypeByTag(final String tag) {
		if (NotificationsTag.APP_REMINDER_EVENT.name().equals(tag))	{
			return NOTIFICATION_TYPE_APP_REMINDER_EVENT;
		}
		if (NotificationsTag.APP_REMINDER_TODO.name().equals(tag))	{
			return NOTIFICATION_TYPE_APP_REMINDER_TODO;
		}
		if (NotificationsTag.APP_REMINDER_EXAM.name().equals(tag))	{
			return NOTIFICATION_TYPE_APP_REMINDER_EXAM;
		}
		if (NotificationsTag.APP_REMINDER_CAMPUS_EVENT.name().equals(tag))	{
			return NOTIFICATION_TYPE_APP_REMINDER_CAMPUS_EVENT;
		}
		if (NotificationsTag.STUDY_TIMER.name().equals(tag)) 	{
			return NOTIFICATION_TYPE_STUDY_TIMER;
		}
		
		if (NotificationsTag.NEW_CHAT_MESSAGE.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE;
		}
		if (NotificationsTag.APP_ANNOUNCEMENT.name().equals(tag)) 	{
			return PUSH_NOTIFICATION_TYPE_APP_ANNOUNCEMENT;
		}
		
		if (NotificationsTag.NEW_CAMPUS_WALL_THREAD.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD;
		}
		if (NotificationsTag.NEW_CAMPUS_WALL_COMMENT.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT;
		}
		if (NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE;
		}
		if (NotificationsTag.NEW_CAMPUS_WALL_COMMENT_LIKE.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE;
		}
		
		if (NotificationsTag.NEW_SOCIAL_GROUP_THREAD.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD;
		}
		if (NotificationsTag.NEW_SOCIAL_GROUP_COMMENT.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT;
		}
		if (NotificationsTag.NEW_SOCIAL_GROUP_THREAD_LIKE.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE;
		}
		if (NotificationsTag.NEW_SOCIAL_GROUP_COMMENT_LIKE.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE;
		}
		
		if (NotificationsTag.CAMPUS_GAME_PRIZE_STEAL.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_CAMPUS_GAME_PRIZE_STEAL;
		}
		
		if (NotificationsTag.USER_FRIEND_REQUEST.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST;
		}
		if (NotificationsTag.USER_SCHEDULE_REQUEST.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_USER_SCHEDULE_REQUEST;
		}
		if (NotificationsTag.USER_FRIEND_REQUEST_ACCEPTED.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST_ACCEPTED;
		}
		
		if (NotificationsTag.STORE_ANNOUNCEMENT.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_STORE_ANNOUNCEMENT;
		}
		if (NotificationsTag.USER_TARGETED_ANNOUNCEMENT.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_USER_TARGETED_ANNOUNCEMENT;
		}
		
		if (NotificationsTag.CAMPUS_EVENT_NOTIFICATION.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_NOTIFICATION;
		}
		if (NotificationsTag.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION.name().equals(tag)){
			return PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_ATTENDANCE_VERIFIED;
		}
		if (NotificationsTag.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION.name().equals(tag)){
			return PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_RATING_REMINDER;
		}
		
		if (NotificationsTag.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_CAMPUS_SERVICE_PROVIDER_RATING_REMINDER;
		}
		
		if (NotificationsTag.NEW_FINANCIAL_INFORMATION.name().equals(tag))	{
			return PUSH_NOTIFICATION_TYPE_NEW_FINANCIAL_INFORMATION;
		}
		
		return NOTIFICATION_TYPE_UNKNOWN;
	}
	
	/**
	 * Returns false on a null tag or an empty list, and skips null entries, so callers can pass
	 * any tag string.
	 */
	private static boolean isTagOneOf(String myTag, NotificationsTag... tags) {
		if (tags==null || tags.length==0 || myTag==null) return false;
		for (NotificationsTag tag : tags) {
			if (tag != null && myTag.equals(tag.name())) {
				return true;
			}
		}
		return false;
	}

	private static final String NOTIFICATION_CHANNEL_ID_REMINDER = "REMINDER";
	private static final String NOTIFICATION_CHANNEL_ID_MESSAGES = "MESSAGES";
	private static final String NOTIFICATION_CHANNEL_ID_NOTIFICATION_TYPE_SOCIAL = "SOCIAL";
	private static final String NOTIFICATION_CHANNEL_ID_OTHER = "OTHER";

	/**
	 * These groups must match getNotificationChannelIdByTag. Tags in none of them, such as
	 * USER_SCHEDULE_REQUEST, USER_TARGETED_ANNOUNCEMENT and CAMPUS_GAME_PRIZE_STEAL, fall back to
	 * "msg" here but to the OTHER channel there.
	 */
	public static String getNotificationCategoryByTag(String notificationTag) {
		if (isTagOneOf(notificationTag, NotificationsTag.APP_REMINDER_EVENT, NotificationsTag.APP_REMINDER_TODO,
				NotificationsTag.APP_REMINDER_EXAM, NotificationsTag.APP_REMINDER_CAMPUS_EVENT, NotificationsTag.STUDY_TIMER,
				NotificationsTag.CAMPUS_EVENT_NOTIFICATION, NotificationsTag.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
				NotificationsTag.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION, NotificationsTag.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
				NotificationsTag.NEW_FINANCIAL_INFORMATION)) {
			return "reminder";
		}
		else if (isTagOneOf(notificationTag, NotificationsTag.NEW_CHAT_MESSAGE, NotificationsTag.APP_ANNOUNCEMENT,
				NotificationsTag.STORE_ANNOUNCEMENT)) {
			return "msg";
		}
		else if (isTagOneOf(notificationTag, NotificationsTag.NEW_CAMPUS_WALL_THREAD, NotificationsTag.NEW_CAMPUS_WALL_COMMENT,
				NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE, NotificationsTag.NEW_CAMPUS_WALL_COMMENT_LIKE, NotificationsTag.NEW_SOCIAL_GROUP_THREAD,
				NotificationsTag.NEW_SOCIAL_GROUP_COMMENT, NotificationsTag.NEW_SOCIAL_GROUP_THREAD_LIKE, NotificationsTag.NEW_SOCIAL_GROUP_COMMENT_LIKE,
				NotificationsTag.USER_FRIEND_REQUEST, NotificationsTag.USER_FRIEND_REQUEST_ACCEPTED)) {
			return "social";
		}
		return "msg";
	}

	/**
	 * A tag missing from every group lands in NOTIFICATION_CHANNEL_ID_OTHER. Null tags land there
	 * too.
	 */
	public static String getNotificationChannelIdByTag(String notificationTag) {
		if (isTagOneOf(notificationTag, NotificationsTag.APP_REMINDER_EVENT, NotificationsTag.APP_REMINDER_TODO,
				NotificationsTag.APP_REMINDER_EXAM, NotificationsTag.APP_REMINDER_CAMPUS_EVENT, NotificationsTag.STUDY_TIMER,
				NotificationsTag.CAMPUS_EVENT_NOTIFICATION, NotificationsTag.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
				NotificationsTag.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION, NotificationsTag.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
				NotificationsTag.NEW_FINANCIAL_INFORMATION)) {
			return NOTIFICATION_CHANNEL_ID_REMINDER;
		}
		else if (isTagOneOf(notificationTag, NotificationsTag.NEW_CHAT_MESSAGE, NotificationsTag.APP_ANNOUNCEMENT,
				NotificationsTag.STORE_ANNOUNCEMENT)) {
			return NOTIFICATION_CHANNEL_ID_MESSAGES;
		}
		else if (isTagOneOf(notificationTag, NotificationsTag.NEW_CAMPUS_WALL_THREAD, NotificationsTag.NEW_CAMPUS_WALL_COMMENT,
				NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE, NotificationsTag.NEW_CAMPUS_WALL_COMMENT_LIKE, NotificationsTag.NEW_SOCIAL_GROUP_THREAD,
				NotificationsTag.NEW_SOCIAL_GROUP_COMMENT, NotificationsTag.NEW_SOCIAL_GROUP_THREAD_LIKE, NotificationsTag.NEW_SOCIAL_GROUP_COMMENT_LIKE,
				NotificationsTag.USER_FRIEND_REQUEST, NotificationsTag.USER_FRIEND_REQUEST_ACCEPTED)) {
			return NOTIFICATION_CHANNEL_ID_NOTIFICATION_TYPE_SOCIAL;
		}
		return NOTIFICATION_CHANNEL_ID_OTHER;
	}
	
	/**
	 * The name follows the channel, and the OTHER channel reuses the messages label, so only three
	 * distinct names exist.
	 */
	public static String getNotificationNameByTag(Context context, String notificationTag) {
		String channelId = getNotificationChannelIdByTag(notificationTag);
		
		if (NOTIFICATION_CHANNEL_ID_REMINDER.equals(channelId)) {
			return context.getString(R.string.reminder);
		}
		else if (NOTIFICATION_CHANNEL_ID_MESSAGES.equals(channelId)) {
			return context.getString(R.string.messages);
		}
		else if (NOTIFICATION_CHANNEL_ID_NOTIFICATION_TYPE_SOCIAL.equals(channelId)) {
			return context.getString(R.string.notification_type_social);
		}
		else {
			return context.getString(R.string.messages);
		}
	}
	
}
