package app.ui.settings;

import app.layout.UiUtil;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TimeFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * One trading session of a strategy: start and end time, an enabled box and a button for the
 * session's line properties. Edits stay in a copy of the frame until save() writes them back.
 */
@SuppressWarnings("serial")
public final class TimeFramePanel extends JPanel {
  private final TimeFrame timeFrame;
  private final TimeFrame edited;
  private final JSpinner startSpinner;
  private final JSpinner endSpinner;
  private final JCheckBox enableBox;
  private final JButton propertiesButton;

  public TimeFramePanel(TimeFrame timeFrame, Defaults defaults) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.timeFrame = timeFrame;
    this.edited = timeFrame.clone();
    // Times are milliseconds after midnight, shown in UTC so they read as stored.
    startSpinner = UiUtil.createTimeSpinner(TimeZone.getTimeZone("UTC"));
    startSpinner.setValue(new Date(timeFrame.getStartTime()));
    endSpinner = UiUtil.createTimeSpinner(TimeZone.getTimeZone("UTC"));
    endSpinner.setValue(new Date(timeFrame.getEndTime()));
    enableBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), timeFrame.isEnabled());
    propertiesButton = ComponentFactory.createButton(Messages.getString("BTN_PROPERTIES"));

    add(ComponentFactory.createLabel(Messages.getString("LBL_START_TIME"), false));
    add(Box.createHorizontalStrut(2));
    add(startSpinner);
    add(Box.createHorizontalStrut(5));
    add(ComponentFactory.createLabel(Messages.getString("LBL_END_TIME"), false));
    add(Box.createHorizontalStrut(2));
    add(endSpinner);
    add(Box.createHorizontalStrut(5));
    add(enableBox);
    add(Box.createHorizontalStrut(5));
    add(propertiesButton);

    startSpinner.addChangeListener(e -> fireAction());
    endSpinner.addChangeListener(e -> fireAction());
    enableBox.addActionListener(e -> { updateEnabledStates(); fireAction(); });
    propertiesButton.addActionListener(e -> {
      // The dialog is modal and writes into the copy only on OK.
      SessionPropertiesDialog dialog = new SessionPropertiesDialog(this, edited, defaults);
      dialog.setLocationRelativeTo(this);
      dialog.setVisible(true);
      fireAction();
    });
    updateEnabledStates();
  }

  /** The listener hears every edit: times, the enabled box and the line properties. */
  public final void addActionListener(ActionListener l) { listenerList.add(ActionListener.class, l); }

  private void fireAction() {
    ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "changed");
    for (ActionListener l : listenerList.getListeners(ActionListener.class)) l.actionPerformed(ev);
  }

  private void updateEnabledStates() {
    boolean on = isEnabled() && enableBox.isSelected();
    startSpinner.setEnabled(on);
    endSpinner.setEnabled(on);
    propertiesButton.setEnabled(on);
  }

  public final boolean isEnabledSelected() { return enableBox.isSelected(); }

  private TimeFrame current() {
    TimeFrame tf = edited.clone();
    tf.setStartTime((int) ((Date) startSpinner.getValue()).getTime());
    tf.setEndTime((int) ((Date) endSpinner.getValue()).getTime());
    tf.setEnabled(enableBox.isSelected());
    return tf;
  }

  /** True when the times, the enabled flag or a line property differ from the stored frame. */
  public final boolean hasChanges() { return !current().equals(timeFrame); }

  /** Writes the edits into the stored frame. */
  public final void save() { timeFrame.copyFrom(current()); }

  @Override
  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    enableBox.setEnabled(enabled);
    updateEnabledStates();
  }
}
