/*
 * Empty holder type whose only constructor accepts a default-constructor marker and does nothing
 * with it.
 */
package app.account.net;

public final class Companion {
   public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
   }
}
