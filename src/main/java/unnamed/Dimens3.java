package unnamed;

/**
 * Adds no members; it exposes every Dimens2 constant under another interface name.
 */
public interface Dimens3 extends Dimens2
{
	
}
