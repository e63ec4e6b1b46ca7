/*
 * Fill and outline paints used together for one coloured box.
 */
package app.ui;

import java.awt.Paint;

final class PaintPair {
  Paint fill;
  Paint outline;
}
