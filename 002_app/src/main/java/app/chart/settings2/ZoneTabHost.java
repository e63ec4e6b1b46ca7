/*
 * Builds a range zone's JavaFX properties dialog. showSelectedPage installs a GeneralTab as the
 * main tab. The tab seeds three combos from the zone's ZoneLabelFigure, reports a change by
 * comparing them with the figure, and writes the selections back in onDeactivate. Each of these
 * fetches the figure anew through owner.getComponentData.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing.RangeZone;
import app.drawing2.ZoneLabelFigure;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.ZoneLabelType;

import javafx.scene.control.ComboBox;

/**
 * Properties dialog of a price zone. Its general tab picks the zone type, the brace type and the
 * side the brace opens to, the same choices as the zone's context menu.
 */
public final class ZoneTabHost extends ComponentPropertiesDialog {

  public ZoneTabHost(RangeZone zone) {
    super(zone);
  }

  @Override
  protected final void showSelectedPage() {
    mainTab = new GeneralTab(this);
  }

  /**
   * The class is static, so the dialog is passed in explicitly. It serves both as the
   * SettingsDialog given to Page and as the source of the component data.
   */
  private static final class GeneralTab extends Page {
    private ZoneTabHost owner;
    private ComboBox typeCombo, braceCombo, orientationCombo;

    GeneralTab(ZoneTabHost owner) {
      super(owner, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
      this.owner = owner;
    }

    private ZoneLabelFigure figure() {
      return (ZoneLabelFigure)owner.getComponentData();
    }

    @Override
    protected final void initialize() {
      ZoneLabelFigure f = figure();
      typeCombo = createComboBox(ZoneLabelType.values(), f.getLabelType());
      braceCombo = createComboBox(BraceType.values(), f.getBraceType());
      // As in the Swing panel, only LEFT and RIGHT are offered for the orientation.
      orientationCombo = createComboBox(new Orientation[] {Orientation.LEFT, Orientation.RIGHT}, f.getOrientation());
      addLabeledRow("LBL_ZONE_TYPE", typeCombo);
      addLabeledRow("LBL_BRACE_TYPE", braceCombo);
      addLabeledRow("LBL_ORIENTATION", orientationCombo);
    }

    @Override
    protected final boolean checkChanges() {
      ZoneLabelFigure f = figure();
      // The values are compared by reference, which works for enum constants. A difference in any
      // one of the three combos marks the tab as changed.
      return typeCombo.getValue() != f.getLabelType() || braceCombo.getValue() != f.getBraceType()
          || orientationCombo.getValue() != f.getOrientation();
    }

    @Override
    protected final void onDeactivate() {
      // The casts hold because each combo was created only from values of its matching enum.
      ZoneLabelFigure f = figure();
      f.setLabelType((ZoneLabelType)typeCombo.getValue());
      f.setBraceType((BraceType)braceCombo.getValue());
      f.setOrientation((Orientation)orientationCombo.getValue());
    }
  }
}
