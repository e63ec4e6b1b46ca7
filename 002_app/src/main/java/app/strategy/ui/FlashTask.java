/*
 * Each run flips a TitleBar's current paint between its base gradient and a highlight gradient,
 * then repaints the bar. The highlight is chosen by the bar's orientation and the theme. It reads
 * and writes the bar's package-private paint fields directly, and does nothing once the bar's
 * flashing flag is off.
 */
package app.strategy.ui;

import com.melsanex.platform.common.themes.WindowTheme;

import task.AbstractTask;

/**
 * Animation task for title bar flashing effect.
 * Alternates between base and highlight gradients every 800ms.
 */
final class FlashTask extends AbstractTask {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private TitleBar owner;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  FlashTask(TitleBar owner) {
    this.owner = owner;
  }


  // ================================================================
  // TASK EXECUTION
  // ================================================================

  @Override
  public final void execute() {
    // This covers a run that arrives after setFlashing(false) has restored the base paint, so no
    // highlight is drawn again.
    if (!this.owner.flashing) {
      return;
    }

    // Toggle between base and highlight paint
    if (this.owner.horizontal) {
      // The test compares by identity: the base paint becomes the highlight, and any other paint
      // goes back to the base. A dark theme gets the translucent highlight.
      if (this.owner.currentPaint == this.owner.basePaint) {
        this.owner.currentPaint = WindowTheme.getTheme().isDark() ? TitleBar.highlightAlphaPaint : TitleBar.highlightPaint;
      } else {
        this.owner.currentPaint = this.owner.basePaint;
      }
    } else {
      if (this.owner.currentPaint == this.owner.basePaint) {
        this.owner.currentPaint = WindowTheme.getTheme().isDark() ? TitleBar.highlightAlphaVerticalPaint : TitleBar.highlightVerticalPaint;
      } else {
        this.owner.currentPaint = this.owner.basePaint;
      }
    }

    this.owner.repaint();
  }
}
