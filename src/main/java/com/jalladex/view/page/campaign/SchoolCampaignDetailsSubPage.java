package com.jalladex.view.page.campaign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.generic.FullImageDisplaySubPage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

/**
 * Shows one campaign, either from an object already loaded or fetched by id in refreshUI.
 */
public class SchoolCampaignDetailsSubPage extends AbstractSubPage{

	private final int                           campaignId;
	private final SchoolCampaign                campaign;
	
	private REViewPagerWrapper                  pager;
	private TextView                            nameTextView, descriptionTextView, linksTitleTextView, linksTextView;
	
	/**
	 * Leaves campaign null, so refreshUI fetches the campaign by id.
	 */
	public SchoolCampaignDetailsSubPage(MainView _mainView, int _campaignId) {
		super(_mainView);
		campaignId     = _campaignId;
		campaign       = null;
	}
	
	/**
	 * Uses the given campaign without a fetch. _campaign must not be null because its id is read
	 * here.
	 */
	public SchoolCampaignDetailsSubPage(MainView _mainView, SchoolCampaign _campaign) {
		super(_mainView);
		campaignId     = _campaign.id;
		campaign       = _campaign;
	}
	
	/**
	 * Views are changed only on the UI thread, because this also runs from the web request
	 * callback.
	 */
	private void updateViewWithCampaign(final SchoolCampaign _campaign) {
		controller.getMainActivity().runOnUiThread(new Runnable() { public void run() {
			
			// A title that is already set is kept. The campaign name is used only when no title
			// exists.
			if(Utils.isStringNullOrEmpty(getTitleString())) 
				setTitleComponentText(_campaign.name);
			
			nameTextView.setText(_campaign.name);
			descriptionTextView.setText(_campaign.description);
			
			// Links are hidden when either the count is 0 or the list is empty.
			if(_campaign.link_count == 0 || _campaign.link_data.isEmpty()) {
				linksTitleTextView.setVisibility(View.GONE);
				linksTextView.setVisibility(View.GONE);
			}else {
				linksTitleTextView.setVisibility(View.VISIBLE);
				linksTextView.setVisibility(View.VISIBLE);
				StringBuilder strBuild = new StringBuilder();
				for(final Tuple2<String, Integer> link: _campaign.link_data) {
					// Only the first element of each link tuple is shown, with a blank line
					// between links.
					strBuild.append(link.get1()); strBuild.append("\n\n");
				}
				linksTextView.setText(strBuild.toString());
			}
			
			// Old pages are removed first so that a repeated refresh does not add duplicate pages.
			pager.clearAllTabViews();
			if (_campaign.img_count + _campaign.vid_count == 0) {
				pager.setVisibility(View.GONE);
			}else {
				
				// Videos are added before images, so the pager shows all videos first.
				for (final String vidUrl : _campaign.vid_data) {
					
					
					final Bitmap playBitmap = BitmapFactory.decodeResource(controller.getMainActivity().getResources(), R.drawable.ic_action_youtube_play);
					
					// Video thumbnails get a centered play icon drawn over them
					WebImageView imgView = new WebImageView(pager.getContext()) {
						@Override
						public void draw(Canvas canvas) {
							super.draw(canvas);
							// Centers the icon. For example, a 400px wide view with a 100px icon
							// draws it at x = (400 - 100) / 2 = 150.
							canvas.drawBitmap(playBitmap, ((float)getWidth() - (float)playBitmap.getWidth())/2f, ((float)getHeight() - (float)playBitmap.getHeight())/2f, null);
						}
					};
					// Keeps the view drawing its own content so the overridden draw() paints the
					// overlay.
					imgView.setWillNotDraw(false);
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					pager.addTabView(imgView);
					
					imgView.setBitmapUrl(Utils.getYoutubeVideoImageUrl(vidUrl));
					imgView.setOnClickListener(new REAOnClickListener(AppAction.CAMPAIGN_DETAILS_VIDEO_CLICK) {
						@Override
						public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
							controller.startYoutubeVideo(vidUrl);
							callback.onUIActionCompleted();
						}
					});
				}
				
				for (final Tuple2<String, String> imgUrl : _campaign.img_data) {
					
					WebImageView imgView = new WebImageView(pager.getContext());
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					pager.addTabView(imgView);
					
					imgView.setBitmapUrl(imgUrl.get1());
					imgView.setOnClickListener(new REAOnClickListener(AppAction.CAMPAIGN_DETAILS_IMAGE_CLICK) {
						@Override
						public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
							String link = imgUrl.get2();
							// An empty link is passed on as null, so the full image page gets no
							// link.
							if ("".equals(link)) link = null;
							
							parent.openPage(new FullImageDisplaySubPage(mainView, imgUrl.get1(), link));
							callback.onUIActionCompleted();
						}
					});
				}
			}
			
		}});
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPAIGN_DETAILS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_school_campaign_info;
	}

	@Override
	public void initComponents(View rootContentView) {
		pager = (REViewPagerWrapper) rootContentView.findViewById(R.id.subpage_school_campaign_info_pager);
		
		nameTextView              = (TextView) rootContentView.findViewById(R.id.subpage_school_campaign_info_name_textview);
		descriptionTextView       = (TextView) rootContentView.findViewById(R.id.subpage_school_campaign_info_description_textview);
		linksTitleTextView        = (TextView) rootContentView.findViewById(R.id.subpage_school_campaign_info_links_title_textview);
		linksTextView             = (TextView) rootContentView.findViewById(R.id.subpage_school_campaign_info_links_textview);
		
		// Runs after the views are looked up, because updateViewWithCampaign uses them.
		refreshUI();
	}

	@Override
	public void refreshUI() {
		setWaitViewVisible(true);
		if(campaign == null) 
			controller.getWebserviceAPISubController().getSchoolCampaign(campaignId, new GetRequestCallBack<SchoolCampaign>() {
				@Override
				protected void requestResult(SchoolCampaign _campaign) {
					// When the fetch returns null, the wait view stays visible and nothing is
					// shown.
					if(_campaign == null) return;
					updateViewWithCampaign(_campaign);
					setWaitViewVisible(false);
				}
			});
		else {
			updateViewWithCampaign(campaign);
			setWaitViewVisible(false);
		}
	}
}
