/*
 * A panel that adds each mouse and mouse motion listener to itself and also to its label when
 * there is one, so events over the label reach the same listeners. After clearLabel, new listeners
 * go only to the panel.
 */
package com.melsanex.common.ui.util;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CloseableTab extends JPanel {

  private JLabel label;

  public final void clearLabel() {
    label = null;
  }

  @Override
  public void addMouseListener(MouseListener l) {
    super.addMouseListener(l);
    if (label != null) { label.addMouseListener(l); }
  }

  @Override
  public void addMouseMotionListener(MouseMotionListener l) {
    super.addMouseMotionListener(l);
    if (label != null) { label.addMouseMotionListener(l); }
  }

}
