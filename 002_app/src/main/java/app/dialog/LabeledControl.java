package app.dialog;

import javafx.scene.Node;

/**
 * A control with the message key of its label, for Page.addPairRows. A control without a label
 * (a check box carries its own text) spans the label column too.
 */
public class LabeledControl {
  private String labelKey;
  private Node control;

  public LabeledControl(String labelKey, Node control) {
    this.labelKey = labelKey;
    this.control = control;
  }

  public LabeledControl(Node control) { this(null, control); }

  public final String getLabelKey() { return labelKey; }
  public final Node getControl() { return control; }
}
