/*
 * Lets the user pick sixteen chart fonts, each tied to one font slot of ChartDefaults. initialize
 * creates a FontPickerBox per slot, seeded from that slot's current value, and groups the pickers
 * into two labeled lists that the inherited addPairRows lays out. checkChanges reports whether any
 * picker now differs from its slot, and onDeactivate copies every picker back into its slot. All
 * three methods must keep the same field-to-slot pairing. initialize must run before the other
 * two, because the picker fields stay null until then.
 */
package app.chart.settings;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import app.dialog.LabeledControl;
import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.ui.FontPickerBox;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

/** Pane for the chart font settings */
public final class ChartFontsPage extends Page {
  /**
   * One picker per ChartDefaults font slot. The pairing is set by the code, not by the names:
   * timeAxisField holds the button font and stencilField holds the mono font, for example.
   */
  private FontPickerBox verticalAxisField, indicatorField, ratioLabelField, commentField, infoField, timeAxisField,
      birdsEyeField, chartTitleField, chartLabelField, studyLabelField, legendField, histLabelField, histInfoField,
      histArrowField, barSizeSelectorField, stencilField;

  /**
   * Hands the page's title and message resource keys to Page; the pickers are built later, in
   * initialize.
   */
  public ChartFontsPage(SettingsDialog dialog) {
    super(dialog, "TITLE_CHART_FONTS", "MSG_CHART_FONTS");
  }

  @Override
  protected final void initialize() {
    // labels1 collects the eleven general chart fonts and labels2 the five hist, bar size and
    // stencil fonts. Each list keeps the order of the createFontField calls below.
    var labels1 = new ArrayList<LabeledControl>();
    var labels2 = new ArrayList<LabeledControl>();

    timeAxisField = createFontField("LBL_TIME_AXIS", ChartDefaults.getButtonFont(), labels1);
    birdsEyeField = createFontField("LBL_BIRDS_EYE_VIEW", ChartDefaults.getDialogFont(), labels1);
    verticalAxisField = createFontField("LBL_VERTICAL_AXIS", ChartDefaults.getHeaderFont(), labels1);
    indicatorField = createFontField("LBL_INDICATOR", ChartDefaults.getLabelFont2(), labels1);
    ratioLabelField = createFontField("LBL_RATIO_LABEL", ChartDefaults.getTooltipFont(), labels1);
    infoField = createFontField("LBL_INFO", ChartDefaults.getPanelFont(), labels1);
    commentField = createFontField("LBL_COMMENT", ChartDefaults.getTabFont(), labels1);
    chartTitleField = createFontField("LBL_CHART_TITLE", ChartDefaults.getStatusFont(), labels1);
    chartLabelField = createFontField("LBL_CHART_LABEL", ChartDefaults.getToolbarFont(), labels1);
    studyLabelField = createFontField("LBL_STUDY_LABEL", ChartDefaults.getListFont(), labels1);
    legendField = createFontField("LBL_LEGEND", ChartDefaults.getTreeFont(), labels1);

    histLabelField = createFontField("LBL_HIST_LABEL", ChartDefaults.getMenuFont(), labels2);
    histInfoField = createFontField("LBL_HIST_INFO", ChartDefaults.getSpinnerFont(), labels2);
    histArrowField = createFontField("LBL_HIST_ARROW", ChartDefaults.getComboFont(), labels2);
    barSizeSelectorField = createFontField("LBL_BAR_SIZE_SELECTOR", ChartDefaults.getCodeFont(), labels2);
    stencilField = createFontField("LBL_STENCIL", ChartDefaults.getMonoFont(), labels2);
    // Both lists go to the inherited addPairRows together with 25. Moving a createFontField call
    // to the other list moves that font to the other group, without touching onDeactivate or
    // checkChanges.
    addPairRows(labels1, labels2, 25);
  }

