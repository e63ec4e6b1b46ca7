package app.ui;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An extra tab of a study's settings: a grid-bag panel with a tab title that tells whether its
 * controls differ from the stored settings and writes them back when the dialog applies.
 */
public abstract class UpdatablePanel extends JPanel {
  private String title;

  public UpdatablePanel() {
    super(new GridBagLayout());
  }

  public final void setTitle(String title) { this.title = title; }

  /** The tab title; the component name when no title was set. */
  public final String getTitle() { return title != null ? title : getName(); }

  protected final JLabel createLabel(String text) { return ComponentFactory.createLabel(text, false); }

  /** True when a control differs from the stored settings. */
  public abstract boolean isEditable();

  /** Writes the controls' values into the study's settings. */
  public abstract void onInit();

  /** Keeps the controls' values as the defaults for new studies; a tab without defaults keeps nothing. */
  public void onDispose() {}
}
