/*
 * Modal JavaFX dialog that edits a font and, when one is given, a text color, with a live preview.
 * Each control change runs refreshPreview, which rebuilds the font and color fields through
 * updateFont and repaints the preview. OK runs updateFont once more and then closes. The color row
 * and the black-background check box are added only when a color was passed in.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;

import app.layout.UiUtil;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

/**
 * FontChooserDialog2 allows selecting a font, size and color.
 *
 */
public final class FontChooserDialog2 extends ValidatedDialog
{
  /**
   * Replaced by updateFont on every control change, not only on OK, so after a cancel it may
   * differ from the value passed in. FontPickerBox checks isCancelled before reading it.
   */
  private Font font;
  private Color color;
  private ComboBox familyBox;
  private Spinner sizeSpinner;
  private ToggleButton boldToggle;
  private ToggleButton underlineToggle;
  private ToggleButton italicToggle;
  private FXColorMenuButton colorPicker;
  private Label previewLabel;
  private CheckBox blackBackgroundCheck;

  public FontChooserDialog2(Stage stage, Font font, Color color)
  {
    super(stage, false);
    setTitle(getString("TITLE_CHOOSE_FONT"));
    setIcon(Icon.FONT);
    // OK rebuilds the font from the controls before closing, so the result matches the controls at
    // the moment OK is pressed.
    setButtons(new Button[] { createOkButton((e) ->
    {
      updateFont();
      closeDialog(false);
    }), createCancelButton() });

    this.font = font;
    this.color = color;

    familyBox = ComponentFactory.createFxFontComboBox();
    sizeSpinner = createDoubleSpinner(10.0, 6.0, 200.0, 0.5);
    boldToggle = new ToggleButton("", Icon.BOLD.get());
    italicToggle = new ToggleButton("", Icon.ITALIC.get());
    underlineToggle = new ToggleButton("", Icon.UNDERLINE.get());
    // Always created, but added to the grid only when a color was given. It starts white until it
    // is set from this.color further down.
    colorPicker = createColorButton(Color.WHITE);

    int row = 0;
    GridPane p = createGridPane();
    setContent(p);
    p.addRow(row++, createLabel("LBL_FONT"), familyBox);
    p.addRow(row++, createLabel("LBL_FONT_SIZE"), createHBox(sizeSpinner, boldToggle, italicToggle, underlineToggle));

    if (this.color != null)
      p.addRow(row++, createLabel("LBL_COLOR"), colorPicker);

    previewLabel = new Label("AaBbYyZz");
    previewLabel.setAlignment(Pos.CENTER);
    previewLabel.setTextFill(Color.BLACK);
    previewLabel.setBackground(createBackground(Color.WHITE));
    previewLabel.setMinWidth(scale(200));
    previewLabel.setPrefWidth(scale(200));
    previewLabel.setMinHeight(scale(50));
    previewLabel.setFont(this.font);
    GridPane.setColumnSpan(previewLabel, 4);
    p.addRow(row++, createLabel("LBL_FONT_PREVIEW"), previewLabel);

    if (this.color != null)
    {
      blackBackgroundCheck = createCheckBox("LBL_BLACK_BACKGROUND", false);
      p.add(blackBackgroundCheck, 1, row);
      // The text takes the given color. A light color, with every channel above 200/255 (about
      // 0.784), starts on a black background with the box ticked. For example, (230,230,230) does,
      // while (200,255,255) does not, because its red is not strictly above 200.
      previewLabel.setTextFill(this.color);
      // JavaFX color channels range from 0 to 1
      if (this.color.getRed() > 200 / 255.0 && this.color.getGreen() > 200 / 255.0 && this.color.getBlue() > 200 / 255.0)
      {
        previewLabel.setBackground(createBackground(Color.BLACK));
        blackBackgroundCheck.setSelected(true);
      }
      blackBackgroundCheck.setOnAction(a -> 
      {
        if (blackBackgroundCheck.isSelected())
          previewLabel.setBackground(createBackground(Color.BLACK));
        else
          previewLabel.setBackground(createBackground(Color.WHITE));
      });
    }
    
    // The controls are seeded from the incoming font. The underline toggle is not seeded, so it
    // starts unselected.
    familyBox.getSelectionModel().select(this.font.getFamily());
    sizeSpinner.getValueFactory().setValue(this.font.getSize());
    previewLabel.setFont(this.font);
    boldToggle.setSelected(UiUtil.isBold(this.font));
    italicToggle.setSelected(UiUtil.isItalic(this.font));
    if (colorPicker != null)
      colorPicker.setColor(this.color);

    // Every control re-runs refreshPreview, which also rewrites the font and color fields.
    familyBox.setOnAction(a -> refreshPreview());
    boldToggle.setOnAction(a -> refreshPreview());
    italicToggle.setOnAction(a -> refreshPreview());
    underlineToggle.setOnAction(a -> refreshPreview());
    sizeSpinner.valueProperty().addListener((c, o, n) -> refreshPreview());
    if (this.color != null)
      colorPicker.setOnAction(a -> refreshPreview());
  }

  private void refreshPreview()
  {
    updateFont();
    previewLabel.setFont(font);
    // The text fill follows the color only when the dialog was opened with one.
    if (color != null)
      previewLabel.setTextFill(color);
  }

  /**
   * Builds a font from the family, bold, italic and size controls. Font.font takes no underline,
   * so the underline toggle does not enter the result. The color is read from the picker whenever
   * it exists.
   */
  private void updateFont()
  {
    FontWeight weight = FontWeight.NORMAL;
    FontPosture posture = FontPosture.REGULAR;
    if (boldToggle.isSelected())
      weight = FontWeight.BOLD;
    if (italicToggle.isSelected())
      posture = FontPosture.ITALIC;
    font = Font.font((String)familyBox.getSelectionModel().getSelectedItem(), weight, posture, CommonUtils.toDouble(sizeSpinner.getValue()));
    if (colorPicker != null)
    {
      Color c = colorPicker.getColor();
      color = c;
    }
  }

  public final Font getSelectedFont()
  {
    return font;
  }

  public final Color getColor()
  {
    return color;
  }
}
