/*
 * Maps a server profile to one command-line flag and a colon-joined value chosen by its proxy
 * mode; any mode other than B, C or D yields null.
 */
package app.service

import app.config3.ServerProfile

internal object ProfileArgsMapper {
  fun invoke(profile: ServerProfile): Pair<String, String>? {
    return when (profile.proxyMode) {
      "B" -> "-b" to "${profile.host}:${profile.localPort}:${profile.remotePort}"
      "C" -> "-d" to "${profile.host}:${profile.localPort}:${profile.remotePort}:${profile.domain}:${profile.extra}"
      "D" -> "-d" to "${profile.domain}:${profile.localPort}:${profile.remotePort}:${profile.domain}:${profile.extra}"
      else -> null
    }
  }
}
