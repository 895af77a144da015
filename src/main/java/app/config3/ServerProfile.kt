package app.config3

import org.json.JSONObject

/**
 * One proxy node as the VPN service runs it. ProxyEnvironment stores it in profileFile, the smart
 * connect test builds one per server queue entry. proxyMode A/B run through ss-local, C/D through
 * the tlss tunnel (see app/service/ProfileArgsMapper).
 */
class ServerProfile {
    @JvmField var name: String = ""
    @JvmField var countryCode: String = ""
    @JvmField var cityName: String = ""
    @JvmField var host: String = ""
    @JvmField var domain: String = ""
    @JvmField var remotePort: Int = 0
    @JvmField var localPort: Int = 0
    @JvmField var proxyPort: Int = 1080
    @JvmField var password: String = ""
    @JvmField var method: String = ""
    @JvmField var route: String = "all"
    @JvmField var remoteDns: String = ""
    @JvmField var autoStart: Boolean = false
    @JvmField var tcpFastOpen: Boolean = false
    @JvmField var ipv6: Boolean = false
    @JvmField var sniffing: Boolean = false
    @JvmField var dnsOverTls: Boolean = false
    @JvmField var individual: String = ""
    @JvmField var proxyMode: String = ""
    @JvmField var extra: String? = null

    companion object {
        /**
         * The ss-local JSON config of a profile: server, port, password and method; the entries of
         * extraConfig (when given) are copied over it. timeout is in minutes and written in seconds.
         */
        @JvmStatic
        fun toJson2(profile: ServerProfile, extraConfig: JSONObject?, timeout: Int): JSONObject {
            val json = JSONObject()
            json.put("server", profile.host)
            json.put("server_port", profile.remotePort)
            json.put("password", profile.password)
            json.put("method", profile.method)
            json.put("timeout", timeout * 60)
            if (profile.name.isNotEmpty()) json.put("remarks", profile.name)
            extraConfig?.let { extra ->
                extra.keys().forEach { json.put(it, extra.get(it)) }
            }
            return json
        }
    }
}
