/*
 * Builds a Swing settings page that edits a time label's alignment and six show/hide flags, then
 * writes the choices back. onInit reads the label's TimeLabelDrawing to seed one combo box and six
 * check boxes, and lays them out in a nested GridBagLayout panel below an info message.
 * onBeforeApply copies the widget states back into that same drawing object. The controls are
 * built only when the GENERAL_COMPONENTS feature is granted, so onBeforeApply treats a null combo
 * as a sign that nothing was built and does nothing.
 */
package app.chart.settings2;

import app.action.ChartActions;
import app.drawing.TimeLabel;
import app.drawing2.TimeLabelDrawing;
import app.layout.UiUtil;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class AlignSettingsPanel extends ComponentPropertiesDialog2 {

  /**
   * Offers only TOP and BOTTOM. Stays null until onInit builds the page, and onBeforeApply checks
   * it before reading any control.
   */
  private JComboBox alignCombo;
  private JCheckBox showTimeCheckBox;
  private JCheckBox showPriceCheckBox;
  private JCheckBox showBarsCheckBox;
  private JCheckBox showOutlineCheckBox;
  private JCheckBox showLineCheckBox;
  private JCheckBox showEndpointCheckBox;

  public AlignSettingsPanel(TimeLabel timeLabel) {
    super(timeLabel);
  }

  @Override
  protected final void onInit() {
    // Without the feature, the method returns before creating generalPanel or any control, so
    // every control field stays null and onBeforeApply returns early.
    if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;
    // Create the content panel
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    // The cast relies on component being the TimeLabel passed to the constructor.
    TimeLabel timeLabel = (TimeLabel) component;
    TimeLabelDrawing labelSettings = timeLabel.getLabelSettings();

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.bottom = 0;
    // The info message spans three grid columns. gridwidth goes back to 1 right after the message
    // is added, so the next row gets a single cell.
    gc.gridwidth = 3;

    // display the info message at the top of the page
    JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_COMPONENT_GENERAL", timeLabel.getTypeName()));
    // The preferred size is derived from the pane and the inherited height value, so the message's
    // height follows that value.
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, height));
    generalPanel.add(editorPane, gc);
    gc.gridwidth = 1;

    // Next row
    gc.gridy++;
    JPanel p = new JPanel(new GridBagLayout());
    p.setOpaque(false);
    // The 15-pixel left inset indents the nested control panel under the message. It stays set on
    // gc for any later additions.
    gc.insets.left = 15;
    generalPanel.add(p, gc);

    alignCombo = ComponentFactory.createComboBox(new Align[] { Align.TOP, Align.BOTTOM });
    // The current align from the drawing is preselected, so an untouched dialog writes the same
    // value back.
    alignCombo.setSelectedItem(labelSettings.getAlign());
    showTimeCheckBox = ComponentFactory.createCheckBox("", labelSettings.isShowTime());
    showPriceCheckBox = ComponentFactory.createCheckBox("", labelSettings.isShowPrice());
    showBarsCheckBox = ComponentFactory.createCheckBox("", labelSettings.isShowBars());
    showOutlineCheckBox = ComponentFactory.createCheckBox("", labelSettings.isShowOutline());
    showLineCheckBox = ComponentFactory.createCheckBox("", labelSettings.isShowLine());
    showEndpointCheckBox = ComponentFactory.createCheckBox("", labelSettings.isShowEnd());

    // pgc lays out the inner panel p and is separate from gc, which lays out generalPanel. A
    // bottom inset of 2 and a right inset of 5 space the controls.
    GridBagConstraints pgc = new GridBagConstraints();
    pgc.gridx = 0;
    pgc.gridy = 0;
    pgc.anchor = GridBagConstraints.WEST;
    pgc.insets.bottom = 2;
    pgc.insets.right = 5;
    pgc.insets.left = 0;
    pgc.fill = GridBagConstraints.BOTH;

    // Row 1
    pgc.gridy++;
    pgc.gridx = 0;
    pgc.anchor = GridBagConstraints.EAST;
    // The label goes in column 0, right-aligned against the combo in column 1.
    p.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_ALIGN"), true), pgc);    
    pgc.gridx++;
    pgc.anchor = GridBagConstraints.WEST;
    pgc.insets.left = 5;
    // fill NONE keeps the combo at its preferred width instead of stretching it across the column.
    pgc.fill = GridBagConstraints.NONE;
    p.add(alignCombo, pgc);

    // Each check box spans both columns. The inherited addCheckBox receives pgc, the panel, the
    // label key and a chart action for each box, and the boxes are added in this order.
    pgc.gridwidth = 2;
    addCheckBox(pgc, p, showTimeCheckBox, "LBL_SHOW_TIME", ChartActions.SHOW_TIME);
    addCheckBox(pgc, p, showPriceCheckBox, "LBL_SHOW_PRICE", ChartActions.SHOW_PRICE);
    addCheckBox(pgc, p, showBarsCheckBox, "LBL_SHOW_BARS", ChartActions.SHOW_BARS);
    addCheckBox(pgc, p, showOutlineCheckBox, "LBL_SHOW_OUTLINE", ChartActions.SHOW_OUTLINE);
    addCheckBox(pgc, p, showLineCheckBox, "LBL_SHOW_LINE", ChartActions.SHOW_LINE);
    addCheckBox(pgc, p, showEndpointCheckBox, "LBL_SHOW_ENDPOINT", ChartActions.SHOW_END);
  }

  @Override
  protected final void onBeforeApply() {
    // A null combo means onInit returned before building controls because the feature was missing.
    // Returning here leaves the drawing untouched.
    if (alignCombo == null) return;
    TimeLabel timeLabel = (TimeLabel) component;
    TimeLabelDrawing labelSettings = timeLabel.getLabelSettings();
    // Each setter takes the widget's current state, so widgets the user did not touch write back
    // the values they were seeded with.
    labelSettings.setAlign((Align) alignCombo.getSelectedItem());
    labelSettings.setShowTime(showTimeCheckBox.isSelected());
    labelSettings.setShowPrice(showPriceCheckBox.isSelected());
    labelSettings.setShowBars(showBarsCheckBox.isSelected());
    labelSettings.setShowOutline(showOutlineCheckBox.isSelected());
    labelSettings.setShowLine(showLineCheckBox.isSelected());
    labelSettings.setShowEnd(showEndpointCheckBox.isSelected());
  }
}
