/* Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore). */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = new LinkedHashMap<>(data);
    }

    public String getId() {
        return id;
    }

    /**
     * Always true in this stub, while Firestore gives false for a document that does not exist.
     */
    public boolean exists() {
        return true;
    }

    public Object get(String field) {
        return data.get(field);
    }

    public String getString(String field) {
        Object value = data.get(field);
        return value instanceof String ? (String) value : null;
    }

    public Map<String, Object> getData() {
        return new LinkedHashMap<>(data);
    }
}
