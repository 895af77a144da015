/*
 * Holds one lookMyPrivate row, with boxed fields so a missing column value can stay null.
 */
package app.lock.entity;

import java.util.Date;

/**
 * Entity mapped to table "lookMyPrivate".
 */
public class LookMyPrivateEntry {

    public Long id;
    public Boolean isReaded;
    public java.util.Date lookDate;
    public String picPath;
    public String resolver;

    /**
     * Leaves every field null, including id, for filling in one field at a time.
     */
    public LookMyPrivateEntry() {
    }

    public LookMyPrivateEntry(Long id, Boolean isReaded, Date lookDate, String picPath, String resolver) {
        this.id = id;
        this.isReaded = isReaded;
        this.lookDate = lookDate;
        this.picPath = picPath;
        this.resolver = resolver;
    }

}
