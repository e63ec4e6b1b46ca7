package app.chart.settings2;

import app.drawing.QuadLine;
import app.drawing2.StrokedDrawing;
import app.ui.ColorDropDownButton;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;

/**
 * Format panel of a quad line: the standard rows plus a row for the source line's color, width
 * and dash, written back to the line's StrokedDrawing by clear().
 */
final class SourceLinePanel extends FormatSettingsPanel {
  private ColorDropDownButton sourceColorPicker;
  private LineWidthDropDown sourceWidthBox;
  private LineDashButton sourceDashBox;

  SourceLinePanel(AbstractDrawComponent component, int prefWidth) {
    super(component, prefWidth);
  }

  /** Runs from the base constructor, so the fields are assigned here, not initialised above. */
  @Override
  protected final void addExtraControls(GridBagConstraints gbc) {
    StrokedDrawing study = (StrokedDrawing)component.getStudy();
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.insets.left = 15;
    gbc.anchor = GridBagConstraints.EAST;
    add(ComponentFactory.createLabel(Messages.getString("LBL_SOURCE_LINE"), true), gbc);
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
    p.setOpaque(false);
    sourceColorPicker = new ColorDropDownButton(((QuadLine)component).getLineColor6());
    sourceWidthBox = new LineWidthDropDown(study.getEffectiveLineWidth());
    sourceDashBox = new LineDashButton(study.getSourceLineDash());
    p.add(sourceColorPicker);
    p.add(sourceWidthBox);
    p.add(sourceDashBox);
    gbc.gridx++;
    gbc.gridwidth = 4;
    gbc.insets.left = 5;
    gbc.anchor = GridBagConstraints.WEST;
    add(p, gbc);
    gbc.gridwidth = 1;
  }

  @Override
  public final void clear() {
    super.clear();
    StrokedDrawing study = (StrokedDrawing)component.getStudy();
    study.setSourceLineColor(sourceColorPicker.getColor());
    study.setSourceLineWidth(sourceWidthBox.getLineWidth());
    study.setSourceLineDash(sourceDashBox.getDashPattern());
  }
}
