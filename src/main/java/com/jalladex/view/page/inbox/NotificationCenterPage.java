package com.jalladex.view.page.inbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.NotificationCenterManager;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractRootPage;
import com.jalladex.view.page.userprofile.userpage.FriendshipRequestButtonManager;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;
import com.jalladex.view.uicomponents.AbstractREViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NotificationCenterPage extends AbstractRootPage {
  private static final int FRIEND_REQUESTS_MAX_DISPLAY_COUNT = 10;
  
  /**
   * These are wrapped because request callbacks and UI-thread code both add to and remove from
   * them.
   */
  private final Set<Integer> currentlyPendingFriendRequestQueries   = Collections.synchronizedSet(new TreeSet<Integer>());
  private final Set<Integer> currentlyCompletedFriendRequestQueries = Collections.synchronizedSet(new TreeSet<Integer>());
  
  /**
   * Field initializers run after super(mainView), so controller is already available here. The
   * friend-request title never has an action button.
   */
  private final Tuple2<String, Tuple2NN<Integer, REAOnClickListener>> frientRequestTitle = new Tuple2<>(controller.getMainActivity().getString(R.string.friend_requests), null);
  private final Tuple2<String, Tuple2NN<Integer, REAOnClickListener>> userNotificationTitle  = 
      new Tuple2<>(controller.getMainActivity().getString(R.string.notifications), new Tuple2NN<>(R.string.mark_all_as_read, markAllAsReadClickListener()));
  
  public NotificationCenterPage(MainView mainView) {
    super(mainView);
  }
  
  private REPagedLVAdapter<Object> notificationsListAdapter;
  
  /**
   * The list order is: friend-request title, requesting users, notifications title, notifications.
   * A section with no items is left out, including its title.
   */
  private List<Object> createAdapterContent(final List<FriendRequest> friendRequestsList) {
    ArrayList<Object> res = new ArrayList<>();
    
    // Friend requests
    if (!friendRequestsList.isEmpty()) {
      res.add(frientRequestTitle);
      // Rows hold the other user, so the adapter sees User objects, which getItemViewType maps to
      // friend-request rows.
      for (FriendRequest friendRequest : friendRequestsList)
        res.add(friendRequest.other_user);
    }
    
    // User notifications
    NotificationCenterManager notificationCenterManager = controller.getNotificationCenterManager();
    
    final List<UserNotification> notificationsList = notificationCenterManager.getNotificationsList();
    
    if (!notificationsList.isEmpty()) {
      Tuple2<String, Tuple2NN<Integer, REAOnClickListener>> userNotificationTitleCurrent;
      
      // The mark-all-as-read button is shown only while something is unread. A new tuple is built
      // each time, so the shared title is never modified.
      if (notificationCenterManager.getUnreadNotificationsCount() == 0)
        userNotificationTitleCurrent = new Tuple2<>(userNotificationTitle.get1(), null);
      else
        userNotificationTitleCurrent = new Tuple2<>(userNotificationTitle.get1(), userNotificationTitle.get2());
      
      res.add(userNotificationTitleCurrent);
      res.addAll(notificationsList);
    }
    
    return res;
  }
  
  private REPagedLVAdapter<Object> initNotificationsListAdapter(PullToRefreshListViewContainer listViewContainer) {
    
    return new REPagedLVAdapter<Object>(controller.getMainActivity(), listViewContainer) {
      
      private static final int ITEM_TYPE_TITLE                = 0;
      private static final int ITEM_TYPE_FRIEND_REQUEST       = 1;
      private static final int ITEM_TYPE_USER_NOTIFICATION    = 2;
      
      // Listeners are set again on every bind because the convert view may come from another
      // user's row.
      private FriendRequestViewHolder getFriendRequestRowView(final User user, View convertView, ViewGroup parent) {
        FriendRequestViewHolder friendRequestViewHolder = FriendRequestViewHolder.getViewHolder(mainView, parent, convertView, user);
        
        final Runnable onActionRunnable = new Runnable() {
          @Override
          public void run() {
            controller.getMainActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // This runs when the friendship answer returns, which may be off the UI thread, so
                // it is posted to the UI thread. The id is marked completed rather than removed
                // from pending, so refreshQuery can drop it once the new list is in.
                currentlyCompletedFriendRequestQueries.add(user.id);
                
                refreshUI();
              }
            });
          }
        };
        
        friendRequestViewHolder.rootView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
          @Override
          public void onClickImpl(View view, REAUIActionListenerCallback viewUICallback) {
            OtherUserSubPage.openOtherUserSubPage(mainView, user.id);
            
            viewUICallback.onUIActionCompleted();
          }
        });
        
        friendRequestViewHolder.friendRequestAcceptButton.setOnClickListener(new REAOnClickListener(AppAction.ACCEPT_FRIENDSHIP) {
          @Override
          public void onClickImpl(View view, REAUIActionListenerCallback viewUICallback) {
            
            // The id goes into the pending set before notifyDataSetChanged, so the rebind hides
            // accept and reject and shows the progress bar before the request starts. This stops a
            // second tap on the same row.
            currentlyPendingFriendRequestQueries.add(user.id);
            
            notificationsListAdapter.notifyDataSetChanged();
            
            FriendshipRequestButtonManager.putFriendRequestAnswer(controller, user.id, true, onActionRunnable);
            
            viewUICallback.onUIActionCompleted();
          }
        });
        
        friendRequestViewHolder.friendRequestRejectButton.setOnClickListener(new REAOnClickListener(AppAction.REJECT_FRIENDSHIP) {
          @Override
          public void onClickImpl(View view, REAUIActionListenerCallback viewUICallback) {
            
            currentlyPendingFriendRequestQueries.add(user.id);
            
            notificationsListAdapter.notifyDataSetChanged();
            
            FriendshipRequestButtonManager.putFriendRequestAnswer(controller, user.id, false, onActionRunnable);
            
            viewUICallback.onUIActionCompleted();
          }
        });
        
        // Recycled rows can carry another user's state, so both visibility branches are always set
        // from the pending set.
        boolean pending = currentlyPendingFriendRequestQueries.contains(user.id);
        
        friendRequestViewHolder.friendRequestAcceptButton.setVisibility(pending ? View.GONE : View.VISIBLE);
        friendRequestViewHolder.friendRequestRejectButton.setVisibility(pending ? View.GONE : View.VISIBLE);
        
        friendRequestViewHolder.progressBar.setVisibility(pending ? View.VISIBLE : View.GONE);
        
        return friendRequestViewHolder;
      }
      
      private View getTitleRowView(Tuple2<String, Tuple2NN<Integer, REAOnClickListener>> titleData, View convertView, ViewGroup parent) {
        SimpleListElementDisplay.TitleHeaderViewHolder.Params params = new SimpleListElementDisplay.TitleHeaderViewHolder.Params(controller.getMainActivity());
        
        params.setTitleAllCaps(true);
        params.setTitleText(titleData.get1());
        
        Tuple2NN<Integer, REAOnClickListener> actionButtonData = titleData.get2();
        if (actionButtonData != null) {
          params.setActionButtonAllCaps(true);
          params.setActionButtonText(actionButtonData.get1());
          params.setActionButtonAction(actionButtonData.get2());
        }
        
        return SimpleListElementDisplay.createTitleHeaderViewWithTextButtonView(params, convertView, parent);
      }
      
      private View getUserNotificationRowView(UserNotification userNotification, View convertView, ViewGroup parent) {
        UserNotificationViewHolder userNotificationViewHolder = UserNotificationViewHolder.getViewHolder(mainView, parent, convertView, userNotification);
        return userNotificationViewHolder.rootView;
      }
      
      
      @Override
      protected boolean ollIsEnabled(int position) {
        // Section titles cannot be clicked.
        return getItemViewType(position) != ITEM_TYPE_TITLE;
      }
      
      @Override
      protected View createView(int position, Object item, ViewGroup parent, View convertView) {
        
        Object extItem = getItem(position);
        
        switch(getItemViewType(position)) {
          case ITEM_TYPE_TITLE:             return getTitleRowView((Tuple2<String, Tuple2NN<Integer, REAOnClickListener>>)extItem, convertView, parent);
          case ITEM_TYPE_FRIEND_REQUEST:    return getFriendRequestRowView((User)extItem, convertView, parent).rootView;
          default:                          return getUserNotificationRowView((UserNotification)extItem, convertView, parent);
        }
        
      }

      @Override protected boolean isDuplicateObject(Object item1) { return false; }
      @Override protected int getObjectId(Object item1)           { return 0; }

      // Together with the id and duplicate overrides, this makes a most-recent refresh cover every
      // row instead of merging by id.
      @Override protected int getListRefreshMostRecentItemCount() { return Integer.MAX_VALUE; }

      @Override
      protected void refreshQuery(final int start, final int end, final Runnable preRunnable, final Runnable postRunnable) {
        final ArrayList<Object> res = new ArrayList<>();
        
        // Only the first page is fetched, with at most FRIEND_REQUESTS_MAX_DISPLAY_COUNT requests.
        // start and end are passed back unchanged, so every refresh rebuilds the whole list in one
        // query.
        controller.getWebserviceAPISubController().getFriendRequestIncoming(1, FRIEND_REQUESTS_MAX_DISPLAY_COUNT, new GetRequestCallBack<ResourcesListResource<FriendRequest>>() {
          @Override
          protected void requestResult(ResourcesListResource<FriendRequest> resource) {
            // Completed answers are cleared from the pending set only when a fresh list arrives,
            // so the spinner stays on a row until the reloaded data no longer shows it. The
            // completed set is never emptied, and removing it again on later refreshes changes
            // nothing.
            currentlyPendingFriendRequestQueries.removeAll(currentlyCompletedFriendRequestQueries);
            
            // A failed request still reports an empty result, so the adapter finishes its refresh.
            // Notifications are skipped in that case too, because createAdapterContent is never
            // called.
            if (resource == null) {
              queryResult(start, end, preRunnable, postRunnable, res);
              return;
            }
            
            List<FriendRequest> friendRequestsList = resource.resourcesList;
            
            res.addAll(createAdapterContent(friendRequestsList));
            
            queryResult(start, end, preRunnable, postRunnable, res);
          }
        });
      }

      @Override public int getViewTypeCount() { return 3; }
      
      @Override
      public int getItemViewType(int positionFull) {
        Object item = getItem(positionFull);
        
        // The row type comes only from the runtime class: Tuple2 is a section title, User is a
        // friend request, and anything else is a notification. createView casts on this result, so
        // a new item class needs a branch here, and getViewTypeCount must match.
        if      (item instanceof Tuple2)         return ITEM_TYPE_TITLE;
        else if (item instanceof User)           return ITEM_TYPE_FRIEND_REQUEST;
        else                                     return ITEM_TYPE_USER_NOTIFICATION;
      }
      
      @Override
      protected View getEmptyStateFooterView() {
        return REPagedLVAdapter.createFooterView(controller.getMainActivity(), R.drawable.ic_tabbar_notification_inactive, controller.getMainActivity().getString(R.string.you_dont_have_any_notifications_yet), null, null);
      }
    };
  }
  
  public static CharSequence getUserNotificationText(Context context, UserNotification userNotification) {
    int highlightColor = AndroidUtils.getColor(context, R.color.dark_gray3);
    
    CharSequence userNotificationText;
    
    if (userNotification.notification_type == 301)
      userNotificationText = getUserNotificationTextForType301(userNotification, highlightColor);
    else
      userNotificationText = getUserNotificationTextRegular(userNotification, highlightColor);
    
    return userNotificationText;
  }
  
  private static CharSequence getUserNotificationTextForType301(UserNotification userNotification, int highlightColor) {
      // Campus alerts have no data keys. Blank lines are collapsed and the first line is
      // highlighted. For "A\n\nB" the text becomes "A\nB", highlighted from 0 to 1. With no
      // newline the whole text is highlighted.
      String notifTextRaw = userNotification.display_text.replaceAll("\n\n", "\n");
      
      int firstNewLine = notifTextRaw.indexOf("\n");
      
      if (firstNewLine < 0)  firstNewLine = notifTextRaw.length();
      
      return AndroidUtils.getHtmlHighlightedString(notifTextRaw, highlightColor, 0, firstNewLine);
  }
  
  private static CharSequence getUserNotificationTextRegular(UserNotification userNotification, int highlightColor) {
    
    String notifTextRaw = userNotification.display_text;

    Set<String> keySet = userNotification.display_text_data.keySet();
    
    if (keySet.isEmpty()) {
      // With no data keys, only the first line is highlighted. A text with no newline, or one that
      // starts with a newline, is returned plain.
      int firstNewLine = notifTextRaw.indexOf("\n");
      
      if (firstNewLine > 0)
        return AndroidUtils.getHtmlHighlightedString(notifTextRaw, highlightColor, 0, firstNewLine);
      else
        return notifTextRaw;
    }
    
    String[] params = new String[keySet.size()];
    
    int i = 0;
    // Each key found in the text is replaced by its value, cut to 24 characters. The cut values
    // are collected in the set's iteration order and passed on as the parts to highlight.
    for (String notifTextKey : keySet) {
      String param = Utils.ellipsizeText(userNotification.display_text_data.get(notifTextKey), 24);
      
      if (i < params.length)
        params[i++] = param;
      
      notifTextRaw = notifTextRaw.replace(notifTextKey, param);
    }
    
    return AndroidUtils.getHtmlHighlightedString(notifTextRaw, highlightColor, params);
  }
  
  public static String getUserNotificationTitleText(Context context, UserNotification notification) {
    int resId;
    
    // A null or unrecognised type gets the generic title. Academic types are checked before the
    // numbered cases. A type that is in the notification-center set but matches no case returns
    // null.
    if (notification == null || !PushNotification.NOTIFICATION_CENTER_NOTIFICATION_TYPES.contains(notification.notification_type)) {
      resId = R.string.notification_type_unknown;
    } else if (PushNotification.ACADEMIC_NOTIFICATION_TYPES.contains(notification.notification_type)) {
      resId = R.string.notification_type_academic;
    } else if (1 == notification.notification_type) {
      resId = R.string.notification_type_wall_post;
    } else if (2 == notification.notification_type) {
      resId = R.string.notification_type_wall_post_comment;
    } else if (3 == notification.notification_type) {
      resId = R.string.notification_type_wall_post_like;
    } else if (4 == notification.notification_type) {
      resId = R.string.notification_type_wall_post_comment_like;
    } else if (5 == notification.notification_type) {
      resId = R.string.notification_type_wall_post;
    } else if (6 == notification.notification_type) {
      resId = R.string.notification_type_wall_post_comment;
    } else if (7 == notification.notification_type) {
      resId = R.string.notification_type_wall_post_like;
    } else if (8 == notification.notification_type) {
      resId = R.string.notification_type_wall_post_comment_like;
    } else if (301 == notification.notification_type) {
      resId = R.string.notification_type_campus_alert;
    } else if (302 == notification.notification_type) {
      resId = R.string.notification_type_campus_alert;
    } else if (701 == notification.notification_type) {
      resId = R.string.finances;
    } else {
      return null;
    }
    
    return context.getString(resId);
  }
  
  private REAOnClickListener markAllAsReadClickListener() {
    return new REAOnClickListener(AppAction.MARK_ALL_AS_READ) {
      @Override
      public void onClickImpl(View view, REAUIActionListenerCallback viewUICallback) {
        controller.getNotificationCenterManager().markAllNotificationsAsRead();
        viewUICallback.onUIActionCompleted();
      }
    };
  }
  
  public static void onItemClickImpl(REController controller, UserNotification item) {
    // The notification is marked read before navigating, whichever branch is taken.
    controller.getNotificationCenterManager().markNotificationAsRead(item.id);

    MainView mainView = controller.getMainView();
    
    int type = item.notification_type;
    
    // Campus alerts, academic and unrecognised types open the details page. Every other type
    // follows the push-notification redirect.
    if (type == 301 || type == 302 || PushNotification.ACADEMIC_NOTIFICATION_TYPES.contains(type) || !PushNotification.NOTIFICATION_CENTER_NOTIFICATION_TYPES.contains(type)) {
      mainView.openPage(new NotificationDetailsSubPage(mainView, item));
    } else {
      controller.redirectByPushNotification(new PushNotification(item));
    }
  }
  
  private REAOnItemClickListener rowClickListener(final ListView notificationsListView) {
    return new REAOnItemClickListener(AppAction.ROW_SELECTION) {
      @Override
      protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback viewUICallback) {
        
        Object item = notificationsListView.getItemAtPosition(position);
        
        // Title rows and friend-request rows are ignored here. Friend-request rows handle taps
        // through their own root-view listener.
        if (!(item instanceof UserNotification))
          return;
        
        NotificationCenterPage.onItemClickImpl(controller, (UserNotification)item);
      }
    };
  }
  
  @Override
  public AppContext getAnalyticsCurrentContext() {
    return AppContext.NOTIFICATION_CENTER;
  }
  
  @Override
  protected int getLayoutID() {
    return R.layout.subpage_notification_center;
  }
  
  @Override
  protected int getTitleStringResId() {
    return R.string.notification_center;
  }
  
  @Override
  protected void getViewedNotification(List<Tuple2NN<RENotificationsManager.NotificationsTag, Integer>> res) {
    res.add(new Tuple2NN<RENotificationsManager.NotificationsTag, Integer>(RENotificationsManager.NotificationsTag.USER_FRIEND_REQUEST, -2));
  }
  
  @Override
  protected void initComponents(View rootView) {

    PullToRefreshListViewContainer notificationsListViewContainer = (PullToRefreshListViewContainer)rootView.findViewById(R.id.subpage_notification_center_listview);
    
    notificationsListAdapter = initNotificationsListAdapter(notificationsListViewContainer);
    
    notificationsListViewContainer.setAdapter(notificationsListAdapter);
    
    notificationsListViewContainer.getListView().setOnItemClickListener(rowClickListener(notificationsListViewContainer.getListView()));
    
    
    addModelListener(new REModelAdapter() {
      @Override
      public void notificationCenterContentChanged() {
        refreshUI();
      }
      
      @Override
      public void onPushNotificationReceived(PushNotification notification) {
        // Only pushes of type 201 trigger a refresh here. Other content changes arrive through
        // notificationCenterContentChanged.
        if (notification.type == 201) {
          refreshUI();
        }
      }
    });
    
    // Starts the first load once the adapter and listeners are in place.
    refreshUI();
  }
  
  @Override
  protected void refreshUIRun() {
    notificationsListAdapter.refreshMostRecent();
  }
  
  //**********************************************************************************************************
  //                                               Inner classes
  //**********************************************************************************************************
  
  static class UserNotificationViewHolder extends AbstractREViewHolder<UserNotification> {
    
    private final AbstractWebImageView  avatarImage1  = (AbstractWebImageView)rootView.findViewById(R.id.component_user_notification_list_element_display_avatar_imageview_1);
    private final AbstractWebImageView  avatarImage2  = (AbstractWebImageView)rootView.findViewById(R.id.component_user_notification_list_element_display_avatar_imageview_2);
    private final View                  unreadMarkerView = rootView.findViewById(R.id.component_user_notification_list_element_display_unread_marker);
    private final TextView              mainText      = (TextView)rootView.findViewById(R.id.component_user_notification_list_element_display_main_text);
    private final TextView              timeText      = (TextView)rootView.findViewById(R.id.component_user_notification_list_element_display_time_text);
    
    UserNotificationViewHolder(MainView mainView, ViewGroup parent) { super(mainView, parent); }
    
    static UserNotificationViewHolder getViewHolder(MainView mainView, ViewGroup parent, View convertView, UserNotification resource) {
      return getViewHolder(UserNotificationViewHolder.class, mainView, parent, convertView, resource);
    }
    
    @Override protected int getLayoutResId() { return R.layout.component_user_notification_list_element_display; }
    
    @Override
    protected void setViewHolderContent(UserNotification notification) {
      // A null notification leaves the recycled views unchanged.
      if (notification == null)
        return;
      
      // A read time of -1 marks an unread notification. INVISIBLE keeps the marker's space, so the
      // layout does not shift.
      if (notification.read_at_epoch == -1)  unreadMarkerView.setVisibility(View.VISIBLE);
      else                                   unreadMarkerView.setVisibility(View.INVISIBLE);
      
      List<String> imageThumbUrlList = WallImage.getImagesThumbUrl(notification.image_list);
      // A null URL clears any image left on a recycled row.
      if (imageThumbUrlList.size() > 0)   avatarImage1.setBitmapUrl(imageThumbUrlList.get(0));
      else                                avatarImage1.setBitmapUrl(null);
      
      ViewGroup.MarginLayoutParams unreadMarkerViewLayout = (ViewGroup.MarginLayoutParams)unreadMarkerView.getLayoutParams();
      // The second avatar appears only with two or more thumbnails. The unread marker's right
      // margin shrinks from 16dp to 8dp while it is shown.
      if (imageThumbUrlList.size() > 1) {
        avatarImage2.setVisibility(View.VISIBLE);
        avatarImage2.setBitmapUrl(imageThumbUrlList.get(1));
                                            unreadMarkerViewLayout.rightMargin = (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 8f);
      }
      else {
        avatarImage2.setVisibility(View.GONE);
        avatarImage2.setBitmapUrl(null);
                                            unreadMarkerViewLayout.rightMargin = (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 16f);
      }
      // The layout params are assigned back so the changed margin is applied.
      unreadMarkerView.setLayoutParams(unreadMarkerViewLayout);
      
      mainText.setText(getUserNotificationText(controller.getMainActivity(), notification));
      
      // The update time is read as epoch seconds.
      timeText.setText(RETimeFormatter.pastMessageTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(notification.content_updated_time_epoch)));
    }
  }
  
  static class FriendRequestViewHolder extends AbstractREViewHolder<User> {

    final WebRoundImageView avatarImageView          = (WebRoundImageView)rootView.findViewById(R.id.component_friend_request_list_element_display_avatar_imageview);
    final TextView          userNameTextView         = (TextView)rootView.findViewById(R.id.component_friend_request_list_element_display__user_name);
    final REButton          friendRequestAcceptButton = (REButton)rootView.findViewById(R.id.component_friend_request_list_element_display__accept_button);
    final REButton          friendRequestRejectButton = (REButton)rootView.findViewById(R.id.component_friend_request_list_element_display_reject_button);
    final View              progressBar              = rootView.findViewById(R.id.component_friend_request_list_element_display_request_progressbar);
    
    FriendRequestViewHolder(MainView mainView, ViewGroup parent)  { super(mainView, parent); }
    
    static FriendRequestViewHolder getViewHolder(MainView mainView, ViewGroup parent, View convertView, User user) {
      return getViewHolder(FriendRequestViewHolder.class, mainView, parent, convertView, user);
    }

    @Override protected int getLayoutResId() { return R.layout.component_friend_request_list_element_display; }

    @Override
    protected void setViewHolderContent(User user) {
      avatarImageView.setBitmapUrl(user.avatar_thumb_url);
      
      userNameTextView.setText(user.username);
    }
  }
}
