/*
 * Gradient panel holding one label for the dialog's icon and title; one mouse adapter on the bar
 * lets a press and a following drag move the owning BaseDialog.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The title bar BaseDialog draws when native decorations are off: the icon and the title; dragging
 * it moves the dialog.
 */
@SuppressWarnings("serial")
final class DialogTitleBar extends ThemedGradientPanel {
  private final JLabel titleLabel = new JLabel();

  DialogTitleBar(BaseDialog dialog) {
    setLayout(new BorderLayout());
    titleLabel.setOpaque(false);
    // The title colour is read from the current window theme once, when the bar is built.
    titleLabel.setForeground(WindowTheme.getTheme().DIALOG_TITLE_FONT);
    titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
    titleLabel.setIconTextGap(5);
    add(titleLabel, BorderLayout.CENTER);
    // The same adapter serves both listeners: a press resets the drag origin and then calls dragTo
    // with the pressed point, so each later drag moves from there, and only while isMovable2 is
    // true.
    MouseAdapter drag = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        dialog.clearDragOrigin();
        dialog.dragTo(e);
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        if (dialog.isMovable2()) dialog.dragTo(e);
      }
    };
    addMouseListener(drag);
    addMouseMotionListener(drag);
  }

  final void setTitle(String title) {
    titleLabel.setText(title);
  }

  final void setIconPath(String path) {
    java.awt.Image image = CommonUtils.loadImage(path);
    // When loadImage gives null for the path, the label's icon is cleared rather than left as
    // before.
    titleLabel.setIcon(image == null ? null : new ImageIcon(image));
  }

  /** Puts the title at the right end of the bar. */
  final void setRightAligned(boolean right) {
    // False puts the title back at the leading edge.
    titleLabel.setHorizontalAlignment(right ? SwingConstants.RIGHT : SwingConstants.LEADING);
  }
}
