/*
 * Empty abstract base class; it declares no fields or methods.
 */
package mediation.adapter.wrapper;

public abstract class AbstractMediationAdapter
{
}
