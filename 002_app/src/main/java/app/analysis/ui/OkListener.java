/*
 * Applies the dialog's form to the guide as one recorded edit, then closes the dialog.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.common.CommonUtils;

import app.drawing2.GraphModel;
import app.drawing2.Guide;
import app.chart2.HorizontalLine;
import flagM.ChangeRecord;

final class OkListener implements ActionListener
{
  private GuidePropertiesDialog dialog;

  OkListener(GuidePropertiesDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    GraphModel model;
    (model = this.dialog.chart.getContext()).beginUpdate();
    Guide settings = this.dialog.guide.getSettings();
    // The record is created before any setter runs and ended after the last one, so it spans
    // exactly these changes before going to applyEdit.
    ChangeRecord record = new ChangeRecord(settings, model);
    if (this.dialog.guide instanceof HorizontalLine) {
      settings.setValue(Double.valueOf(this.dialog.chart.getMainPanel().roundToTick(CommonUtils.toDouble(this.dialog.valueSpinner.getValue()))));
    }

    settings.setWidth(this.dialog.lineWidthCombo.getLineWidth());
    settings.setDashPattern(this.dialog.lineStyleCombo.getDashPattern());
    settings.setBaseColor(this.dialog.effectiveLineColor());
    // Custom color takes the effective text color and outline takes the effective label color, the
    // same pairing updateButtonStates compares.
    settings.setCustomColor(this.dialog.effectiveTextColor());
    settings.setAutoColor(this.dialog.useLineColorCheck.isSelected());
    settings.setOutlineColor(this.dialog.effectiveLabelColor());
    record.end();
    model.applyEdit(record);
    model.endUpdate();
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
