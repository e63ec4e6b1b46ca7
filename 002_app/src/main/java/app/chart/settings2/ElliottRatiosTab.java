/*
 * Edits which price and time ratios an Elliott wave figure shows, plus two display flags.
 * initialize lists the ratios available for the figure and preselects those the wave data holds
 * and marks visible. checkChanges rebuilds that same list and compares it with the current
 * selection. onDeactivate makes the selected ratios visible, removes the unselected ones, then
 * asks the figure to update its waves.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.wave.ElliottWaveFigure;

/** Ratios settings for elliott wave. */
final class ElliottRatiosTab extends Page {
  private ElliottWaveSettingsTabs owner;
  private ListView<Enums.WaveRatio> priceRatios;
  private ListView<Enums.TimeRatio> timeRatios;
  private CheckBox rangeLineRight, showRatioPrice;

  public ElliottRatiosTab(ElliottWaveSettingsTabs owner, SettingsDialog parent) {
    this.owner = owner;
    super(parent, "TAB_WAVE_RATIOS", "MSG_EW_RATIOS");
  }

  @Override
  protected void initialize() {
    var figure = (ElliottWaveFigure) owner.getComponent();
    var wave = figure.getData();

    rangeLineRight = createCheckBox("LBL_RANGE_LINE_RIGHT", wave.isRangeRight());
    showRatioPrice = createCheckBox("LBL_SHOW_RATIO_PRICE", wave.isShowingPriceRatio());

    priceRatios = createListView(200, 200, true);
    timeRatios = createListView(200, 200, true);

    priceRatios.getItems().setAll(Enums.WaveRatio.getRatios(figure));
    timeRatios.getItems().setAll(Enums.TimeRatio.getRatios(figure));

    // A ratio starts selected only if the wave has an entry for it and that entry is visible;
    // missing or hidden entries start unselected.
    for (var r2 : priceRatios.getItems()) {
      var r = wave.getWaveRatio(r2);
      if (r != null && r.isVisible()) priceRatios.getSelectionModel().select(r2);
    }
    for (var r2 : timeRatios.getItems()) {
      var r = wave.getTimeRatio(r2);
      if (r != null && r.isVisible()) timeRatios.getSelectionModel().select(r2);
    }
    grid.setHgap(scale(20));
    addRow(createTitleLabel("LBL_PRICE_RATIOS"), createTitleLabel("LBL_TIME_RATIOS"));
    addRow(priceRatios, timeRatios);
    addRow(showRatioPrice);
    addRow(rangeLineRight);
  }

  @Override
  protected boolean checkChanges() {
    var figure = (ElliottWaveFigure) owner.getComponent();
    var wave = figure.getData();
    boolean changed = wave.isRangeRight() != rangeLineRight.isSelected();
    changed = changed || wave.isShowingPriceRatio() != showRatioPrice.isSelected();
    // The ratio lists are compared only if neither flag differs.
    if (!changed) {
      // The expected items are gathered in list order, the same order initialize used when
      // preselecting.
      var l = new ArrayList<Enums.WaveRatio>();
      for (var r2 : priceRatios.getItems()) {
        var r = wave.getWaveRatio(r2);
        if (r != null && r.isVisible()) l.add(r2);
      }
      changed = !CommonUtils.isEqual(l, priceRatios.getSelectionModel().getSelectedItems());
    }
    if (!changed) {
      var l = new ArrayList<Enums.TimeRatio>();
      for (var r2 : timeRatios.getItems()) {
        var r = wave.getTimeRatio(r2);
        if (r != null && r.isVisible()) l.add(r2);
      }
      changed = !CommonUtils.isEqual(l, timeRatios.getSelectionModel().getSelectedItems());
    }

    return changed;
  }

  @Override
  protected void onDeactivate() {
    var figure = (ElliottWaveFigure) owner.getComponent();
    var wave = figure.getData();
    wave.setRangeRight(rangeLineRight.isSelected());
    wave.setShowRatioPrice(showRatioPrice.isSelected());

    var wrl = priceRatios.getSelectionModel().getSelectedItems();
    for (var r : priceRatios.getItems()) {
      // An unselected ratio is removed from the wave rather than hidden, so an entry that was
      // hidden before is gone after apply.
      if (wrl.contains(r)) wave.getOrCreateWaveRatio(r).setVisible(true);
      else wave.removeWaveRatio(r);
    }
    var wrl2 = timeRatios.getSelectionModel().getSelectedItems();
    for (var r : timeRatios.getItems()) {
      if (wrl2.contains(r)) wave.getOrCreateTimeRatio(r).setVisible(true);
      else wave.removeTimeRatio(r);
    }
    // Runs once, after both ratio sets have been rewritten.
    figure.updateWaves();
  }

}
