/*
 * Builds a Swing format section for a chart drawing and later writes the edited values back to it.
 * The constructor lays out a header and then optional font, line and fill rows on a GridBagLayout,
 * adding each row only when the drawing reports support for that kind of styling. A subclass can
 * insert rows through addExtraControls, which runs before those rows. clear() reads each picker
 * and pushes its value onto the drawing, under the same support checks that decided which pickers
 * exist.
 */
package app.chart.settings2;

import app.drawing2.ChartDrawing;
import app.instrument.TitledPanel2;
import app.layout.UiUtil;
import app.ui.ColorDropDownButton;
import app.ui.FontPanel;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class FormatSettingsPanel extends TitledPanel2 {
  private LineDashButton lineStyleBox;
  private LineWidthDropDown lineWidthBox;
  private FontPanel fontPicker;
  protected AbstractDrawComponent component;
  /**
   * Width handed to UiUtil.computePreferredSize when sizing the header text pane.
   */
  private int prefWidth;
  private ColorDropDownButton fillColorPicker;
  /**
   * Exists only when the drawing supports both fill and default fill; otherwise it stays null,
   * which updateEnabledState checks.
   */
  private JCheckBox enabledBox;
  private ColorDropDownButton lineColorPicker;

  public FormatSettingsPanel(AbstractDrawComponent component, int prefWidth) {
    this.component = component;
    this.prefWidth = prefWidth;

    setLayout(new GridBagLayout());
    setOpaque(false);
    GridBagConstraints gbc = new GridBagConstraints();

    // Label at the top
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.weighty = 0;
    // Spans five columns: the font row uses column 0 for its label, columns 1 to 3 for the picker
    // and column 4 for a spacer.
    gbc.gridwidth = 5;
    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_COMPONENT_FORMAT"));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, this.prefWidth));
    add(pane, gbc);

    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;

    gbc.insets.bottom = 3;

    ChartDrawing study = this.component.getStudy();
    // Each section below increments gridy before placing anything, so a subclass adding rows here
    // should leave gridy on the last row it used.
    addExtraControls(gbc);

    // ----------------------------------------------------------------
    // Font Section
    // ----------------------------------------------------------------
    if (study.hasText() || study.canStyleText()) {
      // Font Picker
      fontPicker = new FontPanel(study.getFont(), this.component.getTextColor());
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.insets.left = 15;
      gbc.anchor = GridBagConstraints.EAST;
      add(ComponentFactory.createLabel(Messages.getString("LBL_FONT"), true), gbc);
      gbc.gridx++;
      gbc.gridwidth = 3;
      gbc.insets.left = 5;
      gbc.anchor = GridBagConstraints.WEST;
      add(fontPicker, gbc);

      //horizontal spacer
      gbc.gridx++;
      gbc.gridx++;
      gbc.gridx++;
      gbc.gridwidth = 1;
      gbc.weightx = 1;
      add(UiUtil.createTransparentPanel(), gbc);
      gbc.gridwidth = 1;
      gbc.weightx = 0;
    }

    // ----------------------------------------------------------------
    // Line Section
    // ----------------------------------------------------------------
    if (study.supportsDefaultOutline()) {
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.gridwidth = 1;
      gbc.insets.left = 15;
      gbc.anchor = GridBagConstraints.EAST;
      add(ComponentFactory.createLabel(Messages.getString("LBL_LINE"), true), gbc);

      // Colour, width and dash controls share one flow panel spanning columns 1 to 4, so they sit
      // together whatever the grid's column widths are.
      JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
      gbc.gridx++;
      gbc.insets.left = 5;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = 4;
      add(p, gbc);
      gbc.gridwidth = 1;

      // Line Color
      lineColorPicker = new ColorDropDownButton(this.component.getLineColor7());
      p.add(lineColorPicker);
      lineWidthBox = new LineWidthDropDown(study.getLineWidth());
      p.add(lineWidthBox);
      lineStyleBox = new LineDashButton(study.getDashPattern());
      p.add(lineStyleBox, gbc);
    }

    // ----------------------------------------------------------------
    // Fill Section
    // ----------------------------------------------------------------
    if (study.supportsFill()) {
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.gridwidth = 1;
      gbc.insets.left = 15;
      gbc.anchor = GridBagConstraints.EAST;
      add(ComponentFactory.createLabel(Messages.getString("LBL_FILL_COLOR"), true), gbc);
      gbc.gridx++;
      gbc.insets.left = 5;
      gbc.anchor = GridBagConstraints.WEST;

      // Fill Color
      fillColorPicker = new ColorDropDownButton(this.component.getFillColor2());
      add(fillColorPicker, gbc);

      // Enabled Checkbox
      if (study.supportsDefaultFill()) {
        enabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
        enabledBox.setSelected(study.isFill());
        gbc.gridx++;
        add(enabledBox, gbc);
        enabledBox.addActionListener(new EnabledToggleListener(this));
      }

      // Spacer
      gbc.gridx++;
      gbc.gridwidth = 2;
      gbc.weightx = 1;
      add(UiUtil.createTransparentPanel(), gbc);
      gbc.gridwidth = 1;
      gbc.weightx = 0;
    }

    gbc.gridy++;
    gbc.gridx = 0;

    // Vertical spacer
    gbc.gridwidth = 3;
    gbc.weighty = 1;
    gbc.weightx = 0;
    add(UiUtil.createTransparentPanel(), gbc);

    updateEnabledState();
  }

  /**
   * Enables the fill picker exactly when the checkbox is selected; does nothing when either
   * control was never created.
   */
  final void updateEnabledState() {
    if (fillColorPicker != null && enabledBox != null) {
      fillColorPicker.setEnabled(enabledBox.isSelected());
    }
  }

  /** Override this for extra sections */
  protected void addExtraControls(GridBagConstraints gbc) {
    // noop
  }

  /**
   * Font and text colour are written only when canStyleText holds. Line and fill colours are set
   * only when they differ from the component's current colours, while dash pattern and line width
   * are always written.
   */
  @Override
  public void clear() {
    ChartDrawing study = component.getStudy();
    if (study.canStyleText()) {
      study.setFont(fontPicker.getSelectedFont());
      study.setTextColor(fontPicker.getColor());
    }
    if (study.supportsDefaultOutline()) {
      if (!CommonUtils.areEqual(component.getLineColor7(), lineColorPicker.getColor())) {
        study.setLineColor(lineColorPicker.getColor());
      }
      study.setDashPattern(lineStyleBox.getDashPattern());
      study.setLineWidth(lineWidthBox.getLineWidth());
    }
    if (study.supportsFill() && fillColorPicker != null) {
      if (study.supportsDefaultFill()) {
        study.setFill(enabledBox.isSelected());
      }
      if (!CommonUtils.areEqual(component.getFillColor2(), fillColorPicker.getColor())) {
        study.setFillColor(fillColorPicker.getColor());
      }
    }
  }
}
