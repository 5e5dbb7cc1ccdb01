package com.jalladex.view.page.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusTourData;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.FullImageDisplaySubPage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

/**
 * Header view shown above the floor list of a campus POI page. It shows the name, a pager of tour
 * videos and images, the description and the tips, and hides any section that has no data.
 */
class CampusPOIHeader {
	private final MainView mainView;
	private final REController controller;
	private final View tourHeaderView;
	private final REViewPagerWrapper pager;
	private final TextView nameTextView;
	private final TextView descriptionTextView;
	private final View tipsTitleTextView;
	private final TextView tipsTextView;
	
	public CampusPOIHeader(MainView mainView, ListView parent, CampusPOI campusPOI) {
		this.mainView = mainView;
		controller = mainView.getController();
		
		// Inflated against the ListView with attachToRoot false so layout params resolve for a
		// list child; the caller adds it with addHeaderView.
		tourHeaderView = AndroidUtils.getLayoutInflaterFromContext(mainView.getController().getMainActivity()).inflate(R.layout.subpage_campus_poi_tour_header, parent, false);
		pager = (REViewPagerWrapper) tourHeaderView.findViewById(R.id.subpage_campus_poi_tour_header_viewpager);
		pager.setTabsColors(AppBranding.getBrandingColorForUIControl(controller.getMainActivity()), Color.GRAY);
		nameTextView = (TextView) tourHeaderView.findViewById(R.id.subpage_campus_poi_tour_header_name_textview);
		descriptionTextView = (TextView) tourHeaderView.findViewById(R.id.subpage_campus_poi_tour_header_description_textview);
		tipsTitleTextView = tourHeaderView.findViewById(R.id.subpage_campus_poi_tour_header_tips_title_textview);
		tipsTextView = (TextView) tourHeaderView.findViewById(R.id.subpage_campus_poi_tour_header_tips_textview);

		updateContentWithBuilding(campusPOI);
	}
	
	public View getTourHeaderView() {
		return tourHeaderView;
	}
	
	/**
	 * Each video and then each image is appended as a tab to the pager, so videos always come
	 * before images.
	 */
	public final void updateContentWithBuilding(CampusPOI campusPOI) {
		nameTextView.setText(campusPOI.name);
		
		final CampusTourData td = campusPOI.tour_data;
		// With no tour data only the name stays visible.
		if (td == null) {
			this.pager.setVisibility(View.GONE);
			this.descriptionTextView.setVisibility(View.GONE);
			this.tipsTitleTextView.setVisibility(View.GONE);
			this.tipsTextView.setVisibility(View.GONE);
		}
		else {
			// The pager is hidden based on the declared counts, while the tabs below come from the
			// vid_data and img_data lists.
			if ((td.vid_count + td.img_count) == 0) {
				this.pager.setVisibility(View.GONE);
			}
			else {
				for (String urlEmbed : td.vid_data) {
					// The play icon is decoded once per video and captured by that tab's draw
					// override.
					final Bitmap bmp = BitmapFactory.decodeResource(this.controller.getMainActivity().getResources(), R.drawable.ic_action_youtube_play);
					final String vidUrl = urlEmbed;
					final WebImageView wiv = new WebImageView(this.pager.getContext()) {
						@Override
						public void draw(Canvas canvas) {
							super.draw(canvas);
							// Centers the icon over the thumbnail. For example, a 300x200 view
							// with a 48x48 icon draws it at (126, 76).
							canvas.drawBitmap(bmp, (this.getWidth() - bmp.getWidth())/2.0F, (this.getHeight() - bmp.getHeight())/2.0F, null);
						}
					};
					// Makes sure the overridden draw runs, so the play icon is painted on top of
					// the image.
					wiv.setWillNotDraw(false);
					wiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					this.pager.addTabView(wiv);
					// The tab shows a thumbnail derived from the video URL, but a click starts the
					// video URL itself.
					wiv.setBitmapUrl(Utils.getYoutubeVideoImageUrl(vidUrl));
					
					wiv.setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_TOUR_BUILDING_DETAILS_VIDEO) {
						@Override
						public void onClickImpl(View view, REAUIActionListenerCallback callback) {
							controller.startYoutubeVideo(vidUrl);
							callback.onUIActionCompleted();
						}
					});
				}
				for (Tuple2<String, String> imgData : td.img_data) {
					final Tuple2<String, String> imgUrl = imgData;
					final WebImageView wiv = new WebImageView(this.pager.getContext());
					wiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					this.pager.addTabView(wiv);
					wiv.setBitmapUrl(imgUrl.get1());
					wiv.setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_TOUR_BUILDING_DETAILS_IMAGE) {
						@Override
						public void onClickImpl(View view, REAUIActionListenerCallback callback) {
							String imgCaption = imgUrl.get2();
							// An empty caption is passed on as null, so the full image page only
							// ever receives null for "no caption".
							if ("".equals(imgCaption)) {
								imgCaption = null;
							}
							mainView.openPage(new FullImageDisplaySubPage(mainView, imgUrl.get1(), imgCaption));
							callback.onUIActionCompleted();
						}
					});
				}
			}
			
			if (Utils.isTrimmedStringNullOrEmpty(td.description)) {
				this.descriptionTextView.setVisibility(View.GONE);
			}
			else {
				this.descriptionTextView.setVisibility(View.VISIBLE);
				this.descriptionTextView.setText(td.description);
			}
			
			final String tips;
			// Tips are joined with a blank line between them: ["A","B","C"] becomes "A\n\nB\n\nC".
			// The text view is only set when at least one tip exists.
			if (td.txt_data.isEmpty()) {
				tips = null;
			}
			else {
				StringBuilder sb = new StringBuilder();
				sb.append(td.txt_data.get(0));
				for (int i = 1; i < td.txt_data.size(); i++) {
					String tip = td.txt_data.get(i);
					
					sb.append("\n\n");
					sb.append(tip);
				}
				tips = sb.toString();
				this.tipsTextView.setText(tips);
			}
			
			// A null or whitespace-only result hides both the tips title and the tips text.
			if (Utils.isTrimmedStringNullOrEmpty(tips)) {
				this.tipsTitleTextView.setVisibility(View.GONE);
				this.tipsTextView.setVisibility(View.GONE);
			}
			else {
				this.tipsTitleTextView.setVisibility(View.VISIBLE);
				this.tipsTextView.setVisibility(View.VISIBLE);
			}
		}
	}
}
