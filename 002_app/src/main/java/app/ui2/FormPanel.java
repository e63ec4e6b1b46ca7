package app.ui2;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The view of one wizard page. The wizard asks isAvailable() to enable Next when the page is shown
 * and isEditable() before leaving it by Next.
 */
@SuppressWarnings("serial")
public class FormPanel extends JPanel {
  public final WizardModel owner;

  public FormPanel() {
    this(null);
  }

  public FormPanel(WizardModel owner) {
    this.owner = owner;
  }

  /** Whether the page's input lets Next be enabled. */
  public boolean isAvailable() {
    return true;
  }

  /** Called after the page is shown and Next set; pages relabel Next or focus a field here. */
  public void notifyOwner() {
  }

  /** Called when the page is shown. */
  public void onLoad() {
  }

  /** Called when the page is left. */
  public void onDeactivate() {
  }

  /** Whether the page's input is accepted when Next is pressed. */
  public boolean isEditable() {
    return true;
  }

  /** Adds a label at the constraints' cell. */
  protected final void addLabel(JPanel panel, GridBagConstraints c, String text) {
    panel.add(ComponentFactory.createLabel(text), c);
  }
}
