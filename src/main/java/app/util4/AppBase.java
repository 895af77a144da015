/*
 * Declares an empty abstract type with no fields or methods, used only as a supertype.
 */
package app.util4;

public abstract class AppBase {}
