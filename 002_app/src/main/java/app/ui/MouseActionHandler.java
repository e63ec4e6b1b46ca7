package app.ui;

import java.awt.event.MouseEvent;

/** Callback for an AWT mouse event */
public interface MouseActionHandler {
    /**
     * Receives the raw AWT event, not a JavaFX MouseEvent.
     */
    public void handle(java.awt.event.MouseEvent mouseEvent);
}
