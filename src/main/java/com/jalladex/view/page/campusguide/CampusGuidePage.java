package com.jalladex.view.page.campusguide;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.OnViewSizeChangedListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.listview.SectionnedGridLVAdapter;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.controller.service.settings.RESettingsAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractRootPage;
import com.jalladex.view.page.attendance.QRScanningSubPage;
import com.jalladex.view.page.campuslinks.CampusLinksSubPage;
import com.jalladex.view.page.userprofile.settings.UserSettingsSubPage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("InflateParams")
public final class CampusGuidePage extends AbstractRootPage {

	private SectionnedGridLVAdapter<CampusGuideTile> gridviewAdapter;
	
	/**
	 * This initializer reads controller. Field initializers run after the super constructor
	 * returns, so controller must already be set by then.
	 */
	private final int tilesPadding = controller.getMainActivity().getResources().getDimensionPixelSize(R.dimen.campus_guide_tile_padding);
	private REViewPagerWrapper bannerViewPager;
	private View bannerFirstPage;
	private ImageView brandingImageView;

	public CampusGuidePage(MainView mainView) {
		super(mainView);
	}
	
	private int calculateTileHeight() {
		// The grid has two columns with six paddings across the width. For example, a width of
		// 1080 and a padding of 10 give (1080 - 60) / 2 = 510. The image part is then 510 / 1.8 ≈
		// 283, and the text box height and two paddings are added to it.
		float width = (getView().getMeasuredWidth() - (tilesPadding * 6))/2.0f;
		int tileHeight = (int) (width/1.8f + controller.getMainActivity().getResources().getDimension(R.dimen.campus_guide_tile_textbox_height) + tilesPadding * 2);
		// Before layout the measured width is 0, which makes the width term negative. The result
		// is clamped to at least 1.
		return tileHeight < 1 ? 1 : tileHeight;
	}
	
	private View createFeaturedTileView(final CampusGuideTile campusGuideTile) {
		
		View sourceView = AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.component_campus_guide_featured_tile, null);
		
		WebImageView imageView = (WebImageView)sourceView.findViewById(R.id.component_campus_guide_featured_tile_imageview);
		TextView titleTextView = (TextView)sourceView.findViewById(R.id.component_campus_guide_featured_tile_titleview);
		TextView descriptionTextView = (TextView)sourceView.findViewById(R.id.component_campus_guide_featured_tile_descriptionview);
		View foregroundView = sourceView.findViewById(R.id.component_campus_guide_featured_tile_foreground_view);
		
		RERFBGDrawable.createSquareDarkBgNoBorder(foregroundView);

		int color = getTileColor(campusGuideTile);
		// Alpha 180 of 255 keeps the tile color about 70% opaque behind the title and description.
		int colorWithTransparency = Color.argb(180, Color.red(color), Color.green(color), Color.blue(color)); 

		if (Utils.isStringNullOrEmpty(campusGuideTile.name)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(campusGuideTile.name);
			titleTextView.setBackgroundColor(colorWithTransparency);
		}

		if (Utils.isStringNullOrEmpty(campusGuideTile.description)) {
			descriptionTextView.setVisibility(View.GONE);
		} else {
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(campusGuideTile.description);
			descriptionTextView.setBackgroundColor(colorWithTransparency);
		}

