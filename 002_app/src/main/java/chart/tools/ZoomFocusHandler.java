/*
 * Focus listener for a ToolBase: gaining focus opens the owner's bar-size box popup, and losing
 * focus hides the owner's bar-size picker.
 */
package chart.tools;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ZoomFocusHandler extends FocusAdapter {
    @Override
    final public void focusGained(FocusEvent e) {
      owner.barSizeBox.showPopup();
    }
    @Override
    public final void focusLost(FocusEvent focusevent)  {
        owner.hideBarSizePicker();
    }
    ZoomFocusHandler(ToolBase toolbase)  {
        super();
        this.owner = toolbase;
    }
    private  ToolBase owner;
}
