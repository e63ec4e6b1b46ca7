package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import app.layout.UiUtil;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Handles mouse releases on the viewer table. A popup trigger opens a context menu with Properties
 * and Visibility items, and a left double-click opens the editor for the clicked row's component.
 */
final class TableMouseListener extends MouseAdapter
{
  private ObjectViewerDialog dialog;

  TableMouseListener(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    if(ComponentFactory.isPopupTrigger(e))
    {
      // A popup trigger outside the current selection first selects just the clicked row; one
      // inside a multi-row selection keeps that selection. Below the last row, componentAt is null
      // and rowAtPoint is -1, so nothing changes.
      if(!dialog.getSelectedComponents().contains(dialog.componentAt(e.getPoint())) )
      {
        int row=dialog.table.rowAtPoint(e.getPoint());
        if(row>=0 && row<dialog.table.getRowCount())
          dialog.table.setRowSelectionInterval(row,row);
      }

      List components=new ArrayList();
      AnalysisComponent component=dialog.componentAt(e.getPoint());
      List selComponents=dialog.getSelectedComponents();
      // The clicked component is used alone if it is still unselected; otherwise the whole
      // selection is used, including when the click falls below the rows.
      if(component!=null && !selComponents.contains(component))
        components.add(component);
      else
        components.addAll(selComponents);

      if(CommonUtils.isEmpty(components)) return;
      // Without the entitlement only Properties could appear, and it needs exactly one component,
      // so a multi-selection gets no menu.
      if(!Entitlements.hasVisibility() && components.size()>1) return;

      JPopupMenu menu=UiUtil.createPopupMenu();
      menu.setCursor(Cursor.getDefaultCursor());
      // The menu items keep this captured list, so they act on the components seen at right-click
      // time.
      if(components.size()==1)
      {
        JMenuItem pItem=new JMenuItem(Messages.getString("LBL_PROPERTIES"));
        pItem.addActionListener(new PropertiesMenuListener(dialog, components));
        menu.add(pItem);
      }

      if(Entitlements.hasVisibility())
      {
        JMenuItem vItem=new JMenuItem(Messages.getString("LBL_VISIBILITY"));
        vItem.addActionListener(new VisibilityMenuListener(dialog, components));
        menu.add(vItem);
      }
      menu.show(e.getComponent(),e.getPoint().x,e.getPoint().y);
    }
    else if(e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2)
    {
      AnalysisComponent component=dialog.componentAt(e.getPoint());
      if(component!=null)
        ComponentFactory.editComponent(dialog,component);
    }
  }
}
