/*
 * Menu-item listener that, when its item is chosen, passes the point type and size it was built
 * with to its owning PointStyleButton through setStyle.
 */
package app.ui;

import com.melsanex.platform.sdk.common.Enums;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PointStyleAction implements ActionListener {
  private Enums.PointType type;
  private Enums.Size size;
  private PointStyleButton button;

  PointStyleAction(PointStyleButton button, Enums.PointType type, Enums.Size size) {
    this.button = button;
    this.type = type;
    this.size = size;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    button.setStyle(type, size);
  }
}
