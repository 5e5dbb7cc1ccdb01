package com.jalladex.controller.service.schedule.sync;

import com.jalladex.controller.service.schedule.ScheduleDatabase;
import com.jalladex.logs.RELogsManager;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;

/**
 * Syncs one local resource with the web service: T is the local resource, R the WS result. The
 * steps run on the database operation queue, interleaved with the network callbacks.
 */
abstract class SyncProcedure<T, R> {
	
	final SLMAPIBridge wsApiBridge;
	final ScheduleDatabase dataBase;
	
	private final int resourceType;
	final int localResourceId;

	T initialResource = null;
	int wsResourceId;
	
	SyncProcedure(SLMAPIBridge wsApiBridge, ScheduleDatabase dataBase, int resourceType, int localResourceId) {
		this.wsApiBridge     = wsApiBridge;
		this.dataBase        = dataBase;
		this.resourceType    = resourceType;
		this.localResourceId = localResourceId;
	}
	
	//always run on database operation queue
	protected abstract T getResourceFromDBRun(int localResourceId);
	
	protected abstract void performCheckWSForExistingResource(T resourceToCheck, final Callback<Boolean> callback); //null result if failed
	
	protected abstract int getResourceWSID(T resource);
	
	protected abstract void performSyncOnWS(T resourceToUpdate, boolean wsResourceExistence, final Callback<R> callback); //null result if failed
	
	protected abstract void syncFailedRun();
	
	protected abstract void syncSuccessRun(R newWSResource, boolean syncStatusChangedDuringOp);
	
	private void logPrintln(String msg) {
		RELogsManager.logPrintln(RELogsManager.LogCategory.SCHEDULE_SYNC, msg + " " + getClass().getName());
	}
	
	/**
	 * Blocks the caller until the whole chain ends, and returns true only if the WS sync returned
	 * a non-null result.
	 */
	public boolean execAndWait() {
		Object syncingMutex = new Object();
		boolean[] requestSuccessful = new boolean[]{ false };
		logPrintln("Sync task - START - for local res id : " + localResourceId);
		// The lock is taken before queueing the work so a notifyAll from the queue cannot fire
		// before the wait starts and be lost.
		synchronized (syncingMutex) {
			dataBase.runOnDatabaseOperationQueue(new Runnable() {
				@Override
				public void run() {
					logPrintln("Sync task - getting initial res");
					initialResource = getResourceFromDBRun(localResourceId);
					// initialResource can be null when the local row is gone; subclasses must
					// handle null here and in the WS calls.
					wsResourceId = getResourceWSID(initialResource);
					
					logPrintln("Sync task - initial WS res id : " + wsResourceId);
					
					final int initialSyncStatus = dataBase.getSyncStatusRun(resourceType, localResourceId);
					logPrintln("Sync task - initial sync status : " + initialSyncStatus);
					
					//we set it here, then we check if sync status has changed during syncing operation using value stored here
					dataBase.setSyncStatusRun(resourceType, localResourceId, 4);
					
					//part 1 - checking if resource exists on WS
					logPrintln("Sync task - checking for existing WS resource");
					performCheckWSForExistingResource(initialResource, new Callback<Boolean>() {
						@Override
						public void result(final Boolean existingWSResource) {
							dataBase.runOnDatabaseOperationQueue(new Runnable() {
								@Override
								public void run() {
									if (existingWSResource == null) { //failed
										// Restores the status captured before the marker, so the
										// failed attempt leaves no trace in the sync status.
										dataBase.setSyncStatusRun(resourceType, localResourceId, initialSyncStatus);
										
										logPrintln("Sync task - existing WS resource query failed, aborting task");
										
										synchronized (syncingMutex) {
											syncingMutex.notifyAll();
										}
										// Here the waiter is woken before syncFailedRun, and in
										// the second failure path after it, so execAndWait may
										// return before syncFailedRun ends.
										syncFailedRun();
										return;
									}
									logPrintln("Sync task - existing WS resource query result : " + existingWSResource);
									
									//part 2 - sync on WS
									logPrintln("Sync task - starting actual sync task on WS");
									performSyncOnWS(initialResource, existingWSResource, new Callback<R>() {
										@Override
										public void result(final R newWSResource) {
											dataBase.runOnDatabaseOperationQueue(new Runnable() {
												@Override
												public void run() {
													if (newWSResource == null) { //failed
														dataBase.setSyncStatusRun(resourceType, localResourceId, initialSyncStatus);
														logPrintln("Sync task - END - sync task on WS failed, aborting task");
														syncFailedRun();
														
														synchronized (syncingMutex) {
															syncingMutex.notifyAll();
														}
														return;
													}
													
													boolean syncStatusChangedDuringOp;
													int syncStatusAfterUpdate = dataBase.getSyncStatusRun(resourceType, localResourceId);
													if (syncStatusAfterUpdate == 4) { //4 was what we set before starting the process
														logPrintln("Sync task - sync status did not change meanwhile, setting as up to date");
														// 0 is written only when the marker survived;
														// otherwise the newer status is kept.
														dataBase.setSyncStatusRun(resourceType, localResourceId, 0);
														syncStatusChangedDuringOp = false;
													}else {
														logPrintln("Sync task - sync status changed meanwhile, leaving it to the changed value, will be considered in next sync task");
														syncStatusChangedDuringOp = true;
													}

													logPrintln("Sync task - END - sync task successfull");
													
													// Set before notifyAll so the woken caller reads
													// true; syncStatusChangedDuringOp does not affect
													// the return value.
													requestSuccessful[0] = true;
													
													syncSuccessRun(newWSResource, syncStatusChangedDuringOp);

													synchronized (syncingMutex) {
														syncingMutex.notifyAll();
													}
												}
											});
										}
									});
								}
							});
						}
					});
				}
			});
			Utils.waitOnObject(syncingMutex);
		}
		return requestSuccessful[0];
	}
}
