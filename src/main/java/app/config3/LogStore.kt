/*
 * Keeps counters and a connected time as key/value pairs in a properties file under the app's
 * files directory, shared through one lazily created instance. Every getter and setter reloads the
 * file into memory first. Setters that return the store only change memory, and save() writes the
 * whole set back.
 */
package app.config3

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Properties
import kotlin.LazyThreadSafetyMode
import kotlin.math.max

class LogStore {

    companion object {
        /**
         * The lazy is synchronized, so concurrent first calls to getSharedInstance still build one
         * LogStore.
         */
        private val sharedInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LogStoreFactory)

        val defaultBeanLogCount = 10

        fun getSharedInstance(): LogStore = sharedInstance.value as LogStore
    }

    private var properties: Properties = Properties()

    init {
        load()
    }

    /**
     * rct defaults to 10 and rwt to 0, and the result is floored at zero: with rct absent and rwt
     * 3 it gives 7, and with rwt 12 it gives 0.
     */
    fun getRemainingCount(): Int =
        max(
            this.getIntProperty("rct", defaultBeanLogCount) - this.getIntProperty("rwt", 0),
            0
        )

    fun getRts(): Int = this.getIntProperty("rts", 0) ?: 0


    fun getIntProperty(key: String, default: Int): Int {
        this.load()
        // A stored value that is not an integer makes toInt throw.
        return this.properties.getProperty(key, default.toString()).toInt()
    }

    fun getStringProperty(key: String, default: String?): String? {
        this.load()
        return this.properties.getProperty(key, default)
    }

    /** The reward time left, in seconds (0 when none is stored). */
    fun getConnectedTime(): Long = getStringProperty("connected_time", "0")?.toLongOrNull() ?: 0L

    fun setConnectedTime(time: Long) = this.also {
        it.load()
        this.properties.setProperty("connected_time", time.toString())
    }.save()

    fun setRts(count: Int) = setIntProperty("rts", count).save()

    fun setIntProperty(key: String, value: Int) = this.also {
        it.load()
        this.properties.setProperty(key, value.toString())
    }

    /**
     * Changes memory only; call save() to persist.
     */
    fun setStringProperty(key: String, value: String) = this.also {
        it.load()
        this.properties.setProperty(key, value)
    }

    /**
     * Overwrites the file with every in-memory key and returns false on any exception.
     */
    fun save(): Boolean = this.run {
        var fos: FileOutputStream? = null
        try {
            val logFile = this.getLogFile()
            fos = FileOutputStream(logFile)
            properties.store(fos, "")
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            fos?.close()
        }
    }

    /**
     * Loads into the same Properties object, so keys from the file overwrite in-memory values and
     * keys held only in memory survive. An unsaved set followed by any getter loses the change for
     * a key already in the file. Read errors are printed and ignored.
     */
    fun load(): LogStore {
        val old = this.properties
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(getLogFile())
            this.properties.load(fis)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            this.properties = old
            fis?.close()
        }
        return this
    }

    @Throws(IOException::class)
    fun getLogFile(): File {
        val dataDir = File(ProxyEnvironment.app.filesDir.toString() + "/" + "temp")
        if (dataDir.exists().not()) dataDir.mkdirs()
        val logFile = File(ProxyEnvironment.app.filesDir.toString() + "/temp", "log.ini")
        if (!logFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            logFile.createNewFile()
        }
        return logFile
    }


}
