/*
 * Wraps a scanner panel in a dockable with the scanner label, the scanFactory tooltip and the scan
 * icon, and disposes that panel whenever the dock is reset.
 */
package com.melsanex.platform.ui.console.dock;

import app.api.ImageCache;
import app.layout.UiUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.scanner.ScannerPanel;

import javax.swing.JComponent;

/** Swing dockable holding a scanner panel; saved by the "scanFactory". */
public final class ScannerDock extends DockableInstrumentPanel {

  public ScannerDock(ScannerPanel panel) {
    super(Messages.getString("LBL_SCANNER"), panel);
    setTooltip("scanFactory");
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/scan.png")));
  }

  @Override
  public final void reset() {
    // getComponent casts, so the dock's component must be a ScannerPanel; the panel is disposed
    // before super.reset runs, and a missing panel is skipped.
    ScannerPanel panel = (ScannerPanel)getComponent();
    if (panel != null) panel.dispose();
    super.reset();
  }

  @Override
  public final JComponent getComponent() { return (ScannerPanel)super.getComponent(); }
}
