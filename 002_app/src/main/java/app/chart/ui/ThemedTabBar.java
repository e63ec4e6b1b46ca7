package app.chart.ui;

import app.ui.folder.FolderPanel;

import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Graphics;

/**
 * A folder panel whose tab header is painted with the current window theme.
 */

@SuppressWarnings("serial") 
final class ThemedTabBar extends FolderPanel {

  ThemedTabBar(AnalysisHost chart) {}

  @Override
  protected final void paintComponent(Graphics g) {
    // Theme paints are set on every paint, so a theme change shows on the next repaint; this is
    // skipped until folderTab exists.
    if (folderTab != null) {
      folderTab.setFillPaint(WindowTheme.getTheme().TAB_HORIZONTAL);
      folderTab.setTextPaint(WindowTheme.getTheme().TAB_TEXT);
    }
    super.paintComponent(g);
  }
}
