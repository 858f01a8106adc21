/*
 * Abstract, empty subclass of BaseParams that phase parameter sets extend.
 */
package unnamed;

public abstract class BasePhaseParams extends BaseParams
{
}
