// Stand-in for Firebase Realtime Database's Query (not served; a server): a path, optionally limited to its last
// children in key order, that listeners are attached to.
package com.google.firebase.database;

import java.util.Iterator;
import java.util.TreeMap;

public class Query {
    final String path;
    private final int limit;

    Query(String path, int limit) {
        this.path = path.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        this.limit = limit;
    }

    /**
     * A limit of zero or less shows all children here; Firebase throws IllegalArgumentException.
     */
    public Query limitToLast(int limit) {
        return new Query(path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Repo.once(this, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Repo.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Repo.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Repo.unlisten(path, listener);
    }

    DatabaseReference ref() {
        return new DatabaseReference(path);
    }

    /** The part of the node at this path that the query sees. */
    @SuppressWarnings("unchecked")
    Object view(Object node) {
        if (limit <= 0 || !(node instanceof TreeMap) || ((TreeMap<String, Object>) node).size() <= limit) return node;
        TreeMap<String, Object> map = (TreeMap<String, Object>) node;
        Iterator<String> keys = map.descendingKeySet().iterator();
        String first = null;
        for (int i = 0; i < limit; i++) first = keys.next();
        return map.tailMap(first, true);
    }
}
