/*
 * A dialog owned by the focused stage that asks for one quantity through a spinner. After the user
 * confirms, getQuantity returns the spinner's current value as an int.
 */
package app.dom;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import javafx.application.Platform;
import javafx.scene.control.Spinner;

public final class AddQuantityDialog2 extends ValidatedDialog
{
  private Spinner quantitySpinner;

  public AddQuantityDialog2(int defaultSize, int increment)
  {
    super(UiUtil.getFocusedStage());
    setTitle(getMessage("TITLE_ADD_QUANTITY"));
    setTopLabel("MSG_ADD_QUANTITY", 350);
    setIcon(Enums.Icon.PLUS);

    var okButton = createOkButton();
    var cancelButton = createCancelButton();
    addButtons(okButton, cancelButton);

    quantitySpinner = createSpinner(defaultSize, increment, 9999999, increment);

    var quantity = createHBox(createLabel("LBL_DEFAULT_QUANTITY"), quantitySpinner);
    quantity.setPadding(UiUtil.uniformInsets(10));

    setContent(quantity);

    // Queued on the FX thread, so the focus request runs after the constructor returns and the
    // content is in place. It puts the caret in the spinner's text editor.
    Platform.runLater(() -> quantitySpinner.getEditor().requestFocus());
  }

  public final int getQuantity()
  {
    return CommonUtils.toInt(quantitySpinner.getValue());
  }
}
