package app.chart;

import app.api.InteractiveItem;

/**
 *	Callback action executed for an interactive item.
 */
public interface StudyAction {
    /**
     * Performs the action on a single item.
     */
    void exec(InteractiveItem item);
}
