package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Edits the component list captured when the table's popup menu was built, not the current
 * selection. The menu adds this item only when that list has exactly one entry, so index 0 is that
 * entry.
 */
final class PropertiesMenuListener implements ActionListener
{
  private List components;
  private ObjectViewerDialog dialog;

  PropertiesMenuListener(ObjectViewerDialog dialog, List components)
  {
    this.dialog=dialog;
    this.components=components;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    AnalysisComponent comp=(AnalysisComponent)components.get(0);
    ComponentFactory.editComponent(dialog,comp);
  }
}
