/*
 * Exposes one static, non-final String field that any code can read or reassign.
 */
package app.analytics;

public abstract class CommonConstants {

    public static String empty = "";
}
