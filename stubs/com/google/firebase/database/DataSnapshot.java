// Stand-in for Firebase Realtime Database's DataSnapshot (not served; a server): a node of the in-process tree as
// it was when the event was raised.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** Map, List (for keys 0..n), Long, Double, String, Boolean or null. */
    public Object getValue() {
        return Mapper.toPlain(node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.convert(Mapper.toPlain(node), valueType);
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map)
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet())
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
        return children;
    }
}
