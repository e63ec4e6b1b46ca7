/*
 * Offers the same language choice as the Swing dialog in a JavaFX ValidatedDialog owned by the
 * focused stage, with the whole view built in the constructor. The options list every available
 * locale by its name in the current locale, with the current locale preselected. The accept button
 * saves the selected locale and writes the settings. It then shows the restart message and closes
 * the dialog only once that message is acknowledged.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.common.StringResolver;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public final class LanguageFxDialog extends ValidatedDialog {
    public LanguageFxDialog() {
        super(UiUtil.getFocusedStage());
        this.setTitle(this.getString("TITLE_CHOOSE_LANGUAGE"));
        this.setTopLabel("MSG_CHOOSE_LANGUAGE", 400);
        this.setIcon(Icon.LANGUAGE);

        // When several locales match the current one, the last match is preselected; with no match
        // the box has no value.
        List languageOptions = new ArrayList();
        Locale currentLocale = StringResolver.getLocale();
        NameValue selectedOption = null;
        for (Locale availableLocale : (List<Locale>) ComponentFactory.getAvailableLocales()) {
            NameValue nameValue = new NameValue(availableLocale.getDisplayName(currentLocale), availableLocale);
            languageOptions.add(nameValue);
            if (CommonUtils.sameLocale(availableLocale, currentLocale)) {
                selectedOption = nameValue;
            }
        }

        ComboBox languageBox = this.createComboBox((Collection) languageOptions);
        if (selectedOption != null) {
            languageBox.setValue(selectedOption);
        }

        // The label and combo box share one row padded 10 on each side.
        HBox languageRow = this.createRow(this.createLabel("LBL_LANGUAGE"), languageBox);
        languageRow.setPadding(UiUtil.uniformInsets(10));
        setContent(languageRow);

        // The accept handler reads the box at click time, so a null value skips saving but still
        // shows the restart notice.
        this.addButtons(new Button[]{this.createButton((EventHandler) event -> {
                    NameValue selectedItem = (NameValue) languageBox.getValue();
                    if (selectedItem != null) {
                        SettingsManager.setLocale((Locale) selectedItem.getValue());
                        SettingsManager.write();
                    }

                    // closeDialog(false) runs from the message's handler, so the dialog stays open
                    // until the notice is dismissed.
                    this.showMessage("TITLE_RESTART", "MSG_RESTART", (EventHandler) evt -> this.closeDialog(false));
                }), this.createCancelButton()});
    }
}
