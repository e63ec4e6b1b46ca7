/*
 * JavaFX settings page for a harmonic-pattern drawing. initialize builds the pattern list,
 * auto-detect box, display check boxes and region fill picker from the component's current
 * settings. updateEnabledState ties the fill picker to the regions box and the pattern list to
 * auto-detect. checkChanges reports whether any control differs from the owner's component data,
 * and onDeactivate copies every control back into that data. initialize must run before the other
 * three, since they read the controls it creates.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.TalnetiaPattern;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.TalnetiaComponent;
import app.ui.FXColorMenuButton;
import belviren.HarmonicPattern;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

/**
 * General Tab on the Component Properties Dialog Window
 */
final class TalnetiaGeneralTab2 extends Page
{
  /**
   * Dialog that supplies both the HarmonicPattern component and the component data this page reads
   * and writes.
   */
  private TalnetiaTab owner;
  private CheckBox showInfoBox, showRatiosBox, showLinesBox, showRangesBox, showRegionsBox, autoDetectBox;
  private ComboBox patternCombo;
  private FXColorMenuButton fillChooser;

  public TalnetiaGeneralTab2(TalnetiaTab owner, SettingsDialog parent)
  {
    super(parent, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    this.owner=owner;
  }

  @Override
  protected final void initialize()
  {
    HarmonicPattern pd=(HarmonicPattern)owner.getComponent();
    TalnetiaComponent settings=pd.getSettings();

    // Offers eight fixed patterns, with the component's current pattern preselected.
    patternCombo=createComboBox(new TalnetiaPattern[] { TalnetiaPattern.TALNETIA, TalnetiaPattern.BAT, TalnetiaPattern.ALT_BAT, TalnetiaPattern.BUTTERFLY,
        TalnetiaPattern.CRAB, TalnetiaPattern.DEEP_CRAB, TalnetiaPattern.SHARK, TalnetiaPattern.CYPHER }, settings.getPattern());

    showInfoBox=createCheckBox("LBL_SHOW_INFO", settings.getShowInfo());
    autoDetectBox=createCheckBox("LBL_AUTO_DETECT", settings.isAutoDetect());
    showRatiosBox=createCheckBox("LBL_SHOW_RATIOS", settings.getShowRatios());
    // The initial tick comes from shouldShowLines evaluated against the component's bar data.
    showLinesBox=createCheckBox("LBL_SHOW_LINES", settings.shouldShowLines(pd.getBarData()));
    showRangesBox=createCheckBox("LBL_SHOW_RANGES", settings.isShowRanges());
    showRegionsBox=createCheckBox("LBL_SHOW_TALNETIA_REGIONS", settings.isShowRegions());
    fillChooser=createColorPicker(pd.getRegionColor());

    // The pattern list and the auto-detect box share one labelled row.
    addLabeledRow("LBL_TYPE", createRow(patternCombo, autoDetectBox));

    addWideNode(showInfoBox, 2);
    addWideNode(showRatiosBox, 2);
    addWideNode(showLinesBox, 2);
    addWideNode(showRangesBox, 2);
    addWideNode(createRow(showRegionsBox, createSpacer(10), createLabel("LBL_FILL"), fillChooser), 2);
  }

  @Override
  public final void updateEnabledState()
  {
    // A disabled page disables both controls. Otherwise the fill picker needs the regions box
    // ticked, and the pattern list is locked while auto-detect is ticked.
    fillChooser.setDisable(isDisable() || !showRegionsBox.isSelected());
    patternCombo.setDisable(isDisable() || autoDetectBox.isSelected());
  }

  @Override
  protected final boolean checkChanges()
  {
    HarmonicPattern pd=(HarmonicPattern)owner.getComponent();
    // Settings come from the owner's component data, the same object onDeactivate writes; only the
    // fill colour is checked against the component's region colour instead.
    TalnetiaComponent settings=(TalnetiaComponent)owner.getComponentData();
    if (settings.getPattern() != patternCombo.getValue()) return true;
    if (settings.isAutoDetect() != autoDetectBox.isSelected()) return true;
    if (settings.getShowInfo() != showInfoBox.isSelected()) return true;
    if (settings.getShowRatios() != showRatiosBox.isSelected()) return true;
    if (settings.shouldShowLines(owner.getComponent().getBarData()) != showLinesBox.isSelected()) return true;
    if (settings.isShowRanges() != showRangesBox.isSelected()) return true;
    if (settings.isShowRegions() != showRegionsBox.isSelected()) return true;
    if (!CommonUtils.areEqual(pd.getRegionColor(), fillChooser.getAwtColor())) return true;
    // The first mismatch returns true, so reaching this line means every control matches its
    // stored value.
    return false;
  }

  @Override
  protected final void onDeactivate()
  {
    TalnetiaComponent settings=(TalnetiaComponent)owner.getComponentData();
    // The pattern is stored even while auto-detect is ticked and the list is disabled.
    settings.setPattern((TalnetiaPattern)patternCombo.getValue());
    settings.setAutoDetect(autoDetectBox.isSelected());
    settings.setShowInfo(showInfoBox.isSelected());
    settings.setShowRatios(showRatiosBox.isSelected());
    settings.setShowLines(showLinesBox.isSelected());
    settings.setShowRanges(showRangesBox.isSelected());
    settings.setShowRegions(showRegionsBox.isSelected());
    // The picker's colour is handed over in AWT form through getAwtColor.
    settings.setRegionFill(fillChooser.getAwtColor());
  }

}
