package app.ui2;

import com.melsanex.common.CommonErrors;
import com.melsanex.platform.common.ComponentFactory;

import app.ui.BaseDialog;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Swing wizard: a modal dialog showing one page (an ActionButton and its FormPanel) at a time with
 * Back, Next and Cancel. A page's aux data names the next page ("FINISH" finishes), its second aux
 * data the previous one. The result is 0 when finished, JOptionPane.CANCEL_OPTION otherwise.
 */
public class WizardModel {
  protected final BaseDialog dialog;
  private final Map<Object, ActionButton> buttons = new LinkedHashMap<>();
  private final CardLayout cards = new CardLayout();
  private final JPanel pagePanel = new JPanel(cards);
  private final JButton backButton, nextButton, cancelButton;
  private ActionButton current;
  private ValidatorPane validatorPane;
  private Object startPage;
  private int result = JOptionPane.CANCEL_OPTION;

  public WizardModel() {
    this(null, true);
  }

  public WizardModel(Window owner, boolean resizable) {
    dialog = new BaseDialog(owner);
    dialog.setResizable(resizable);
    // Closing the window cancels, as the Cancel button does.
    dialog.setCloseAction(e -> onNext());
    backButton = ComponentFactory.createButton(CommonErrors.getString("BTN_BACK"));
    backButton.addActionListener(e -> back());
    nextButton = ComponentFactory.createButton(CommonErrors.getString("BTN_NEXT"));
    nextButton.addActionListener(e -> next());
    cancelButton = ComponentFactory.createButton(CommonErrors.getString("BTN_CANCEL"));
    cancelButton.addActionListener(e -> onNext());
    JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonBar.setOpaque(false);
    buttonBar.add(backButton);
    buttonBar.add(nextButton);
    buttonBar.add(cancelButton);
    JPanel content = dialog.getContentPanel();
    content.setLayout(new BorderLayout());
    pagePanel.setOpaque(false);
    content.add(pagePanel, BorderLayout.CENTER);
    content.add(buttonBar, BorderLayout.SOUTH);
    dialog.getRootPane().setDefaultButton(nextButton);
  }

  /** Adds a page; its view is shown under its data key. */
  public final void addButton(ActionButton button) {
    button.setOwner(this);
    buttons.put(button.getData(), button);
    pagePanel.add(button.getView(), String.valueOf(button.getData()));
  }

  public final void addPage(ActionButton button) {
    addButton(button);
  }

  /** The view of the page of the given key. */
  @SuppressWarnings("unchecked")
  public final <T extends FormPanel> T getPage(Object key) {
    ActionButton button = buttons.get(key);
    return button == null ? null : (T) button.view;
  }

  /** The page of the given key, whose next page can be rerouted (setAuxData). */
  public final ActionButton getButton(Object key) {
    return buttons.get(key);
  }

  public final ActionButton getCurrentButton() {
    return current;
  }

  /** The page shown first by display(). */
  public final void setStartPage(Object key) {
    startPage = key;
    showPage(key);
  }

  /** Leaves the current page and shows the page of the given key. */
  public final void showPage(Object key) {
    ActionButton button = buttons.get(key);
    if (button == null) return;
    if (current != null && current != button) current.updateView();
    current = button;
    cards.show(pagePanel, String.valueOf(key));
    backButton.setEnabled(button.getAuxData2() != null);
    nextButton.setText(button.getLabel());
    button.refresh();
    button.onClick();
  }

  /** Goes to the next page once the current page accepts its input; "FINISH" finishes. */
  private void next() {
    if (current == null || !current.isAvailable()) return;
    Object next = current.getAuxData();
    if ("FINISH".equals(next)) {
      current.updateView();
      finish(0);
    }
    else showPage(next);
  }

  private void back() {
    if (current != null && current.getAuxData2() != null) showPage(current.getAuxData2());
  }

  /** Cancel and closing the window: ends the wizard without a result. */
  protected void onNext() {
    finish(JOptionPane.CANCEL_OPTION);
  }

  /** Ends the wizard with the given result (0 finishes). */
  protected void finish(int result) {
    onResult(result);
  }

  /** Stores the result and closes the dialog; subclasses act on a result of 0 first. */
  protected void onResult(int result) {
    this.result = result;
    dialog.setVisible(false);
    dialog.dispose();
  }

  /** True while the user may still cancel, i.e. finishing has not gone through. */
  protected final boolean isFinishBlocked() {
    return cancelButton.isEnabled();
  }

  /** Shows the wizard from its start page and returns once it is closed. */
  public final BaseDialog display() {
    result = JOptionPane.CANCEL_OPTION;
    if (current == null && startPage == null && !buttons.isEmpty()) startPage = buttons.keySet().iterator().next();
    if (startPage != null) showPage(startPage);
    dialog.setVisible(true);
    return dialog;
  }

  public final int getResult() {
    return result;
  }

  public final BaseDialog getFrame() {
    return dialog;
  }

  /** The window the pages' validators attach to. */
  public final Container getOwnerComponent() {
    return dialog;
  }

  /** The validator pane shared by the pages. */
  public final ValidatorPane getValidatorPane() {
    if (validatorPane == null) validatorPane = new ValidatorPane("images/icons/validation/warning.png", dialog);
    return validatorPane;
  }

  public final void setTitle(String title) {
    dialog.setTitle(title);
  }

  public final void setNextLabel(String label) {
    nextButton.setText(label);
  }

  public final void setNextEnabled(boolean b) {
    nextButton.setEnabled(b);
  }

  public final void setBackEnabled(boolean b) {
    backButton.setEnabled(b);
  }

  public final void setCancelEnabled(boolean b) {
    cancelButton.setEnabled(b);
  }
}
