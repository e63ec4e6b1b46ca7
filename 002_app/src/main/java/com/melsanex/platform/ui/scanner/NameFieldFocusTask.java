/*
 * Runnable that moves keyboard focus to the given ScanEditPanel's name field when run.
 */
package com.melsanex.platform.ui.scanner;

final class NameFieldFocusTask implements Runnable
{
  private ScanEditPanel editor;
  
  NameFieldFocusTask(ScanEditPanel editor) {
    this.editor = editor;
  }

  @Override
  public final void run() {
    this.editor.nameField.requestFocusInWindow();
  }
}
