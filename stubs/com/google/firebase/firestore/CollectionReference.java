/* Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new ArrayList<Object[]>());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, path, id);
    }

    /**
     * Returns the reference itself, not a Task as Firestore's add does; the id is the first 20
     * characters of a random UUID with its dashes removed.
     */
    public DocumentReference add(java.util.Map<String, Object> data) {
        DocumentReference ref = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        ref.set(data);
        return ref;
    }
}
