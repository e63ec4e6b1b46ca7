/*
 * Handles a single timeline-type combo box on a JavaFX general page. initialize seeds the combo
 * from the owner's TimelineDrawing, checkChanges compares it with the drawing's type, and
 * onDeactivate writes the selection back.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.TimelineDrawing;

import com.melsanex.platform.common.Enums.TimelineType;

import javafx.scene.control.ComboBox;

final class TimelineGeneralTab extends Page {

    private ComboBox typeBox;
    private TimelineTabFactory owner;

    public TimelineGeneralTab(TimelineTabFactory dialog, SettingsDialog descriptor) {
        super(descriptor, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
        this.owner = dialog;
    }

    @Override
    protected final void initialize() {
        TimelineDrawing timeline = (TimelineDrawing) owner.getComponentData();
        typeBox = createComboBox(TimelineType.values(), timeline.getTimelineType());
        addLabeledRow("LBL_TYPE", typeBox);
    }

    @Override
    protected final boolean checkChanges() {
        TimelineDrawing timeline = (TimelineDrawing) owner.getComponentData();
        // Enum constants are singletons, so an identity comparison against the combo's Object
        // value is enough to detect a changed type.
        return !(timeline.getTimelineType() == typeBox.getValue());
    }

    @Override
    protected final void onDeactivate() {
        TimelineDrawing timeline = (TimelineDrawing) owner.getComponentData();
        timeline.setTimelineType((TimelineType) typeBox.getValue());
    }
}
