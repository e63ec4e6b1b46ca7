/*
 * Lets the user pick a ratio style and a label alignment for the owner's FibBarDrawing. initialize
 * fills both combos from the drawing, checkChanges compares them with it, and onDeactivate stores
 * the selections.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.FibBarDrawing;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.RatioStyle;
import com.melsanex.platform.sdk.common.NVP;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;

final class RatioSettingsTab extends Page {
  private GeneralComponentsSettingsTabs owner;
  private ComboBox ratioStyleBox;
  private ComboBox labelAlignBox;

  public RatioSettingsTab(GeneralComponentsSettingsTabs sdp, SettingsDialog dialog) {
    super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    owner = sdp;
  }

  @Override
  protected final void initialize() {
    final FibBarDrawing drawing = (FibBarDrawing) owner.getComponent().getStudy();
    List<NVP> list = new ArrayList<NVP>();
    NVP selection = null;
    // Each ratio style becomes a name and key pair. With keys A, B and C and the drawing on B, B
    // ends up selected; with no match, A stays.
    for (String key : ChartDefaults.getRatioStyles().keySet()) {
      RatioStyle style = ChartDefaults.getRatioStyles().get(key);
      NVP nvp = new NVP(style.getName(), key);
      // The first style is selected unless the drawing's current style is found
      if (selection == null || CommonUtils.areEqual(key, drawing.getRatioStyle())) {
        selection = nvp;
      }
      list.add(nvp);
    }
    ratioStyleBox = createComboBox(list, selection);
    // Only top, middle and bottom alignments are offered.
    labelAlignBox = createComboBox(new Align[]{Align.TOP, Align.MIDDLE, Align.BOTTOM}, drawing.getAlign());

    addLabeledRow("LBL_RATIO_STYLE", ratioStyleBox);
    addLabeledRow("LBL_LABEL_ALIGN", labelAlignBox);
  }

  @Override
  protected final boolean checkChanges() {
    FibBarDrawing ci = (FibBarDrawing) owner.getComponent().getStudy();
    // The selected pair's value is the style key, so it is compared with the drawing's stored key.
    if (!CommonUtils.areEqual(ci.getRatioStyle(), ((NVP) ratioStyleBox.getValue()).getValue())) {
      return true;
    }
    if (!CommonUtils.areEqual(ci.getAlign(), labelAlignBox.getValue())) {
      return true;
    }
    return false;
  }

  @Override
  protected final void onDeactivate() {
    FibBarDrawing ci = (FibBarDrawing) owner.getComponent().getStudy();
    // Stores the style key, not the display name, along with the chosen alignment.
    ci.setRatioStyle(((NVP) ratioStyleBox.getValue()).getValue());
    ci.setAlign((Align) labelAlignBox.getValue());
  }
}
