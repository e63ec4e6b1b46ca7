package app.api;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards mouse exits from the panel to its drawable area. */
final class PanelMouseAdapter extends MouseAdapter
{
	private DrawableArea model;
	
	/**
	 * The panel is not kept; only the model receives exit points.
	 */
	PanelMouseAdapter(DrawingPanel panel, DrawableArea model) {
		this.model = model;
	}

  @Override
  public final void mouseExited(MouseEvent event) { model.updateHover(event.getPoint()); }
}
