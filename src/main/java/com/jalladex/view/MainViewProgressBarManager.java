package com.jalladex.view;

import android.view.View;
import android.widget.ProgressBar;

import com.jalladex.R;
import com.jalladex.controller.mainactivity.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The progress bar of the main view that shows the uploads going on (pictures sent to the WS). Each
 * upload is a task with its own id and a progress from 0 to 100; the bar shows the mean progress of
 * all tasks and is hidden when there is none.
 */
public class MainViewProgressBarManager {
	
	private final MainActivity activity;
	
	/** Progress by task id, in start order. Read and written under its own lock. */
	private final Map<Integer, Integer> tasksProgress = new LinkedHashMap<Integer, Integer>();
	
	/** Null until startDisplay finds it in the main view layout. */
	private ProgressBar progressBar = null;
	
	public MainViewProgressBarManager(MainActivity _activity) {
		this.activity = _activity;
	}
	
	/**
	 * Must run after the main view layout is set on the activity. Tasks started before are shown
	 * from then on.
	 */
	public void startDisplay() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar = (ProgressBar) activity.findViewById(R.id.main_view_progress_bar);
				progressBar.setMax(100);
				refreshDisplay();
			}
		});
	}
	
	/**
	 * Starts the task on its first call, then updates its progress (0 to 100). Can be called from
	 * any thread.
	 */
	public void updateTaskProgress(int _taskId, int _progress) {
		synchronized (tasksProgress) {
			tasksProgress.put(_taskId, _progress);
		}
		postRefreshDisplay();
	}
	
	/**
	 * Ends the task; an unknown id does nothing. Can be called from any thread.
	 */
	public void endTaskProgress(int _taskId) {
		synchronized (tasksProgress) {
			if (tasksProgress.remove(_taskId) == null) {
				return;
			}
		}
		postRefreshDisplay();
	}
	
	public boolean hasUploadTaskProgress() {
		synchronized (tasksProgress) {
			return !tasksProgress.isEmpty();
		}
	}
	
	private void postRefreshDisplay() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshDisplay();
			}
		});
	}
	
	/**
	 * UI thread only.
	 */
	private void refreshDisplay() {
		if (progressBar == null) {
			return;
		}
		
		int tasksCount;
		int progressSum = 0;
		synchronized (tasksProgress) {
			tasksCount = tasksProgress.size();
			for (Integer progress : tasksProgress.values()) {
				progressSum += progress;
			}
		}
		
		if (tasksCount == 0) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setProgress(progressSum / tasksCount);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
