package com.jalladex.view.page.enrollment.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows dialogs and keeps a nested busy count for the header of the given view, which is held for
 * the object's lifetime.
 */
public class EnrollmentIDialogs {
	
	private final View mView;
	public EnrollmentIDialogs(View view) {
		mView = view;
	}
	
	/**
	 * Number of progress(true) calls not yet matched by progress(false); the header only changes
	 * when this moves between 0 and 1.
	 */
	private int mUseCount;
	public Dialog progress(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, com.jalladex.R.style.Theme_AppCompat_Dialog_Alert);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no inflater the dialog is still returned, just without the title and message view.
		if (inf != null) {
			View progressView = inf.inflate(com.jalladex.R.layout.dialog_progress, null);
			((TextView)progressView.findViewById(com.jalladex.R.id.dialog_title_id)).setText(title);
			((TextView)progressView.findViewById(com.jalladex.R.id.dialog_message_id)).setText(message);
			dialog.setView(progressView, 0, 0, 0, 0);
		}
		return dialog;
	}
	
	public boolean isInProgress() {
		return mUseCount != 0;
	}
	
	/**
	 * Only clears the count; the header views are left in whatever state they are in.
	 */
	public void resetProgress() {
		mUseCount = 0;
	}
	
	public void progress(boolean in) {
		mUseCount += in ? 1 : -1;
		// Looked up once on first use and then reused.
		if (mProgressBar == null)
			mProgressBar = mView.findViewById(com.jalladex.R.id.header_refresh_view_id);
		
		// Only the first start and the last matching stop swap the header, so overlapping tasks
		// don't flicker it.
		if (mUseCount == 1) {
			mView.findViewById(com.jalladex.R.id.header_right_container_id).setVisibility(View.INVISIBLE);
			setRefreshButtonAnimatingRun(true);
			mProgressBar.setVisibility(View.VISIBLE);
		} else if (mUseCount == 0) {
			setRefreshButtonAnimatingRun(false);
			mProgressBar.setVisibility(View.GONE);
			mView.findViewById(com.jalladex.R.id.header_right_container_id).setVisibility(View.VISIBLE);
		}
	}
	
	private View mProgressBar;
	private void setRefreshButtonAnimatingRun(boolean isAnimating) {
		if(mProgressBar == null) { return; }
		
		Animation rotation = mProgressBar.getAnimation();
		if(isAnimating){
			// An animation is already attached, so starting another would restart the spin.
			if(rotation != null){ return; }
			// One full turn about the view's centre every 1200 ms at constant speed, repeating
			// until cancelled.
			rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,	0.5f);
			rotation.setInterpolator(new LinearInterpolator());
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setRepeatMode(Animation.RESTART);
			rotation.setDuration(1200);
			mProgressBar.startAnimation(rotation);
		} else if(rotation != null) {
			rotation.cancel();
			// Detached, so the next start attaches a new rotation.
			mProgressBar.clearAnimation();
		}
	}
	
	public Dialog information(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, com.jalladex.R.style.Theme_AppCompat_Light_Dialog_Alert);
		AlertDialog dialog = builder.create();
		LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inf != null) {
			View progressView = inf.inflate(com.jalladex.R.layout.dialog_message, null);
			((TextView)progressView.findViewById(com.jalladex.R.id.dialog_message_id)).setText(message);
			((ImageView)progressView.findViewById(com.jalladex.R.id.custom_image)).setImageDrawable(context.getResources().getDrawable(com.jalladex.R.drawable.action_information));
			dialog.setView(progressView, 0, 0, 0, 0);
		}
		// Unlike the progress dialog, this one can be closed with back or a tap outside.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	public Dialog prompt(Context context, String message, String confirm, String cancel, DialogInterface.OnClickListener listener) {
		return prompt(context, message, confirm, cancel, listener, "");
	}
	
	/**
	 * Both buttons share one listener, which has to tell them apart by the button argument it
	 * receives.
	 */
	public Dialog prompt(Context context, String message, String confirm, String cancel, DialogInterface.OnClickListener listener, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, com.jalladex.R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setCancelable(false).setTitle(title).
			setMessage(message).setPositiveButton(confirm, listener).setNegativeButton(cancel, listener);
		return builder.create();
	}
}
