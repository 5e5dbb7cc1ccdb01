package com.jalladex.view.page.locations;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawer;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawer.AnimationType;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawer.ExpandedLimit;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawerListenerAdapter;
import com.jalladex.androidutils.view.uidatainfo.UIMapInfo;
import com.jalladex.androidutils.view.uidatainfo.UISearchInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory.CategoryType;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBCampusPOISchedule;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDietary;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuRow;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBMultiColumnText;
import com.jalladex.view.uicomponents.uiblock.UIBPOIDetailsHeader;
import com.jalladex.view.uicomponents.uiblock.UIBPOIListItem;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBWebLinkPromoted;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract class AbstractLocationsSubPage extends AbstractSubPage {
  static final int MIN_CATEGORY_CARD_WIDTH_DIP = 117;

  private final Object localRefreshMutex = new Object();
  
  View mSearchClearButton;
  
  VDrawer mVDrawer;
  UIMapInfo mUIMapInfo;
  
  private View mCategoriesHeaderContainer;
  private TextView mCategoriesHeaderTitleTextView;
  private View mCategoriesHeaderProgressBar;
  
  UIBlockLVAdapter mCategoriesAdapter;
  UIBlockLVAdapter mPOIsAdapter;
  UIBlockLVAdapter mPOIDetailsAdapter;
  private LinearLayout mPOIDetailsHeaderView;
  
  EditText mSearchEditText;
  
  ViewWithFlatScaledBackground mSearchIconView;
  View mSearchTopButton;
  
  
  private View currentGoogleMapsMyLocationButton = null;
  private ListAdapter currentDrawerAdapter = null;
  
  private final int mMapPaddingPx;
  
  final LocationsPageUIStateManager mUIStateManager;
  
  AbstractLocationsSubPage(MainView _mainView) {
    super(_mainView);
    
    Resources resources = controller.getMainActivity().getResources();
    // Computed once here, so a later change to the dimension resource only takes effect for pages
    // built afterwards.
    mMapPaddingPx = Math.round(AndroidUtils.dipToPixels(controller.getMainActivity(), resources.getDimension(R.dimen.locations_map_padding)));
    
    // Runs during construction, so a subclass override of isDisplayCategories() must not read the
    // subclass's own fields; they are not assigned yet at this point.
    mUIStateManager = new LocationsPageUIStateManager(controller, this, isDisplayCategories());
  }
  
  @Override
  protected int getLayoutID() {
    return R.layout.subpage_locations;
  }
  
  boolean isDisplayCategories() {
    return true;
  }
  
  @Override
  protected int getSoftInputMode() {
    // The keyboard does not resize the page, so showing it does not reach the width check in the
    // layout listener.
    return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
  }
  
  @Override
  protected void initComponents(View _page) {
    AndroidUtils.createDummyInterceptingClickListener(_page.findViewById(R.id.page_wait_component));
    
    mSearchClearButton = _page.findViewById(R.id.locations_search_clear_button);
    
    mVDrawer = (VDrawer) _page.findViewById(R.id.locations_vdrawer);
    mVDrawer.addVDrawerListener(new VDrawerListenerAdapter() {
      @Override
      public void drawerClosed() {
        mUIStateManager.handleDrawerClosed();
      }
      
      @Override
      public void drawerOpened() {
        mUIStateManager.handleDrawerOpened();
      }
    });
    
    mUIMapInfo = new UIMapInfo(controller.getMainActivity(), R.id.locations_map_fragment) {
      @Override
      protected void mapReady(GoogleMap _googleMap) {
        // The second value is 2.5 times the others, truncated by the int cast; for example 20 px
        // gives 50 and 15 px gives 37.
        _googleMap.setPadding(mMapPaddingPx,
            (int) (mMapPaddingPx * 2.5F),
            mMapPaddingPx,
            mMapPaddingPx);
        
        _googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        
        School school = controller.getModel().getSchoolInfo().getSchool();
        // With no school loaded this step is skipped.
        if (school != null) {
          _googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(school.latitude, school.longitude), 15));
        }
      }
    };
    // The lookup is posted first and the listeners second, each behind the map becoming available.
    mUIMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
      @Override
      public void run(final View _mapFragmentRootView, final GoogleMap _googleMap) {
        controller.getMainActivity().getPermissionsManager().runActionWithPermission(1, false, new Runnable() {
          @Override
          public void run() {
            getGoogleMapsMyLocationButton(_mapFragmentRootView, _googleMap);
          }
        });
      }
    });
    mUIMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
      @Override
      public void run(View _mapFragmentRootView, final GoogleMap _googleMap) {
        _googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
          @Override
          public boolean onMarkerClick(com.google.android.gms.maps.model.Marker _marker) {
            mUIStateManager.handleClickMarkerOnMap(_marker);
            return true;
          }
        });
        
        _googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
          @Override
          public void onMapClick(LatLng _point) {
            mUIStateManager.handleClickMap();
          }
        });
        
        _googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
          @Override
          public void onCameraIdle() {
            mUIStateManager.handleZoomChanged(_googleMap.getCameraPosition().zoom);
          }
        });
      }
    });
    
    View myLocationButton = _page.findViewById(R.id.locations_map_my_location_button);
    myLocationButton.setOnClickListener(new REAOnClickListener(AppAction.LOCATIONS_MY_LOCATION_BUTTON) {
      @Override
      public void onClickImpl(View v, final REAUIActionListenerCallback _onClickActionCompleteCallback) {
        mUIMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
          @Override
          public void run(final View _mapFragmentRootView, final GoogleMap _googleMap) {
            controller.getMainActivity().getPermissionsManager().runActionWithPermission(1, true, new Runnable() {
              @Override
              public void run() {
                final View gmButton = getGoogleMapsMyLocationButton(_mapFragmentRootView, _googleMap);
                
                // If the built-in button was never found, tapping our button does nothing.
                if (gmButton != null) {
                  performMyLocationAction(_googleMap, new Runnable() {
                    @Override
                    public void run() {
                      gmButton.performClick();
                    }
                  });
                }
              }
            });
          }
        });
        // Completion is signalled at once, without waiting for the posted map work or the
        // permission flow.
        _onClickActionCompleteCallback.onUIActionCompleted();
      }
    });
    
    
    
    // Inflated without a parent, so the root's XML layout params are not applied here; the view is
    // later handed to the drawer as the categories header.
    mCategoriesHeaderContainer = AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.subpage_locations_categories_header, null);
    AndroidUtils.createDummyInterceptingClickListener(mCategoriesHeaderContainer);
    
    mCategoriesHeaderTitleTextView = (TextView) mCategoriesHeaderContainer.findViewById(R.id.subpage_locations_categories_header_title_textview);
    mCategoriesHeaderProgressBar = mCategoriesHeaderContainer.findViewById(R.id.subpage_locations_categories_header_progressbar);
    
    mCategoriesAdapter = new UIBlockLVAdapter(controller.getMainActivity(),
        UIBGridMenuRow.Params.class);
    
    
    mPOIDetailsHeaderView = new LinearLayout(controller.getMainActivity());
    mPOIDetailsHeaderView.setOrientation(LinearLayout.VERTICAL);
    
    mPOIsAdapter = new UIBlockLVAdapter(controller.getMainActivity(),
        UIBEmptyStateListFooter.Params.class,
        UIBHorizontalSeparator.Params.class,
        UIBListSectionTitle.Params.class);
    
    mPOIDetailsAdapter = new UIBlockLVAdapter(controller.getMainActivity(),
        UIBHorizontalSeparator.Params.class,
        UIBDescription.Params.class,
        UIBEmail.Params.class,
        UIBImageBanner.Params.class,
        UIBLocationString.Params.class,
        UIBMultiColumnText.Params.class,
        UIBPhone.Params.class,
        UIBWebLinkPromoted.Params.class,
        UIBDietary.Params.class,
        UIBPOIDetailsHeader.Params.class,
        UIBListSectionTitle.Params.class,
        UIBPOIListItem.Params.class) {
      @Override
      protected boolean ollHasCustomClickListeners(int _uiBlockID) {
        return true;
      }
    };
    
    mSearchIconView = (ViewWithFlatScaledBackground) _page.findViewById(R.id.locations_search_icon);
    
    // Only the edit text is kept; the search callbacks forward straight to the state manager.
    mSearchEditText = new UISearchInfo<LocationsMarkerInfo>(controller.getMainActivity(), getView(), 0,
        R.id.locations_search_edittext, R.id.locations_search_progressbar, R.id.locations_search_clear_button) {
      @Override
      protected void performSearch(String _searchText, Callback<List<LocationsMarkerInfo>> _resultCallback) {
        // The search result is produced synchronously and passed straight back to the callback.
        _resultCallback.result(mUIStateManager.handleSearchTextChanged(_searchText));
      }
      
      @Override
      protected void searchResultListChanged(List<LocationsMarkerInfo> _searchResult) {
      }
      
      @Override
      protected void clearSearchAction() {
        mUIStateManager.handleClickClearSearch();
      }
    }.getSearchEditText();
    
    mSearchTopButton = _page.findViewById(R.id.locations_search_top_button);
    mSearchTopButton.setOnClickListener(new REAOnClickListener(AppAction.OPEN_SEARCH_CLICK) {
      @Override
      public void onClickImpl(View v, REAUIActionListenerCallback _onClickActionCompleteCallback) {
        mUIStateManager.handleClickSearchBar();
        _onClickActionCompleteCallback.onUIActionCompleted();
      }
    });
    
    addModelListener(new REModelAdapter() {
      @Override
      public void cachedLocationsImagesUpdated() {
        // Null data makes the refresh re-use the state manager's current lists.
        refreshUILocallyWithIconsCache(null, null);
      }
    });
    
    _page.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only width changes rebuild the lists; height-only layout changes are ignored.
        if (oldRight - oldLeft != right - left) {
          refreshUILocally(null, null);
        }
      }
    });
    
    int brandingColor = AppBranding.getBrandingColorForUIControl(controller.getMainActivity());
    mSearchIconView.setPaintColor(brandingColor);
    mSearchIconView.setPaintPressedColor(brandingColor);
    
    // The drawer starts on the categories list; with no previous adapter this takes the fade
    // branch.
    swapDrawerView(mCategoriesAdapter);
    
    refreshUI();
  }
  
  @Override
  public boolean interceptBackButtonAction() {
    // The state manager gets the first chance to consume the back press.
    return mUIStateManager.interceptBackButtonAction() || super.interceptBackButtonAction();
  }
  
  @Override
  public boolean isFullScreenOverridesMultiPane() {
    return true;
  }
  
  // Looks up the map's built-in my-location button, enables it and keeps it hidden so it can be clicked programmatically
  @SuppressLint("ResourceType")
  private View getGoogleMapsMyLocationButton(View _mapFragmentRootView, GoogleMap _googleMap) {
    // A found button is cached for the page's lifetime; a failed lookup is retried on the next
    // call.
    if (currentGoogleMapsMyLocationButton == null && _mapFragmentRootView != null) {
      currentGoogleMapsMyLocationButton = _mapFragmentRootView.findViewById(2);
      if (currentGoogleMapsMyLocationButton != null) {
        _googleMap.setMyLocationEnabled(true);
        currentGoogleMapsMyLocationButton.setVisibility(View.GONE);
      }
    }
    return currentGoogleMapsMyLocationButton;
  }
  
  private String getSchoolTitle() {
    School school = controller.getModel().getSchoolInfo().getSchool();
    
    // Falls back to an empty title when there is no school or it has no name.
    if (school != null && school.name != null) return school.name;
    
    return "";
  }
  
  private void performMyLocationAction(final GoogleMap _googleMap, final Runnable _runnable) {
    // With location services off, the user gets a prompt to open system settings and the runnable
    // is not run.
    if (!AndroidUtils.isLocationServicesEnabled(controller.getMainActivity())) {
      AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity())
          .setMessage(R.string.system_location_settings_enable_prompt_message)
          .setYesOptionText(R.string.yes)
          .setNoOptionText(R.string.no)
          .setYesActionRunnable(new Runnable() {
            @Override
            public void run() {
              AndroidUtils.openSystemLocationSettings(controller.getMainActivity());
            }
          }));
      return;
    }
    // While getMyLocation() returns null, only the toast is shown and the runnable is dropped, so the user has
    // to tap again.
    if (_googleMap.getMyLocation() == null) {
      AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.detecting_your_location);
      return;
    }
    
    _runnable.run();
  }
  
  /**
   * Subclasses can narrow the data here; the default keeps every category and POI.
   */
  Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> getFilteredLocationsData(Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> locationsTuple) {
    return locationsTuple;
  }
  
  private void refreshUILocally(final Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> _locationsData, final Runnable _refreshCompleteRunnable) {
    mUIMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
      @Override
      public void run(View _mapFragmentRootView, final GoogleMap _googleMap) {
        // The completion runnable runs inside the same posted runnable, so it always follows the
        // marker and category update.
        refreshUILocallyRun(_googleMap, _locationsData);
        if (_refreshCompleteRunnable != null) {
          _refreshCompleteRunnable.run();
        }
      }
    });
  }
  
  private void refreshUILocallyRun(GoogleMap _googleMap, Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> _locationsData) {
    Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> locationData;
    
    // With no fresh data, the manager's current lists are re-applied. They are copied first, so
    // the update calls get snapshots separate from the manager's own list fields.
    if (_locationsData == null) {
      locationData = new Tuple2NN<List<CampusPOICategory>, List<CampusPOI>>(new ArrayList<>(mUIStateManager.mCampusPOICategoryList),
          new ArrayList<>(mUIStateManager.mCampusPOIList));
    } else locationData = _locationsData;
    
    mUIStateManager.updateCategoriesList(locationData.get1());
    mUIStateManager.updateMarkersList(_googleMap, locationData.get2());
  }
  
  /**
   * The cache update and the UI pass share one mutex, and waitOnUIThread is called while it is
   * still held. A second background refresh therefore cannot start its cache update until this
   * one's call returns.
   */
  private void refreshUILocallyWithIconsCache(final Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> _locationsData, final Runnable _refreshCompleteRunnable) {
    controller.runTaskInBackground(new Runnable() {
      @Override
      public void run() {
        synchronized (localRefreshMutex) {
          mUIStateManager.updateCacheDataFromOutsideUIThread(_locationsData);
          
          refreshUILocally(_locationsData, _refreshCompleteRunnable);
          AndroidUtils.waitOnUIThread(controller.getMainActivity());
        }
      }
    });
  }
  
  @Override
  protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
    mUIStateManager.performLoadingStarted();
    controller.getWebserviceAPISubController().getLocations(new Callback<Tuple2NN<List<CampusPOICategory>, List<CampusPOI>>>() {
      @Override
      public void result(final Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> _locationsData) {
        // A null result closes the page; neither _refreshEndRunnable nor performLoadingEnded runs
        // in that case.
        if (_locationsData == null) {
          closeSubPage();
        } else {
          refreshUILocallyWithIconsCache(getFilteredLocationsData(_locationsData), new Runnable() {
            @Override
            public void run() {
              // The end runnable runs before loading is marked ended, and both run only after the
              // posted map refresh has finished.
              _refreshEndRunnable.run();
              mUIStateManager.performLoadingEnded();
            }
          });
        }
      }
    });
  }
  
  @Override
  public void setWaitViewVisible(final boolean _visible) {
    super.setWaitViewVisible(_visible);
    
    mCategoriesHeaderProgressBar.setVisibility(_visible ? View.VISIBLE : View.GONE);
    
    int colorRes = _visible ? R.color.light_gray2 : R.color.dark_gray3;
    
    // While loading, the header title has no padding and grey text. Otherwise it gets 8 dip above,
    // 24 dip below and shows the school name.
    if (_visible) {
      mCategoriesHeaderTitleTextView.setPadding(0, 0, 0, 0);
    } else {
      mCategoriesHeaderTitleTextView.setPadding(0, (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 8), 0, (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 24));
    }
    mCategoriesHeaderTitleTextView.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), colorRes));
    mCategoriesHeaderTitleTextView.setText(_visible ? controller.getMainActivity().getString(R.string.fetching_locations_data) : getSchoolTitle());
  }
  
  void swapDrawerView(final ListAdapter newDrawerAdapter) {
    // Selecting the adapter already shown just scrolls back to the top; two nulls in a row fall
    // through and switch again.
    if (currentDrawerAdapter == newDrawerAdapter && newDrawerAdapter != null) {
      mVDrawer.smoothScrollListToTop();
      return;
    }
    
    AnimationType animation;
    // Any move to or from categories fades. Opening the POI list slides right unless nothing was
    // shown before, and opening details slides left.
    if (currentDrawerAdapter == mCategoriesAdapter || newDrawerAdapter == mCategoriesAdapter) {
      animation = AnimationType.ANIMATION_FADE;
    } else if (newDrawerAdapter == mPOIsAdapter) {
      if (currentDrawerAdapter != null) {
        animation = AnimationType.ANIMATION_SLIDE_RIGHT;
      } else {
        animation = AnimationType.ANIMATION_FADE;
      }
    } else if (newDrawerAdapter == mPOIDetailsAdapter) {
      animation = AnimationType.ANIMATION_SLIDE_LEFT;
    } else animation = AnimationType.ANIMATION_NONE;
    
    // Recorded before switching, so the next call compares against this adapter.
    currentDrawerAdapter = newDrawerAdapter;
    
    // Details get their own header and full expansion. The POI list has no header, and categories
    // use the categories header and wrap their content.
    if (newDrawerAdapter == mPOIDetailsAdapter) {
      mVDrawer.setTopSeparatorLineVisible(false);
      mVDrawer.switchListAdapter(mPOIDetailsHeaderView, newDrawerAdapter, ExpandedLimit.EXPANDED_LIMIT_FULL, animation);
    } else if (newDrawerAdapter == mPOIsAdapter) {
      mVDrawer.setTopSeparatorLineVisible(true);
      mVDrawer.switchListAdapter(newDrawerAdapter, ExpandedLimit.EXPANDED_LIMIT_FULL, animation);
    } else {
      mVDrawer.setTopSeparatorLineVisible(true);
      mVDrawer.switchListAdapter(mCategoriesHeaderContainer, newDrawerAdapter, ExpandedLimit.EXPANDED_LIMIT_WRAP_CONTENT, animation);
    }
  }
  
  void onFirstRefreshComplete() {
  }
  
  @Override
  public synchronized void kill() {
    // The map info is released before the base page is torn down.
    if (mUIMapInfo != null) {
      mUIMapInfo.kill();
    }
    
    super.kill();
  }
  
  void setPOIDetailAdapterContent(final LocationsMarkerInfo _markerInfo) {
    // A null marker leaves the previous details untouched.
    if (_markerInfo == null) return;
    
    mPOIDetailsHeaderView.removeAllViews();
    
    mPOIDetailsAdapter.clear();
    
    // Calendar numbers days from Sunday = 1 to Saturday = 7; this value goes to the schedule
    // blocks.
    int todaysDayInt = controller.getScheduleManager().getTodaysDay().getGregorianCalendar().get(Calendar.DAY_OF_WEEK);
    final CampusPOI campusPOI = _markerInfo.campusPOI;
    
    View headerView = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBCampusPOISchedule.createDetailHeaderView(controller.getMainActivity(), _markerInfo.campusPOI, todaysDayInt, new REAOnClickListener(AppAction.LOCATIONS_POI_DETAILS_BACK) {
      @Override
      public void onClickImpl(View v, REAUIActionListenerCallback _onClickActionCompleteCallback) {
        mUIStateManager.handleClickBackPOIDetails();
        _onClickActionCompleteCallback.onUIActionCompleted();
      }
    })).getInflatedView();
    AndroidUtils.createDummyInterceptingClickListener(headerView);
    mPOIDetailsHeaderView.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    mPOIDetailsHeaderView.addView(UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBHorizontalSeparator.class).getInflatedView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    
    // Block order is schedule, links, dietary, address, phone, email, image, description. Every
    // block between schedule and image gets a separator after it.
    mPOIDetailsAdapter.add(new UIBCampusPOISchedule.Params(controller.getMainActivity(), campusPOI));
    
    if (campusPOI.links != null && !campusPOI.links.isEmpty()) {
      for (CampusPOILinks links : campusPOI.links) {
        // A link is skipped if its label is blank or its URL is not valid.
        if (Utils.isTrimmedStringNullOrEmpty(links.label) || !URLUtil.isValidUrl(links.url)) continue;
        mPOIDetailsAdapter.add(new UIBWebLinkPromoted.Params(controller.getMainActivity())
            .setLinkLabel(links.label).setLinkUrl(links.url).setOpenInExternalBrowser(false));
        mPOIDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
      }
    }
    
    // Dietary info is shown only for dining-category POIs with non-blank notes.
    if (_markerInfo.campusPOICategory.category_type_id == CategoryType.DINING.categoryType && !Utils.isTrimmedStringNullOrEmpty(_markerInfo.campusPOI.notes)) {
      mPOIDetailsAdapter.add(new UIBDietary.Params(controller.getMainActivity()).setOnClickAction(new REAOnClickListener(AppAction.LOCATIONS_DIETARY_OPEN) {
        @Override
        public void onClickImpl(View v, REAUIActionListenerCallback _onClickActionCompleteCallback) {
          controller.getMainView().openPage(new DiningDietarySubPage(controller.getMainView(), _markerInfo.campusPOI.notes));
          _onClickActionCompleteCallback.onUIActionCompleted();
        }
      }));
      mPOIDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
    }
    
    if (!Utils.isTrimmedStringNullOrEmpty(campusPOI.address)) {
      UIBLocationString.Params mapParams = new UIBLocationString.Params(controller.getMainActivity());
      mapParams.setLocationString(campusPOI.address);
      mapParams.setLatLng(campusPOI.latitude, campusPOI.longitude);
      mapParams.setIconUseBrandingColor(true);
      mPOIDetailsAdapter.add(mapParams);
      mPOIDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
    }
    if (!Utils.isTrimmedStringNullOrEmpty(campusPOI.phone)) {
      UIBPhone.Params phoneParams = new UIBPhone.Params(controller.getMainActivity());
      phoneParams.setPhoneNumber(campusPOI.phone);
      phoneParams.setIconUseBrandingColor(true);
      mPOIDetailsAdapter.add(phoneParams);
      mPOIDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
    }
    if (Utils.isValidEmailString(campusPOI.email)) {
      UIBEmail.Params emailParams = new UIBEmail.Params(controller.getMainActivity());
      emailParams.setEmail(campusPOI.email);
      emailParams.setIconUseBrandingColor(true);
      mPOIDetailsAdapter.add(emailParams);
      mPOIDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
    }
    if (URLUtil.isValidUrl(_markerInfo.campusPOI.image_url)) {
      UIBImageBanner.Params imageParams = new UIBImageBanner.Params(controller.getMainActivity());
      imageParams.setImageUrl(_markerInfo.campusPOI.getImageUrl(_markerInfo.campusPOICategory));
      mPOIDetailsAdapter.add(imageParams);
    }
    
    // The description block is always added, even when the text is null or empty.
    UIBDescription.Params descriptionParams = new UIBDescription.Params(controller.getMainActivity());
    descriptionParams.setText(campusPOI.description);
    mPOIDetailsAdapter.add(descriptionParams);
    
    mPOIDetailsAdapter.notifyDataSetChanged();
  }
  
  void setPOIsAdapterContent(final List<LocationsMarkerInfo> _POIs) {
    // Cleared before the null check, so null leaves an empty list with no empty-state footer.
    mPOIsAdapter.clear();
    
    if (_POIs == null) return;
    
    // Only an empty, non-null list shows the no-results footer.
    if (_POIs.isEmpty()) {
      mPOIsAdapter.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity())
          .setHintText(R.string.no_search_results));
    } else {
      // Sorts the caller's list in place, by name ignoring case; a null name throws
      // NullPointerException.
      Collections.sort(_POIs, new Comparator<LocationsMarkerInfo>() {
        @Override
        public int compare(LocationsMarkerInfo _markerInfo1, LocationsMarkerInfo _markerInfo2) {
          return _markerInfo1.campusPOI.name.compareToIgnoreCase(_markerInfo2.campusPOI.name);
        }
      });
      
      // Today's day is read once and shared by every row.
      int todaysDayInt = controller.getScheduleManager().getTodaysDay().getGregorianCalendar().get(Calendar.DAY_OF_WEEK);
      for (final LocationsMarkerInfo markerInfo : _POIs) {
        mPOIsAdapter.add(UIBCampusPOISchedule.createSummaryView(controller.getMainActivity(), markerInfo.campusPOICategory, markerInfo.campusPOI, todaysDayInt, new REAOnClickListener(AppAction.ROW_SELECTION) {
          @Override
          public void onClickImpl(View v, REAUIActionListenerCallback _onClickActionCompleteCallback) {
            mUIStateManager.handleClickPOIInListView(markerInfo);
            _onClickActionCompleteCallback.onUIActionCompleted();
          }
        }));
        // Every row, including the last, is followed by a separator.
        mPOIsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
      }
    }
    
    mPOIsAdapter.notifyDataSetChanged();
  }
}
