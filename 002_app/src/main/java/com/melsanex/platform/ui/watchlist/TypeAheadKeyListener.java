package com.melsanex.platform.ui.watchlist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Provides type-ahead search behavior for a watch-list table.
 * As the user types alphanumeric characters, the accumulated prefix is
 * passed to the panel, accumulating characters within a 2-second window
 * before resetting the prefix string.
 */
final class TypeAheadKeyListener extends KeyAdapter {

  /** Timestamp (ms) of the last accepted key press. */
  private long lastKeyTime = 0;

  /** Accumulated type-ahead prefix (uppercase). */
  private String s = "";

  /** Reference to the panel whose table is searched. */
  private WatchListTablePanel panel;

  /**
   * Constructs a listener bound to the given panel.
   *
   * @param panel the panel to send type-ahead selections to
   */
  TypeAheadKeyListener(WatchListTablePanel panel) {
    this.panel = panel;
  }

  /**
   * Called when a key is pressed.
   * Appends the typed character to the accumulated prefix if it is
   * alphanumeric (or relevant ticker punctuation) and delegates to
   * the panel's {@link WatchListTablePanel#selectBySymbol(String)} method.
   * The prefix resets automatically after a 2-second idle window.
   *
   * @param e the key event
   */
  @Override
  public final void keyPressed(KeyEvent e) {
    // Only accept alphanumeric characters and common ticker-id punctuation
    char c = e.getKeyChar();
    // Any other key leaves both the prefix and the timer as they are, so arrow or modifier keys do
    // not end a search.
    if (!(Character.isLetterOrDigit(c) || c == '.' || c == '^')) return;

    // Reset the prefix if more than 2 seconds have elapsed since the last key
    if (System.currentTimeMillis() - lastKeyTime > 2000) s = "";
    // The timer restarts on each accepted key, so the 2000 ms window is measured between keys.
    // Typing A, B and C 1.5 s apart gives "ABC".
    lastKeyTime = System.currentTimeMillis();
    s += c;
    // Upper-casing after each append makes the match case-insensitive.
    s = s.toUpperCase();

    // Pass the accumulated prefix to the panel
    panel.selectBySymbol(s);
  }
}
