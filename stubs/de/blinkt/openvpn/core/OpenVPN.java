package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.LinkedList;
import java.util.Vector;

/**
 * Stand-in for the OpenVPN engine's log and state hub (ics-openvpn's OpenVPN class). It keeps the
 * log buffer that the app mails and reports the engine's state (CONNECTING, CONNECTED, AUTH_FAILED,
 * NOPROCESS) to its listeners; the last state is given to each new listener at once.
 */
public class OpenVPN {

    private static final int MAXLOGENTRIES = 1000;

    private static final LinkedList<LogItem> logbuffer = new LinkedList<LogItem>();
    private static final Vector<StateListener> stateListener = new Vector<StateListener>();

    private static String mLaststate = "NOPROCESS";
    private static String mLaststatemsg = "";

    public interface StateListener {
        void updateState(String state, String logmessage);
    }

    public static class LogItem {
        private final long logtime = System.currentTimeMillis();
        private final String mMessage;

        LogItem(String message) {
            mMessage = message;
        }

        /**
         * The context is ignored here and the stored text is returned as is; ics-openvpn's LogItem
         * uses it to resolve messages kept as string resources.
         */
        public String getString(Context c) {
            return mMessage;
        }

        public long getLogtime() {
            return logtime;
        }
    }

    public static synchronized LogItem[] getlogbuffer() {
        return logbuffer.toArray(new LogItem[logbuffer.size()]);
    }

    public static synchronized void logInfo(String message) {
        logbuffer.addLast(new LogItem(message));
        if (logbuffer.size() > MAXLOGENTRIES) {
            logbuffer.removeFirst();
        }
    }

    public static synchronized void addStateListener(StateListener sl) {
        if (!stateListener.contains(sl)) {
            stateListener.add(sl);
            sl.updateState(mLaststate, mLaststatemsg);
        }
    }

    public static synchronized void removeStateListener(StateListener sl) {
        stateListener.remove(sl);
    }

    public static synchronized void updateStateString(String state, String msg) {
        mLaststate = state;
        mLaststatemsg = msg;
        logInfo(state + " " + msg);
        for (StateListener sl : new Vector<StateListener>(stateListener)) {
            sl.updateState(state, msg);
        }
    }
}
