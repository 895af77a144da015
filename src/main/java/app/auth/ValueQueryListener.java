/*
 * Reduces a Firestore query result to one value for the owning FirestoreQueryTask's callback: the
 * "values" field of the first document when that field is a String. A failed task, a null result,
 * an empty result or a missing field all deliver null. A non-null field of any other type returns
 * without calling the callback.
 */
package app.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ValueQueryListener<TResult> implements OnCompleteListener<QuerySnapshot> {

    /**
     * The callback is read from the owner at completion time, not captured at construction.
     */
    public final FirestoreQueryTask owner;

    @Override
    public final void onComplete(@NotNull Task<QuerySnapshot> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if(!task.isSuccessful()) {
            this.owner.callback.invoke(null);
            return;
        }

        QuerySnapshot result = task.getResult();
        ArrayList snapshots;
        if(result != null) {
            snapshots = new ArrayList(result.getDocuments());
        } else {
            snapshots = null;
        }

        // Only the first document is read; any later documents are ignored.
        if(snapshots != null && snapshots.size() >= 1) {
            DocumentSnapshot snapshot = (DocumentSnapshot)snapshots.get(0);
            Objects.requireNonNull(snapshot);
            Object fieldValue = snapshot.get("values");

            if(fieldValue == null) {
                this.owner.callback.invoke(null);
                return;
            }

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
