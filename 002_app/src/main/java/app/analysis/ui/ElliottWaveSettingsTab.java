/*
 * Edits how Elliott wave figures are shown on the chart and offers a reset of the wave data on the
 * price graph. initialize seeds three grouped radio buttons, two degree combo boxes and two
 * checkboxes from ChartSettings. updateEnabledState ties each combo box to its radio button, and
 * onDeactivate writes the choices back and refreshes the chart markers.
 */
package app.analysis.ui;

import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveVisibility;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;

import app.chart.ChartSettings;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.wave.ElliottWaveFigure;

/**
 * {@link ChartSettingsPage} that specifies the Elliott wave specific settings
 * 
 */
public final class ElliottWaveSettingsTab extends ChartSettingsPage {
  private RadioButton autoHideWavesButton;
  private RadioButton hideBelowButton;
  private RadioButton hideAboveButton;
  private ComboBox aboveDegreeBox;
  private ComboBox belowDegreeBox;
  private CheckBox showWaveLinesBox;
  private CheckBox showFuturePointsBox;

  /**
   * Construct the Elliott Wave Chart Settings page
   * 
   * @param dialog parent dialog
   */
  public ElliottWaveSettingsTab(final ChartSettingsDialog dialog) {
    super(dialog, "TAB_ELLIOTT_WAVE", "MSG_CHART_ELLIOTT_WAVE");
  }

  /** {@inheritDoc} */
  @Override
  protected final void initialize() {
    ChartSettings settings = getChart().getSettings();

    // Sharing one ToggleGroup keeps the three visibility options mutually exclusive; a null
    // visibility counts as auto hide.
    ToggleGroup group = new ToggleGroup();
    autoHideWavesButton = createRadioButton("LBL_AUTO_HIDE_WAVES",
        settings.getWaveVisibility() == null || settings.getWaveVisibility() == WaveVisibility.AUTO_HIDE, group);
    hideBelowButton = createRadioButton("LBL_HIDE_BELOW", settings.getWaveVisibility() == WaveVisibility.HIDE_BELOW, group);
    // The box beside hide below holds the hideBelow degree, and the box beside hide above defaults
    // to SUPER_MILLENNIUM when no hideAbove degree is stored.
    aboveDegreeBox = createComboBox(WaveDegree.values(), settings.getHideBelow());
    hideAboveButton = createRadioButton("LBL_HIDE_ABOVE", settings.getWaveVisibility() == WaveVisibility.HIDE_ABOVE, group);
    belowDegreeBox = createComboBox(WaveDegree.values(),
        (settings.getHideAbove() == null ? WaveDegree.SUPER_MILLENNIUM : settings.getHideAbove()));
    showWaveLinesBox = createCheckBox("LBL_SHOW_WAVE_LINES", settings.isShowWaveLines());
    showFuturePointsBox = createCheckBox("LBL_SHOW_FUTURE_POINTS", settings.isShowFuturePoints());
    setGridMargin(10, 0, 0, 30);

    addRow(autoHideWavesButton);
    addRow(hideBelowButton, aboveDegreeBox);
    addRow(hideAboveButton, belowDegreeBox);
    addRow(showWaveLinesBox);
    addRow(showFuturePointsBox);

    // After the user confirms, resets the data of each Elliott wave figure on the price graph and
    // redraws; other figures are left alone, and declining leaves everything unchanged.
    addRow(createButton("BTN_RESET_EW", (event) -> {
      if (!dialog.confirm("TITLE_CONFIRM_RESET_WAVES", "MSG_CONFIRM_RESET_WAVES"))
        return;
      Graph graph = getChart().getPriceGraph();
      for (InteractiveItem figure : (List<InteractiveItem>) graph.getFigures())
        if (figure instanceof ElliottWaveFigure)
          ((ElliottWaveFigure) figure).getData().reset();
      getChart().redrawGraphs();
    }));
  }

  @Override
  public final void updateEnabledState() {
    // A degree box is editable only while its own radio button is selected.
    aboveDegreeBox.setDisable(!hideBelowButton.isSelected());
    belowDegreeBox.setDisable(!hideAboveButton.isSelected());
  }

  /** {@inheritDoc} */
  @Override
  protected final void onDeactivate() {
    ChartSettings settings = getChart().getSettings();
    // Both degrees are saved whichever option is chosen, so the unused one is kept; the visibility
    // then follows the first selected button in the order shown, falling back to auto hide.
    settings.setHideBelow((WaveDegree) aboveDegreeBox.getValue());
    settings.setHideAbove((WaveDegree) belowDegreeBox.getValue());
    if (hideBelowButton.isSelected())
      settings.setWaveVisibility(WaveVisibility.HIDE_BELOW);
    else if (hideAboveButton.isSelected())
      settings.setWaveVisibility(WaveVisibility.HIDE_ABOVE);
    else
      settings.setWaveVisibility(WaveVisibility.AUTO_HIDE);
    settings.setShowFuturePoints(showFuturePointsBox.isSelected());
    settings.setShowWaveLines(showWaveLinesBox.isSelected());
    getChart().updateMarkers();
  }
}
