package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils.RELoadableImage;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOIScheduleItem;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.REDate;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Expandable opening-hours block for a campus POI. Times are seconds since midnight, and days use
 * java.util.Calendar day-of-week codes (SUNDAY = 1 to SATURDAY = 7).
 */
public class UIBCampusPOISchedule extends AbstractUIB<UIBCampusPOISchedule.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBCampusPOISchedule> {
		
		private final CampusPOI campusPOI;
		
		public Params(final Context context, final CampusPOI pCampusPOI) {
			super(context);
			campusPOI = pCampusPOI;
		}
	}
	
	/**
	 * Survives setParams calls, so a rebuilt block keeps the expanded or collapsed state last
	 * chosen.
	 */
	private boolean          isExpanded = false;
	private UIBlocksContainer internalUIBlock;
	
	UIBCampusPOISchedule(final Context context) {
		super(context);
	}
	
	public static UIBPOIDetailsHeader.Params createDetailHeaderView(final Context context, final CampusPOI campusPOI, final int elementSelectedGregorianDay, final REAOnClickListener backClickAction) {
		final UIBPOIDetailsHeader.Params detailsUIBParams = new UIBPOIDetailsHeader.Params(context).setStatusColorResId(getStatusColorResId(campusPOI.schedule, elementSelectedGregorianDay, getCurrentTimeOfDaySeconds())).setTitleText(campusPOI.name)
				.setDescriptionText(campusPOI.short_name).setOnBackClickedAction(backClickAction);
		return detailsUIBParams;
	}
	
	private static UIBMultiColumnText.Params createDetailHoursHeaderView(final Context context, final int textButtonResId) {
		final UIBMultiColumnText.Params headerParams = new UIBMultiColumnText.Params(context).setTextLeft(context.getString(R.string.location_opening_hours), null, 1, null, null)
				.setTextRight(context.getString(textButtonResId), AppBranding.getBrandingColorForUIControl(context), null, null, null).setPaddingDip(16, 12, 16, 12);
		return headerParams;
	}
	
	private static UIBMultiColumnText.Params createDetailSingleDayView(final Context context, final List<CampusPOISchedule> schedule, final int elementSelectedGregorianDay) {
		final Tuple2<String, String> statusTitleAndDescriptions = getStatusTitleAndDescriptionsForSingleDayView(context, schedule, elementSelectedGregorianDay, getCurrentTimeOfDaySeconds());
		final UIBMultiColumnText.Params singleDayParams = new UIBMultiColumnText.Params(context).setPaddingDip(16, 0).setTextLeft(statusTitleAndDescriptions.get1()).setTextRight(statusTitleAndDescriptions.get2());
		return singleDayParams;
	}
	
	private static List<UIBMultiColumnText.Params> createDetailWeekView(final Context context, final List<CampusPOISchedule> schedule) {
		// Each day adds one row if closed, or a header plus one row per slot, so the list often
		// grows past the initial capacity of 7.
		final List<UIBMultiColumnText.Params> allDays = new ArrayList<>(7);
		
		// Runs from SUNDAY (1) to SATURDAY (7), so the expanded week always starts on Sunday.
		for (int gregorianDay = 1; gregorianDay <= 7; ++gregorianDay) {
			final List<CampusPOIScheduleItem> scheduleItems = getScheduleItems(schedule, gregorianDay);
			
			if (scheduleItems.isEmpty()) {
				final UIBMultiColumnText.Params singleDayParams = new UIBMultiColumnText.Params(context).setTextLeft(RETimeFormatter.getDayFullName(context, REDate.fromGCDay(gregorianDay)), null, 1, null, 14)
						.setTextRight(context.getString(R.string.location_status_closed)).setPaddingDip(16, 7, 16, 3);
				allDays.add(singleDayParams);
			} else {
				final UIBMultiColumnText.Params dayHeader = new UIBMultiColumnText.Params(context).setTextLeft(RETimeFormatter.getDayFullName(context, REDate.fromGCDay(gregorianDay)), null, 1, null, 14)
						.setPaddingDip(16, 7, 16, 3);
				allDays.add(dayHeader);
				
				for (int i = 0; i < scheduleItems.size(); ++i) {
					final CampusPOIScheduleItem scheduleItem = scheduleItems.get(i);
					final String formattedTime = formatStartEndTimes(context, scheduleItem);
					
					final UIBMultiColumnText.Params singleTimeParams = new UIBMultiColumnText.Params(context).setPaddingDip(16, 0).setTextLeftWithSize(scheduleItem.name, 14).setTextRight(formattedTime);
					allDays.add(singleTimeParams);
				}
			}
		}
		
		return allDays;
	}
	
	public static UIBPOIListItem.Params createSummaryView(final Context context, final CampusPOICategory campusPOICategory, final CampusPOI campusPOI, final int gregorianDay,
			final REAOnClickListener onClickDetails) {
		RELoadableImage reLoadableImage;
		final String imageUrl = campusPOI.getImageUrl(campusPOICategory);
		if (imageUrl == null) {
			// Need to default to a tinted location pin icon
			final Drawable tintedPin = ContextCompat.getDrawable(context, R.drawable.ic_location_pin_lite);
			// If the pin drawable cannot be loaded, an image built from an empty URL string is
			// used so the item still gets an image object.
			if (tintedPin == null) {
				reLoadableImage = new RELoadableImage("");
			} else {
				DrawableCompat.setTint(tintedPin, ContextCompat.getColor(context, R.color.event_date_text_color));
				reLoadableImage = new RELoadableImage(tintedPin);
			}
		} else {
			reLoadableImage = new RELoadableImage(imageUrl);
		}
		
		// Null only for an empty schedule, and then the status text below is null too.
		final Integer statusColorResId = getStatusColorResId(campusPOI.schedule, gregorianDay, getCurrentTimeOfDaySeconds());
		final Tuple2<String, String> statusTitleAndDescriptions = getStatusTitleAndDescriptionsForList(context, campusPOI.schedule, gregorianDay, getCurrentTimeOfDaySeconds());
		//@formatter:off
		final UIBPOIListItem.Params poiListItemUIB = new UIBPOIListItem.Params(context)
				.setImage(reLoadableImage)
				.setScheduleTitle(statusTitleAndDescriptions.get1())
				.setScheduleDescription(statusTitleAndDescriptions.get2())
				.setScheduleStatusTextResId(getStatusTextResId(statusColorResId))
				.setScheduleStatusColorResId(statusColorResId)
				.setTitleText(campusPOI.name)
				.setDescriptionText(campusPOI.short_name)
				.setNoteText(campusPOICategory.name)
				.setOnClickAction(onClickDetails);
		//@formatter:on
		
		return poiListItemUIB;
	}
	
	/**
	 * Formats only the end of a slot, as "until <time>". Example: end_time 7200 gives hour 2,
	 * minute 0.
	 */
	private static String formatOvernightEndTime(final Context context, final CampusPOIScheduleItem scheduleItem) {
		final GregorianCalendar cal = new GregorianCalendar();
		final int endHour = scheduleItem.end_time / 3600;
		cal.set(Calendar.HOUR_OF_DAY, endHour);
		cal.set(Calendar.MINUTE, (scheduleItem.end_time - (endHour * 3600)) / 60);
		return context.getString(R.string.until_x_time, RETimeFormatter.timeOfDayToString(context, REDate.fromGC(cal)));
	}
	
	/**
	 * One calendar is reused for both times, overwriting only hour and minute; leftover seconds
	 * are dropped. Example: start_time 30600 gives 30600 / 3600 = 8 and (30600 - 28800) / 60 = 30,
	 * so 8:30.
	 */
	private static String formatStartEndTimes(final Context context, final CampusPOIScheduleItem scheduleItem) {
		final GregorianCalendar cal = new GregorianCalendar();
		final int startHour = scheduleItem.start_time / 3600;
		cal.set(Calendar.HOUR_OF_DAY, startHour);
		cal.set(Calendar.MINUTE, (scheduleItem.start_time - (startHour * 3600)) / 60);
		final String timeStartString = RETimeFormatter.timeOfDayToString(context, REDate.fromGC(cal));
		
		final int endHour = scheduleItem.end_time / 3600;
		cal.set(Calendar.HOUR_OF_DAY, endHour);
		cal.set(Calendar.MINUTE, (scheduleItem.end_time - (endHour * 3600)) / 60);
		final String timeEndString = RETimeFormatter.timeOfDayToString(context, REDate.fromGC(cal));
		
		return timeStartString + " - " + timeEndString;
	}
	
	/**
	 * Current time as seconds since midnight, at minute precision. Example: 14:30 gives 14 * 3600
	 * + 30 * 60 = 52200.
	 */
	private static long getCurrentTimeOfDaySeconds() {
		final GregorianCalendar calNow = new GregorianCalendar();
		return ((calNow.get(Calendar.HOUR_OF_DAY) * 3600 * 1000) / 1000) + (calNow.get(Calendar.MINUTE) * 60);
	}
	
	/**
	 * Returns initialItem unless a list item starts strictly earlier, so on ties the first
	 * candidate wins.
	 */
	private static CampusPOIScheduleItem getEarliestOpenScheduleItem(final List<CampusPOIScheduleItem> openScheduleItems, final CampusPOIScheduleItem initialItem) {
		CampusPOIScheduleItem earliestOpenItem = initialItem;
		for (final CampusPOIScheduleItem scheduleItem : openScheduleItems) {
			if (scheduleItem.start_time < earliestOpenItem.start_time) {
				earliestOpenItem = scheduleItem;
			}
		}
		return earliestOpenItem;
	}
	
	/**
	 * Same rule as above but on end_time: on ties the first candidate wins.
	 */
	private static CampusPOIScheduleItem getLatestOpenScheduleItem(final List<CampusPOIScheduleItem> openScheduleItems, final CampusPOIScheduleItem initialItem) {
		CampusPOIScheduleItem latestOpenItem = initialItem;
		for (final CampusPOIScheduleItem scheduleItem : openScheduleItems) {
			if (scheduleItem.end_time > latestOpenItem.end_time) {
				latestOpenItem = scheduleItem;
			}
		}
		return latestOpenItem;
	}
	
	/**
	 * Smallest start strictly after now, or null if nothing starts later. A slot starting exactly
	 * now is excluded here, since it already counts as open.
	 */
	private static CampusPOIScheduleItem getNextOpenScheduleItem(final List<CampusPOIScheduleItem> scheduleItems, final long currentTimeOfDaySeconds) {
		CampusPOIScheduleItem nextOpenItem = null;
		for (final CampusPOIScheduleItem scheduleItem : scheduleItems) {
			if (scheduleItem.start_time > currentTimeOfDaySeconds) {
				if (nextOpenItem == null || scheduleItem.start_time < nextOpenItem.start_time) {
					nextOpenItem = scheduleItem;
				}
			}
		}
		return nextOpenItem;
	}
	
	/**
	 * A slot is open once started (start_time <= now) and either not yet ended (end_time >= now,
	 * inclusive) or overnight. An overnight slot's end belongs to the next day, so it is not
	 * compared; a 22:00 overnight slot is open at 23:00.
	 */
	private static List<CampusPOIScheduleItem> getOpenScheduleItems(final List<CampusPOIScheduleItem> scheduleItems, final long currentTimeOfDaySeconds) {
		final List<CampusPOIScheduleItem> openItems = new ArrayList<CampusPOIScheduleItem>();
		if (scheduleItems.isEmpty()) {
			return openItems;
		}
		
		for (final CampusPOIScheduleItem scheduleItem : scheduleItems) {
			if (scheduleItem.start_time <= currentTimeOfDaySeconds) {
				if (scheduleItem.isOvernight() || scheduleItem.end_time >= currentTimeOfDaySeconds) {
					openItems.add(scheduleItem);
				}
			}
		}
		return openItems;
	}
	
	/**
	 * Used for the early hours of the day, so only the end matters. A previous-day overnight slot
	 * ending at 7200 stays open until 02:00 inclusive.
	 */
	private static List<CampusPOIScheduleItem> getPreviousDayOvernightOpenScheduleItems(final List<CampusPOIScheduleItem> previousDayOvernightScheduleItems, final long currentTimeOfDaySeconds) {
		final List<CampusPOIScheduleItem> openOvernightItems = new ArrayList<CampusPOIScheduleItem>();
		if (previousDayOvernightScheduleItems.isEmpty()) {
			return openOvernightItems;
		}
		
		for (final CampusPOIScheduleItem overnightScheduleItem : previousDayOvernightScheduleItems) {
			if (currentTimeOfDaySeconds <= overnightScheduleItem.end_time) {
				openOvernightItems.add(overnightScheduleItem);
			}
		}
		return openOvernightItems;
	}
	
	/**
	 * Collects only the overnight slots of the day before the selected one; they run into the
	 * selected day.
	 */
	private static List<CampusPOIScheduleItem> getPreviousDayOvernightScheduleItems(final List<CampusPOISchedule> schedule, final int gregorianCodeSelectedDay) {
		final int gregorianPreviousDayOfWeek = Utils.getGregorianPreviousDayOfWeek(gregorianCodeSelectedDay);
		
		final List<CampusPOIScheduleItem> scheduleItems = new ArrayList<CampusPOIScheduleItem>();
		if (schedule.isEmpty()) {
			return scheduleItems;
		}
		
		for (final CampusPOISchedule scheduleForDay : schedule) {
			if (UserEvent.getGregorianCodeFromDayCode(scheduleForDay.day) == gregorianPreviousDayOfWeek) {
				for (final CampusPOIScheduleItem scheduleItem : scheduleForDay.items) {
					if (scheduleItem.isOvernight()) {
						scheduleItems.add(scheduleItem);
					}
				}
			}
		}
		return scheduleItems;
	}
	
	/**
	 * Every schedule entry matching the day is merged, so several entries for one day contribute
	 * all their slots.
	 */
	private static List<CampusPOIScheduleItem> getScheduleItems(final List<CampusPOISchedule> schedule, final int gregorianCodeSelectedDay) {
		final List<CampusPOIScheduleItem> scheduleItems = new ArrayList<CampusPOIScheduleItem>();
		if (schedule.isEmpty()) {
			return scheduleItems;
		}
		
		for (final CampusPOISchedule scheduleForDay : schedule) {
			if (UserEvent.getGregorianCodeFromDayCode(scheduleForDay.day) == gregorianCodeSelectedDay) {
				scheduleItems.addAll(scheduleForDay.items);
			}
		}
		return scheduleItems;
	}
	
	/**
	 * Accepts a start strictly after now and at most 30 minutes later. Example: now 52200 accepts
	 * starts in (52200, 54000].
	 */
	private static List<CampusPOIScheduleItem> getSoonScheduleItems(final List<CampusPOIScheduleItem> scheduleItems, final long currentTimeOfDaySeconds) {
		final List<CampusPOIScheduleItem> soonItems = new ArrayList<CampusPOIScheduleItem>();
		if (scheduleItems.isEmpty()) {
			return soonItems;
		}
		
		final long halfHourLater = currentTimeOfDaySeconds + (30 * 60); // wait for an item that starts in 30 minutes or less...
		for (final CampusPOIScheduleItem scheduleItem : scheduleItems) {
			if ((currentTimeOfDaySeconds < scheduleItem.start_time) && (halfHourLater >= scheduleItem.start_time)) {
				soonItems.add(scheduleItem);
			}
		}
		return soonItems;
	}
	
	/**
	 * Helper method to determine the status color of a schedule (open item, else open soon item, else closed)
	 * 
	 * @param schedule
	 * @param gregorianDay
	 * @param currentTimeOfDaySeconds
	 * @return the status color
	 */
	public static Integer getStatusColorResId(final List<CampusPOISchedule> schedule, final int gregorianDay, final long currentTimeOfDaySeconds) {
		// Checks run in order: today's open slots, then yesterday's overnight slots, then slots
		// opening soon; anything else is closed.
		if (schedule.isEmpty()) {
			return null; // nothing to do
		}
		
		final List<CampusPOIScheduleItem> scheduleItems = getScheduleItems(schedule, gregorianDay);
		
		List<CampusPOIScheduleItem> openItems = getOpenScheduleItems(scheduleItems, currentTimeOfDaySeconds);
		if (openItems.isEmpty()) {
			// try overnight
			final List<CampusPOIScheduleItem> overnightItems = getPreviousDayOvernightScheduleItems(schedule, gregorianDay);
			final List<CampusPOIScheduleItem> openOvernightItems = getPreviousDayOvernightOpenScheduleItems(overnightItems, currentTimeOfDaySeconds);
			// openItems is the new list built by getOpenScheduleItems, so adding to it alters no
			// schedule data.
			openItems.addAll(openOvernightItems);
		}
		
		if (openItems.isEmpty()) {
			// try opening soon
			final List<CampusPOIScheduleItem> openSoonItems = getSoonScheduleItems(scheduleItems, currentTimeOfDaySeconds);
			// These colour ids are compared again in getStatusTextResId, so a new status colour
			// needs a matching text there.
			return (!openSoonItems.isEmpty()) ? R.color.locations_poi_opem_soon : R.color.locations_poi_closed;
		} else {
			return R.color.locations_poi_open;
		}
	}
	
	/**
	 * Null in gives null out. Any colour other than open or opening soon maps to the closed text.
	 */
	private static Integer getStatusTextResId(final Integer statusColorResId) {
		if (statusColorResId == null) {
			return null;
		}
		return (statusColorResId == R.color.locations_poi_open) ? R.string.location_status_open
				: (statusColorResId == R.color.locations_poi_opem_soon) ? R.string.location_status_opening_soon : R.string.location_status_closed;
	}
	
	/**
	 * Helper method to determine the day and time descriptions for the schedule
	 * 
	 * @param context
	 * @param schedule
	 * @param gregorianDay
	 * @param currentTimeOfDaySeconds
	 * @return tuple of the day and hours <day, hours>
	 */
	public static Tuple2<String, String> getStatusTitleAndDescriptionsForList(final Context context, final List<CampusPOISchedule> schedule, int gregorianDay, final long currentTimeOfDaySeconds) {
		// The title stays null unless the result refers to another day. The description carries
		// the hours or the closed text.
		final Tuple2<String, String> statusTitleAndHours = new Tuple2<>(null, null);
		
		if (schedule.isEmpty()) {
			return statusTitleAndHours; // nothing from empty schedule
		}
		
		final List<CampusPOIScheduleItem> scheduleItems = getScheduleItems(schedule, gregorianDay);
		
		List<CampusPOIScheduleItem> openItems = getOpenScheduleItems(scheduleItems, currentTimeOfDaySeconds);
		if (openItems.isEmpty()) {
			// try overnight
			final List<CampusPOIScheduleItem> overnightItems = getPreviousDayOvernightScheduleItems(schedule, gregorianDay);
			
			final List<CampusPOIScheduleItem> openOvernightItems = getPreviousDayOvernightOpenScheduleItems(overnightItems, currentTimeOfDaySeconds);
			if (!openOvernightItems.isEmpty()) {
				// Still open from the previous day's overnight slot
				statusTitleAndHours.set2(formatOvernightEndTime(context, openOvernightItems.get(0)));
				return statusTitleAndHours;
			}
		}
		
		if (openItems.isEmpty()) {
			if (scheduleItems.isEmpty()) {
				// closed all day
			} else {
				openItems = getSoonScheduleItems(scheduleItems, currentTimeOfDaySeconds);
				if (!openItems.isEmpty()) {
					// Opens soon
					final CampusPOIScheduleItem nextItem = openItems.get(0);
					statusTitleAndHours.set2(formatStartEndTimes(context, nextItem));
					return statusTitleAndHours;
				} else {
					final CampusPOIScheduleItem nextItem = getNextOpenScheduleItem(scheduleItems, currentTimeOfDaySeconds);
					if (nextItem != null) {
						statusTitleAndHours.set2(formatStartEndTimes(context, nextItem));
						return statusTitleAndHours;
					}
				}
			}
			
			// Look for the next day of the week that has opening hours
			for (int i = 0; i < 7; ++i) {
				// Reassigns the gregorianDay parameter itself as the walk advances.
				gregorianDay = Utils.getGregorianNextDayOfWeek(gregorianDay);
				final List<CampusPOIScheduleItem> nextDayScheduleItems = getScheduleItems(schedule, gregorianDay);
				if (!nextDayScheduleItems.isEmpty()) {
					// Open that day, show its earliest slot
					final CampusPOIScheduleItem earliestItem = getEarliestOpenScheduleItem(nextDayScheduleItems, nextDayScheduleItems.get(0)); // earliest is first one by default
					
					statusTitleAndHours.set1((i == 0) ? context.getString(R.string.tomorrow) : RETimeFormatter.getDayFullName(context, REDate.fromGCDay(gregorianDay)));
					statusTitleAndHours.set2(formatStartEndTimes(context, earliestItem));
					return statusTitleAndHours;
				}
			}
			// closed all week
			statusTitleAndHours.set2(context.getString(R.string.location_status_closed));
			return statusTitleAndHours;
		} else {
			// Opened until later this day
			final CampusPOIScheduleItem earliestItem = openItems.get(0); // earliest is first one by default
			statusTitleAndHours.set2(formatStartEndTimes(context, earliestItem));
			return statusTitleAndHours;
		}
	}
	
	/**
	 * Helper method to determine the time period description for the schedule (strings are for given day, but may reflect times of following day)
	 * 
	 * @param context
	 * @param schedule
	 * @param pGregorianDay
	 * @param currentTimeOfDaySeconds
	 * @return status tuple of the day status line and time status line <day, time>
	 */
	public static Tuple2<String, String> getStatusTitleAndDescriptionsForSingleDayView(final Context context, final List<CampusPOISchedule> schedule, final int pGregorianDay, final long currentTimeOfDaySeconds) {
		// The title is a slot name or a day name; both values stay null only for an empty
		// schedule. The labelled day moves back one when a previous-day overnight slot is still
		// running.
		int gregorianDay = pGregorianDay;
		final Tuple2<String, String> statusTitleAndHours = new Tuple2<>(null, null);
		
		if (schedule.isEmpty()) {
			return statusTitleAndHours; // nothing from empty schedule
		}
		
		List<CampusPOIScheduleItem> scheduleItems = getScheduleItems(schedule, gregorianDay);
		
		List<CampusPOIScheduleItem> openItems = getOpenScheduleItems(scheduleItems, currentTimeOfDaySeconds);
		if (openItems.isEmpty()) {
			// try overnight
			final List<CampusPOIScheduleItem> overnightItems = getPreviousDayOvernightScheduleItems(schedule, gregorianDay);
			
			// Closed all day requires both no slots today and no overnight slots carried over from
			// the previous day.
			if (overnightItems.isEmpty() && scheduleItems.isEmpty()) {
				// closed all day
				statusTitleAndHours.set1(RETimeFormatter.getDayFullName(context, REDate.fromGCDay(gregorianDay)));
				statusTitleAndHours.set2(context.getString(R.string.location_status_closed));
				return statusTitleAndHours;
			} else {
				// There are overnight items!
				final List<CampusPOIScheduleItem> openOvernightItems = getPreviousDayOvernightOpenScheduleItems(overnightItems, currentTimeOfDaySeconds);
				if (!openOvernightItems.isEmpty()) {
					// Still open late from the previous day
					gregorianDay = Utils.getGregorianPreviousDayOfWeek(gregorianDay);
					
					statusTitleAndHours.set1(getTimeSlotLabel(context, gregorianDay, scheduleItems, openOvernightItems.get(0)));
					statusTitleAndHours.set2(formatStartEndTimes(context, openOvernightItems.get(0)));
					return statusTitleAndHours;
				}
				
				openItems = getSoonScheduleItems(scheduleItems, currentTimeOfDaySeconds);
				if (!openItems.isEmpty()) {
					// Opens soon
					final CampusPOIScheduleItem item = openItems.get(0);
					statusTitleAndHours.set1(getTimeSlotLabel(context, gregorianDay, scheduleItems, item));
					statusTitleAndHours.set2(formatStartEndTimes(context, item));
					return statusTitleAndHours;
				} else {
					// Reached when the only slots are the previous day's overnight ones and they
					// have ended.
					if (scheduleItems.isEmpty()) { // nothing scheduled for this day itself
						statusTitleAndHours.set1(RETimeFormatter.getDayFullName(context, REDate.fromGCDay(gregorianDay)));
						statusTitleAndHours.set2(context.getString(R.string.location_status_closed));
						return statusTitleAndHours;
					}
					
					CampusPOIScheduleItem soonestScheduleItem;
					
					// True when every slot has ended; then the latest-ending slot is shown as the
					// day's last hours.
					final boolean noMoreOpenItemsForTheDay = isClosedForTheDay(scheduleItems, currentTimeOfDaySeconds);
					if (noMoreOpenItemsForTheDay) {
						soonestScheduleItem = getLatestOpenScheduleItem(scheduleItems, scheduleItems.get(0)); // latest is first one by default 
					} else {
						soonestScheduleItem = getNextOpenScheduleItem(scheduleItems, currentTimeOfDaySeconds);
						// Keeps the result non-null when no slot starts after now.
						if (soonestScheduleItem == null) {
							soonestScheduleItem = scheduleItems.get(0);
						}
					}
					
					statusTitleAndHours.set1(getTimeSlotLabel(context, gregorianDay, scheduleItems, soonestScheduleItem));
					statusTitleAndHours.set2(formatStartEndTimes(context, soonestScheduleItem));
					return statusTitleAndHours;
				}
			}
		} else {
			// Today, and we are currently open
			statusTitleAndHours.set1(getTimeSlotLabel(context, gregorianDay, scheduleItems, openItems.get(0)));
			statusTitleAndHours.set2(formatStartEndTimes(context, openItems.get(0)));
			return statusTitleAndHours;
		}
	}
	
	/**
	 * An unnamed slot takes the day name only when it is the day's single slot. Otherwise the slot
	 * name is returned as is, even if empty.
	 */
	private static String getTimeSlotLabel(final Context context, final int gregorianDayOfWeek, final List<CampusPOIScheduleItem> scheduleItems, final CampusPOIScheduleItem scheduleItem) {
		if (Utils.isStringNullOrEmpty(scheduleItem.name) && scheduleItems.size() <= 1) { // unnamed single time slot this day, use the day name
			return RETimeFormatter.getDayFullName(context, REDate.fromGCDay(gregorianDayOfWeek));
		} else {
			return scheduleItem.name;
		}
	}
	
	/**
	 * Also true for an empty list. A slot ending exactly now counts as ended here, while
	 * getOpenScheduleItems still treats it as open.
	 */
	private static boolean isClosedForTheDay(final List<CampusPOIScheduleItem> scheduleItems, final long currentTimeOfDaySeconds) {
		for (final CampusPOIScheduleItem scheduleItem : scheduleItems) {
			if (scheduleItem.end_time > currentTimeOfDaySeconds) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_campus_poi_schedule;
	}
	
	@Override
	protected void initView(final View uiBlockView) {
		internalUIBlock = (UIBlocksContainer) uiBlockView;
	}
	
	@Override
	public void setParams(final Params newParams) {
		// Clearing first makes repeated calls replace the rows instead of appending to them.
		internalUIBlock.clearContent();
		
		final REController reController = REController.getController(context);
		final List<CampusPOISchedule> schedule = newParams.campusPOI.schedule;
		// With no controller or an empty schedule, the block stays empty.
		if (reController == null || schedule.isEmpty()) {
			return; // no schedule
		}
		
		final MainActivity activity = reController.getMainActivity();
		// The day of week comes from the schedule manager, while times of day come from
		// getCurrentTimeOfDaySeconds.
		final int todaysDayOfWeek = reController.getScheduleManager().getTodaysDay().getGregorianCalendar().get(Calendar.DAY_OF_WEEK);
		
		//@formatter:off
		final UIBMultiColumnText.Params hoursHeaderParams = createDetailHoursHeaderView(activity, isExpanded ? R.string.see_less : R.string.see_all);
		
		// Collapsed and expanded rows are all built once here; toggling only changes their
		// visibility.
		final UIBMultiColumnText detailHeader = internalUIBlock.addUIBlockItem(activity, hoursHeaderParams);
		
		final UIBMultiColumnText.Params singleDayParams = createDetailSingleDayView(activity, schedule, todaysDayOfWeek);
		
		final UIBMultiColumnText singleDayView = internalUIBlock.addUIBlockItem(activity, singleDayParams);
		singleDayView.setVisible(!isExpanded);
		
		final List<UIBMultiColumnText.Params> elements = createDetailWeekView(activity, schedule);
		
		final List<UIBMultiColumnText> viewElements = new ArrayList<>();
		for (final UIBMultiColumnText.Params elementParams : elements) {
			final UIBMultiColumnText elementView = internalUIBlock.addUIBlockItem(activity, elementParams);
			elementView.setVisible(isExpanded);
			viewElements.add(elementView);
		}
		//@formatter:on
		
		internalUIBlock.addUIBlockItem(activity, new UIBMultiColumnText.Params(activity).setPaddingDip(0));
		internalUIBlock.addUIBlockItem(activity, new UIBHorizontalSeparator.Params(activity));
		
		detailHeader.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
			@Override
			public void onClickImpl(final View buttonView, final REAUIActionListenerCallback callback) {
				isExpanded = !isExpanded;
				singleDayView.setVisible(!isExpanded);
				
				//@formatter:off
				final UIBMultiColumnText.Params headerParams = createDetailHoursHeaderView(activity, isExpanded ? R.string.see_less : R.string.see_all);
				// Hands this same listener to the new header params so the header still toggles
				// after detailHeader.setParams.
				headerParams.setOnClickAction(this);
								
				detailHeader.setParams(headerParams);
				for (final UIBMultiColumnText viewElement : viewElements) {
					viewElement.setVisible(isExpanded);
				}
				//@formatter:on
				
				//this is for analytics tracking
				callback.onUIActionCompleted(isExpanded ? AppAction.LOCATIONS_HOURS_EXPAND : AppAction.LOCATIONS_HOURS_COLLAPSE);
				
			}
		});
	}
	
}
