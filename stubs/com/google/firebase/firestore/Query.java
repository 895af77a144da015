/* Stand-in for Cloud Firestore's Query (see FirebaseFirestore): equality filters over one collection. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        if (field == null) {
            throw new NullPointerException("Provided field path must not be null.");
        }
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, value});
        return new Query(firestore, path, more);
    }

    /**
     * Filters the in-memory documents and returns an already completed Task; results keep the
     * order in which the documents were written, while Firestore orders them by document id.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> result = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> doc : firestore.docs(path).entrySet()) {
                boolean match = true;
                for (Object[] filter : filters) {
                    Map<String, Object> data = doc.getValue();
                    if (!data.containsKey((String) filter[0]) || !Objects.equals(data.get((String) filter[0]), filter[1])) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    result.add(new DocumentSnapshot(doc.getKey(), doc.getValue()));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(Collections.unmodifiableList(result)));
    }
}
