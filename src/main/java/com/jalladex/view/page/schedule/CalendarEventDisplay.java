package com.jalladex.view.page.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.schedule.eventinfo.ScheduledEventInfo;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.AbstractREViewHolder;

/**
 * Row display for calendar entries: the event adapter DisplayableUserEvent and the list view
 * holder that binds any DisplayableEvent.
 */
public class CalendarEventDisplay
	{
		/**
		 * Each getter that may return null hides the matching part of the row, so return null
		 * rather than an empty value to hide it.
		 */
		private interface DisplayableEvent
			{
				public int		getColor					();
				public String	getTitleText				();
				public String	getInfoText					();
				public String	getTimeText					();
				public int		getTimeTextColor			();
				public String	getDirectionsText			();
				public LatLng	getDirectionsLatLng			();
				public String	getInstructorText			();
			}
		
		/**
		 * Wraps a UserEvent for display. Instances only come from the create factories.
		 */
		public static final class DisplayableUserEvent implements DisplayableEvent
			{
				private final REController		controller;
				private final UserEvent			userEvent;
				private final SchoolCourse		associatedSchoolCourse;
				
				private DisplayableUserEvent(REController controller, UserEvent userEvent, SchoolCourse associatedSchoolCourse)
					{
						this.controller							= controller;
						this.userEvent							= userEvent;
						this.associatedSchoolCourse				= associatedSchoolCourse;
					}
				/**
				 * Both constructors build the same state, so the calendar argument does not change
				 * what is displayed.
				 */
				private DisplayableUserEvent(REController controller, UserEvent userEvent, UserCalendar offeredAsIn, SchoolCourse associatedSchoolCourse)
					{
						this(controller, userEvent, associatedSchoolCourse);
					}
				@Override
				public int getColor()
					{
						return AppBranding.getBrandingColorForUIControl(controller.getMainActivity());
					}
				@Override
				public String getTitleText()
					{
						return userEvent.title;
					}
				@Override
				public String getInfoText()
					{
						// With no linked course this returns null, and the course code row is
						// hidden.
						return (associatedSchoolCourse == null ? null : associatedSchoolCourse.course_code);
					}
				@Override
				public String getTimeText()
					{
						// A to-do shows a single due time. Other events show a start-to-end range.
						// Both use epoch seconds.
						if (UserEvent.UserEventType.isTodo(userEvent.type))
							return RETimeFormatter.timeOfDayToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(userEvent.start));
						else
							return RETimeFormatter.timeWithDurationToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(userEvent.start), RETimeFormatter.REDate.fromEpochSeconds(userEvent.end));
					}
				@Override
				public int getTimeTextColor()
					{
						// start is in seconds and is multiplied by 1000 to compare with wall-clock
						// milliseconds. For example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
						// Only a to-do whose due time has already passed turns red.
						if (UserEvent.UserEventType.isTodo(userEvent.type) && userEvent.start * 1000L < System.currentTimeMillis())
							return AndroidUtils.getColor(controller.getMainActivity(), R.color.red);
						else
							return AndroidUtils.getColor(controller.getMainActivity(), R.color.default_text_color);
					}
				@Override
				public String getDirectionsText()
					{
						return UserEvent.getLocationString(userEvent);
					}
				@Override
				public LatLng getDirectionsLatLng()
					{
						// An event at exactly latitude 0 and longitude 0 counts as having no
						// coordinates, so no directions button is shown for it.
						if (userEvent.latitude == 0 && userEvent.longitude == 0)
							return null;
						
						return new LatLng(userEvent.latitude, userEvent.longitude);
					}
				@Override
				public String getInstructorText()
					{
						// A null value hides the instructor row.
						return null; // not relevant for user event
					}
				
				public static DisplayableUserEvent create(REController controller, UserEvent userEvent)
					{
						// The cast chooses the SchoolCourseInfo overload. A bare null would match
						// both four-argument overloads and would not compile.
						return create(controller, userEvent, null, (SchoolCourseInfo)null);
					}
				public static DisplayableUserEvent create(REController controller, UserEvent userEvent, UserCalendar offeredAsIn, SchoolCourseInfo schoolCourse)
					{
						return create(controller, userEvent, offeredAsIn, (schoolCourse == null ? null : schoolCourse.course));
					}
				public static DisplayableUserEvent create(REController controller, UserEvent userEvent, UserCalendar offeredAsIn, SchoolCourse schoolCourse)
					{
						if (offeredAsIn == null)
							return new DisplayableUserEvent(controller, userEvent, schoolCourse);
						else
							return new DisplayableUserEvent(controller, userEvent, offeredAsIn, schoolCourse);
					}
			}
		
		/**
		 * Views are looked up once in the constructor. The same holder is rebound for each row it
		 * is reused for.
		 */
		public static final class CalendarEventViewHolder extends AbstractREViewHolder<DisplayableEvent>
			{
				@Override protected int getLayoutResId() 	{ return R.layout.component_event_row_view; }
				
				public final View		colorBandView;
				public final TextView	titleTextView;
				public final View		infoTextContainer;
				public final TextView	infoTextTextView;
				public final TextView	timeTextView;
				public final View		locationContainer;
				public final TextView	locationTextView;
				public final TextView	instructorTextView;
				public final View		instructorContainer;
				public final View		directionsButton;
				
				public CalendarEventViewHolder(MainView mainView, ViewGroup rootParent)
					{
						super(mainView, rootParent);
						
						colorBandView			= rootView.findViewById(R.id.component_event_row_view_color_band);
						titleTextView			= (TextView)rootView.findViewById(R.id.component_event_row_view_title_textview);
						infoTextContainer		= rootView.findViewById(R.id.component_event_row_view_info_text_container);
						infoTextTextView		= (TextView)rootView.findViewById(R.id.component_event_row_view_info_text_textview);
						timeTextView			= (TextView)rootView.findViewById(R.id.component_event_row_view_time_textview);
						locationContainer		= rootView.findViewById(R.id.component_event_row_view_location_container);
						locationTextView		= (TextView)rootView.findViewById(R.id.component_event_row_view_location_textview);
						instructorContainer		= rootView.findViewById(R.id.component_event_row_view_instructor_container);
						instructorTextView		= (TextView)rootView.findViewById(R.id.component_event_row_view_instructor_textview);
						directionsButton		= rootView.findViewById(R.id.subpage_school_course_time_get_directions_button);
					}
				
				/**
				 * Chooses the time label for an event shown inside a window from
				 * relativeTimeStartMillis to relativeTimeEndMillis. The order matters: an event
				 * covering the whole window has to be caught before the "until" and "from" cases.
				 * For example, with a window of 0 to 86,400,000 ms, an event from -3,600,000 to
				 * 7,200,000 gives "until" plus its end time.
				 */
				public static String getTimeTextForEvent(Context context, ScheduledEventInfo event, long relativeTimeStartMillis, long relativeTimeEndMillis, boolean sortByTimeOfDay)
					{
						if (event.isAllDay)
							return context.getString(R.string.all_day);
						else if (event.eventStartTimeMillis <= relativeTimeStartMillis && event.eventEndTimeMillis >= relativeTimeEndMillis)
							return context.getString(R.string.all_day);
						else if (event.eventStartTimeMillis < relativeTimeStartMillis)
							return context.getString(R.string.until_x_time, event.getEventEndTimeString(context));
						else if (event.eventEndTimeMillis > relativeTimeEndMillis)
							return context.getString(R.string.from) + " " + event.getEventStartTimeString(context);
						else if (sortByTimeOfDay)
							return event.getEventStartTimeString(context);
						else
							return RETimeFormatter.timeWithDurationToString(context, event.eventStartTimeMillis, event.eventEndTimeMillis);
					}
				
				@Override
				public void setViewHolderContent(DisplayableEvent data)
					{
						// A null value leaves the previous content in place, including on a reused
						// row.
						if (data == null)
							return;
						
						colorBandView.setBackgroundColor(data.getColor());
						
						titleTextView.setText(data.getTitleText());
						
						String infoTextString = data.getInfoText();
						if (infoTextString == null)
							infoTextContainer.setVisibility(View.GONE);
						else
							{
								infoTextContainer.setVisibility(View.VISIBLE);
								infoTextTextView.setText(infoTextString);
							}
						
						timeTextView.setText(data.getTimeText());
						timeTextView.setTextColor(data.getTimeTextColor());
						
						String locationTextString = data.getDirectionsText();
						if (locationTextString == null)
							locationContainer.setVisibility(View.GONE);
						else
							{
								locationContainer.setVisibility(View.VISIBLE);
								locationTextView.setText(locationTextString);
							}
						
						// A reused row may have held another event, so the listener is set again
						// on every bind. The final local is captured so the listener uses this
						// row's destination.
						final LatLng directionsDestination = data.getDirectionsLatLng();
						if (directionsDestination == null)
							directionsButton.setVisibility(View.GONE);
						else
							{
								directionsButton.setVisibility(View.VISIBLE);
								
								directionsButton.setOnClickListener(new REAOnClickListener(AppAction.GET_DIRECTIONS_BUTTON)
									{
										@Override
										public void onClickImpl(View v, REAUIActionListenerCallback onCompleteCallback)
											{
												controller.startDirectionsIntent(directionsDestination.latitude, directionsDestination.longitude);
												onCompleteCallback.onUIActionCompleted();
											}
									});	
							}
						
						String instructorTextString = data.getInstructorText();
						// Unlike the info and location rows, the instructor row is also hidden
						// when its text is empty.
						if (Utils.isStringNullOrEmpty(instructorTextString))
							instructorContainer.setVisibility(View.GONE);
						else
							{
								instructorContainer.setVisibility(View.VISIBLE);
								instructorTextView.setText(instructorTextString);
							}
					}
				
				public static CalendarEventViewHolder getViewHolder(MainView mainView, ViewGroup rootParent, View convertView)
					{
						return getViewHolder(mainView, rootParent, convertView, null);
					}
				public static CalendarEventViewHolder getViewHolder(MainView mainView, ViewGroup rootParent, View convertView, DisplayableEvent data)
					{
						return AbstractREViewHolder.getViewHolder(CalendarEventViewHolder.class, mainView, rootParent, convertView, data);
					}
				/**
				 * Returns only the root view, as adapter getView code expects.
				 */
				public static View getViewHolderRootView(MainView mainView, ViewGroup rootParent, View convertView, DisplayableEvent data)
					{
						return AbstractREViewHolder.getViewHolder(CalendarEventViewHolder.class, mainView, rootParent, convertView, data).rootView;
					}
			}
	}
