package com.jalladex.view.page.wall;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils.RELoadableImage;
import com.jalladex.controller.REController;
import com.jalladex.model.REModelInterface;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

public abstract class AbstractFeedSubPage extends AbstractSubPage implements IFeedPage {
	
	protected final Integer notifiedPostId;
	
	protected AbstractFeedSubPage(MainView mainView, Integer notifiedPostId) {
		super(mainView);
		
		this.notifiedPostId = notifiedPostId;
	}
	
	@Override
	public boolean isFullScreen() { return true; }
	
	@Override
	public Integer getNotifiedPostId() { return notifiedPostId; }
	
	public static int getCharPostLimit(SocialGroup socialGroup) { return socialGroup.group_message_max_length; }
	
	/* Returns NULL if the char limit is currently unknown */
	public static Integer getCharPostLimit(REController controller, Integer socialGroupId) {
		if (controller == null) { return null; }
		
		REModelInterface model = controller.getModel();
		
		int post_char_limit;
		if (socialGroupId == null) {
			AppConfiguration config = model.getSchoolInfo().getAppConfiguration();
			if (config == null) { return null; }
			post_char_limit = config.post_char_limit;
		} else {
			SocialGroup socialGroup = model.getUserContent().getSocialGroupById(socialGroupId);
			if (socialGroup == null) { return null; }
			post_char_limit = getCharPostLimit(socialGroup);
		}
		
		return post_char_limit;
	}
	
	public static RELoadableImage getSocialPostCategoryIcon(SocialPostCategory category) {
		RELoadableImage categoryIcon = null;
		
		if (category == null) {
			categoryIcon = new RELoadableImage(R.drawable.ic_all);
		} else {
			if (Utils.isStringNullOrEmpty(category.icon_url)) {
				categoryIcon = new RELoadableImage(R.drawable.ic_generalcategory);
			} else {
				categoryIcon = new RELoadableImage(category.icon_url);
			}
		}
		
		return categoryIcon;
	}
	
}
