/*
 * JavaFX dialog in which the user moves items between a source list and a selected list in a
 * TransferListPane, closed with OK or Cancel.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums;

import app.ui.TransferListPane;
import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Stage;

public final class ColumnChooserDialog extends ValidatedDialog
{
  private TransferListPane table;
  
  @SuppressWarnings({"rawtypes","unchecked"})
  public ColumnChooserDialog(Stage owner, String title, String message, List source, List selected)
  {
    super(owner);
    setTitle(title);
    setIcon(Enums.Icon.PENCIL);
    setTopLabel(message, 600);
    // OK closes through forceClose(false); the chosen items are read afterwards with getItems.
    addButtons(createOkButton(e -> forceClose(false)), createCancelButton());
    table = new TransferListPane(source, selected);
    setContent((Node)table);
  }
  
  /**
   * Returns the pane's current selected list, raw-typed like the lists passed in.
   */
  public final List getItems()
  {
    return table.getSelectedItems2();
  }
}
