/*
 * Holds one shared, mutable list of right-to-left language codes, created when the class loads.
 */
package app.support.helper;

import java.util.ArrayList;

public abstract class RtlLanguageHolder {

  public static final ArrayList rtlLanguages = (ArrayList) new RtlLanguageList();
}
