/*
 * Prunes the files in a directory that match a prefix, sorting them first; it returns early when
 * the path is missing or is not a directory.
 */
package app.proxy.ui.log

import java.io.File
import unnamed.MultiComparator
import unnamed.SuffixFileFilter

object LogFileCleaner : (File, String) -> Unit {
    override fun invoke(fileDir: File, prefix: String) {
        // keep at most 2
        if (!fileDir.exists() || !fileDir.isDirectory) return
        val files = fileDir.listFiles(SuffixFileFilter(1, prefix))
        if (files.size > 1) {
            files.sortWith(MultiComparator(1))
        }
        var index = 0
        for (file in files) {
            // With five sorted files, indices 0 and 1 survive and indices 2 to 4 are deleted.
            if (index > 1) file.delete()
            index++
        }
    }
}
