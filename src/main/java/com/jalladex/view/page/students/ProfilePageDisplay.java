package com.jalladex.view.page.students;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.MyActivitiesSubPage;
import com.jalladex.view.page.campuslinks.CampusLinksSubPage;
import com.jalladex.view.page.events.MyUpcomingEventsSubPage;
import com.jalladex.view.page.generic.FullImageDisplaySubPage;
import com.jalladex.view.page.schedule.ScheduleSubPage;
import com.jalladex.view.page.schedule.subpage.courses.browse.MyCoursesSubPage;
import com.jalladex.view.page.userprofile.settings.UserSchoolEditSubPage;
import com.jalladex.view.page.wall.MyFeedPostsSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

/**
 * Builds the profile header and its option rows, and rebuilds them on each refresh. Both
 * containers are cleared before rows are added, so repeated refreshes never stack duplicates.
 */
@SuppressLint("InflateParams")
public class ProfilePageDisplay {
	
	private final REController controller;
	
	private ProfileDisplay profileDisplay;
	
	/**
	 * Only the controller is kept here. profileDisplay stays null until initComponents runs, so
	 * refreshUI must not be called before it.
	 */
	ProfilePageDisplay(final MainView parent) {
		this.controller = parent.getController();
	}
	
	/**
	 * A null or empty URL opens nothing, so a user without a picture gets no full-screen page.
	 */
	private static void actionOpenUserPictureUrl(REController controller, String imageUrl) {
		if (Utils.isStringNullOrEmpty(imageUrl)) return;
		
		final MainView mainView = controller.getMainView();
		mainView.openPage(new FullImageDisplaySubPage(mainView, imageUrl));
	}
	
