package app.format;

import base.ObservableBean;

import java.beans.PropertyChangeEvent;

public class ThrottledBinding extends CellValueProperty {
    public ThrottledBinding(ObservableBean b, String p) {
        super(b, p);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        long now = System.currentTimeMillis();
        // 750+ ms between updates
        if (lastUpdate > now - 750)
            return;

        value = e.getNewValue();
        notifyChanged();

        lastUpdate = System.currentTimeMillis();
    }

    long lastUpdate = 0;
}
