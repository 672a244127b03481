// Stand-in for the Firebase Realtime Database server and client cache (not served; a server): the one in-process
// tree and its listeners. Nodes are never changed once in the tree (a write copies the maps on its path), so a
// snapshot can keep a node as it is. Listener calls are posted on the main looper, as Firebase does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.zennenex.prologixappcommon.common.utils.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Repo {
    /** Firebase's key order: keys that are 32-bit integers first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = intKey(a), y = intKey(b);
        return x != null ? (y != null ? Long.compare(x, y) : -1) : (y != null ? 1 : a.compareTo(b));
    };

    private static Object root;
    private static Object process;
    private static final List<Registration> registrations = new ArrayList<>();

    private Repo() {
    }

    // One tree per application process: a new process (each test's application) starts from an empty tree
    private static void checkProcess() {
        // Firebase keeps data on its server between runs. Here the tree and listeners are dropped
        // whenever BaseApplication.getInstance() returns a different object.
        if (process != BaseApplication.getInstance()) {
            process = BaseApplication.getInstance();
            root = null;
            registrations.clear();
        }
    }

    private static Long intKey(String key) {
        // This accepts at most nine digits, so ten-digit keys within the 32-bit range sort as
        // strings. Firebase orders every 32-bit integer key numerically.
        return key.matches("0|-?[1-9]\\d{0,8}") ? Long.valueOf(key) : null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object get(String path) {
        Object node = root;
        for (String key : segments(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = with(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) copy.remove(keys[i]);
        else copy.put(keys[i], child);
        return copy.isEmpty() ? null : copy;
    }

    /**
     * Keys are not checked for the characters Firebase forbids (. # $ [ ]), and no write is ever
     * refused or fails.
     */
    static synchronized void set(String path, Object value) {
        checkProcess();
        root = with(root, segments(path), 0, value);
        for (Registration registration : registrations) registration.update();
    }

    static synchronized void listen(Query query, Object listener) {
        checkProcess();
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.update();
    }

    static synchronized void once(Query query, ValueEventListener listener) {
        checkProcess();
        DataSnapshot snapshot = new DataSnapshot(query.ref(), query.view(get(query.path)));
        post(() -> listener.onDataChange(snapshot));
    }

    static synchronized void unlisten(String path, Object listener) {
        checkProcess();
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.query.path.equals(path) && registration.listener == listener) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    private static final class Registration {
        final Query query;
        final Object listener;
        volatile boolean active = true;
        private Object last;
        private boolean fired;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        private void fire(Runnable call) {
            post(() -> {
                if (active) call.run();
            });
        }

        /** Compares what the query sees now with what was reported last and reports the difference. */
        @SuppressWarnings("unchecked")
        void update() {
            Object now = query.view(get(query.path));
            Object before = last;
            if (fired && Objects.equals(now, before)) return;
            fired = true;
            last = now;
            DatabaseReference ref = query.ref();
            if (listener instanceof ValueEventListener) {
                DataSnapshot snapshot = new DataSnapshot(ref, now);
                fire(() -> ((ValueEventListener) listener).onDataChange(snapshot));
                return;
            }
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.emptyMap();
            Map<String, Object> cur = now instanceof Map ? (Map<String, Object>) now : Collections.emptyMap();
            for (Map.Entry<String, Object> entry : old.entrySet()) {
                if (cur.containsKey(entry.getKey())) continue;
                DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                fire(() -> childListener.onChildRemoved(snapshot));
            }
            String previous = null;
            // No onChildMoved or onCancelled is ever raised here, whereas Firebase reports
            // reordered children and cancelled listeners.
            for (Map.Entry<String, Object> entry : cur.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                String previousKey = previous;
                if (!old.containsKey(entry.getKey())) fire(() -> childListener.onChildAdded(snapshot, previousKey));
                else if (!old.get(entry.getKey()).equals(entry.getValue()))
                    fire(() -> childListener.onChildChanged(snapshot, previousKey));
                previous = entry.getKey();
            }
        }
    }
}
