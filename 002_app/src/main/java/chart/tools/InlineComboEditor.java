/*
 * Places a quick-search box over a graph at a given rectangle, prefilled with the graph's alert
 * instrument. showAt builds a fresh box on every call and wires the focus, key and commit
 * handlers. Those handlers reach combo and host through package access. They call dismiss, which
 * removes the box from the content pane and refreshes the graph.
 */
package chart.tools;

import app.chart.Graph;

import app.ui.QuickSearchBox;

import com.melsanex.common.CommonUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTextField;

/**
 * Shows an inline instrument search box over the graph
 */
public final class InlineComboEditor
{
  QuickSearchBox combo;
  Graph host;

  public InlineComboEditor(Graph host)
  {
    this.host = host;
  }

  public final void showAt(Rectangle bounds)
  {
    combo = new QuickSearchBox();
    combo.setInstrument(host.getAlertInstrument());
    combo.disableChartLink(false);
    int w = CommonUtils.isWideLayout() ? 145 : 130;
    // For example, a bounds width of 200 gives 202, while a width of 100 keeps 130 or 145.
    if (bounds.width > w) w = bounds.width + 2;
    
    Dimension size = new Dimension(w, combo.getPreferredSize().height);
    combo.setPreferredSize(size);
    JTextField comp = ((JTextField)combo.getEditor().getEditorComponent());
    comp.addFocusListener(new EditorFocusHandler(this));
    comp.addKeyListener(new EditorKeyHandler2(this));
    combo.addListener(new EditorCommitHandler(this));
    host.getContentPane().add(combo, -1);
    combo.setSize(combo.getPreferredSize());
    combo.setLocation(bounds.x-3, bounds.y-5);
    combo.setVisible(true);
    combo.requestFocus();
    combo.setCursor(Cursor.getDefaultCursor());
  }
  
  final void dismiss() {
    // hide the combo box
    host.getContentPane().remove(combo);
    
    // repaint the graph
    host.refresh();
  }
}
