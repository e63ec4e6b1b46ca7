/*
 * Contract for objects that can be asked to refresh on demand.
 */
package app.ui;

public interface Refreshable {

    void refresh();
}
