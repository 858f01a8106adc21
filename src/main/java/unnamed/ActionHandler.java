/*
 * Declares three abstract operations: one takes a QuizRangeItem, two map booleans to a boolean.
 */
package unnamed;

public abstract class ActionHandler {

	public abstract void dispatchEvent(QuizRangeItem event);
	
	public abstract boolean resolveState(boolean next,boolean state);
	
	public abstract boolean checkState(boolean next);
}
