/*
 * Applies the visibility and bar size picked in a SwingVisibilityDialog to each of its analysis
 * components when OK is pressed, and then closes the dialog. It reads the dialog's package-private
 * fields, so the dialog must have built its controls before this runs.
 */
package app.analysis.ui;

import app.chart.Graph;
import app.drawing2.GraphModel;
import app.study.StudyWrapper;
import flagM.ChangeRecord;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyVisibilityListener implements ActionListener
{
  // Components

  private SwingVisibilityDialog dialog;

  // Constructor

  ApplyVisibilityListener(SwingVisibilityDialog dialog)
  {
    this.dialog = dialog;
  }

  // Events

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Enums.Visibility visibility = 
      (Enums.Visibility)dialog.visibilityCombo.getSelectedItem();
    BarSize barSize = dialog.barSizeField.getBarSize();
    // The first component's graph supplies the change tracker for the whole batch. The list must
    // therefore be non-empty, and every edit is recorded against that one graph.
    Graph chart = dialog.components.get(0).getGraph2();
    GraphModel tracker = chart.getContext();
    tracker.beginUpdate();
    for (AnalysisComponent component : dialog.components)
    {
      ChangeRecord cr = new ChangeRecord(component.getStyle(), tracker);
      // Each component's record is opened before its study changes and ended after. A component of
      // neither type still has its record ended and applied, with no study change.
      if (component instanceof AbstractDrawComponent)
      {
        AbstractDrawComponent adc = (AbstractDrawComponent)component;
        adc.getStudy().setVisibility(visibility);
        // ALL stores a null bar size and ignores the field, which the dialog disables in that
        // case. Any other choice stores the field's size.
        if (visibility == Enums.Visibility.ALL)
          adc.getStudy().setBarSize(null);
        else adc.getStudy().setBarSize(barSize);
      }
      else if (component instanceof StudyWrapper)
      {
        StudyWrapper sw = (StudyWrapper)component;
        sw.getStudyContext().setVisibility(visibility);
        if (visibility == Enums.Visibility.ALL)
          sw.getStudyContext().setBarSize(null);
        else sw.getStudyContext().setBarSize(barSize);
      }
      cr.end();
      tracker.applyEdit(cr);
    }
    tracker.endUpdate();
    dialog.setVisible(false);
    dialog.dispose();
  }
}
