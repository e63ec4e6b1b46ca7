/*
 * Swing row that edits one DailyHours: a first start and end time, an optional second start and
 * end time behind a checkbox, and an enabled checkbox. The constructor fills hour and minute combo
 * boxes from the bean's millisecond times and lays them out left to right in a single grid row.
 * Its controls are package-visible so three listeners can read them: PanelItemListener writes the
 * times back on every combo change, PanelEnableListener refreshes enablement when the secondary
 * box toggles, and PanelApplyListener writes everything when the enabled box toggles.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.DailyHours;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** UI panel for editing a single day's trading hours. */
public final class DailyHoursPanel extends JPanel {
  /**
   * The eight combos share the same item lists, so the strings from formatHour and formatMinute
   * must match an item exactly, or setSelectedItem on these non-editable combos leaves the
   * selection unchanged.
   */
  JComboBox startHour1Combo;
  JComboBox startMinute1Combo;
  JComboBox endHour1Combo;
  JComboBox endMinute1Combo;
  JComboBox startHour2Combo;
  JComboBox startMinute2Combo;
  JComboBox endHour2Combo;
  JComboBox endMinute2Combo;
  /**
   * Gates the second range: when cleared, the listeners store -1 as both second times and
   * updateEnabledState disables the second-range combos.
   */
  JCheckBox secondaryCheck;
  JCheckBox enabledBox;
  /**
   * The listeners write into this bean directly through this field.
   */
  DailyHours hours;

  public DailyHoursPanel(final DailyHours hours) {
    this.hours = hours;

    setLayout(new GridBagLayout());
    setOpaque(false);

    // Hour items run from -12 to 23, 36 entries, each a sign and two digits: -12, -09, 00, 09, 23.
    List<String> hourItems = new ArrayList<>();
    List<String> minuteItems = new ArrayList<>();
    for (int hour = -12; hour < 24; hour++) {
      if (hour >= 0 && hour < 10) {
        hourItems.add("0" + hour);
      }
      else if (hour < 0 && hour > -10) {
        hourItems.add("-0" + Math.abs(hour));
      }
      else hourItems.add("" + hour);
    }
    for (int minute = 0; minute < 60; minute++) {
      if (minute < 10)
        minuteItems.add("0" + minute);
      else minuteItems.add("" + minute);
    }

    // One constraints object moves along the row: gridy stays 0, gridx grows by one before each
    // add after the first, and insets.left sets the gap before each component.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;

    enabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    enabledBox.setSelected(hours.isEnabled());

    startHour1Combo = ComponentFactory.createComboBox(hourItems.toArray());
    startHour1Combo.setSelectedItem(formatHour(hours.getStartTime1()));

    startMinute1Combo = ComponentFactory.createComboBox(minuteItems.toArray());
    startMinute1Combo.setSelectedItem(formatMinute(hours.getStartTime1()));

    endHour1Combo = ComponentFactory.createComboBox(hourItems.toArray());
    endHour1Combo.setSelectedItem(formatHour(hours.getEndTime1()));

    endMinute1Combo = ComponentFactory.createComboBox(minuteItems.toArray());
    endMinute1Combo.setSelectedItem(formatMinute(hours.getEndTime1()));

    startHour2Combo = ComponentFactory.createComboBox(hourItems.toArray());
    startHour2Combo.setSelectedItem(formatHour(hours.getStartTime2()));

    startMinute2Combo = ComponentFactory.createComboBox(minuteItems.toArray());
    startMinute2Combo.setSelectedItem(formatMinute(hours.getStartTime2()));

    endHour2Combo = ComponentFactory.createComboBox(hourItems.toArray());
    endHour2Combo.setSelectedItem(formatHour(hours.getEndTime2()));

    endMinute2Combo = ComponentFactory.createComboBox(minuteItems.toArray());
    endMinute2Combo.setSelectedItem(formatMinute(hours.getEndTime2()));

    // The second-range combos start enabled only when the bean already has a second time;
    // updateEnabledState later also takes the enabled box into account.
    secondaryCheck = ComponentFactory.createCheckBox("", hours.hasSecondaryTime());

    startHour2Combo.setEnabled(hours.hasSecondaryTime());
    startMinute2Combo.setEnabled(hours.hasSecondaryTime());
    endHour2Combo.setEnabled(hours.hasSecondaryTime());
    endMinute2Combo.setEnabled(hours.hasSecondaryTime());

    JLabel label = ComponentFactory.createLabel(Messages.getString("LBL_START1"), false);
    constraints.insets.left = 8;
    add(label, constraints);
    constraints.gridx++;

    constraints.insets.left = 2;
    add(startHour1Combo, constraints);
    constraints.gridx++;
    constraints.insets.left = 2;
    add(startMinute1Combo, constraints);

    label = ComponentFactory.createLabel(Messages.getString("LBL_END1"), false);
    constraints.gridx++;
    constraints.insets.left = 5;
    add(label, constraints);
    constraints.gridx++;
    constraints.insets.left = 2;
    add(endHour1Combo, constraints);
    constraints.gridx++;
    constraints.insets.left = 2;
    add(endMinute1Combo, constraints);
    // Secondary time toggle
    constraints.gridx++;
    constraints.insets.left = 8;
    add(secondaryCheck, constraints);

    label = ComponentFactory.createLabel(Messages.getString("LBL_START2"), false);
    label.setVerticalAlignment(JLabel.CENTER);
    constraints.gridx++;
    constraints.insets.left = 2;
    add(label, constraints);
    constraints.gridx++;
    constraints.insets.left = 2;
    add(startHour2Combo, constraints);

    constraints.gridx++;
    constraints.insets.left = 2;
    add(startMinute2Combo, constraints);

    label = ComponentFactory.createLabel(Messages.getString("LBL_END2"), false);
    constraints.gridx++;
    constraints.insets.left = 5;
    add(label, constraints);
    constraints.gridx++;
    constraints.insets.left = 2;
    add(endHour2Combo, constraints);

    constraints.gridx++;
    constraints.insets.left = 2;
    add(endMinute2Combo, constraints);

    constraints.gridx++;
    constraints.insets.left = 5;
    add(enabledBox, constraints);

    // Listeners
    PanelItemListener il = new PanelItemListener(this);
    // One listener serves all eight combos because it recomputes from all of them rather than from
    // the event.
    startHour1Combo.addItemListener(il);
    startMinute1Combo.addItemListener(il);
    endHour1Combo.addItemListener(il);
    endMinute1Combo.addItemListener(il);
    startHour2Combo.addItemListener(il);
    startMinute2Combo.addItemListener(il);
    endHour2Combo.addItemListener(il);
    endMinute2Combo.addItemListener(il);
    // The secondary box only changes which combos are enabled; the enabled box also writes all
    // values and the enabled flag to the bean.
    secondaryCheck.addActionListener(new PanelEnableListener(this));
    enabledBox.addActionListener(new PanelApplyListener(this));
  }

