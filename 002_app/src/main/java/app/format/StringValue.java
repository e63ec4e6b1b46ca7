/*
 * Wraps a fixed string as a JavaFX ObservableValue. Because the value never changes, adding or
 * removing listeners does nothing, and getValue returns the string given to the constructor.
 */
package app.format;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public final class StringValue implements ObservableValue {
    private String value;

    public StringValue(String value) {
        this.value = value;
    }

    public final void addListener(InvalidationListener listener) {}
    public final void removeListener(InvalidationListener listener) {}
    @Override
    public final void addListener(ChangeListener listener) {}
    public final void removeListener(ChangeListener listener) {}
    @Override
    public final Object getValue() {
        return value;
    }
}
