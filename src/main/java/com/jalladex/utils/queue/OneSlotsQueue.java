package com.jalladex.utils.queue;

/**
 * Guards a refresh that must not run twice at once, with room for one more request: takeSlot
 * lets the first caller start while the slot is free; a call while it is taken only records that
 * another run is wanted. When the running one ends, releaseSlot frees the slot and says whether
 * such a request came meanwhile, in which case the caller drops its now stale result and starts
 * again. Several requests while busy collapse into that single rerun.
 */
public final class OneSlotsQueue {

    public OneSlotsQueue() {}

    /**
     * True if the caller got the slot and must run, then call releaseSlot when done. False if a
     * run is already going on; a rerun is then queued for when it ends.
     */
    public final boolean takeSlot() {
        synchronized (syncMutex) {
            if (slotTaken) {
                rerunRequested = true;
                return false;
            }

            slotTaken = true;
            return true;
        }
    }

    /**
     * Frees the slot. True if takeSlot was called while it was taken: the caller should then
     * run again (calling takeSlot first) instead of using its result.
     */
    public final boolean releaseSlot() {
        synchronized (syncMutex) {
            slotTaken = false;

            final boolean isRerunNeeded = rerunRequested;
            rerunRequested = false;
            return isRerunNeeded;
        }
    }

    private final Object syncMutex = new Object();

    private boolean slotTaken = false;
    private boolean rerunRequested = false;
}
