/*
 * Base for the application's document-modal Swing dialogs. It resolves the owning window, picks
 * custom or native decorations, installs a glass pane overlay, and lays out an optional custom
 * title bar above a padded GridBag content panel that subclasses fill through getContentPanel. The
 * drag, close, focus and resize listeners are wired to the dialog and call back into it. dragTo
 * and clearDragOrigin move the window, close goes through the replaceable closeAction, and
 * onBeforeClose and onDisposed are hooks for subclasses.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.ui.component.SimulatedWatermarkPane;
import app.layout.UiUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class BaseDialog extends JDialog
{
  private DialogTitleBar titleBar;
  protected SimulatedWatermarkPane glassPane;

  public BaseDialog(Container owner)
  {
    // A Window owner is used as is, null stays null, and any other component is replaced by its
    // nearest window ancestor.
    super(((owner instanceof Window) ? (Window) owner : (owner == null) ? null : SwingUtilities.getWindowAncestor(owner)), Dialog.ModalityType.DOCUMENT_MODAL);
    // Without native decorations the dialog is undecorated, and the DialogTitleBar added below
    // takes the place of the system title bar.
    if (!CommonUtils.usesNativeDecorations())
    {
      this.setUndecorated(true);
    }

    JRootPane rp = getRootPane();

    if (UiUtil.nimbusEnabled)
    {
      rootPane.setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().FRAME_ACTIVE_BORDER, 2));
    }
    else
    {
      rp.setBorder(BorderFactory.createEmptyBorder());
    }

    glassPane = new SimulatedWatermarkPane(this);
    this.setGlassPane(glassPane);
    glassPane.setVisible(true);

    // Each listener keeps a reference to this dialog and calls back into it; the close listener
    // sends the window close button through close().
    rp.addMouseListener(new DialogDragListener(this));
    addWindowListener(new DialogCloseListener2(this));
    addWindowFocusListener(new DialogFocusListener(this));
    addComponentListener(new DialogResizeListener(this));

    titleBar = new DialogTitleBar(this);
    // The default close action hides and disposes the dialog; setCloseAction may replace it.
    closeAction = new DialogHideListener(this);

    contentPanel = new JPanel(new GridBagLayout());
    contentPanel.setCursor(Cursor.getDefaultCursor());
    contentPanel.setBackground(WindowTheme.getTheme().PANEL_BG);
    contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JPanel mainPanel = new JPanel(new BorderLayout());
    if (!CommonUtils.usesNativeDecorations()) mainPanel.add(titleBar, BorderLayout.NORTH);
    mainPanel.add(contentPanel, BorderLayout.CENTER);

    this.setContentPane(mainPanel);
    // The glass pane gets the current size here, and DialogResizeListener resizes it along with
    // the dialog.
    glassPane.setSize(this.getSize());
  }

  public JPanel contentPanel;

  public final JPanel getContentPanel()
  {
    return contentPanel;
  }

  public void setTitle(String s)
  {
    super.setTitle(s);
    titleBar.setTitle(s);
  }

  /**
   * Sets the icon for this window.
   * 
   * @param resourcePath The resource path of the image.
   */
  public final void setIconResource(String resourcePath)
  {
    super.setIconImage(CommonUtils.loadImage(UiUtil.getLightIconPath(resourcePath)));
    titleBar.setIconPath(UiUtil.getLightIconPath(resourcePath));
    titleBar.repaint();
  }

  public final void setCompact(boolean b)
  {
    titleBar.setRightAligned(b);
    titleBar.repaint();
  }

  protected final void dismiss()
  {
    onBeforeClose();
    UiUtil.centerOnWindow(getOwner(), this);
  }

  protected void onBeforeClose()
  {
  }

  /**
   * With no close action the dialog is hidden and disposed directly, which calls onDisposed
   * through dispose(). Otherwise the action runs with a null event and onDisposed is called
   * afterwards.
   */
  public void close()
  {
    if (closeAction == null)
    {
      this.setVisible(false);
      dispose();
      return;
    }
    closeAction.actionPerformed(null);
    onDisposed();
  }

  @Override
  public void dispose()
  {
    super.dispose();
    onDisposed();
  }

  protected void onDisposed()
  {
  }

  public boolean movable = true;

  /** Set until the dialog is closed with its accepting action; subclasses clear it. */
  protected boolean cancelled = true;

  Point lastDragPoint = null;

  /**
   * Moves the dialog by the distance the pointer travelled since the last call; the first call
   * after clearDragOrigin only records the point. Example: last point (100,100), pointer now at
   * (110,95), dialog at (300,200) gives a new location of (310,195).
   */
  public final void dragTo(MouseEvent me)
  {
    Point cur = me.getLocationOnScreen();
    Point wp = this.getLocation();
    if (lastDragPoint != null)
    {
      int dx = cur.x - lastDragPoint.x;
      int dy = cur.y - lastDragPoint.y;
      this.setLocation(wp.x + dx, wp.y + dy);
    }
    lastDragPoint = cur;
  }

  protected ActionListener closeAction;

  public final void setCloseAction(ActionListener l)
  {
    closeAction = l;
  }

  public final boolean isMovable2()
  {
    return movable;
  }

  public final void clearDragOrigin()
  {
    lastDragPoint = null;
  }

  protected JLabel createTitleLabel(String text)
  {
    return createTitleLabel(text, false);
  }

  protected JLabel createTitleLabel(String text, boolean boldFont)
  {
    return ComponentFactory.createLabel(text, boldFont);
  }

}
