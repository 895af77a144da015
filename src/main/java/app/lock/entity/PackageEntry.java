/*
 * Holds one FAVITER_APPS row, its id and package name, both nullable.
 */
package app.lock.entity;

/**
 * Entity mapped to table "FAVITER_APPS".
 */
public class PackageEntry {

    public Long id;
    public String packageName;

    public PackageEntry(Long id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

}
