/*
 * Holds pending tasks in a synchronized list; iterating it needs a copy or a lock on the list.
 */
package mediation.adapter.wrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PendingTaskList
{
    public final List<PendingTask> tasks;

    public PendingTaskList() {
        this.tasks = Collections.synchronizedList( new ArrayList<>() );
    }
}
