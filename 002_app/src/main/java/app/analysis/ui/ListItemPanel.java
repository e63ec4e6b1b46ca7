/*
 * Lays out one horizontal row for a chart label: an edit button, optional move-up and move-down
 * arrows supplied by the caller, and an enabled check box seeded from the label.
 * EditActionListener reads the package-visible host and theme fields to open the settings dialog,
 * so setTheme should come before a click. The box's action goes to RefreshListener. applyEnabled
 * writes the box state back to the label, and updateEditState ties the edit button to the box.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import app.api.ImageCache;
import app.drawing2.ChartLabel;
import app.layout.UiUtil;

public final class ListItemPanel extends JPanel {

  ChartLabel host;
  JCheckBox enabledBox;
  private JButton editButton;
  ChartTheme theme;

  public ListItemPanel(ChartLabel host, ActionListener moveUp, ActionListener moveDown) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.host = host;
    enabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), host.isEnabled());
    editButton = ComponentFactory.createButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/edit.png")));
    add(editButton);
    add(Box.createHorizontalStrut(5));
    // Both arrow buttons share this fixed 26 by 28 preferred size.
    Dimension size = new Dimension(26, 28);

    if (moveUp != null) {
      JButton btn = ComponentFactory.createButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_up.png")));
      btn.addActionListener(moveUp);
      btn.setPreferredSize(size);
      add(btn);
    }

    if (moveDown != null) {
      JButton btn = ComponentFactory.createButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_down.png")));
      btn.addActionListener(moveDown);
      btn.setPreferredSize(size);
      add(btn);
    }
    // One spacer follows the arrows only when at least one was added, so a row with neither keeps
    // a single gap.
    if (moveUp != null || moveDown != null)
      add(Box.createHorizontalStrut(5));
    add(enabledBox);
    editButton.addActionListener(new EditActionListener(this));
    enabledBox.addActionListener(new RefreshListener(this));
    updateEditState();

  }

  final void updateEditState() {
    editButton.setEnabled(enabledBox.isSelected());
  }

  @Override
  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (enabled) {
      enabledBox.setEnabled(enabled);
    } else {
      enabledBox.setEnabled(false);
    }
  }

  public final void setTheme(ChartTheme theme) {
    this.theme = theme;
  }

  // Pushes the check box state to the label
  final void applyEnabled() {
    host.setEnabled(enabledBox.isSelected());
  }
}
