package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.tuple.Tuple2NN;

public class UIBTimeTwoLines extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeTwoLines.Params> {

	UIBTimeTwoLines(Context context) {
		super(context);
	}
	
	/**
	 * Overwrites title and description on every bind, so values set directly with setTitle or
	 * setDescription are lost. Precedence is: explicit timeStrings first, then start and end, then
	 * start alone. Otherwise both are cleared. An end time without a start time is ignored.
	 */
	private static Params refreshParams(Context context, Params p) {
		if (p.timeStrings == null) {
			if (p.startTime == null) {
				p.setTitle((String)null);
				p.setDescription((String)null);
			} else if (p.endTime == null) {
				p.setTitle(RETimeFormatter.dateTimeToString(context, p.startTime));
				p.setDescription((String)null);
			} else {
				final Tuple2NN<String, String> timeStrings = RETimeFormatter.dateTimeWithDurationToTwoString(context, p.startTime.epochTimeMillis, p.endTime.epochTimeMillis, p.isAllDay);
				p.setTitle(timeStrings.get1());
				p.setDescription(timeStrings.get2());
			}
		} else {
			p.setTitle(p.timeStrings.get1());
			p.setDescription(p.timeStrings.get2());
		}
		return p;
	}
	
	@Override
	public void setParams(Params p) {
		super.setParams(refreshParams(context, p));
	}
	
	///////////////////////////////////////////////////////////////
	//// Builder
	///////////////////////////////////////////////////////////////
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeTwoLines> {

		Tuple2NN<String, String> timeStrings;
		
		boolean isAllDay;
		RETimeFormatter.REDate startTime;
		RETimeFormatter.REDate endTime;
		
		public Params(Context context) {
			super(context);
			
			// Unlimited lines, so long formatted ranges wrap instead of being cut off.
			baseRowItemParams.setTitleMaxLines(Integer.MAX_VALUE);
			baseRowItemParams.setDescriptionMaxLines(Integer.MAX_VALUE);
			baseRowItemParams.setDescriptionTextColor(AndroidUtils.getColor(context, R.color.gray));
		}
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_time;
		}
		public Params setAllDay(boolean isAllDay) {
			this.isAllDay = isAllDay;
			return this;
		}
		public Params setEndTime(RETimeFormatter.REDate endTime) {
			this.endTime = endTime;
			return this;
		}
		public Params setStartTime(RETimeFormatter.REDate startTime) {
			this.startTime = startTime;
			return this;
		}
		public Params setTimeStrings(Tuple2NN<String, String> timeStrings) {
			this.timeStrings = timeStrings;
			return this;
		}
		
	}
}
