/*
 * Shows HTML text in a resizable dialog placed near its owner, with a scrollable HTML pane above a
 * centred OK button that hides and disposes the dialog. The content is built in the onBeforeClose
 * override, which reads the stored text. It styles the text with a sheet based on the editor kit's
 * own, adding Arial fonts and tight margins for lists, headings and paragraphs. The dialog is
 * packed at the end, so the scroll pane's preferred size sets its starting size.
 */
package app.ui;

import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public final class HtmlInfoDialog extends BaseDialog {
  private String text;

  /**
   * Creates a dialog that shows the given HTML text.
   */
  public HtmlInfoDialog(Window owner, String title, String text) {
    super(owner);
    // Stored before anything else, because onBeforeClose reads it when it builds the HTML pane.
    this.text = text;
    setTitle(title);
    setResizable(true);
    dismiss();
    UiUtil.positionWindowNear(owner, this, false, true);
  }

  @Override
  protected final void onBeforeClose() {
    // Row 0 holds the scroll pane with weights 1 and fill BOTH; row 1 holds the buttons with
    // weighty 0, so only the HTML area grows when the dialog is resized.
    contentPanel.setLayout(new GridBagLayout());


    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets.top = 0;
    gbc.insets.bottom = 0;

    HTMLEditorKit kit = new CustomHtmlEditorKit();
    // The new sheet pulls in the kit's default rules, then adds its own rules for list, heading,
    // paragraph and list-item layout.
    StyleSheet styles = new StyleSheet();
   styles.addStyleSheet(kit.getStyleSheet());
    styles.addRule("ol { margin-left: 12px; padding-left: 8px; margin-top: 0px; font: 11px \"Arial\";}");
    styles.addRule("ul { margin-left: 12px; padding-left: 8px; margin-top: 0px; font: 11px \"Arial\";}");
    styles.addRule("h2 { margin-left: 5px; margin-top: 2px; margin-bottom: 3px; font: bold 14px \"Arial\";}");
    styles.addRule("h3 { margin-left: 5px; margin-right: 5px; margin-top: 0px; margin-bottom: 3px; font: bold 13px \"Arial\";}");
    styles.addRule("p { margin-left: 5px; margin-right: 5px; margin-top: 2px; margin-bottom: 2px; font: normal 11px \"Arial\";}");
    styles.addRule("li { padding-bottom: 5px;}");

    kit.setStyleSheet(styles);
    
    JEditorPane editorPane = ComponentFactory.createHtmlPane(kit);
    editorPane.setText(text);
    
    JScrollPane sp = ComponentFactory.createScrollPane(editorPane);
    // Sets the starting size of the text area, which pack then uses.
    sp.setPreferredSize(new Dimension(475, 200));
    
    contentPanel.add(sp, gbc);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    gbc.gridy++;
    gbc.insets.top = 0;
    gbc.weighty = 0;
    contentPanel.add(buttonPanel, gbc);
    

    JButton button = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    buttonPanel.add(button);
    button.addActionListener(new CloseDialogListener2(this));
    
    pack();
  }
}
