/*
 * One shared EmptyParams instance for calls that need no parameters.
 */
package unnamed;

public interface NoOpHandler
{
	/** 空参 */
	EmptyParams EMPTY_PARAMS = new EmptyParams();
}
