/*
 * Swing dialog that duplicates a MultiSplitPane page of a DockHome. onBeforeClose builds the
 * content: an explanatory text, a name field prefilled with the title plus " - Copy", and OK and
 * Cancel buttons. It also installs a PageNameVerifier that disables OK while the name fails
 * validation. existingNames is filled there from the dock's current page titles and is read by the
 * verifier. importPage writes the source page with the new title to XML, rebuilds a page from it
 * through the page factory named in the XML root, sets it up for the dock and shows it in front.
 */
package app.instrument;

import app.ui.BaseDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.BorderPainter;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.DockThemeStyles;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

/**
 * Dialog for copying a page
 */

public final class CopyPageDialog extends BaseDialog {

  private DockHome dock;
  private MultiSplitPane page;
  /**
   * Package-visible so PageNameVerifier can read it; it stays null until onBeforeClose fills it.
   */
  Set existingNames;

  public CopyPageDialog(Container parent, DockHome dock, MultiSplitPane page) {
    super(parent);
    setResizable(false);
    setTitle(Messages.getString("TITLE_COPY_PAGE", page.getTitle()));
    this.page = page;
    this.dock = dock;
    dismiss();
  }

  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new BorderLayout());

    JEditorPane editorPane;
    editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_COPY_PAGE"));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 425));
    contentPanel.add(editorPane, BorderLayout.NORTH);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 10));
    contentPanel.add(panel, BorderLayout.CENTER);

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.EAST;
    c.insets.right = 5;
    c.gridy = 0;
    c.gridx = 0;
    String defaultCopyName = page.getTitle() + " - Copy";
    panel.add(createTitleLabel(Messages.getString("LBL_NAME"), true), c);
    JTextField text = new JTextField(20);
    text.setHorizontalAlignment(JTextField.LEFT);
    // The width is fixed at 120 pixels while the field keeps its natural height, replacing the
    // width implied by 20 columns.
    text.setPreferredSize(new Dimension(120, text.getPreferredSize().height));
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(text, c);
    text.setText(defaultCopyName);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    contentPanel.add(buttonPanel, BorderLayout.PAGE_END);

    text.addKeyListener(new CopyPageEnterKeyClicker(this, okButton));
    cancelButton.addActionListener(new CopyPageCancelListener(this));
    okButton.addActionListener(new CopyPageOkListener(this, text));

    // Holds the titles as returned, untrimmed; the verifier looks up the trimmed field text in
    // this set.
    existingNames = new HashSet();
    List<MultiSplitPane> pages = dock.getPages();
    for (MultiSplitPane page : pages)
      existingNames.add(page.getTitle());

    ValidatorPane validatorPane = new ValidatorPane("images/icons/validation/warning.png", this);
    FileNameValidator verifier = new PageNameVerifier(this, validatorPane, text, true, text);
    text.setInputVerifier(verifier);
    // OK is disabled whenever validation fails, which also stops the Enter key handler from
    // clicking it.
    verifier.addDisableOnFail(okButton);
    pack();
    text.requestFocusInWindow();
  }

  protected final void importPage(String title) {
    StringWriter stringWriter = new StringWriter();
    PrintWriter writer = new PrintWriter(stringWriter);
    // The new title is written into the XML here, so the rebuilt page carries it without a
    // separate rename.
    page.writeXML3(writer, dock, title); // Export the current page to XML for copy
    writer.flush();
    writer.close();
    String xml = stringWriter.toString();
    try {
      Document document = HttpUtil.parseXmlString(xml);
      Element parent = document.getDocumentElement();
      String factoryId;
      factoryId = parent.getAttribute("factory");
      PageFactory factory = dock.getPageFactory(factoryId);
      MultiSplitPane page;
      // A factory registered under the root's factory attribute builds the page. With none, a
      // plain MultiSplitPane is used, and a warning is logged only if an id was given.
      if (factory != null)
        page = factory.readPage(parent);
      else {
        if (!CommonUtils.isNullOrEmpty(factoryId))
          CommonUtils.AppLogger.warning("DockHome::readXML() page factory not found: " + factoryId);
        page = new MultiSplitPane();
      }
      // These settings are applied before readXML3 fills the page from the parsed element.
      page.setLayoutContext(dock);
      page.requestWeightUpdate(true);
      page.markDirty(true);
      page.setBorderPainter(new BorderPainter());
      page.setDividerSize(DockThemeStyles.getGapSize());
      page.readXML3(parent, dock); // Import the copied page from XML
      dock.addPage(page);
      dock.setFrontPage2(page);
    }
    catch (Exception e) {
      // A failure prints its trace and skips the remaining steps; CopyPageOkListener still hides
      // and disposes the dialog afterwards.
      e.printStackTrace();
      return;
    }
  }
}
