/*
 * Launches the local proxy binaries for a list of profiles and reports the result through the
 * callback. Profiles that ProfileArgsMapper maps are first started together as one libtlss.so
 * process. Then the A and B profiles drive a libss-local.so process whose JSON config is written
 * to owner.configFile. A single ProcessRunner is installed on the owner before either launch, so
 * both processes go through it.
 */
package app.service

import app.config3.ProxyEnvironment
import app.config3.ServerProfile
import app.security.acl.AclFiles
import app.security.acl.ProxyConfig
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.io.File
import unnamed.DeviceFeatureProbe

internal class ProxyStartCoroutine(
  private val owner: StartupChecker,
  private val profiles: List<ServerProfile>,
  private val callback: (Boolean) -> Unit
) {
  suspend fun run() {
    val proxyArgs = ArrayList<String>()
    for (profile in profiles) {
      // A profile whose mode has no mapping is skipped and adds no flag.
      val (flag, value) = ProfileArgsMapper.invoke(profile) ?: continue
      proxyArgs.add(flag)
      proxyArgs.add(value)
    }

    // The runner's handler reruns owner.runChecks with the same callback and then clears
    // owner.processRunner.
    owner.processRunner = ProcessRunner { _ ->
      owner.runChecks(callback)
      owner.processRunner = null
    }

    if (proxyArgs.isNotEmpty()) {
      val args = ArrayList<String>()
      val tlssPath = File(
        ProxyEnvironment.instance.app.applicationInfo.nativeLibraryDir,
        "libtlss.so"
      ).absolutePath
      args.add(tlssPath)
      args.addAll(proxyArgs)

      owner.processRunner?.startProcess(args, null)
      delay(500L)
    }

    // If no profile is in mode A or B, nothing more is launched, and the callback still reports
    // true.
    val primary = profiles.filter { it.proxyMode == "A" || it.proxyMode == "B" }
    if (primary.isEmpty()) {
      callback.invoke(true)
      return
    }

    val pp = if (primary.size > 1) {
      JSONObject().also { obj ->
        for (i in 1 until primary.size) {
          val p = primary[i]
          val key = if (p.proxyMode != "A") {
            "${p.proxyPort}/127.0.0.1/${p.localPort}"
          } else {
            "${p.proxyPort}/${p.host}/${p.remotePort}"
          }
          val value = "${p.method}/${p.password}"
          obj.put(key, value)
        }
      }
    } else {
      null
    }

    val main = primary[0]
    val config = ServerProfile.toJson2(main, null, 1)
    config.put("local_address", "127.0.0.1")
    config.put("local_port", main.proxyPort.toString())
    config.put("mode", "tcp_and_udp")
    // With a single primary profile, pp is null, and org.json's put with a null value removes the
    // key, so no port_password is written.
    config.put("port_password", pp)

    val logFileHandle = owner.configFile
    logFileHandle.writeText(config.toString())

    val cmdList = arrayListOf(
      File(
        ProxyEnvironment.instance.app.applicationInfo.nativeLibraryDir,
        "libss-local.so"
      ).absolutePath,
      "-b",
      ProxyEnvironment.bindAddress,
      "-l",
      "1080",
      "-t",
      "600",
      "-c",
      logFileHandle.absolutePath
    )

    // Any route other than all adds the route ACL file, and the routes all and bypass-lan also add
    // -D.
    if (main.route != "all") {
      cmdList.add("--acl")
      cmdList.add(AclFiles.getAclFile(ProxyConfig.helper, "route", null, 2).absolutePath)
    }

    if (main.route == "all" || main.route == "bypass-lan") {
      cmdList.add("-D")
    }

    if (DeviceFeatureProbe.TWO_MODE.invoke()) {
      cmdList.add("--fast-open")
    }

    owner.processRunner?.startProcess(cmdList, null)
    // Success is reported after a fixed 500 ms pause; nothing here inspects the process's state.
    delay(500L)
    callback.invoke(true)
  }
}