  /**
   * The first range and secondary box need the panel enabled and the enabled box ticked, and the
   * second range also needs the secondary box; the enabled box follows the panel alone so a
   * disabled day can be turned back on.
   */
  final void updateEnabledState() {
    boolean b = isEnabled() && enabledBox.isSelected();
    enabledBox.setEnabled(isEnabled());
    secondaryCheck.setEnabled(b);
    startHour1Combo.setEnabled(b);
    startMinute1Combo.setEnabled(b);
    endHour1Combo.setEnabled(b);
    endMinute1Combo.setEnabled(b);
    b = b && secondaryCheck.isSelected();
    startHour2Combo.setEnabled(b);
    startMinute2Combo.setEnabled(b);
    endHour2Combo.setEnabled(b);
    endMinute2Combo.setEnabled(b);
  }

  /**
   * Overridden because Swing does not pass a panel's enabled state on to its children.
   */
  @Override
  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    updateEnabledState();
  }

  /**
   * Hour part of a millisecond time of day, in the same sign-and-two-digit form as the hour items.
   */
  private static String formatHour(int millis) {
    // Whole minutes, then hours rounded down: 34,200,000 gives 9 ("09"), and -1,800,000 gives -1
    // ("-01").
    int hour = Math.floorDiv(millis / (60 * 1000), 60);
    return hour >= 0 && hour < 10 ? "0" + hour : hour < 0 && hour > -10 ? "-0" + Math.abs(hour) : "" + hour;
  }

  /**
   * Minute part, zero padded to match the minute items.
   */
  private static String formatMinute(int millis) {
    // Minutes within the hour, never negative: 34,200,000 gives 30, and -1,800,000 gives 30.
    int min = Math.floorMod(millis / (60 * 1000), 60);
    return min < 10 ? "0" + min : "" + min;
  }
}
