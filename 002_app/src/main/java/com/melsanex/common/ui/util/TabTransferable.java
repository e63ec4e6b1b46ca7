/*
 * Carries the dragged tabbed pane through drag and drop as a JVM-local object.
 */
package com.melsanex.common.ui.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

final class TabTransferable implements Transferable {
  private final DataFlavor flavor;
  private DnDTabbedPane pane;

  TabTransferable(DnDTabbedPane tabbedPane) {
    this.pane = tabbedPane;
    // The JVM-local MIME type means the data can only be handed over within the same Java VM.
    flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "test");
  }

  @Override
  public final Object getTransferData(DataFlavor flavor) {
    // The pane is returned whatever flavor is asked for.
    return pane;
  }

  @Override
  public final DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] f = new DataFlavor[1];
    f[0] = this.flavor;
    return f;
  }

  @Override
  public final boolean isDataFlavorSupported(DataFlavor flavor) {
    // Only the human-presentable name is compared, so any flavor named "test", like the one made
    // in the constructor, counts as supported.
    return (flavor.getHumanPresentableName().equals("test"));
  }
}
