/*
 * The post, send and postWithCallback methods all go through enqueue, which wraps the message in a
 * sequenced Entry on one shared priority queue and starts a daemon worker when none is alive. The
 * worker takes entries one by one, gets a handler from HandlerFactory, gives it the stored context
 * and passes its result to the callback. Missing handlers, handler errors and callback errors are
 * only logged, so the loop keeps going.
 */
package com.ralrolor.hotline.service.helper;

import android.content.Context;

import com.ralrolor.hotline.service.MessageCallback;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.executor.HandlerFactory;
import com.ralrolor.hotline.service.handler.MessageHandler;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.HotlineLogger;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One in-process queue of messages, handled one at a time on a background thread by the handler
 * HandlerFactory gives for each. IMMEDIATE messages go first, the rest in the order posted. A
 * callback is called on that thread with the handler's result.
 */
public class MessageBus {
    private static final String TAG = "HOTLINE_BUS";
    /**
     * Shared by all entries; it breaks priority ties so entries of equal priority run in the order
     * they were posted.
     */
    private static final AtomicLong sequence = new AtomicLong();
    private static final PriorityBlockingQueue<Entry> queue = new PriorityBlockingQueue<Entry>();
    /**
     * Read and replaced only inside the synchronized enqueue; a new thread takes over whenever the
     * previous one has died.
     */
    private static Thread worker;

    private static final class Entry implements Comparable<Entry> {
        final Context context;
        final BaseMessage message;
        final MessageCallback callback;
        final long seq = sequence.incrementAndGet();

        Entry(Context context, BaseMessage message, MessageCallback callback) {
            this.context = context;
            this.message = message;
            this.callback = callback;
        }

        @Override
        public int compareTo(Entry other) {
            // Enum compareTo orders by declaration, so the constant declared first runs first;
            // ties fall to seq, e.g. two NORMAL entries with seq 5 and 7 run 5 then 7.
            int byPriority = message.getPriority().compareTo(other.message.getPriority());
            return byPriority != 0 ? byPriority : Long.compare(seq, other.seq);
        }
    }

    public static void post(Context context, BaseMessage message) {
        enqueue(context, message, null);
    }

    public static void send(Context context, BaseMessage message, MessageCallback callback) {
        enqueue(context, message, callback);
    }

    public static void postWithCallback(Context context, BaseMessage message, final ServiceCallback callback) {
        enqueue(context, message, callback == null ? null : new MessageCallback() {
            @Override
            public void onResult(ResultMessage result) {
                callback.onComplete(result);
            }
        });
    }

    private static synchronized void enqueue(Context context, BaseMessage message, MessageCallback callback) {
        // The application context is held rather than the caller's, because entries can wait in
        // the queue past the caller's lifetime.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        queue.add(new Entry(appContext, message, callback));
        // This check is inside the synchronized method, so two posts cannot both start a worker.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            dispatch(queue.take());
                        } catch (InterruptedException e) {
                            // An interrupt ends this worker; the next enqueue finds it dead and
                            // starts a new one, and queued entries stay in place.
                            return;
                        }
                    }
                }
            }, "hotline-message-bus");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private static void dispatch(Entry entry) {
        // This is the default when no handler exists or the handler throws, so the callback then
        // gets a false result.
        ResultMessage result = new MessageResult(false);
        try {
            MessageHandler handler = HandlerFactory.createHandler(entry.message);
            if (handler == null) {
                HotlineLogger.warn(TAG, "No handler for " + entry.message.getClass().getName());
            } else {
                handler.setContext(entry.context);
                result = handler.handle(entry.message);
            }
        } catch (Throwable t) {
            HotlineLogger.error(TAG, "Handling " + entry.message.getClass().getName() + " failed", t);
        }
        // The callback runs on the worker thread, so a slow callback delays every later message.
        if (entry.callback != null) {
            try {
                entry.callback.onResult(result);
            } catch (Throwable t) {
                HotlineLogger.error(TAG, "Callback failed", t);
            }
        }
    }
}
