package app.ui.settings;

import base.ChangeListener2;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TimeFrame;

import events.ChangeNotifier;

import javafx.scene.control.Button;

/**
 * JavaFX row for one trading session: the time range with its enabled box and a button for the
 * session's line properties. Edits stay in a copy of the frame until commit() writes them back.
 */
public final class FxTimeFramePanel extends ThemedHBox {
  private final TimeFrame timeFrame;
  private final TimeFrame edited;
  private final TimeRangePane rangePane;
  private final Button propertiesButton;
  private final ChangeNotifier notifier = new ChangeNotifier(this);

  public FxTimeFramePanel(TimeFrame timeFrame, Defaults defaults) {
    this.timeFrame = timeFrame;
    this.edited = timeFrame.clone();
    rangePane = new TimeRangePane(timeFrame.getStartTime(), timeFrame.getEndTime(), timeFrame.isEnabled());
    propertiesButton = createButton("BTN_PROPERTIES", e -> {
      // The pane writes into the copy only on OK.
      SessionPropertiesPane pane = new SessionPropertiesPane(edited, defaults);
      pane.showAndWait();
      notifier.fireChanged();
    });
    addChildren(rangePane, propertiesButton);
    rangePane.enabledProperty().addListener((o, was, is) -> { rangePane.updateEnabledState(); refresh(); notifier.fireChanged(); });
    rangePane.getChildren().forEach(n -> n.addEventHandler(javafx.event.ActionEvent.ACTION, e -> notifier.fireChanged()));
    refresh();
  }

  /** The listener hears every edit: times, the enabled box and the line properties. */
  public final void addListener(ChangeListener2 listener) { notifier.addListener(listener); }

  @Override
  public final void refresh() {
    if (propertiesButton != null) propertiesButton.setDisable(isDisable() || !rangePane.isEnabled());
  }

  public final boolean isEnabledSelected() { return rangePane.isEnabled(); }

  private TimeFrame current() {
    TimeFrame tf = edited.clone();
    tf.setStartTime(rangePane.getStartMillis());
    tf.setEndTime(rangePane.getEndMillis());
    tf.setEnabled(rangePane.isEnabled());
    return tf;
  }

  /** True when the times, the enabled flag or a line property differ from the stored frame. */
  public final boolean hasChanges() { return !current().equals(timeFrame); }

  /** Writes the edits into the stored frame. */
  public final void commit() { timeFrame.copyFrom(current()); }
}
