/*
 * An abstract base with no members, taken as the callback parameter of the SignalData constructor.
 */
package app.mediation.signal;

public abstract class SignalCallback
{
}
