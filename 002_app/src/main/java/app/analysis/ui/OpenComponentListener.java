package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Opens the property editor for the first selected component when the properties button fires. The
 * button is enabled only for a single selection, so that first component is the only one, and an
 * empty selection returns without doing anything.
 */
final class OpenComponentListener implements ActionListener
{
  private ObjectViewerDialog dialog;

  OpenComponentListener(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    List<AnalysisComponent> comps=dialog.getSelectedComponents();
    if(CommonUtils.isEmpty(comps)) return;

    ComponentFactory.editComponent(dialog,comps.get(0));
  }
}
