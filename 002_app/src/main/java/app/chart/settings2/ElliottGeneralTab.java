/*
 * Edits the general options of an Elliott wave figure: its degree, its display flags, and options
 * that belong only to impulse, triangle or combination waves. initialize builds the controls from
 * the figure and its data, and lays out only the rows that apply to the figure's subtype.
 * checkChanges compares the controls with the data, and onDeactivate writes them back. A changed
 * degree is applied to the topmost ancestor reached by the climb below, not to this figure alone,
 * and then every descendant re-adjusts its own degree.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Enums;

import javafx.geometry.Orientation;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Separator;
import javafx.scene.layout.GridPane;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.wave.CombinationWave;
import app.wave.CorrectionWave;
import app.wave.ElliottWaveFigure;
import app.wave.ImpulseWave;
import app.wave.TriangleWave;

/** General settings tab for EW include ability to change the degree of the wave. */
final class ElliottGeneralTab extends Page {
  private ElliottWaveSettingsTabs owner;
  private ComboBox degreeCombo;
  private CheckBox showInfo, ignoreIssues, showLines;
  private CheckBox showChannel, showMiddleLine, extend, extendLineLeft;
  private CheckBox wave4Range, wave2Range, nineWaveTriangle, tripleCombination;

  public ElliottGeneralTab(ElliottWaveSettingsTabs owner, SettingsDialog parent) {
    this.owner = owner;
    super(parent, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
  }

  @Override
  protected void initialize() {
    var figure = (ElliottWaveFigure) owner.getComponent();
    var wave = figure.getData();
    // The combo holds every WaveDegree value, with the wave's current degree preselected.
    degreeCombo = createComboBox(Enums.WaveDegree.values(), wave.getDegree());
    showInfo = createCheckBox("LBL_SHOW_INFO", wave.isShowInfo());
    showLines = createCheckBox("LBL_SHOW_LINES", wave.isShowLines(figure.getBarData()));
    ignoreIssues = createCheckBox("LBL_IGNORE_ISSUES", figure.isFlagged());
    showChannel = createCheckBox("LBL_SHOW_CHANNEL", wave.isShowChannel());
    showMiddleLine = createCheckBox("LBL_SHOW_MIDDLE_LINE", wave.isShowMiddleLine());
    extend = createCheckBox("LBL_EXTEND", wave.isExtend());
    extendLineLeft = createCheckBox("LBL_EXTEND_LINE_LEFT", wave.isExtendLineLeft());
    wave4Range = createCheckBox("LBL_WAVE_4_RANGE", wave.isShow4thWaveRange());
    wave2Range = createCheckBox("LBL_WAVE_2_RANGE", wave.isShow2ndWaveRange());
    // The subtype boxes are created for every figure and are unchecked for other subtypes; only
    // the matching subtype adds its box to the grid below.
    nineWaveTriangle = createCheckBox("LBL_NINE_WAVE_TRIANGLE", figure instanceof TriangleWave w
        ? w.isNineWave()
        : false);
    tripleCombination = createCheckBox("LBL_TRIPLE_COMBINATION", figure instanceof CombinationWave w
        ? w.isTriple()
        : false);

    addLabeledRow("LBL_DEGREE", degreeCombo);

    GridPane gp = getGrid();
    gp.setHgap(scale(20));
    // row counts grid rows as they are added; each separator spans both columns of its own row.
    int row = 0;
    addWideNode(gp, 2);
    gp.addRow(row++, showInfo, showLines);
    gp.addRow(row++, ignoreIssues);
    // Combination waves get no channel or extend rows, and extend rows appear only for impulse and
    // correction waves. checkChanges and onDeactivate still read and write these boxes for every
    // subtype.
    if (!(figure instanceof CombinationWave)) {
      gp.add(new Separator(Orientation.HORIZONTAL), 0, row++, 2, 1);
      gp.addRow(row++, showChannel, showMiddleLine);
      if (figure instanceof ImpulseWave || figure instanceof CorrectionWave)
        gp.addRow(row++, extend, extendLineLeft);
    }

    if (figure instanceof ImpulseWave) {
      gp.add(new Separator(Orientation.HORIZONTAL), 0, row++, 2, 1);
      gp.addRow(row++, wave2Range, wave4Range);
    } else if (figure instanceof TriangleWave) {
      gp.add(new Separator(Orientation.HORIZONTAL), 0, row++, 2, 1);
      gp.addRow(row++, nineWaveTriangle);
    } else if (figure instanceof CombinationWave) {
      gp.add(new Separator(Orientation.HORIZONTAL), 0, row++, 2, 1);
      gp.addRow(row++, tripleCombination);
    }
  }

  @Override
  protected boolean checkChanges() {
    var figure = (ElliottWaveFigure) owner.getComponent();
    var wave = figure.getData();
    // Once changed is true, the short-circuit || skips every later comparison.
    boolean changed = wave.isShowInfo() != showInfo.isSelected();

    changed = changed || wave.isShowLines(figure.getBarData()) != showLines.isSelected();
    changed = changed || wave.isIgnoreIssues() != ignoreIssues.isSelected();
    changed = changed || wave.isShowChannel() != showChannel.isSelected();
    changed = changed || wave.isShowMiddleLine() != showMiddleLine.isSelected();
    changed = changed || wave.isExtend() != extend.isSelected();
    changed = changed || wave.isExtendLineLeft() != extendLineLeft.isSelected();
    if (figure instanceof ImpulseWave) {
      changed = changed || wave.isShow4thWaveRange() != wave4Range.isSelected();
      changed = changed || wave.isShow2ndWaveRange() != wave2Range.isSelected();
    } else if (figure instanceof TriangleWave w) {
      changed = changed || w.isNineWave() != nineWaveTriangle.isSelected();
    } else if (figure instanceof CombinationWave w) {
      changed = changed || w.isTriple() != tripleCombination.isSelected();
    }
    // Degrees are compared by reference, which for enum values is identity.
    changed = changed || wave.getDegree() != degreeCombo.getValue();

    return changed;
  }

  @Override
  protected void onDeactivate() {
    var figure = (ElliottWaveFigure) owner.getComponent();
    var wave = figure.getData();
    wave.setShowInfo(showInfo.isSelected());
    wave.setShowLines(showLines.isSelected());
    wave.setIgnoreIssues(ignoreIssues.isSelected());
    wave.setShowChannel(showChannel.isSelected());
    wave.setShowMiddleLine(showMiddleLine.isSelected());
    wave.setExtend(extend.isSelected());
    wave.setExtendLineLeft(extendLineLeft.isSelected());
    if (figure instanceof ImpulseWave) {
      wave.setShow4thWaveRange(wave4Range.isSelected());
      wave.setShow2ndWaveRange(wave2Range.isSelected());
    } else if (figure instanceof TriangleWave w) {
      // The nine-wave and triple boxes are not stored on the data. They only choose which method
      // runs: updateLinks when checked, refreshRatios when cleared.
      if (nineWaveTriangle.isSelected()) w.updateLinks();
      else w.refreshRatios();
    } else if (figure instanceof CombinationWave w) {
      if (tripleCombination.isSelected()) w.updateLinks();
      else w.refreshRatios();
    }

    var degree = (Enums.WaveDegree) degreeCombo.getValue();
    if (degree != wave.getDegree()) {
      ElliottWaveFigure selectedFigure = figure;
      // offset is the step count that getOffset gives between the chosen degree and the current
      // one; the same offset is later applied to the top figure's own degree.
      int offset = degree.getOffset(selectedFigure.getDegree());
      // Go to top of component
      var parent = selectedFigure.getParentFigure();
      // The climb starts only if the parent's degree is lower than or equal to the chosen one. It
      // then keeps rising while each next parent's getOffset to the figure below is at least
      // offset. Example: with offset 1, a grandparent whose offset to the parent is 1 or more is
      // taken, and the climb stops at the first ancestor below 1.
      if (parent != null && parent.getDegree().isLowerOrEqual(degree)) {
        selectedFigure = parent;
        parent = selectedFigure.getParentFigure();
        while (parent != null) {
          int off = parent.getDegree().getOffset(selectedFigure.getDegree());
          if (off >= offset) {
            selectedFigure = parent;
            parent = selectedFigure.getParentFigure();
          } else break;
        }
      }
      // The top figure's degree, shifted by offset, is set inside its own beginEdit/endEdit. Only
      // after that does each descendant call adjustDegree, each in its own edit bracket.
      selectedFigure.beginEdit();
      var degree2 = selectedFigure.getDegree().getDegree(offset);
      selectedFigure.getData().setDegree(degree2);
      selectedFigure.endEdit();
      for (var childFig : (java.util.List<ElliottWaveFigure>) selectedFigure.getAllDescendants()) {
        var fig = childFig;
        fig.beginEdit();
        fig.adjustDegree();
        fig.endEdit();
      }
    }
  }
}
