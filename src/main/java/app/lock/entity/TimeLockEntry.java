/*
 * Holds one TimeLock row; beyondTime is boxed, so a null value stays distinct from zero.
 */
package app.lock.entity;

/**
 * Entity mapped to table "TimeLock".
 */
public class TimeLockEntry {

    public Long id;
    public Integer beyondTime;
    public String packageName;

    public TimeLockEntry(Long id, Integer beyondTime, String packageName) {
        this.id = id;
        this.beyondTime = beyondTime;
        this.packageName = packageName;
    }

}
