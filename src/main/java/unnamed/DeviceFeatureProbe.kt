/*
 * Answers one of three yes/no questions about the device or its kernel, chosen by the mode passed
 * at construction. The same checks appear twice: invoke serves callers that expect a () ->
 * Boolean, and probe serves direct calls, so any change to one must be made to the other.
 * Companion instances give one shared probe per mode, and nothing changes after construction.
 */
package unnamed

import android.os.Build
import java.io.File
import java.net.NetworkInterface
import java.net.SocketException
import kotlin.text.Regex

// Mode 0: neither an arm64 nor an x86 ABI is reported; 1: an "arc0" network interface exists;
// 2: TCP Fast Open is readable or the kernel version is recent enough.
class DeviceFeatureProbe(val mode: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (mode) {
            // contentToString renders the ABI array as text such as [armeabi-v7a, armeabi], so
            // this is a substring test: x86_64 also counts as x86, and the result is true only
            // when neither substring appears.
            0 -> {
                return !Build.SUPPORTED_ABIS.contentToString().run {
                    contains("arm64") || contains("x86")
                }
            }
            // Makes up to five attempts. After a SocketException it sleeps 100 << i ms with i
            // already incremented, giving waits of 200, 400, 800, 1600 and 3200 ms (6.2 s in
            // total, the last just before giving up). A lookup that does not throw returns at
            // once, whether or not the interface exists.
            1 -> run {
                var i = 0
                while (i < 5) {
                    try {
                        return NetworkInterface.getByName("arc0") != null
                    } catch (e: SocketException) {
                        Thread.sleep(100L shl ++i)
                    }
                }
                return false
            }
            2 -> run {
                // A readable tcp_fastopen file returns true without checking the version.
                return if (File("/proc/sys/net/ipv4/tcp_fastopen").canRead()) true
                /* 内核 >= 3.7.1 */
                else {
                    // Only the leading major.minor.patch numbers are compared. For example,
                    // 4.19.113-g1 passes on the major, 3.10.0 passes on the minor and 3.7.0 fails.
                    // A missing property, or a version that does not start with three dotted
                    // numbers, gives false.
                    val v = Regex("^(\\d+)\\.(\\d+)\\.(\\d+)")
                        .find(System.getProperty("os.version") ?: "")
                    if (v == null) false
                    else {
                        v.groupValues[1].toInt() > 3
                                || (v.groupValues[1].toInt() == 3
                                && (v.groupValues[2].toInt() > 7
                                || (v.groupValues[2].toInt() == 7
                                && v.groupValues[3].toInt() >= 1)))
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }

    fun probe(): Boolean = when (mode) {
        0 -> !Build.SUPPORTED_ABIS.contentToString().run {
            contains("arm64") || contains("x86")
        }
        1 -> run {
            var i = 0
            while (i < 5) {
                try {
                    return NetworkInterface.getByName("arc0") != null
                } catch (e: SocketException) {
                    Thread.sleep(100L shl ++i)
                }
            }
            false
        }
        2 -> run {
            if (File("/proc/sys/net/ipv4/tcp_fastopen").canRead()) true
            /* 内核 >= 3.7.1 */
            else {
                val v = Regex("^(\\d+)\\.(\\d+)\\.(\\d+)")
                    .find(System.getProperty("os.version") ?: "")
                if (v == null) false
                else {
                    v.groupValues[1].toInt() > 3
                            || (v.groupValues[1].toInt() == 3
                            && (v.groupValues[2].toInt() > 7
                            || (v.groupValues[2].toInt() == 7
                            && v.groupValues[3].toInt() >= 1)))
                }
            }
        }
        else -> throw NullPointerException()
    }

    /**
     * Each constant is built once with the companion, so callers share one probe per mode.
     */
    companion object {
        val ZERO_MODE = DeviceFeatureProbe(0)
        val ONE_MODE = DeviceFeatureProbe(1)
        val TWO_MODE = DeviceFeatureProbe(2)
    }
}
