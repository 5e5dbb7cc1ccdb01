package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.b.a;
import com.google.firebase.b.b;
import com.google.firebase.b.c;
import com.google.firebase.b.d;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements c, d {
    private final Map<Class<?>, ConcurrentHashMap<b<Object>, Executor>> subscribers = new HashMap();
    /**
     * Non-null until the first drain; while it is non-null, publish only queues events.
     */
    private Queue<a<?>> pendingEvents = new ArrayDeque();
    private final Executor executor;

    EventBus(Executor executor) {
        this.executor = executor;
    }

    private synchronized Set<Entry<b<Object>, Executor>> getSubscribers(a<?> event) {
        Map map;
        map = (Map) this.subscribers.get(event.a());
        // No subscribers for the event type gives an empty set, so the event is dropped.
        return map == null ? Collections.emptySet() : map.entrySet();
    }

    /**
     * The queue is swapped out under the lock and published outside it; any later call finds null
     * and does nothing.
     */
    final void drainPendingEvents() {
        Queue queue;
        synchronized (this) {
            if (this.pendingEvents != null) {
                queue = this.pendingEvents;
                this.pendingEvents = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                // pendingEvents is already null here, so events published by other threads
                // meanwhile are dispatched at once and may arrive before queued ones.
                publish((a) it.next());
            }
        }
    }

    public void publish(final a<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        for (final Entry entry : getSubscribers(event)) {
            ((Executor) entry.getValue()).execute(new Runnable() {
                @Override
                public void run() {
                    ((b) entry.getKey()).a(event);
                }
            });
        }
    }
}
