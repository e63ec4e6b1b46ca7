/*
 * Copies a docked JavaFX page under a new name by passing it through XML. The OK action writes the
 * source page to a string, parses it back into a DOM, reads that into a fresh page from the dock,
 * retitles it and brings it to the front. The name field is required and must be unique among the
 * titles of the pages present when the dialog opens. updateOkState keeps OK disabled while the
 * trimmed name is empty or any validation fails.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.dock.FxPage;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Page copy dialog – prompts for a name and reads the page's XML into a page with that name.
 */
public final class ConsolePageCopyDialog extends ValidatedDialog {

  private TextField nameField = new TextField();

  public ConsolePageCopyDialog(Stage parent, DockHome2 dock, FxPage page) {
    super(parent, false);
    setTitle(getString("TITLE_COPY_PAGE", page.getTitle()));
    setIcon(Icon.COPY);
    setTopLabel("MSG_COPY_PAGE", 425);
    addButtons(createButton(e -> {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      // The writer is flushed before toString is called so that all buffered XML reaches the
      // StringWriter.
      page.writeXML(pw, false, dock);
      pw.flush();
      pw.close();
      String xml = sw.toString();
      Element parentElement;
      try {
        Document doc = HttpUtil.parseXmlString(xml);
        parentElement = doc.getDocumentElement();
        FxPage newPage = (FxPage)dock.newPage();
        // The title is set after readXML4, so the trimmed name typed by the user replaces any
        // title carried in the copied XML.
        newPage.readXML4(parentElement, dock);
        newPage.setTitle(CommonUtils.trimString(nameField.getText()));
        dock.addPage(newPage);
        dock.setFrontPage2(newPage);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      // Runs whether or not the copy succeeded; an exception only prints its trace, and the dialog
      // still closes.
      closeDialog(false);
    }), createCancelButton());
    nameField.setPromptText(Messages.getString("LBL_ENTER_PAGE_NAME"));
    nameField.setPrefWidth(UiUtil.scale(300));
    // The default name is the source title with "2" appended, so a page titled "Charts" suggests
    // "Charts2".
    nameField.setText(page.getTitle() + "2");
    requireField(nameField);
    // The titles are gathered once, so the unique check does not see pages added after the dialog
    // opens.
    List<String> pageNames = new ArrayList();
    for (DockPage p : dock.getPages())
      pageNames.add(p.getTitle());
    addUniqueValidation(nameField, pageNames, Messages.getString("MSG_PAGE_EXISTS"));
    HBox row = new HBox(UiUtil.scale(8), createLabel("LBL_NAME"), nameField);
    row.setAlignment(Pos.CENTER_LEFT);
    setContent(row);
    // Each key release re-evaluates OK. Enter then fires OK, which JavaFX ignores while the button
    // is disabled.
    nameField.setOnKeyReleased(e -> {
      updateOkState();
      if (e.getCode().equals(KeyCode.ENTER))
        okButton.fire();
    });
    nameField.requestFocus();
    updateOkState();
  }

  @Override
  public final void updateOkState() {
    okButton.setDisable(CommonUtils.isNullOrEmpty(CommonUtils.trimString(nameField.getText())) || hasErrors());
  }
}
