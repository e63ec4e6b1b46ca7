/*
 * Wraps a drawable area in a Swing component: painting goes to the area's paint method, and layout
 * triggers its onAttach. Mouse, motion and wheel events pass through one dispatcher whose
 * interaction target can be swapped at run time. A separate adapter reports mouse exits to the
 * area. After refresh the panel stops painting and detaches its dispatcher and key router. A busy
 * flag shows a wait cursor, and the base cursor comes back when the flag clears.
 */
package app.api;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.chart.ChartSettings;
import app.chart.Graph;
import app.layout.Refreshable;
import ui.input.KeyEventRouter;
import ui.input.KeyHandler;
import ui.input.MouseDispatcher;
import ui.input.MouseHandler2;

@SuppressWarnings("serial")
/** A panel that delegates painting and layout to its underlying DrawableArea and routes
    mouse, wheel and keyboard input to interaction handlers.
    @see DrawableArea */
public final class DrawingPanel extends ChartSettings implements Refreshable
{
  /** The canvas of a graph is that graph's main panel. */
  @Override
  protected final Graph owner() { return model instanceof Graph ? (Graph) model : null; }

  public DrawingPanel(DrawableArea model)
  {
    // The model is never replaced, so owner() and getModel() return the same area for the panel's
    // whole life.
    this.model = model;
    // With a null layout, Swing places no children, and doLayout hands layout to the model
    // instead.
    setLayout(null);
    mouseHandler = new MouseDispatcher();
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
    addMouseWheelListener(mouseHandler);
    addMouseListener(new PanelMouseAdapter(this, model));
  }

  public final DrawableArea getModel() {
  	return model;
  }
  
  @Override
  public final void doLayout() { model.onAttach(); }

  @Override
  protected final void paintComponent(Graphics g)
  {
    if (disposed) return;
    if (g == null) return;
    // Painting on a copy keeps any transform, clip or stroke the model sets from leaking into the
    // Graphics that Swing passes on to borders and children.
    Graphics2D g2d = (Graphics2D)g.create();
    model.paint(g2d);
    g2d.dispose();
  }

  @Override
  public final void refresh()
  {
    // Disposal is one-way: a second call returns here, and paintComponent draws nothing from now
    // on.
    if (disposed) return;
    if (keyHandler != null) removeKeyListener(keyHandler);
    removeMouseListener(mouseHandler);
    removeMouseMotionListener(mouseHandler);
    removeMouseWheelListener(mouseHandler);
    // Clearing the target drops the reference to the current interaction, so getInteraction
    // returns null afterwards.
    mouseHandler.setTarget(null);
    disposed = true;
  }

  public final void setBusy(boolean busy)
  {
    // Repeated calls with the same state return here, so the base cursor is only restored on a
    // real change from busy to idle.
    if (busy == this.busy) return;
    this.busy = busy;
    if (this.busy) setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    else setCursor(baseCursor);
  }

  public final void setBaseCursor(Cursor c) {
    if (c == this.baseCursor) return;
    baseCursor = c;
    if (baseCursor == getCursor()) return;
    // While busy, the new base cursor is only stored; setBusy(false) applies it later.
    if (!busy) setCursor(c);
  }

  public final void applyCursor(Cursor c) { setBaseCursor(c); }
  public final void updateCursor(Cursor c) { setBaseCursor(c); }

  protected final void installKeyHandler(KeyHandler keyHandler)
  {
    // Each call replaces the previous router, so at most one router is registered as a key
    // listener.
    if (this.keyHandler != null) removeKeyListener(this.keyHandler);
    this.keyHandler = new KeyEventRouter();
    this.keyHandler.setHandler(keyHandler);
    // Swing delivers key events only to a focusable component.
    setFocusable(true);
    addKeyListener(this.keyHandler);
  }

  public final MouseHandler2 getInteraction() {
    return mouseHandler == null ? null : mouseHandler.getTarget();
  }

  public final void setInteraction(MouseHandler2 interaction) {
    mouseHandler.setTarget(interaction);
  }

  private boolean disposed = false;
  private boolean busy = false;
  private DrawableArea model;
  private MouseDispatcher mouseHandler;
  private KeyEventRouter keyHandler;
  private Cursor baseCursor = Cursor.getDefaultCursor();
}
