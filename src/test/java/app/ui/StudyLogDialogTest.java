/*
 * Opens the study log dialog on a saved element whose log type is not one the dialog knows. It
 * reads the selected item of the log type box and checks that it is the localized "all" label.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Messages;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** A saved study log whose log type is no longer known opens showing all log types. */
class StudyLogDialogTest {
  @Test
  void anUnknownSavedLogTypeShowsAll() throws Exception {
    // A bare element with no document tree around it; only its logType attribute is set.
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("study_log");
    root.setAttribute("logType", "TRACE");
    Object[] selected = new Object[1];
    // Runs on the event thread and disposes the dialog before leaving it.
    SwingUtilities.invokeAndWait(() -> {
      StudyLogDialog dialog = new StudyLogDialog(root);
      selected[0] = dialog.logTypeBox.getSelectedItem();
      dialog.dispose();
    });
    assertEquals(Messages.getString("LBL_ALL"), selected[0]);
  }
}
