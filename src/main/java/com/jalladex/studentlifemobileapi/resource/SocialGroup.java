package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialGroup extends AbstractResource
{
	/**
	 * Maps known group_type codes to names. Only 6, 7 and 9 are listed, so any other code has no
	 * enum value.
	 */
	public static enum SocialGroupType
	{
		TYPE_STORE_CLUB 				(6),
		TYPE_CALENDAR   				(7),
		TYPE_COURSE_INTEGRATED  (9);

		public final int code;

		private SocialGroupType(final int code)
		{
			this.code = code;
		}

		/**
		 * Linear search over the listed codes. A null group or an unlisted group_type returns
		 * null.
		 */
		public static SocialGroupType getSocialGroupType(final SocialGroup socialGroup)
		{
			if (socialGroup == null) return null;
			for (SocialGroupType groupType : values())
				if (groupType.code == socialGroup.group_type) return groupType;
			return null;
		}

		/**
		 * Returns false for a null array, a null group or an unlisted type. An empty array also
		 * gives false. Elements of groupTypes must not be null.
		 */
		public static boolean isSocialGroupOfType(final SocialGroup socialGroup, final SocialGroupType... groupTypes)
		{
			if (groupTypes == null) return false;
			SocialGroupType socialGroupType = getSocialGroupType(socialGroup);
			if (socialGroupType == null) return false;
			for (SocialGroupType groupType : groupTypes)
				if (groupType.code == socialGroupType.code) return true;
			return false;
		}
	}


	/**
	 * A min_posting_member_type of exactly 100 marks a group whose wall is disabled. See
	 * isWallDisabled.
	 */
	private static final int MIN_POSTING_MEMBER_TYPE_WALL_DISABLED = 100;
	/**
	 * Null groups sort first. Names that smartStringCompare finds equal fall back to ascending id,
	 * so groups with distinct ids never compare as 0.
	 */
	public static final Comparator<SocialGroup> SOCIAL_GROUP_BY_NAME_COMPARATOR = new Comparator<SocialGroup>() 
	{
		@Override
		public int compare(final SocialGroup socialGroup, final SocialGroup anotherSocialGroup)
		{
			if (socialGroup == anotherSocialGroup) return 0;
			if (socialGroup == null) return -1;
			if (anotherSocialGroup == null) return 1;

			int groupNameCompared = Utils.smartStringCompare(socialGroup.name, anotherSocialGroup.name);
			if (groupNameCompared == 0) //same name
			{
				return Integer.valueOf(socialGroup.id).compareTo(anotherSocialGroup.id); //sort groups with the same name by ascending id
			}
			else
				return groupNameCompared;
		}
	};

	public final int    id;
	public final String name;
	public final String image_url;
	@Deprecated public final int    group_type;
	public final int    member_count;
	/**
	 * Optional in the JSON, defaults to true.
	 */
	public       boolean   is_membership_visible;
	public final int    related_obj_id;
	/**
	 * Optional in the JSON, defaults to 0.
	 */
	public final int    min_posting_member_type;
	/**
	 * Optional in the JSON, defaults to 0.
	 */
	public final int    min_commenting_member_type;
	public final boolean is_member;
	public final int    member_type;
	/**
	 * Not final, so it can be toggled locally after parsing.
	 */
	public       boolean receive_notification;
	public final int    num_unread_threads;
	/**
	 * Optional in the JSON, defaults to -1.
	 */
	public final int    group_message_max_length;
	
	/**
	 * Optional keys get the defaults noted on their fields. Every other key throws JSONException
	 * when missing.
	 */
	public SocialGroup(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		id                          = jsonObject.getInt("id");
		name                        = jsonObject.getString("name");
		image_url                   = jsonObject.getString("image_url");
		group_type                  = jsonObject.getInt("group_type");
		member_count                = jsonObject.getInt("member_count");
		is_membership_visible       = Utils.getJSONOptionalBoolean(jsonObject, "is_membership_visible", true);
		related_obj_id              = jsonObject.getInt("related_obj_id");
		min_posting_member_type     = Utils.getJSONOptionalInteger(jsonObject, "min_posting_member_type", 0);
		min_commenting_member_type  = Utils.getJSONOptionalInteger(jsonObject, "min_commenting_member_type", 0);
		is_member                   = Utils.getJSONBoolean(jsonObject, "is_member");
		member_type                 = jsonObject.getInt("member_type");
		receive_notification        = Utils.getJSONBoolean(jsonObject, "receive_notification");
		num_unread_threads          = jsonObject.getInt("num_unread_threads");
		group_message_max_length    = Utils.getJSONOptionalInteger(jsonObject, "group_message_max_length", -1);
	}

	public SocialGroup(final String jsonString) throws JSONException 
	{
		this(new JSONObject(jsonString));
	}

	/**
	 * Placeholder built from id and name only. The optional fields get the same defaults as the
	 * JSON path: true, 0, 0 and -1.
	 */
	public SocialGroup(final int id, final String name)
	{
		this.id                     = id;
		this.name                   = name;
		this.image_url              = "";
		this.group_type             = 0;
		this.member_count           = 0;
		this.is_membership_visible  = true;
		this.related_obj_id         = 0;
		this.min_posting_member_type   = 0;
		this.min_commenting_member_type = 0;
		this.is_member              = false;
		this.member_type            = 0;
		this.receive_notification   = false;
		this.num_unread_threads     = 0;
		this.group_message_max_length = -1;
	}

	/**
	 * socialGroup must not be null. Only the exact value 100 counts, so 101 does not disable the
	 * wall.
	 */
	public static boolean isWallDisabled(final SocialGroup socialGroup)
	{
		return socialGroup.min_posting_member_type == MIN_POSTING_MEMBER_TYPE_WALL_DISABLED;
	}
	
	
}
