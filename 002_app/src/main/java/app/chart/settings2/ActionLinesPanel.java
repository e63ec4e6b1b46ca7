/*
 * Swing settings panel for a channel drawing's action lines. onInit reads the line count and five
 * display flags from the FibChannel returned by getChannel, then builds a description pane above
 * an indented grid holding a line-count combo and five checkboxes. onBeforeApply copies the
 * controls back into that channel, so it relies on onInit having created the control fields.
 */
package app.chart.settings2;

import app.drawing.ChannelDrawing;
import app.drawing2.FibChannel;
import app.action.ChartActions;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class ActionLinesPanel extends ComponentPropertiesDialog2 {

  /**
   * Each checkbox mirrors one FibChannel flag; created in onInit and read back in onBeforeApply.
   */
  private JCheckBox infoCheck;
  private JCheckBox middleLineCheck, angleCheck, extendCheck, extendLeftCheck;
  /**
   * Holds NameValue entries whose values are the allowed line counts 2, 4, 6, 8 and 10.
   */
  private JComboBox linesCombo;

  public ActionLinesPanel(ChannelDrawing comp) {
    super(comp, 500);
  }

  @Override
  protected final void onInit() {
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx=0;
    c.gridy=0;
    c.fill=GridBagConstraints.BOTH;
    c.anchor=GridBagConstraints.WEST;
    c.gridwidth=1;
    c.weightx=0;
    c.insets.bottom=0;

    // The pane spans three columns; the next row goes back to width 1 and gets a 15-pixel left
    // inset, which indents the settings grid p1.
    c.gridwidth=3;
    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", component.getTypeName()));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, height));
    generalPanel.add(pane, c);

    c.gridwidth=1;
    c.gridy++;
    JPanel p1 = new JPanel(new GridBagLayout());
    p1.setOpaque(false);
    c.insets.left=15;
    generalPanel.add(p1, c);

    // This local holds the component field; the description above used the field directly.
    ChannelDrawing comp = (ChannelDrawing)this.component;
    FibChannel channel = comp.getChannel();
    // Each entry's label is the ACTION_LINES message formatted with the count, and its value is
    // the count itself.
    List nameValues = new ArrayList();
    nameValues.add(new NameValue(Messages.getString("ACTION_LINES", 2), 2));
    nameValues.add(new NameValue(Messages.getString("ACTION_LINES", 4), 4));
    nameValues.add(new NameValue(Messages.getString("ACTION_LINES", 6), 6));
    nameValues.add(new NameValue(Messages.getString("ACTION_LINES", 8), 8));
    nameValues.add(new NameValue(Messages.getString("ACTION_LINES", 10), 10));
    linesCombo = ComponentFactory.createComboBox(nameValues.toArray());
    // Starts at the first entry (2 lines) and switches to the entry whose value equals the
    // channel's line count. A count of 6 selects the third entry; a count not in the list, such as
    // 5, leaves 2 selected.
    NameValue selected = (NameValue)nameValues.get(0);
    for (Iterator iter = nameValues.iterator(); iter.hasNext();) {
      NameValue nv = (NameValue)iter.next();
      if (CommonUtils.toInt(nv.getValue())==channel.getLineCount()) selected = nv;
    }
    linesCombo.setSelectedItem(selected);

    // Checkboxes start unlabelled with the channel's current flags; each one's message key is
    // passed separately to addCheckBox.
    infoCheck = ComponentFactory.createCheckBox("", channel.getShowInfo());
    angleCheck = ComponentFactory.createCheckBox("", channel.getShowAngle());
    extendCheck = ComponentFactory.createCheckBox("", channel.getExtended());
    extendLeftCheck = ComponentFactory.createCheckBox("", channel.getExtendLeft());
    middleLineCheck = ComponentFactory.createCheckBox("", channel.getShowMidLine());

    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx=0;
    c2.gridy=0;
    c2.anchor=GridBagConstraints.WEST;
    c2.insets.bottom=2;
    c2.insets.right=5;
    c2.insets.left=0;
    c2.fill=GridBagConstraints.BOTH;

    c2.anchor=GridBagConstraints.EAST;
    p1.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_LINES"), true), c2);
    c2.gridx++;
    c2.anchor=GridBagConstraints.WEST;
    c2.insets.left=5;
    // In the inner grid the label sits right-aligned in column 0, and the combo keeps its
    // preferred width in column 1.
    c2.fill=GridBagConstraints.NONE;
    p1.add(linesCombo, c2);
    // Each addCheckBox call receives constraints spanning both columns, together with the action
    // constant for its flag.
    c2.gridwidth=2;
    addCheckBox(c2, p1, infoCheck, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
    addCheckBox(c2, p1, angleCheck, "LBL_SHOW_ANGLE", ChartActions.SHOW_ANGLE);
    addCheckBox(c2, p1, middleLineCheck, "LBL_SHOW_MIDDLE_LINE", ChartActions.SHOW_MIDLINE);
    addCheckBox(c2, p1, extendCheck, "LBL_EXTEND", ChartActions.EXTEND);
    addCheckBox(c2, p1, extendLeftCheck, "LBL_EXTEND_LINE_LEFT", ChartActions.EXTEND_LEFT);
  }

  @Override
  protected final void onBeforeApply() {
    FibChannel channel = ((ChannelDrawing)component).getChannel();
    channel.setShowInfo(infoCheck.isSelected());
    channel.setShowAngle(angleCheck.isSelected());
    channel.setExtended(extendCheck.isSelected());
    channel.setExtendLeft(extendLeftCheck.isSelected());
    channel.setShowMidLine(middleLineCheck.isSelected());
    NameValue nv = (NameValue)linesCombo.getSelectedItem();
    if (nv!=null) channel.setLineCount(CommonUtils.toInt(nv.getValue()));
  }
}
