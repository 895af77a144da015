/*
 * Marker interface with no members for entries in PendingTaskList.
 */
package mediation.adapter.wrapper;

public interface PendingTask
{
}
