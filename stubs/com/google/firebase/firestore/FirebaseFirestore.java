/*
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry serves: a small
 * working in-memory store of collections of documents. Documents are written with
 * collection(path).document(id).set(map) (or add(map)); whereEqualTo(field, value).get() really
 * filters them and completes a gms Task with the matching documents.
 */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** collection path -> (document id -> fields) */
    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null) {
            throw new NullPointerException("Provided collection path must not be null.");
        }
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Map<String, Object>> docs(String path) {
        Map<String, Map<String, Object>> docs = collections.get(path);
        if (docs == null) {
            docs = new LinkedHashMap<>();
            collections.put(path, docs);
        }
        return docs;
    }
}
