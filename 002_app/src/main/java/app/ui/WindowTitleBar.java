/*
 * Draws a window's title bar as a themed gradient panel, with the title label on the left and a 16
 * by 16 close-frame button on the right. Drags and clicks go to TitleBarDragListener2 and
 * TitleBarMouseListener, which read the package-private window field. The title font, colours and
 * paint are read from the current theme on each paint. An inactive window gets a translucent wash
 * over the whole bar.
 */
package app.ui;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.themes.WindowTheme;

import app.action.ChartActions;
import actions.UiAction;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * The title bar of a Window.
 */
public final class WindowTitleBar extends ThemedGradientPanel
{
  /** The text label of this title bar */
  private JLabel titleLabel;
  private ImageButton actionButton;
  ChartWindow window;

  /**
   * Creates a new WindowTitleBar
   * @param window a ChartWindow
   */
  public WindowTitleBar(ChartWindow window)
  {
    this.window = window;
    setRound(Enums.Round.TOP);

    addMouseMotionListener(new TitleBarDragListener2(this));
    addMouseListener(new TitleBarMouseListener(this));

    // choose the layout and create UI components
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    titleLabel = new JLabel();
    titleLabel.setOpaque(false);

    UiAction action = window.lookup(ChartActions.CLOSE_FRAME);
    actionButton = createButton(action);
    buttons.add(actionButton);

    // lay out all the components
    removeAll();
    add(Box.createHorizontalStrut(5));
    add(titleLabel);
    add(Box.createHorizontalGlue());
    add(actionButton);
    add(Box.createHorizontalStrut(5));
    setMinimumSize(new Dimension(50, 24));

    // don't let this component get focus
    setFocusable(false);
  }

  /** Creates a small 16x16 button bound to the given action. */
  private ImageButton createButton(UiAction action)
  {
    ImageButton button = new ImageButton();
    Dimension size = new Dimension(16, 16);
    button.setMinimumSize(size);
    button.setMaximumSize(size);
    button.setPreferredSize(size);
    button.setUiAction(action);
    return button;
  }
  
  public final void setTitle(String text)
  {
    titleLabel.setText(text);
  }

  @Override
  protected final void paintComponent(Graphics g)
  {
    // Font and colour are set on every paint so a theme change shows at the next repaint.
    titleLabel.setFont(ChartDefaults.getTitleFont2());
    titleLabel.setForeground(WindowTheme.getTheme().TITLE_TEXT);
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g;
    g2.setPaint(WindowTheme.getTheme().STD_BORDER);
    g2.drawLine(0, getBounds().height-1, getBounds().width, getBounds().height-1);
  }

  @Override
  protected final Paint getPaint()
  {
    return WindowTheme.getTheme().TITLE_BAR_PAINT;
  }

  /**
   * Paints this component
   * @param g a Graphics
   */
  @Override
  public final void paint(Graphics g)
  {
    super.paint(g);
    Graphics2D g2 = (Graphics2D)g;
    if (!window.isActive()) {
      Composite composite = g2.getComposite();
      // Source-over at 0.25 blends the off-white fill at a quarter opacity, and the saved
      // composite is restored afterwards so later painting is not translucent.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25F));
      g2.setColor(Colors.OFF_WHITE);
      g2.fill(getBounds());
      g2.setComposite(composite);
    }
  }

  /**
   * Field initialisers run before the constructor body, so this list already exists when the
   * constructor adds the close button, even though it is declared last.
   */
  private List buttons = new ArrayList();
}
