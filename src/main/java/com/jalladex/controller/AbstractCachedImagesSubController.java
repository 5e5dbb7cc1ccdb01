package com.jalladex.controller;

import android.net.Uri;

import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.model.REModel;
import com.jalladex.utils.Utils;
import com.jalladex.utils.queue.OneSlotsQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps local copies of a set of web images in a folder of the app's files, so pages show them
 * at once and offline. Each image is stored under the MD5 of its URL. An update downloads the
 * images of the new set that are missing and deletes the files of images no longer in it; when
 * the folder changed, the subclass tells the model so pages reload their images.
 */
abstract class AbstractCachedImagesSubController extends AbstractSubController {
	
	private final File cacheFolder;
	
	private final OneSlotsQueue cacheUpdateQueue = new OneSlotsQueue();
	
	/**
	 * The set of the latest update request; a rerun of the queue uses it.
	 */
	private Set<String> requestedImageUrls = new HashSet<String>();
	
	volatile boolean killed = false;
	
	AbstractCachedImagesSubController(REController controller, REModel model, String cacheFolderName) {
		super(controller, model);
		cacheFolder = new File(controller.getMainActivity().getFilesDir(), cacheFolderName);
	}
	
	/**
	 * The local file URL when the image is cached, the given URL otherwise.
	 */
	public String getCachedImageUrl(String imageUrl) {
		if (Utils.isStringNullOrEmpty(imageUrl)) {
			return imageUrl;
		}
		File cachedFile = getCacheFile(imageUrl);
		return cachedFile.isFile() ? Uri.fromFile(cachedFile).toString() : imageUrl;
	}
	
	/**
	 * Called when an update added or removed images.
	 */
	abstract void notifyCachedImagesUpdated();
	
	/**
	 * Makes the cache hold exactly these images. Runs in the background; an update asked while one
	 * runs is done once that one ends, with the latest set.
	 */
	void performCacheUpdate(Collection<String> imageUrls) {
		Set<String> newImageUrls = new HashSet<String>();
		for (String imageUrl : imageUrls) {
			if (!Utils.isStringNullOrEmpty(imageUrl)) {
				newImageUrls.add(imageUrl);
			}
		}
		synchronized (this) {
			requestedImageUrls = newImageUrls;
		}
		startCacheUpdate();
	}
	
	private void startCacheUpdate() {
		if (killed || !cacheUpdateQueue.takeSlot()) return;
		
		controller.runTaskInBackground(new Runnable() {
			@Override
			public void run() {
				boolean cacheChanged = false;
				try {
					cacheChanged = performCacheUpdateRun();
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
				
				if (cacheUpdateQueue.releaseSlot()) {
					startCacheUpdate();
				}
				if (cacheChanged && !killed) {
					notifyCachedImagesUpdated();
				}
			}
		});
	}
	
	private boolean performCacheUpdateRun() {
		Set<String> imageUrls;
		synchronized (this) {
			imageUrls = requestedImageUrls;
		}
		
		if (!cacheFolder.isDirectory() && !cacheFolder.mkdirs()) {
			return false;
		}
		
		boolean cacheChanged = false;
		
		// Files of images that left the set.
		Set<String> keptFileNames = new HashSet<String>();
		for (String imageUrl : imageUrls) {
			keptFileNames.add(getCacheFileName(imageUrl));
		}
		File[] cachedFiles = cacheFolder.listFiles();
		if (cachedFiles != null) {
			for (File cachedFile : cachedFiles) {
				if (!keptFileNames.contains(cachedFile.getName()) && cachedFile.delete()) {
					cacheChanged = true;
				}
			}
		}
		
		// Images not cached yet. The download goes to a temporary file renamed at the end, so a
		// page never reads a half-written image.
		List<String> missingImageUrls = new ArrayList<String>();
		for (String imageUrl : imageUrls) {
			if (!getCacheFile(imageUrl).isFile()) {
				missingImageUrls.add(imageUrl);
			}
		}
		for (String imageUrl : missingImageUrls) {
			if (killed) break;
			
			File cacheFile = getCacheFile(imageUrl);
			File downloadFile = new File(cacheFolder, cacheFile.getName() + ".download");
			try {
				Utils.writeBytesToFile(downloadFile.getAbsolutePath(), Utils.urlContentToByteArray(imageUrl));
				if (downloadFile.renameTo(cacheFile)) {
					AndroidImageLoaderUtils.invalidateCachedFile(controller.getMainActivity(), cacheFile);
					cacheChanged = true;
				}
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
			finally {
				downloadFile.delete();
			}
		}
		return cacheChanged;
	}
	
	private File getCacheFile(String imageUrl) {
		return new File(cacheFolder, getCacheFileName(imageUrl));
	}
	
	private static String getCacheFileName(String imageUrl) {
		return Utils.stringToMD5(imageUrl);
	}
	
	@Override
	void kill(boolean _isNewPersonaLogin) {
		killed = true;
	}
}
