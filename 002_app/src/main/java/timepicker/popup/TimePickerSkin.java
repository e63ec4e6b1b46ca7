/*
 * Keeps a label in step with the picker's value and precision, and shows a TimePickerPopup under
 * the picker on request. The popup and its content are built once, on the first show, and reused
 * after that; each show rebuilds the content first. Auto-hide is handed to TimePickerBehavior, and
 * refresh marks the picker closed when the popup is no longer showing.
 */
package timepicker.popup;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.PopupControl;
import javafx.scene.control.Skin;
import javafx.scene.control.Skinnable;
import javafx.scene.control.skin.ComboBoxBaseSkin;

import org.controlsfx.control.TimePicker;

import timepicker.behavior.TimePickerBehavior;

/**
 * Skin of the TimePicker: a label with the picked time, and the TimePickerPopup in a popup below it.
 */
public final class TimePickerSkin extends ComboBoxBaseSkin<LocalTime> {
  private final TimePicker picker;
  private final TimePickerBehavior behavior;
  private final Label displayNode = new Label();
  private TimePickerPopup content;
  private PopupControl popup;

  public TimePickerSkin(TimePicker picker) {
    super(picker);
    this.picker = picker;
    behavior = new TimePickerBehavior(picker);
    displayNode.getStyleClass().add("date-picker-display-node");
    // Registered through the skin, so these listeners are removed when the skin is disposed.
    registerChangeListener(picker.valueProperty(), _ -> updateDisplayNode());
    registerChangeListener(picker.precisionProperty(), _ -> updateDisplayNode());
    // The listeners fire only on changes, so the first text is set here.
    updateDisplayNode();
  }

  private void updateDisplayNode() {
    LocalTime time = picker.getValue();
    // SECOND precision uses MEDIUM style so that seconds appear; every other precision uses SHORT.
    FormatStyle style = picker.getPrecision() == TimePicker.Precision.SECOND ? FormatStyle.MEDIUM : FormatStyle.SHORT;
    displayNode.setText(time == null ? "" : DateTimeFormatter.ofLocalizedTime(style).withLocale(picker.getLocale()).format(time));
  }

  @Override
  public Node getDisplayNode() {
    return displayNode;
  }

  @Override
  public void show() {
    if (popup == null) {
      content = new TimePickerPopup(picker);
      popup = new PopupControl();
      popup.setAutoHide(true);
      popup.setAutoFix(true);
      popup.setHideOnEscape(true);
      popup.setSkin(new Skin<Skinnable>() {
        public Skinnable getSkinnable() { return popup; }
        public Node getNode() { return content; }
        public void dispose() { }
      });
      popup.setOnAutoHide(_ -> behavior.onAutoHide(popup));
    }
    // Each opening starts the count of picked segments afresh.
    content.rebuild();
    // Bottom-left corner of the picker in screen coordinates. It is null when the picker is not in
    // a shown window, and then nothing opens.
    Point2D p = picker.localToScreen(0, picker.getHeight());
    if (p != null) popup.show(picker, p.getX(), p.getY());
  }

  @Override
  public void hide() {
    if (popup != null) popup.hide();
  }

  /** Brings the display up to date and marks the picker closed once its popup has gone. */
  public void refresh() {
    updateDisplayNode();
    if ((popup == null || !popup.isShowing()) && picker.isShowing()) picker.hide();
  }

  @Override
  public void dispose() {
    // The behavior is torn down before the superclass teardown.
    behavior.dispose();
    super.dispose();
  }
}
