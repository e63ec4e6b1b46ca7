/*
 * Pairs a label with the component it describes, both in package-visible fields that callers read
 * directly.
 */
package app.chart.settings;

import javax.swing.JComponent;
import javax.swing.JLabel;

final class LabelComponentPair {
  JLabel label;
  JComponent component;

  LabelComponentPair( JLabel label, JComponent component) {
    this.label = label;
    this.component = component;
  }
}