	/**
	 * attachToRoot is false so the separator gets the container's layout params without being
	 * attached. The addView below attaches it exactly once.
	 */
	private static void addHorizontalSeparatorViewToLinearLayout(REController controller, LinearLayout linearLayout) {
		View separatorLineView = controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, linearLayout, false);
		linearLayout.addView(separatorLineView);
	}
	
	/**
	 * The title depends on needsConnect. When false it shows just the short name. When true and
	 * there is no academic account it shows the connect action text, otherwise the connected
	 * status text. The caller passes true only when client_int is empty.
	 */
	private static void addIntegrationRowRowToProfileOptionsLinearLayout(final REController controller, final ProfileDisplay profileDisplay, AcademicAccountInfo academicAccountInfo, 
			final IntegrationData integrationData, boolean needsConnect) {
		addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.integrationContainer);
		
		final REAOnClickListener onClickListener = new REAOnClickListener(AppAction.INTEGRATION_DETAILS) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback listener) {
				CampusLinksSubPage.openPageForIntegration(controller.getMainView(), null, integrationData.id, null);
				listener.onUIActionCompleted();
			}
		};
		final UIBImageRowItem.Params params = createProfileRowUIBlockParams(controller);
		
		final AcademicAccount academicAccount = academicAccountInfo.getAcademicAccount();
		
		final String titleStr;
		if (!needsConnect) {
			titleStr = integrationData.integration_short_name;
		} else if (academicAccount == null) {
			titleStr = controller.getMainActivity().getString(R.string.integration_connect_action_text, integrationData.integration_short_name);
		} else {
			titleStr = controller.getMainActivity().getString(R.string.integration_connected_status_text, integrationData.integration_short_name);
		}
		params.setTitle(titleStr);
		
		params.setImage(REController.getIntegrationIcon(integrationData, R.drawable.ic_integrations));
		params.setOnClickListener(onClickListener);
		addRowToProfileOptionsLinearLayout(controller, profileDisplay.integrationContainer, params);
	}
	
	private static void addRowToProfileOptionsLinearLayout(REController controller, LinearLayout linearLayout, UIBImageRowItem.Params params) {
		linearLayout.addView(UIBlocksContainer.createUIBlock(controller.getMainActivity(), params).getInflatedView());
	}
	
	private static void addRowToProfileOptionsLinearLayout(REController controller, LinearLayout linearLayout, AbstractUIBParams<?> params) {
		linearLayout.addView(UIBlocksContainer.createUIBlock(controller.getMainActivity(), params).getInflatedView());
	}
	
	/**
	 * Gives the avatar a 2 dip white outline so it stands out where it overlaps the banner.
	 */
	public static ProfileDisplay createProfileHeaderView(View view) {
		final ProfileDisplay profileDisplay = new ProfileDisplay(view);
		profileDisplay.profileImageView.getImageView().setOutlineColor(Color.WHITE);
		profileDisplay.profileImageView.getImageView().setOutlineWidthDip(2);
		
		return profileDisplay;
	}
	
	/**
	 * Shared look for image rows: a 24 dip icon fitted centered, with 14 dip of margin on each
	 * side and no outline.
	 */
	private static UIBImageRowItem.Params createProfileRowUIBlockParams(REController controller) {
		return new UIBImageRowItem.Params(controller.getMainActivity())
				.setTargetImageDimensionDip(24)
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setImageMarginLeftDip(14)
				.setImageMarginRightDip(14)
				.setHasImageOutline(false);
	}
	
	/**
	 * With no signed-in user nothing is redrawn, and the previous header content stays.
	 */
	private void refreshUIRun() {
		final User currentUser = controller.getSessionManager().getCurrentUser();
		if (currentUser != null) ProfilePageDisplay.updateHeaderView(controller, profileDisplay, currentUser, false);
	}
	
	/**
	 * Rendering is posted to the UI thread, so callers on any thread may use this. The arguments
	 * are captured as they are at call time.
	 */
	public static void updateHeaderView(final REController controller, final ProfileDisplay profileDisplay, final User currentUser, final boolean otherUser) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProfilePageDisplay.updateHeaderViewRun(controller, profileDisplay, currentUser, otherUser);
			}
		});
	}
	
	/**
	 * Both containers are emptied first. For another user they stay empty and the whole block is
	 * hidden at the end.
	 */
	private static void updateHeaderViewMyProfileContainerRun(final REController controller, final ProfileDisplay profileDisplay, boolean otherUser) {
		profileDisplay.myAppThingsContainer.removeAllViews();
		profileDisplay.integrationContainer.removeAllViews();
		
		if (!otherUser) {
			
			final User currentUser = controller.getSessionManager().getCurrentUser();
			final List<SimpleSchool> schoolList = controller.getCurrentSchools();
			// The campus row appears only when more than one school is known. If no school id
			// matches the user's, the description stays null.
			if (currentUser != null && schoolList.size() > 1) {
				String schoolname = null;
				
				for (SimpleSchool school : schoolList) {
					if (currentUser.school_id == school.id) {
						schoolname = school.name;
						break;
					}
				}
				
				// Every row is preceded by its own separator, so the separator and row calls must
				// stay paired and in this order.
				addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
				addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, new UIBLeftIconRowItem.Params(controller.getMainActivity())
						.setIconImageResId(R.drawable.ic_multi_campus)
						.setIconColor(AppBranding.getBrandingColorForUIControl(controller.getMainActivity()))
						.setTitle(R.string.my_campus)
						.setDescription(schoolname)
						.setOnClickListener(new REAOnClickListener(AppAction.CHANGE_MY_CAMPUS) {
							@Override
							public void onClickImpl(View view, REAUIActionListenerCallback listener) {
								final MainView mainView = controller.getMainView();
								mainView.openPage(new UserSchoolEditSubPage(mainView));
								listener.onUIActionCompleted();
							}
						}));
			}
			
			if (controller.getModel().getSchoolInfo().isChatEnabled()) {
				addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
				addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, createProfileRowUIBlockParams(controller)
						.setTargetImageDimensionDip(24)
						.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
						.setImageMarginLeftDip(14)
						.setImageMarginRightDip(14)
						.setHasImageOutline(false)
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_profile_friends))
						.setTitle(R.string.my_friends)
						.setOnClickListener(new REAOnClickListener(AppAction.VIEW_MY_FRIENDS) {
							@Override
							public void onClickImpl(View view, REAUIActionListenerCallback listener) {
								final MainView mainView = controller.getMainView();
								mainView.openPage(new MyFriendsSubPage(mainView));
								listener.onUIActionCompleted();
							}
						}));
			}
			
			if (controller.getModel().getSchoolInfo().isCampusWallEnabled()) {
				addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
				addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, createProfileRowUIBlockParams(controller)
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_profile_posts))
						.setTitle(R.string.my_feed_posts)
						.setOnClickListener(new REAOnClickListener(AppAction.VIEW_MY_POSTS) {
							@Override
							public void onClickImpl(View view, REAUIActionListenerCallback listener) {
								final MainView mainView = controller.getMainView();
								mainView.openPage(new MyFeedPostsSubPage(mainView));
								listener.onUIActionCompleted();
							}
						}));
			}
			
			// Calendar and courses rows are always shown for the own profile. The other rows
			// depend on school or integration settings.
			addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
			addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, createProfileRowUIBlockParams(controller)
					.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_profile_calendar))
					.setTitle(R.string.my_calendar)
					.setOnClickListener(new REAOnClickListener(AppAction.VIEW_ALL_SCHEDULE) {
						@Override
						public void onClickImpl(View view, REAUIActionListenerCallback listener) {
							final MainView mainView = controller.getMainView();
							mainView.openPage(new ScheduleSubPage(mainView));
							listener.onUIActionCompleted();
						}
					}));
			
			addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
			addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, createProfileRowUIBlockParams(controller)
					.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_profile_courses))
					.setTitle(R.string.my_courses)
					.setOnClickListener(new REAOnClickListener(AppAction.VIEW_MY_COURSES) {
						@Override
						public void onClickImpl(View view, REAUIActionListenerCallback listener) {
							final MainView mainView = controller.getMainView();
							mainView.openPage(new MyCoursesSubPage(mainView));
							listener.onUIActionCompleted();
						}
					}));
			
			if (controller.getModel().getSchoolInfo().isGroupWallEnabled()) {
				addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
				addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, createProfileRowUIBlockParams(controller)
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_profile_groups_clubs))
						.setTitle(R.string.my_groups)
						.setOnClickListener(new REAOnClickListener(AppAction.VIEW_MY_GROUPS) {
							@Override
							public void onClickImpl(View view, REAUIActionListenerCallback listener) {
								final MainView mainView = controller.getMainView();
								mainView.openPage(new MyGroupsSubPage(mainView));
								listener.onUIActionCompleted();
							}
						}));
			}
			
			if (controller.getAcademicAccountManager().hasFinancialInfoIntegration()) {
				addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
				addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, createProfileRowUIBlockParams(controller)
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_piggy_bank))
						.setTitle(R.string.finances)
						.setOnClickListener(new REAOnClickListener(AppAction.VIEW_MY_FINANCES) {
							@Override
							public void onClickImpl(View view, REAUIActionListenerCallback listener) {
								final MainView mainView = controller.getMainView();
								mainView.openPage(new MyFinancesSubPage(mainView));
								listener.onUIActionCompleted();
							}
						}));
			}
			
			if (controller.getAcademicAccountManager().hasGradesIntegration()) {
				addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
				addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, createProfileRowUIBlockParams(controller)
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_grades_2))
						.setTitle(R.string.my_grades)
						.setOnClickListener(new REAOnClickListener(AppAction.VIEW_MY_GRADES) {
							@Override
							public void onClickImpl(View view, REAUIActionListenerCallback listener) {
								final MainView mainView = controller.getMainView();
								mainView.openPage(new MyGradesSubPage(mainView));
								listener.onUIActionCompleted();
							}
						}));
			}
			
			if (controller.getModel().getSchoolInfo().isEventsEnabled()) {
				addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
				addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, createProfileRowUIBlockParams(controller)
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_profile_upcoming_events))
						.setTitle(R.string.my_upcoming_events)
						.setOnClickListener(new REAOnClickListener(AppAction.VIEW_MY_UPCOMING_EVENTS) {
							@Override
							public void onClickImpl(View view, REAUIActionListenerCallback listener) {
								final MainView mainView = controller.getMainView();
								mainView.openPage(new MyUpcomingEventsSubPage(mainView));
								listener.onUIActionCompleted();
							}
						}));
			}
			
			if (controller.getModel().getSchoolInfo().isAttendanceEnabled()) {
				addHorizontalSeparatorViewToLinearLayout(controller, profileDisplay.myAppThingsContainer);
				addRowToProfileOptionsLinearLayout(controller, profileDisplay.myAppThingsContainer, createProfileRowUIBlockParams(controller)
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_profile_activities))
						.setTitle(R.string.my_activities)
						.setOnClickListener(new REAOnClickListener(AppAction.VIEW_MY_ACTIVITIES) {
							@Override
							public void onClickImpl(View view, REAUIActionListenerCallback listener) {
								final MainView mainView = controller.getMainView();
								mainView.openPage(new MyActivitiesSubPage(mainView));
								listener.onUIActionCompleted();
							}
						}));
			}
			
			// integrations that carry user, event or course data, or a client integration
			for (AcademicAccountInfo academicAccountInfo : controller.getAcademicAccountManager().getAcademicAccountInfoList()) {
				// Entries without account info or integration data are skipped rather than shown
				// as empty rows.
				if (academicAccountInfo == null) {
					continue;
				}
				IntegrationData integrationData = academicAccountInfo.getIntegrationData();
				if (integrationData == null)
					continue;
				// Only integrations with user, user event or course data, or a non-empty
				// client_int, get a row. client_int must be non-null here.
				if (integrationData.has_user_data || integrationData.has_user_event_data || integrationData.has_course_data || !integrationData.client_int.isEmpty()) {
					addIntegrationRowRowToProfileOptionsLinearLayout(controller, profileDisplay, academicAccountInfo, integrationData, !integrationData.client_int.isEmpty() ? false : true);
				}
			}
		}
		
		if (otherUser) {
			profileDisplay.myProfileContainer.setVisibility(View.GONE);
		} else {
			profileDisplay.myProfileContainer.setVisibility(View.VISIBLE);
		}
	}
	
	private static void updateHeaderViewRun(final REController controller, final ProfileDisplay profileDisplay, final User currentUser, final boolean otherUser) {
		
		/*** Top part ***/
		final AndroidImageLoaderUtils.RELoadableImage coverPhoto;
		// Without a cover photo URL the placeholder banner drawable is used instead.
		if (Utils.isStringNullOrEmpty(currentUser.cover_photo_url)) {
			coverPhoto = new AndroidImageLoaderUtils.RELoadableImage(R.drawable.placeholder_profile_banner);
		} else {
			coverPhoto = new AndroidImageLoaderUtils.RELoadableImage(currentUser.cover_photo_url);
		}
		
		final ViewGroup.LayoutParams topContainerLayoutParams = profileDisplay.topContainer.getLayoutParams();
		// The banner is the shorter screen side divided by 2.5, so it is the same in portrait and
		// landscape. For example, 1080 by 1920 gives 1080 / 2.5 = 432 px.
		topContainerLayoutParams.height = (int) (Math.min(AndroidUtils.getScreenWidth(controller.getMainActivity()), AndroidUtils.getScreenHeight(controller.getMainActivity())) / 2.5);
		profileDisplay.topContainer.setLayoutParams(topContainerLayoutParams);
		
		final ViewGroup.MarginLayoutParams profileImageLayoutParams = (ViewGroup.MarginLayoutParams) profileDisplay.profileImageView.getLayoutParams();
		// This places the avatar's center on the banner's bottom edge, for example 432 - 200 / 2 =
		// 332. It relies on the height set just above, and on a fixed pixel height for the avatar.
		profileImageLayoutParams.topMargin = topContainerLayoutParams.height - profileImageLayoutParams.height / 2;
		profileDisplay.profileImageView.setLayoutParams(profileImageLayoutParams);
		
		profileDisplay.backgroundImageView.setImage(coverPhoto);
		profileDisplay.backgroundImageView.setOnClickListener(new REAOnClickListener(AppAction.USER_PROFILE_VIEW_BACKGROUND_PICTURE) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback listener) {
				
				final String imageWebUrl;
				// When the placeholder drawable is shown, the full image page gets an internal
				// resource URL built from its id. A drawable id of zero or less falls through,
				// leaving the web URL, which may be empty, so nothing opens.
				if (Utils.isStringNullOrEmpty(coverPhoto.imageWebUrl) && (coverPhoto.drawableResId > 0)) {
					imageWebUrl = AndroidImageLoaderUtils.createURLForInternalAppResourceFromDrawableResId(coverPhoto.drawableResId);
				} else {
					imageWebUrl = coverPhoto.imageWebUrl;
				}
				
				actionOpenUserPictureUrl(controller, imageWebUrl);
				listener.onUIActionCompleted();
			}
		});
		
		profileDisplay.nameTextView.setText(currentUser.username);
		
		// The header shows the thumbnail, while a tap opens the full avatar_url.
		profileDisplay.profileImageView.setBitmapUrl(currentUser.avatar_thumb_url);
		profileDisplay.profileImageView.setOnClickListener(new REAOnClickListener(AppAction.USER_PROFILE_VIEW_PROFILE_PICTURE) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback listener) {
				actionOpenUserPictureUrl(controller, currentUser.avatar_url);
				listener.onUIActionCompleted();
			}
		});
		
		profileDisplay.statusTextView.setLinksClickable(true);
		profileDisplay.statusTextView.setText(currentUser.looking_for);
		// The status line is hidden when looking_for is null or empty, so it leaves no blank gap.
		profileDisplay.statusTextView.setVisibility(Utils.isStringNullOrEmpty(currentUser.looking_for)? View.GONE: View.VISIBLE);
		
		// The option rows are rebuilt last, after the header fields are set.
		updateHeaderViewMyProfileContainerRun(controller, profileDisplay, otherUser);
	}
	
	/**
	 * This must run before any refreshUI, since it creates the profileDisplay that refreshing
	 * reads.
	 */
	public void initComponents(final View view) {
		profileDisplay = createProfileHeaderView(view);
		refreshUI();
	}
	
	void refreshUI() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshUIRun();
			}
		});
	}
	
	/**
	 * Holds view references looked up once from the inflated header layout, so later refreshes
	 * avoid repeated lookups.
	 */
	public static final class ProfileDisplay {
		final View view;
		
		final View topContainer;
		
		final WebImageView backgroundImageView;
		final WebRoundImageView profileImageView;
		final TextView nameTextView;
		final TextView statusTextView;
		
		final View myProfileContainer;
		private final LinearLayout myAppThingsContainer;
		private final LinearLayout integrationContainer;
		
		ProfileDisplay(final View view) {
			this.view = view;
			
			topContainer = this.view.findViewById(R.id.component_profile_display_top_container);
			
			backgroundImageView = (WebImageView) this.view.findViewById(R.id.component_profile_display_background_imageview);
			profileImageView = (WebRoundImageView) this.view.findViewById(R.id.component_profile_display_profile_imageview);
			
			nameTextView = (TextView) this.view.findViewById(R.id.component_profile_display_name_textview);
			
			statusTextView = (TextView) this.view.findViewById(R.id.component_profile_display_status_textview);
			
			myProfileContainer = this.view.findViewById(R.id.component_profile_display_my_profile_container);
			AndroidUtils.createDummyInterceptingClickListener(myProfileContainer);
			
			myAppThingsContainer = (LinearLayout) this.view.findViewById(R.id.component_profile_display_my_profile_my_app_things_container);
			integrationContainer = (LinearLayout) this.view.findViewById(R.id.component_profile_display_my_profile_integration_container);
		}
	}
	
}
