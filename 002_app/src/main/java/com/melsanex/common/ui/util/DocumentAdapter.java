/*
 * Routes the insert, remove and attribute-change callbacks of DocumentListener to one
 * onDocumentChanged hook, which does nothing unless a subclass overrides it.
 */
package com.melsanex.common.ui.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DocumentAdapter implements DocumentListener
{
  @Override
  public void removeUpdate(DocumentEvent e)
  {
    onDocumentChanged();
  }

  protected void onDocumentChanged()
  {
  }

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    onDocumentChanged();
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    onDocumentChanged();
  }
}
