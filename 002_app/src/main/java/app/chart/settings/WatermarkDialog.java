/*
 * Builds a settings page whose controls mirror the watermark values held in ChartDefaults, with a
 * live preview pane that follows the chosen image and opacity. initialize loads the stored values
 * and wires up the slider, the browse button and the file field. onDeactivate writes every control
 * back, and checkChanges compares each control with its stored value. The show check box is read
 * from and written to ChartDefaults.isTickerAnimated and setTickerAnimated, and updateEnabledState
 * ties the other editable controls to it.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.WatermarkDisplay;

import java.awt.Insets;
import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.filechooser.FileSystemView;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.layout.UiUtil;
import app.ui.WatermarkPane;
import com.melsanex.common.CommonUtils;

/**
 * Settings page for the watermark image, opacity, location and insets.
 */
public final class WatermarkDialog extends Page {
	private CheckBox showCheckBox;
	private TextField fileField;
	private WatermarkPane imagePreview;
	private Slider opacitySlider;
	private ComboBox locationBox;
	private ComboBox displayBox;
	private Label opacityLabel;
	private Button browseButton;
	/**
	 * The last chosen or stored image file; checkChanges compares this field, not the field text,
	 * with the stored file.
	 */
	private File imageFile;
	private Spinner topSpinner;
	private Spinner bottomSpinner;
	private Spinner leftSpinner;
	private Spinner rightSpinner;

	public WatermarkDialog(SettingsDialog parentFrame) {
		super(parentFrame, "TITLE_WATERMARK", "MSG_WATERMARK");
	}

