package chart.tools;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

	final class EscapeKeyListener extends KeyAdapter {

	  private ToolBase owner;

	  EscapeKeyListener(ToolBase owner) {
	    this.owner=owner;
	  }

	  // On escape key hide the bar size picker
	  @Override public final synchronized void keyReleased(KeyEvent e) {
	    // Acts on release, so the picker closes only when Escape is let go.
	    if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
	      owner.hideBarSizePicker();
	  }

	}
