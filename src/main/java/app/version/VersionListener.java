/*
 * Callback taking an old and a new version code.
 */
package app.version;

public interface VersionListener {
    void onVersionChanged(int oldVersion, int newVersion);
}
