/*
 * Builds a Swing dialog that lists every available locale under its name in the current locale,
 * with the current one preselected. The components are created in onBeforeClose and the window is
 * packed there. The button listeners are package classes that read languageBox or set the
 * inherited movable flag through markMovable and clearMovable: Cancel sets the flag, and OK saves
 * the locale and clears it.
 */
package app.instrument;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.common.StringResolver;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class LanguageDialog extends BaseDialog {
    /**
     * Package-visible so LanguageApplyListener can read the selected option.
     */
    JComboBox languageBox;
    private JButton okButton;

    /**
     * Sets the title and icon, then calls dismiss and fixes the size; the content is added in
     * onBeforeClose.
     */
    public LanguageDialog(Window owner) {
        super(owner);
        setTitle(Messages.getString("TITLE_CHOOSE_LANGUAGE"));
        setIconResource("images/icons/action/language.png");
        dismiss();
        setResizable(false);
    }

    @Override
    protected final void onBeforeClose() {
        // fill 1 and anchor 17 are GridBagConstraints BOTH and WEST, and all rows share this
        // object, so each row resets the fields it changes.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.fill = 1;
        constraints.gridy = 0;
        constraints.anchor = 17;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        JEditorPane editorPane = ComponentFactory.createEditorPane();
        editorPane.setText(Messages.getString("MSG_CHOOSE_LANGUAGE"));
        // The message is wrapped to 400 pixels wide and spans all three grid columns.
        editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 400));
        constraints.gridwidth = 3;
        constraints.weightx = 1.0;
        constraints.insets.top = 0;
        constraints.insets.bottom = 5;
        contentPanel.add(editorPane, constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.insets.right = 5;
        constraints.insets.left = 20;
        constraints.insets.top = 6;
        contentPanel.add(this.createTitleLabel(Messages.getString("LBL_LANGUAGE"), true), constraints);

        constraints.gridx++;
        constraints.insets.left = 0;
        constraints.insets.right = 20;

        List localeOptions = new ArrayList();
        Locale currentLocale = StringResolver.getLocale();
        NameValue selectedOption = null;
        // Each option pairs a display name with its Locale. When two locales match the current
        // one, the later one stays preselected; with none matching, the combo box keeps its own
        // default.
        for (Locale locale : (List<Locale>) ComponentFactory.getAvailableLocales()) {
            NameValue option = new NameValue(locale.getDisplayName(currentLocale), locale);
            localeOptions.add(option);
            if (CommonUtils.sameLocale(locale, currentLocale)) {
                selectedOption = option;
            }
        }

        languageBox = ComponentFactory.createComboBox((NameValue[])localeOptions.toArray(new NameValue[0]));
        if (selectedOption != null) {
            languageBox.setSelectedItem(selectedOption);
        }
        contentPanel.add(languageBox, constraints);

        // FlowLayout(1) centres the buttons.
        JPanel buttonPanel = new JPanel(new FlowLayout(1));
        buttonPanel.setOpaque(false);
        okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
        JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 3;
        constraints.weightx = 1.0;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        contentPanel.add(buttonPanel, constraints);

        // Cancel gets LanguageOkListener, which sets the movable flag and closes without saving;
        // OK gets LanguageApplyListener.
        cancelButton.addActionListener(new LanguageOkListener(this));
        okButton.addActionListener(new LanguageApplyListener(this));
        // Packing after every component is added sizes the dialog to its content, which stays
        // fixed because resizing is off.
        pack();
    }

    // Lets the listeners set the flag inherited from the base dialog
    static boolean markMovable(LanguageDialog dialog, boolean value) {
        // Sets movable to true and returns true, whatever value is passed.
        dialog.movable = true;
        return true;
    }

    /**
     * Sets movable to false and returns false, whatever value is passed.
     */
    static boolean clearMovable(LanguageDialog dialog, boolean value) {
        dialog.movable = false;
        return false;
    }
}
