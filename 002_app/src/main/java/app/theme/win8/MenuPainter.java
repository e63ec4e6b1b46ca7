package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

final class MenuPainter extends ComponentPainter {
	private Color fillColor, borderColor;
	
	MenuPainter(Win8BlackTheme theme, Color fillColor, Color borderColor) {
		this.fillColor = fillColor;
		this.borderColor = borderColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		g.setColor(fillColor);
		// The fill is one pixel short; the border drawn next covers the outer right and bottom
		// pixels.
		g.fillRect(0, 0, w-1, h-1);
		g.setColor(borderColor);
		g.drawRect(0, 0, w-1, h-1);

		if(c instanceof JPopupMenu) {
			JPopupMenu pu = (JPopupMenu)c;
			if(pu.getInvoker() instanceof JMenu) {
				JMenu mi = (JMenu)pu.getInvoker();
				// Screen positions decide the shared edge. An invoker above erases the popup's top
				// line, one below erases the bottom line, and one beside it (a submenu) erases nothing.
				Point mp = mi.getLocationOnScreen();
				Point p = pu.getLocationOnScreen();
				// Erase the border along the edge that touches the invoking menu
				g.setColor(fillColor);
				if(mp.y < p.y) g.drawLine(1, 0, mi.getWidth()-2, 0);
				else if(mp.y >= p.y + h) g.drawLine(1, h-1, mi.getWidth()-2, h-1);
			}
		}
	}
}
