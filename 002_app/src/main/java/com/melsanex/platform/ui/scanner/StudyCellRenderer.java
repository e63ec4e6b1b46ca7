/*
 * Draws each ScanEditorPanel study entry as a list row with the study icon and the entry's
 * toString text, keeping the default selection and focus colours.
 */
package com.melsanex.platform.ui.scanner;

import app.api.ImageCache;
import app.ui.StudyEntry;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class StudyCellRenderer extends DefaultListCellRenderer
{
  
  StudyCellRenderer(ScanEditorPanel panel)
  {
  }

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    Component out = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // The icon is loaded again on every render call.
    setIcon(ImageCache.loadIcon("images/icons/action/study.png"));
    // Every value must be a StudyEntry: any other type throws ClassCastException, and a null value
    // throws NullPointerException at toString.
    StudyEntry se = (StudyEntry)value;
    setText(se.toString());
    return out;
  }
}
