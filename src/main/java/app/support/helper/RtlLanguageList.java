/*
 * A list preloaded with four right-to-left language codes, including the legacy "iw" code for
 * Hebrew.
 */
package app.support.helper;

import java.util.ArrayList;

public final class RtlLanguageList extends ArrayList<String> {

  public RtlLanguageList() {
    super();
    this.add("ar");
    this.add("fa");
    this.add("iw");
    this.add("ur");
  }
}
