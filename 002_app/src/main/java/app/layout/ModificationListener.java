package app.layout;

/**
 * Receives notifications when modifications happen
 */
public interface ModificationListener {
	public void modified(boolean undoable);
	/**
	 * Optional; by default undo and redo notifications are ignored.
	 */
	public default void undoOrRedoHappened(boolean undo) {};
}
