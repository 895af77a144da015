/* Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String path, String id) {
        this.firestore = firestore;
        this.path = path;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Writes at once and returns an already completed Task, unlike Firestore, whose Task completes
     * after the write.
     */
    public Task<Void> set(Map<String, Object> data) {
        synchronized (firestore) {
            firestore.docs(path).put(id, new LinkedHashMap<>(data));
        }
        return Tasks.forResult(null);
    }
}
