package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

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

class EventBus implements Publisher, Subscriber {
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap();
    /**
     * Non-null until the first drain; while it is non-null, publish only queues events.
     */
    private Queue<Event<?>> pendingEvents = new ArrayDeque();
    private final Executor executor;

    EventBus(Executor executor) {
        this.executor = executor;
    }

    private synchronized Set<Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        Map map;
        map = (Map) this.subscribers.get(event.getType());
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
                publish((Event) it.next());
            }
        }
    }

    public void publish(final Event<?> event) {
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
                    ((EventHandler) entry.getKey()).handle(event);
                }
            });
        }
    }

    /**
     * A handler subscribed again for the same type only has its executor replaced.
     */
    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        if (!this.subscribers.containsKey(type)) {
            this.subscribers.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
        }
        this.subscribers.get(type).put((EventHandler<Object>) handler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, this.executor, handler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.subscribers.get(type);
        if (handlers == null) {
            return;
        }
        handlers.remove(handler);
        if (handlers.isEmpty()) {
            this.subscribers.remove(type);
        }
    }
}
