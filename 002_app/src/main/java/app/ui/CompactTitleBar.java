package app.ui;

import app.action.ChartActions;

import java.awt.Image;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The title strip a frame shows in compact mode, floating over its top edge: the frame's icon and
 * title with its minimise, maximise and close buttons. It shrinks to a thin strip while the mouse
 * is away.
 */
@SuppressWarnings("serial")
public final class CompactTitleBar extends CollapsiblePanel {
  private JLabel titleLabel = new JLabel();

  public CompactTitleBar(ChartWindow owner) {
    super(owner, true);
  }

  /** Lays out the icon and title and the window buttons; calling it again rebuilds them. */
  public final void buildControls() {
    removeAll();
    titleLabel.setText(owner.getTitle());
    add(Box.createHorizontalStrut(4));
    add(titleLabel);
    registerComponent(titleLabel);
    add(Box.createHorizontalStrut(8));
    addButton(ChartActions.MINIMIZE);
    addButton(ChartActions.MAXIMIZE);
    addButton(ChartActions.EXIT);
    add(Box.createHorizontalStrut(4));
    attachListeners();
    setSize(getPreferredSize());
  }

  public final void setTitle(String title) {
    titleLabel.setText(title);
  }

  public final void setIcon(Image image) {
    titleLabel.setIcon(image == null ? null : new ImageIcon(image));
  }

  /** Drops the frame and the children; the bar is not used afterwards. */
  public final void dispose() {
    removeAll();
    owner = null;
  }
}
