/*
 * JavaFX counterpart of the Swing font panel: a font summary label, an optional color swatch, an
 * edit button that opens FontChooserDialog2, and an optional enable check box. rebuildChildren
 * sets which nodes appear from the show flags and the color, and updateDisplay refreshes the label
 * text and swatch. The edit button is usable only when the check box is ticked and the box is not
 * disabled.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.FontDefaults;

import app.layout.UiUtil;
import events.ChangeNotifier;
import base.ChangeListener2;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

/**
 * FontPickerBox is a combination label and button that allows selection of a font
 * and color.
 *
 */
public final class FontPickerBox extends HBox implements Refreshable2
{
  private Font font;
  private Color color;
  /** The default for this panel is to show the color button if applicable. */
  private boolean showColor = true;
  private boolean showEnable = false;
  private Label fontLabel;
  private Label colorSwatch;
  private Button editButton;
  private CheckBox enableCheck;

  /**
   * Fired on a confirmed, changed choice and on a click of the enable check box. setFont, setColor
   * and setEnableChecked do not fire it.
   */
  private ChangeNotifier changeSupport = new ChangeNotifier(this);

  public FontPickerBox(java.awt.Font font, java.awt.Color color)
  {
    this(UiUtil.toFxFont(font), UiUtil.toFxColor(color));
  }
  
  public FontPickerBox(Font font)
  {
    this(font, null);
    // Only this single-argument constructor centers the contents.
    setAlignment(Pos.CENTER);
  }

  public FontPickerBox(Font font, Color color)
  {
    setSpacing(getDefaultSpacing());
    this.font = font;
    this.color = color;

    fontLabel = new Label(labelText());
    fontLabel.setAlignment(Pos.CENTER);
    fontLabel.setTextFill(Color.BLACK);
    fontLabel.setTextAlignment(TextAlignment.CENTER);
    fontLabel.setMinWidth(scale(150));
    fontLabel.setMinHeight(scale(26));
    fontLabel.setPrefWidth(scale(150));
    UiUtil.setLabelBackground(fontLabel, Color.WHITE);

    colorSwatch = new Label("");
    colorSwatch.setBackground(createBackground(this.color));
    colorSwatch.setMinSize(scale(22), scale(22));
    colorSwatch.setPrefSize(scale(22), scale(22));

    editButton = createIconButton(Icon.PENCIL, (e) ->
    {
      // showAndWait blocks until the dialog closes, so the checks below see its final state.
      FontChooserDialog2 dialog =
          new FontChooserDialog2(UiUtil.getFocusedStage(), this.font, this.color);
      dialog.showAndWait();
      if (dialog.isCancelled())
        return;
      if (CommonUtils.isEqual(this.font, dialog.getSelectedFont()) &&
          CommonUtils.isEqual(this.color, dialog.getColor()))
        return;
      this.font = dialog.getSelectedFont();
      this.color = dialog.getColor();
      // Refreshes the text and swatch but keeps the current children, so a box built without a
      // color gains no swatch here.
      updateDisplay();
      changeSupport.fireChange();
    });

    enableCheck = createCheckBox("LBL_ENABLED", true);
    enableCheck.setOnAction(t ->
    {
      updateEnabledState();
      changeSupport.fireChange();
    });

    // The margin is stored on the node, so it still applies when rebuildChildren re-adds the
    // swatch.
    setMargin(colorSwatch, createInsets(0, 0, 0, 5));

    rebuildChildren();
    // Disabling the box disables both the edit button and the check box. Re-enabling lets the
    // check box decide the button's state again.
    disableProperty().addListener((c, o, n) ->
    {
      updateEnabledState();
      enableCheck.setDisable(n);
    });
  }

  private void rebuildChildren()
  {
    // setAll drops all previous children, so repeated calls never duplicate nodes. The order is
    // label, swatch, button, then check box.
    getChildren().setAll(fontLabel);
    if (showColor && color != null)
      getChildren().add(colorSwatch);
    getChildren().add(editButton);
    if (showEnable)
      getChildren().add(enableCheck);

    updateDisplay();
  }

  /** Hide/show the color button. Default is shown. */
  public final void setShowColor(boolean show)
  {
    showColor = show;
    rebuildChildren();
  }

  /** Hide/show the enable check box. Default is hidden. */
  public final void setShowEnable(boolean show)
  {
    showEnable = show;
    rebuildChildren();
  }

  private void updateDisplay()
  {
    // The default font's family and size are kept, and only bold and italic come from the chosen
    // font.
    Font f = UiUtil.toFxFont(FontDefaults.getDefaultFont());
    FontWeight w = UiUtil.isBold(font) ? FontWeight.BOLD : FontWeight.NORMAL;
    FontPosture p = UiUtil.isItalic(font) ? FontPosture.ITALIC : FontPosture.REGULAR;
    f = Font.font(f.getName(), w, p, f.getSize());
    fontLabel.setFont(f);
    fontLabel.setText(labelText());
    if (color != null)
      colorSwatch.setBackground(createBackground(color));
  }

  private String labelText()
  {
    String name = font.getName();
    if (name.length() > 15)
      name = name.substring(0, 15);
    return name + ";" + CommonUtils.format(font.getSize(), 1);
  }

  public final Font getFont()
  {
    return font;
  }
  
  /** The chosen font, as getFont(). */
  public final Font getSelectedFont()
  {
    return font;
  }

  public final java.awt.Font getAwtFont()
  {
    return UiUtil.toAwtFont(font);
  }

  public final void setFont(Font font)
  {
    this.font = font;
    updateDisplay();
    rebuildChildren();
  }

  public final java.awt.Color getAwtColor()
  {
    return UiUtil.toAwtColor(color);
  }

  public final void setColor(Color color)
  {
    // A null color removes the swatch on the rebuild, and the swatch keeps its last background.
    this.color = color;
    updateDisplay();
    rebuildChildren();
  }

  public final void setEnableChecked(boolean checked)
  {
    enableCheck.setSelected(checked);
    updateEnabledState();
  }

  public final boolean isEnableChecked()
  {
    return enableCheck.isSelected();
  }

  public final void addChangeListener(ChangeListener2 listener)
  {
    changeSupport.addListener(listener);
  }

  @Override
  public final void updateEnabledState()
  {
    // isDisable reads this box's own disable property, not one inherited from a parent.
    editButton.setDisable(!enableCheck.isSelected() || isDisable());
  }
}
