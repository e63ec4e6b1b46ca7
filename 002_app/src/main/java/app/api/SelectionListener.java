package app.api;

import java.util.List;

/**
 * <p>Listener notified when the selection of object(s) changes.<p>
 */
public interface SelectionListener {
    /**
     * <p>Called when a selection has been changed in some way.
     * Details of what actually changed are not included in this event.
     * The selection list contains all the currently selected objects.</p>
     *
     * @param selection the list of selected objects
     */
    void selected(List selection);
}
