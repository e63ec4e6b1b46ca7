/*
 * Refills a picker's recent-colours panel from the shared static list each time the popup is about
 * to appear, so the row matches the list at that moment. Closing or cancelling the popup does
 * nothing.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class RecentColorsPopupListener implements PopupMenuListener {

  private JPanel panel;
  private ButtonGroup group;
  private ColorMenuHelper colorPicker;

  RecentColorsPopupListener(JPanel panel, ButtonGroup group, ColorMenuHelper cp) {
    this.panel = panel;
    this.group = group;
    this.colorPicker = cp;
  }

  @Override
  public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    // Old swatches leave the shared button group before the panel is cleared, so the group keeps
    // no discarded buttons.
    for (Component comp : panel.getComponents()) {
      if (comp instanceof AbstractButton) {
        group.remove((AbstractButton) comp);
      }
    }
    panel.removeAll();

    // Rows round up to whole lines of eight, with at least one. For example, 9 colours give 2 rows
    // and 16 cells, and the last 7 are transparent spacers; an empty list gives one row of 8
    // spacers.
    int rows = (int) Math.ceil(ColorChooserPanel.recentColors.size() / 8.0);
    if (rows == 0) {
      rows = 1;
    }
    panel.setLayout(new GridLayout(rows, 8, 1, 1));
    for (int i = 0; i < 8 * rows; i++) {
      if (i < ColorChooserPanel.recentColors.size()) {
        Color c = (Color) ColorChooserPanel.recentColors.get(i);
        ColorSwatchButton b = new ColorSwatchButton(c, "", group, colorPicker);
        group.add(b);
        panel.add(b);
      } else {
        JPanel p = new JPanel();
        p.setOpaque(false);
        panel.add(p);
      }
    }
  }

  @Override
  public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  @Override
  public final void popupMenuCanceled(PopupMenuEvent e) {
  }
}
