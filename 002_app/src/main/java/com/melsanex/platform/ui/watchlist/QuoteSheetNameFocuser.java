/*
 * Runnable that moves keyboard focus into a NewQuoteSheetPanel's name field when run.
 */
package com.melsanex.platform.ui.watchlist;

final class QuoteSheetNameFocuser implements Runnable
{
	private NewQuoteSheetPanel panel;
	
	QuoteSheetNameFocuser(NewQuoteSheetPanel panel) { this.panel = panel; }
	
  @Override
  public void run()
  {
    panel.nameField.requestFocusInWindow();
  }
}