		imageView.setBitmapUrl(getTileImageURL(controller, campusGuideTile));

		
		sourceView.setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_GUIDE_FEATURED_TILE) {

			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback onUIActionListenerCallback) {
				onTileClickAction(mainView, campusGuideTile, onUIActionListenerCallback);
			}
		});
		
		return sourceView;
	}

	/**
	 * An empty color uses the branding color. The branding color is also passed to parseColor as
	 * its fallback.
	 */
	private int getTileColor(CampusGuideTile campusGuideTile) {
		return 	Utils.isStringNullOrEmpty(campusGuideTile.color) ?
				AppBranding.getBrandingColorForUIControl(controller.getMainActivity()) : 
				AndroidUtils.parseColor(campusGuideTile.color, AppBranding.getBrandingColorForUIControl(controller.getMainActivity()));
	}
	
	/**
	 * Returns null when the tile has no image. Internal resource URLs are returned unchanged, and
	 * every other URL goes through the cached tile images.
	 */
	private static String getTileImageURL(REController controller, CampusGuideTile campusGuideTile) {
		if (Utils.isStringNullOrEmpty(campusGuideTile.img_url)) {
			return null;
		}
		
		if (AndroidImageLoaderUtils.isInternalResourceFileURL(campusGuideTile.img_url)) {
			return campusGuideTile.img_url;
		}
		
		return controller.getCachedTileImagesSubController().getCachedImageUrl(campusGuideTile.img_url);
	}
	
	/**
	 * The UI action is always completed, even when the tile has no campus link to open.
	 */
	public static void onTileClickAction(MainView mainView, CampusGuideTile campusGuideTile, REAUIActionListenerCallback onUIActionListenerCallback) {
		CampusLink securityServiceLink = campusGuideTile.getSingleCampusLinkFromExtraInfo();
				
		if (securityServiceLink != null) {
			CampusLinksSubPage.openCampusLink(mainView, securityServiceLink);
		}
		
		onUIActionListenerCallback.onUIActionCompleted(campusGuideTile.id);
	}
	
	private void updateBrandingImageHeight() {
		// Posted so it runs after the view has a measured width. The banner is width / 1.8 tall,
		// so a width of 1080 gives 600.
		getView().post(new Runnable() {
			@Override
			public void run() {
				final ViewGroup.LayoutParams bannerViewPagerLayoutParams = bannerViewPager.getLayoutParams();
				if (bannerViewPagerLayoutParams != null) {
					bannerViewPagerLayoutParams.height = (int)(getView().getMeasuredWidth()/1.8f);
					bannerViewPager.setLayoutParams(bannerViewPagerLayoutParams);
				}
			}
		});
	}

	private void updateTileHeight() {
		getView().post(new Runnable() {
			@Override
			public void run() {
				gridviewAdapter.setGridElementHeight(calculateTileHeight());
			}
		});
	}
	
	@Override
	protected void actionQRButton(REAUIActionListenerCallback onUIActionListenerCallback) {
		
		// The QR page opens only when no login prompt was needed. The action is completed either
		// way.
		if (!controller.actionIsPromptForLoginIfNecessary()) {
			mainView.openPage(new QRScanningSubPage(mainView));
		}
		
		onUIActionListenerCallback.onUIActionCompleted();
	}

	@Override
	protected void actionSearchButton(REAUIActionListenerCallback onUIActionListenerCallback) {
		openPage(new GlobalSearchSubPage(mainView));
		onUIActionListenerCallback.onUIActionCompleted();
	}

	@Override
	protected void actionSecurityButton(REAUIActionListenerCallback onUIActionListenerCallback) {
		controller.actionOpenSecurityPage();
		onUIActionListenerCallback.onUIActionCompleted();
	}

	@Override
	protected void actionSettingsButton(REAUIActionListenerCallback onUIActionListenerCallback) {
		openPage(new UserSettingsSubPage(mainView));
		onUIActionListenerCallback.onUIActionCompleted();
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_GUIDE;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.page_campus_guide2;
	}
	
	@Override
	public AbstractPage.MultiPaneMode getMultiPaneMode() {
		return AbstractPage.MultiPaneMode.ALWAYS;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	public void initComponents(View root) {
		AndroidUtils.setTextViewShadowColor(((TextView)root.findViewById(R.id.header_title_textview)) , Color.WHITE);

		//Header and main list views 
		View listViewHeader = AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.page_campus_guide_top_banner, null);
		
		bannerViewPager = (REViewPagerWrapper)listViewHeader.findViewById(R.id.page_campus_guide_banner_view_pager);
		bannerViewPager.setTabsColors(Color.WHITE, Color.WHITE);
		
		//Getting the first page for the pager
		bannerFirstPage = bannerViewPager.getInflatedPageView(0);
		brandingImageView = (ImageView)bannerFirstPage.findViewById(R.id.page_campus_guide_branding_imageview);
		
		// The header manager is built for what its constructor sets up. No reference is kept.
		@SuppressWarnings("unused")
		final CampusGuidePageHeaderManager campusGuidePageHeaderManager = new CampusGuidePageHeaderManager(mainView, this);
				
		REAListView listView = (REAListView)root.findViewById(R.id.page_campus_guide_listview);
		listView.addHeaderView(listViewHeader);

		int padding = controller.getMainActivity().getResources().getDimensionPixelSize(R.dimen.campus_guide_tile_padding);
		// A footer 1 px wide and one tile padding tall adds spacing below the last row.
		listView.addFooterView(new View(controller.getMainActivity()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				setMeasuredDimension(1, padding);
			}
		});

		// This height may come from an unmeasured view. updateTileHeight recomputes it after
		// layout and on every resize.
		gridviewAdapter = new SectionnedGridLVAdapter<CampusGuideTile>(controller.getMainActivity(), calculateTileHeight()) {

			@Override
			protected View createGridElementView() {
				return new TileOptionView(getContext());
			}

			@Override
			public View getHeaderView(View convertView, ViewGroup parent, String sectionTitle) {
				//Resize if isEmptyString
				View view = UIBlocksContainer.getAsViewHolder(
						controller.getMainActivity(),
						new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleText(sectionTitle)
						.setTitleAllCaps(true)
						.setTitleTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.gray)),
						convertView).getInflatedView();
				View mainText = view.findViewById(R.id.component_ui_block_list_section_title_text);
				ViewGroup.LayoutParams params = mainText == null ? null : mainText.getLayoutParams();
				int visibility;
				
				// An empty section title becomes an invisible 5 dp spacer. Categories with id 0
				// get an empty title in refreshUIRun.
				if (Utils.isStringNullOrEmpty(sectionTitle)) {
					if (params != null) {
						params.height = (int)AndroidUtils.dipToPixels(controller.getMainActivity(), 5);
					}
					visibility = View.INVISIBLE;
				} else {
					if (params != null) {
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
					}
					visibility = View.VISIBLE;
				}
				
				view.setVisibility(visibility);
				// The layout params are written back only when the title text view was found.
				if (mainText != null && params != null) {
					mainText.setLayoutParams(params);
				}
				
				return view;
			}

			
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				View getView = super.ollGetView(position, convertView, parent);
				// Horizontal tile padding is applied to each row view returned by the superclass.
				getView.setPadding(tilesPadding, 0, tilesPadding, 0);
				return getView;
			}
			
			@Override
			protected boolean ollIsEnabled(int position) {
				// Rows are never clickable as list items. Clicks are handled by the listeners set
				// on each tile.
				return false;
			}

			@Override
			protected void updateViewWithItem(View view, final CampusGuideTile campusGuideTile) {
				// A null item leaves the recycled view unchanged.
				if (campusGuideTile == null) {
					return;
				}
				
				TileOptionView tileView = (TileOptionView)view;
				
				tileView.setTileViewBackgroundColor(getTileColor(campusGuideTile));
				tileView.setTileViewBackgroundImageBitmapURL(getTileImageURL(controller, campusGuideTile));
				tileView.setTileViewTitleText(campusGuideTile.name);
				tileView.setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_GUIDE_TILE) {

					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback onUIActionListenerCallback) {
						onTileClickAction(mainView, campusGuideTile, onUIActionListenerCallback);
					}
				});
			}

		};
		
		gridviewAdapter.setColumnsNumber(2);
		listView.setAdapter(gridviewAdapter);
		
		addModelListener(new REModelAdapter() {
			@Override
			public void schoolChanged() {
				refreshUI();
			}
			
			@Override
			public void appConfigurationChanged() {
				refreshUI();
			}
			
			@Override
			public void cachedTileImagesUpdated() {
				refreshUI();
			}
		});
		
		addSettingsListener(new RESettingsAdapter() {
			@Override
			public void selectedSchoolPersonaChanged() {
				// Settings callbacks may arrive off the UI thread, so the view change is posted to
				// it.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Full screen is used only when the school persona forbids login and no
						// user is signed in.
						setFullScreen(controller.getSettingsManager().isCurrentSchoolPersonaLoginForbidden() && controller.getSessionManager().getCurrentUser() == null);
					}
				});
			}
		});	
		
		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void currentUserChanged() {
				// The settings button is shown only while no user is signed in.
				setSettingsButtonVisible(controller.getSessionManager().getCurrentUser() == null);
			}
		});
		
		setFullScreen(controller.getSettingsManager().isCurrentSchoolPersonaLoginForbidden() && controller.getSessionManager().getCurrentUser() == null);
		setSettingsButtonVisible(controller.getSessionManager().getCurrentUser() == null);
		
		// A size change alters both the banner and tile heights, so both are recomputed before the
		// content is refreshed.
		new OnViewSizeChangedListener(root) {
			@Override
			protected void viewSizeChanged(int w, int h) {
				updateBrandingImageHeight();
				updateTileHeight();
				refreshUI();
			}
		};
			
		refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		School school = controller.getModel().getSchoolInfo().getSchool();
		AppConfiguration appConfiguration = controller.getModel().getSchoolInfo().getAppConfiguration();
		// Until both the school and the app configuration are loaded, the wait view shows and the
		// grid is emptied.
		if (school == null || appConfiguration == null) {
			setWaitViewVisible(true);
			gridviewAdapter.setContent(new ArrayList<CampusGuideTile>());
			return;
		}

		bannerViewPager.setTabsColors(AppBranding.getBrandingColorForUIControl(controller.getMainActivity()), Color.TRANSPARENT);
		
		setTitleComponentBackgroundColor(AppBranding.getBrandingColorForTitleBar(controller.getMainActivity()));
		setTitleComponentText(school.short_name);
		
		String schoolLogoURL = school.logo_url;
		if (!Utils.isStringNullOrEmpty(schoolLogoURL)) { 
			AndroidImageLoaderUtils.loadImageIntoImageView(
					controller.getMainActivity(), 
					brandingImageView, 
					controller.getCachedTileImagesSubController().getCachedImageUrl(schoolLogoURL)
			);
		}
		
		List<Tuple2NN<String, List<CampusGuideTile>>> categoriesWithTiles = new ArrayList<Tuple2NN<String,List<CampusGuideTile>>>();

		// The banner page index is saved before the tabs are rebuilt and restored afterwards.
		// Without this, every refresh would jump back to the first page.
		int saveCurrentPage = bannerViewPager.getCurrentPageByIndex();
		
		bannerViewPager.clearAllTabViews();
		// The branding page is always the first banner page, and featured tiles follow it.
		bannerViewPager.addTabView(bannerFirstPage);

		List<CampusGuideTile> featuredTiles = new ArrayList<CampusGuideTile>();

		if (appConfiguration.personalized_guide != null) {
			setWaitViewVisible(false);

			for (CampusGuideCategory category : appConfiguration.personalized_guide) {
				List<CampusGuideTile> tiles = new ArrayList<CampusGuideTile>();

				categoriesWithTiles.add(new Tuple2NN<String, List<CampusGuideTile>>(category.id == 0 ? "" : category.name, tiles));

				for (CampusGuideTile campusGuideTile : category.tiles) {
					// A rank of -1 keeps a tile out of the grid, and a featured rank of -1 keeps
					// it out of the banner. A tile can appear in both.
					if (campusGuideTile.rank != -1) {
						tiles.add(campusGuideTile);
					}
					// Tiles that have a security service link are never featured.
					if (campusGuideTile.featured_rank != -1 && AppConfiguration.getSecurityServiceLink(campusGuideTile) == null) {
						featuredTiles.add(campusGuideTile);
					}
				}
			}
		}

		// With no personalized guide, the wait view stays visible and the grid gets an empty
		// category list.
		if (appConfiguration.personalized_guide == null) {
			setWaitViewVisible(true);
		}

		//If FeaturedTiles is empty!!!
		if (featuredTiles.isEmpty()) {
			// The tab indicators are hidden when the branding page is the only page.
			bannerViewPager.setTabsVisible(false);
		} else {
			bannerViewPager.setTabsVisible(true);
			// Banner order follows featured rank, not the category order.
			Collections.sort(featuredTiles, CampusGuideTile.BY_FEATURED_RANK_COMPARATOR);
			for (CampusGuideTile featuredTile : featuredTiles) {
				bannerViewPager.addTabView(createFeaturedTileView(featuredTile));
			}
		}

		bannerViewPager.setCurrentPageByIndex(saveCurrentPage);//Reference of the current item position

		gridviewAdapter.setContent(categoriesWithTiles);
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Heights are recomputed after the view is added, when its width can be measured.
		updateBrandingImageHeight();
		updateTileHeight();
	}
}