  /**
   * Writes all sixteen pickers back without first asking checkChanges, so an unchanged picker
   * still re-stores its font. Each setter must match the getter that seeded the same picker in
   * initialize.
   */
  @Override
  protected final void onDeactivate() {
    ChartDefaults.setButtonFont(timeAxisField.getAwtFont());
    ChartDefaults.setDialogFont(birdsEyeField.getAwtFont());
    ChartDefaults.setHeaderFont(verticalAxisField.getAwtFont());
    ChartDefaults.setLabelFont2(indicatorField.getAwtFont());
    ChartDefaults.setTooltipFont(ratioLabelField.getAwtFont());
    ChartDefaults.setPanelFont(infoField.getAwtFont());
    ChartDefaults.setTabFont(commentField.getAwtFont());
    ChartDefaults.setStatusFont(chartTitleField.getAwtFont());
    ChartDefaults.setToolbarFont(chartLabelField.getAwtFont());
    ChartDefaults.setListFont(studyLabelField.getAwtFont());
    ChartDefaults.setTreeFont(legendField.getAwtFont());
    ChartDefaults.setMenuFont(histLabelField.getAwtFont());
    ChartDefaults.setSpinnerFont(histInfoField.getAwtFont());
    ChartDefaults.setComboFont(histArrowField.getAwtFont());
    ChartDefaults.setCodeFont(barSizeSelectorField.getAwtFont());
    ChartDefaults.setMonoFont(stencilField.getAwtFont());
  }

  /**
   * Builds a picker through the inherited createFontPicker, seeded with fnt. It appends the picker
   * to labels under the resource key and also returns it, so the caller can keep it in a field
   * while the list holds it for layout.
   */
  private FontPickerBox createFontField(String key, Font fnt, List<LabeledControl> labels) {
    var ff = createFontPicker(fnt);
    labels.add(new LabeledControl(key, ff));
    return ff;
  }

  /**
   * Returns true when at least one picker's font differs from its ChartDefaults slot, as judged by
   * CommonUtils.areEqual. The && chain stops at the first mismatch.
   */
  @Override
  protected final boolean checkChanges() {
    //@formatter:off
    return !(CommonUtils.areEqual(verticalAxisField.getAwtFont(), ChartDefaults.getHeaderFont()) &&
      CommonUtils.areEqual(timeAxisField.getAwtFont(), ChartDefaults.getButtonFont()) &&
      CommonUtils.areEqual(birdsEyeField.getAwtFont(), ChartDefaults.getDialogFont()) &&
      CommonUtils.areEqual(indicatorField.getAwtFont(), ChartDefaults.getLabelFont2()) &&
      CommonUtils.areEqual(ratioLabelField.getAwtFont(), ChartDefaults.getTooltipFont()) &&
      CommonUtils.areEqual(commentField.getAwtFont(), ChartDefaults.getTabFont()) &&
      CommonUtils.areEqual(infoField.getAwtFont(), ChartDefaults.getPanelFont()) &&
      CommonUtils.areEqual(legendField.getAwtFont(), ChartDefaults.getTreeFont()) &&
      CommonUtils.areEqual(studyLabelField.getAwtFont(), ChartDefaults.getListFont()) &&
      CommonUtils.areEqual(chartTitleField.getAwtFont(), ChartDefaults.getStatusFont()) &&
      CommonUtils.areEqual(chartLabelField.getAwtFont(), ChartDefaults.getToolbarFont()) &&
      CommonUtils.areEqual(histLabelField.getAwtFont(), ChartDefaults.getMenuFont()) &&
      CommonUtils.areEqual(histInfoField.getAwtFont(), ChartDefaults.getSpinnerFont()) &&
      CommonUtils.areEqual(histArrowField.getAwtFont(), ChartDefaults.getComboFont()) &&
      CommonUtils.areEqual(barSizeSelectorField.getAwtFont(), ChartDefaults.getCodeFont()) &&
      CommonUtils.areEqual(stencilField.getAwtFont(), ChartDefaults.getMonoFont()));
    //@formatter:on
  }
}