	@Override
	protected final void initialize() {
		showCheckBox = createCheckBox("LBL_SHOW_WATERMARK", ChartDefaults.isTickerAnimated());
		imageFile = ChartDefaults.getWatermarkFile();
		imagePreview = new WatermarkPane();
		imagePreview.setAlpha(ChartDefaults.getWatermarkOpacity());
		fileField = createTextField("", 450, false);
		fileField.setEditable(false);
		browseButton = createButton("BTN_BROWSE");
		// A null or missing stored file leaves the preview blank and the field empty, so
		// onDeactivate then does not overwrite the stored file.
		if(imageFile != null && imageFile.exists()) {
			imagePreview.loadImage(imageFile);
			fileField.setText(ChartDefaults.getWatermarkFile().getAbsolutePath());
		}
		// Opacity is held as a fraction and shown as a whole percent, rounded: 0.456 becomes 46.
		int opacity = Math.round(ChartDefaults.getWatermarkOpacity() * 100);
		opacitySlider = new Slider(0, 100, opacity);
		opacitySlider.setMinWidth(UiUtil.scale(200));
		opacitySlider.setPrefWidth(UiUtil.scale(200));
		opacityLabel = createLabel(opacity + "%");
		locationBox = createComboBox(Location.values(), ChartDefaults.getWatermarkLocation());
		displayBox = createComboBox(WatermarkDisplay.values(), ChartDefaults.getWatermarkDisplay());
		Insets insets = ChartDefaults.getWatermarkInsets();
		// Each inset is limited to the range 0 through 999, in steps of 1.
		topSpinner = createIntSpinner(insets.top, 0, 999, 1);
		leftSpinner = createIntSpinner(insets.left, 0, 999, 1);
		bottomSpinner = createIntSpinner(insets.bottom, 0, 999, 1);
		rightSpinner = createIntSpinner(insets.right, 0, 999, 1);
		// The check box and the preview span both grid columns, while each labeled row puts its
		// label in the first column.
		addWideNode(showCheckBox, 2);
		GridPane.setMargin(imagePreview, createInsets(5, 0, 10, 0));
		GridPane.setHalignment(imagePreview, HPos.CENTER);
		addWideNode(imagePreview, 2);
		addLabeledRow("LBL_FILE", createRow(fileField, browseButton));
		addLabeledRow("LBL_OPACITY", createRow(opacitySlider, opacityLabel));
		addLabeledRow("LBL_LOCATION", locationBox);
		addLabeledRow("LBL_DISPLAY_ON", displayBox);
		addLabeledRow("LBL_INSETS", createRow(
				createFieldLabel("LBL_TOP"), topSpinner,
				createFieldLabel("LBL_LEFT"), leftSpinner,
				createFieldLabel("LBL_BOTTOM"), bottomSpinner,
				createFieldLabel("LBL_RIGHT"), rightSpinner));

		// The slider value is truncated, not rounded: 45.7 shows as 45% and sets the preview alpha
		// to 0.45, while onDeactivate saves the untruncated 0.457.
		opacitySlider.valueProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
			opacityLabel.setText((int) opacitySlider.getValue() + "%");
			imagePreview.setAlpha((double) (int) opacitySlider.getValue() / 100);
			notifyChanged();
		});

		browseButton.setOnAction(event -> {
			FileChooser chooser = new FileChooser();
			chooser.setTitle(getString("TITLE_OPEN_IMAGE_FILE"));
			chooser.getExtensionFilters().add(new ExtensionFilter(getString("MSG_IMAGE_FILES"), "*.png", "*.PNG", "*.jpg", "*.JPG", "*.gif", "*.GIF"));
			// Starts in the default directory, or else the user's home; a path already in the
			// field overrides both with its parent directory and preselects its file name.
			File dir = ChartDefaults.getDefaultDirectory();
			if (dir == null) {
				dir = FileSystemView.getFileSystemView().getHomeDirectory();
			}
			if(!CommonUtils.isEmptyString(fileField.getText())) {
				File file = new File(fileField.getText());
				dir = file.getParentFile();
				chooser.setInitialFileName(file.getName());
			}
			if(dir != null) {
				chooser.setInitialDirectory(dir);
			}
			File file = chooser.showOpenDialog(UiUtil.getFocusedStage());
			// Cancelling returns null and keeps the current file.
			if (file == null) {
				return;
			}
			ChartDefaults.setLastDirectory(file.getParentFile());
			// The imageFile field, the path field and the preview all take the new file before
			// notifyChanged runs.
			imageFile = file;
			fileField.setText(imageFile.getAbsolutePath());
			imagePreview.loadImage(imageFile);
			notifyChanged();
			if (imageFile.exists()) {
				ChartDefaults.setLastDirectory(imageFile.getParentFile());
			}
		});

		// Clicking the read-only path field opens the same chooser as the browse button.
		fileField.setOnMouseClicked(event -> {
			browseButton.fire();
		});
	}

	@Override
	public final void updateEnabledState() {
		// The file field and the check box itself stay enabled; every other control follows the
		// check box.
		boolean state = showCheckBox.isSelected();
		browseButton.setDisable(!state);
		opacitySlider.setDisable(!state);
		locationBox.setDisable(!state);
		displayBox.setDisable(!state);
		topSpinner.setDisable(!state);
		leftSpinner.setDisable(!state);
		bottomSpinner.setDisable(!state);
		rightSpinner.setDisable(!state);
	}

	@Override
	protected final void onDeactivate() {
		// Converts the 0 to 100 slider value back to a fraction, so 46 becomes 0.46.
		ChartDefaults.setWatermarkOpacity((float) (opacitySlider.getValue() / 100));
		ChartDefaults.setTickerAnimated(showCheckBox.isSelected());
		if (!CommonUtils.isEmptyString(fileField.getText())) {
			ChartDefaults.setWatermarkFile(new File(fileField.getText()));
		}
		ChartDefaults.setWatermarkLocation((Location)locationBox.getValue());
		ChartDefaults.setWatermarkDisplay((WatermarkDisplay)displayBox.getValue());
		// AWT Insets takes its values in the order top, left, bottom, right, which matches the
		// spinner order here.
		ChartDefaults.setWatermarkInsets(new Insets(CommonUtils.toInteger(topSpinner.getValue()),
				CommonUtils.toInteger(leftSpinner.getValue()), CommonUtils.toInteger(bottomSpinner.getValue()), CommonUtils.toInteger(rightSpinner.getValue())));
	}

	@Override
	protected final boolean checkChanges() {
		// Opacity goes through the same division and float cast as in onDeactivate.
		float opacity = (float) (opacitySlider.getValue() / 100);
		int top = CommonUtils.toInteger(topSpinner.getValue());
		int left = CommonUtils.toInteger(leftSpinner.getValue());
		int bottom = CommonUtils.toInteger(bottomSpinner.getValue());
		int right = CommonUtils.toInteger(rightSpinner.getValue());
		Insets insets = ChartDefaults.getWatermarkInsets();
		// A difference in any one of file, opacity, show flag, location, display or any inset side
		// counts as a change; location and display are compared by reference.
		if(!CommonUtils.isEqual((Object) imageFile, (Object) ChartDefaults.getWatermarkFile()) ||
		   ChartDefaults.getWatermarkOpacity() != opacity ||
		   ChartDefaults.isTickerAnimated() != showCheckBox.isSelected() ||
		   ChartDefaults.getWatermarkLocation() != locationBox.getValue() ||
		   ChartDefaults.getWatermarkDisplay() != displayBox.getValue() ||
		   insets.top != top || insets.left != left || insets.bottom != bottom || insets.right != right) {
			return true;
		}
		return false;
	}
}
