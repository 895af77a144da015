package app.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.model.Document;
import com.google.firestore.v1.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import w0.h.d.s.a.h;
import w0.h.d.w.a0.i;
import w0.h.d.w.t;
import w0.h.d.w.w;

import y0.n.b.Intrinsics;

/**
 * Delivers the String in field "values" of the first document in the query result, or null. The
 * callback gets null on a failed query, an empty result or a missing field.
 */
public final class ValueQueryListener<TResult> implements OnCompleteListener<t> {

    public final FirestoreQueryTask owner;

    @Override
    public final void onComplete(@NotNull Task<t> task) {
        Intrinsics.e(task, "task");
        if(!task.isSuccessful()) {
            this.owner.callback.invoke(null);
            return;
        }

        t result = task.getResult();
        ArrayList snapshots;
        if(result != null) {
            snapshots = new ArrayList(result.b.b.size());
            Iterator<Document> iterator = result.b.b.iterator();

            while(((h)iterator).hasNext()) {
                Document document = (Document)((h)iterator).next();
                snapshots.add(result.a(document));
            }
        } else {
            snapshots = null;
        }

        // Only the first document is read; any further matches are ignored.
        if(snapshots != null && snapshots.size() >= 1) {
            DocumentSnapshot snapshot = (DocumentSnapshot)snapshots.get(0);
            Objects.requireNonNull(snapshot);
            w0.h.d.w.e path = w0.h.d.w.e.a("values");
            DocumentSnapshot.ServerTimestampBehavior behavior = DocumentSnapshot.ServerTimestampBehavior.DEFAULT;
            w0.h.b.e.b.b.E(path, "Provided field path must not be null.");
            w0.h.b.e.b.b.E(behavior, "Provided serverTimestampBehavior value must not be null.");
            i fieldPath = path.a;
            boolean timestampsFlag = snapshot.a.g.d;
            Document document = snapshot.c;
            Value value;
            Object fieldValue;
            if(document != null && (value = document.d.b(fieldPath)) != null) {
                w writer = new w(snapshot.a, timestampsFlag, behavior);
                fieldValue = writer.b(value);
            } else {
                fieldValue = null;
            }

            if(fieldValue == null) {
                this.owner.callback.invoke(null);
                return;
            }

            // A value of any other type returns without calling the callback at all, so a caller
            // waiting on it gets no answer.
            if(fieldValue instanceof String) {
                this.owner.callback.invoke(fieldValue);
            }
            return;
        }

        this.owner.callback.invoke(null);
    }

    public ValueQueryListener(FirestoreQueryTask owner) {
        super();
        this.owner = owner;
    }
}
