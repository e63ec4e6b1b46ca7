/*
 * A preferences page for outgoing email that lays out a checkbox and the SMTP inputs, fills them
 * from ChartDefaults, keeps them validated and writes them back. buildLayout creates the
 * components, attaches the validators and the listener classes of this package, and only then
 * calls updateEnabledState, which reads all of them. The listeners report edits through
 * notifyChanged. updateEnabledState turns inputs on or off with the checkbox, derives the protocol
 * from well-known ports and decides whether the test button is usable. save writes back only
 * values whose validator passes, and isDirty compares each input with its stored value; the
 * password is kept in ChartDefaults in Crypto's encrypted form.
 */
package app.chart.settings;

import app.layout.UiUtil;
import app.license.Crypto;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MWTextField;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.EmailProtocol;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import ui2.EmailValidator;
import ui2.IntegerValidator;
import ui2.ServerNameValidator;
import ui2.ValidationListener;
import ui2.ValidatorPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public final class EmailPanel extends SettingsPage {

    JCheckBox enabledBox;
    /**
     * The components are package-visible so the listener and task classes here can read and change
     * them directly.
     */
    MWTextField smtpServerField, smtpPortField, smtpUserField, fromField, toField;
    JPasswordField passwordField;
    JComboBox protocolCombo;
    JButton sendTestButton;
    /**
     * The validators are created in buildLayout, and updateEnabledState, save and isDirty
     * dereference them, so buildLayout must run before any of those.
     */
    private ServerNameValidator serverVerifier;
    private IntegerValidator portVerifier;
    private EmailValidator fromVerifier, toVerifier;

    public EmailPanel(PreferencesDialog preferencesDialog) {
        super(preferencesDialog);
    }

    @Override
    public String getTitle() {
        return Messages.getString("TITLE_EMAIL");
    }

    /**
     * Builds a grid whose rows have a label in column 0, indented 20 pixels, and an input in
     * column 1 at its natural size (fill NONE). One GridBagConstraints object is reused for every
     * add, so each row resets gridx, the left inset and fill before adding; a value left over from
     * the previous row would otherwise carry into the next one.
     */
    @Override
    protected void buildLayout() {
        this.setLayout(new GridBagLayout());
        // One ValidatorPane and one listener are shared by all four validators created further
        // down.
        ValidatorPane vp = new ValidatorPane("images/icons/validation/warning.png", host);
        ValidationListener listener = new EmptyValidationListener(this);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0;
        c.weighty = 0;

        JEditorPane help = ComponentFactory.createEditorPane();
        help.setText(Messages.getString("MSG_EMAIL"));
        help.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
        help.setPreferredSize(UiUtil.computePreferredSize(help, PreferencesDialog.defaultWidth));
        // The help text spans all three columns with weightx 1, so it takes the page width; the
        // rows below set these values back to one column and zero weight.
        c.gridwidth = 3;
        c.weightx = 1;
        c.insets.top = 0;
        c.insets.bottom = 5;
        add(help, c);

        JLabel enabledLabel = createLabel(Messages.getString("LBL_ALLOW_OUTGOING_EMAIL"));
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0;
        c.insets.right = 8;
        c.insets.bottom = 2;
        c.insets.left = 20;
        add(enabledLabel, c);
        enabledBox = ComponentFactory.createCheckBox("", ChartDefaults.isReuseConnections());
        c.gridx++;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        add(enabledBox, c);

        JLabel serverLabel = createLabel(Messages.getString("LBL_SMTP_SERVER"));
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 20;
        c.fill = GridBagConstraints.BOTH;
        add(serverLabel, c);
        smtpServerField = new MWTextField(15);
        c.gridx++;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        add(smtpServerField, c);
        smtpServerField.setText(CommonUtils.toStringOrEmpty(ChartDefaults.getEmailHost()));

        JLabel portLabel = createLabel(Messages.getString("LBL_SMTP_PORT"));
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 20;
        c.fill = GridBagConstraints.BOTH;
        add(portLabel, c);
        smtpPortField = new MWTextField(3);
        c.gridx++;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        add(smtpPortField, c);
        smtpPortField.setText(CommonUtils.toStringOrEmpty(ChartDefaults.getRowHeight()));

        JLabel userLabel = createLabel(Messages.getString("LBL_SMTP_USERNAME"));
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 20;
        c.fill = GridBagConstraints.BOTH;
        add(userLabel, c);
        smtpUserField = new MWTextField(15);
        c.gridx++;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        add(smtpUserField, c);
        smtpUserField.setText(CommonUtils.toStringOrEmpty(ChartDefaults.getEmailUser()));

        JLabel passwordLabel = createLabel(Messages.getString("LBL_SMTP_PASSWORD"));
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 20;
        c.fill = GridBagConstraints.BOTH;
        add(passwordLabel, c);
        passwordField = new JPasswordField(15);
        c.gridx++;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        add(passwordField, c);
        // Starts empty, so a blank stored password shows an empty field. A decrypt that throws
        // also leaves the field empty after its stack trace is printed.
        String ps = "";
        if (!CommonUtils.isBlank(ChartDefaults.getEmailPassword())) {
            try {
                ps = Crypto.decrypt(ChartDefaults.getEmailPassword());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        passwordField.setText(ps);

        JLabel fromLabel = createLabel(Messages.getString("LBL_SMTP_FROM"));
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 20;
        c.fill = GridBagConstraints.BOTH;
        add(fromLabel, c);
        fromField = new MWTextField(15);
        c.gridx++;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        add(fromField, c);
        fromField.setText(CommonUtils.toStringOrEmpty(ChartDefaults.getEmailFrom()));

        JLabel toLabel = createLabel(Messages.getString("LBL_SMTP_TO"));
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 20;
        c.fill = GridBagConstraints.BOTH;
        add(toLabel, c);
        toField = new MWTextField(15);
        c.gridx++;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        add(toField, c);
        toField.setText(CommonUtils.toStringOrEmpty(ChartDefaults.getEmailTo()));

        // Protocol combo box
        JLabel protocolLabel = createLabel(Messages.getString("LBL_SMTP_PROTOCOL"));
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 20;
        c.fill = GridBagConstraints.BOTH;
        add(protocolLabel, c);
        // Lists every EmailProtocol value. The stored protocol is selected only when one is set;
        // otherwise the selection is left as the combo was created.
        protocolCombo = ComponentFactory.createComboBox(EmailProtocol.values());
        c.gridx++;
        c.insets.left = 0;
        c.fill = GridBagConstraints.NONE;
        add(protocolCombo, c);
        if (ChartDefaults.getEmailProtocol() != null)
            protocolCombo.setSelectedItem(ChartDefaults.getEmailProtocol());

        // The anchor switches to CENTER and the button spans two columns, so it is centered under
        // the labels and inputs, 15 pixels below the last row.
        sendTestButton = ComponentFactory.createButton(Messages.getString("BTN_SEND_TEST_EMAIL"));
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        c.insets.right = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = 15;
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 2;
        add(sendTestButton, c);

        // This empty, transparent filler has weighty 1, so it takes all extra height and keeps the
        // rows above pinned to the top-left.
        JPanel dummy = new JPanel();
        dummy.setOpaque(false);
        c.gridwidth = 3;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy++;
        add(dummy, c);

        // The port field gets no key listener; its document listener below reports its edits
        // instead. The server field gets both a key listener and a document listener.
        KeyListener keyListener = new EmailKeyListener(this);
        enabledBox.addActionListener(new EmailCheckListener(this));

        serverVerifier = new ServerNameValidator(vp, smtpServerField, false);
        smtpServerField.setInputVerifier(serverVerifier);
        serverVerifier.addListener(listener);

        fromVerifier = new EmailValidator(vp, fromField, false);
        fromField.setInputVerifier(fromVerifier);
        fromVerifier.addListener(listener);

        toVerifier = new EmailValidator(vp, toField, false);
        toField.setInputVerifier(toVerifier);
        toVerifier.addListener(listener);

        portVerifier = new IntegerValidator(vp, smtpPortField, false);
        smtpPortField.setInputVerifier(portVerifier);
        portVerifier.addListener(listener);

        smtpServerField.addKeyListener(keyListener);
        smtpUserField.addKeyListener(keyListener);
        passwordField.addKeyListener(keyListener);
        fromField.addKeyListener(keyListener);
        toField.addKeyListener(keyListener);

        // ServerDocumentListener may call setText on the port field. That fires the port field's
        // own document listener as well.
        smtpServerField.getDocument().addDocumentListener(new ServerDocumentListener(this));
        smtpPortField.getDocument().addDocumentListener(new FieldDocumentListener(this));

        protocolCombo.addItemListener(new ProtocolItemListener(this));

        sendTestButton.addActionListener(new SendTestListener(this));

        // This call must come last because it reads every component and validator created above.
        // It sets the initial enabled and required states.
        updateEnabledState();
    }

    /**
     * The checkbox, user, password and protocol are always written. Host, port, from and to are
     * written only when their validator passes, so invalid text keeps the previously stored value.
     */
    @Override
    public void save() {
        ChartDefaults.setReuseConnections(enabledBox.isSelected());
        ChartDefaults.setEmailUser(CommonUtils.nullToEmpty(smtpUserField.getText()));
        // A blank password is stored as null (see getEncryptedPassword).
        ChartDefaults.setEmailPassword(getEncryptedPassword());

        if (serverVerifier.isValid())
            ChartDefaults.setEmailHost(CommonUtils.nullToEmpty(smtpServerField.getText()));
        if (portVerifier.isValid())
            ChartDefaults.setRowHeight(CommonUtils.parseIntOrZero(smtpPortField.getText()));
        if (fromVerifier.isValid())
            ChartDefaults.setEmailFrom(CommonUtils.nullToEmpty(fromField.getText()));
        if (toVerifier.isValid())
            ChartDefaults.setEmailTo(CommonUtils.nullToEmpty(toField.getText()));
        ChartDefaults.setEmailProtocol((EmailProtocol)protocolCombo.getSelectedItem());
    }

    /**
     * The checkbox turns the six inputs on or off. It also makes the four validated fields
     * required only while it is checked, and each of them is validated again at once, so a field
     * left blank becomes invalid as soon as the box is checked.
     */
    @Override
    protected void updateEnabledState() {
        boolean enabled = enabledBox.isSelected();

        smtpServerField.setEnabled(enabled);
        smtpPortField.setEnabled(enabled);
        smtpUserField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        fromField.setEnabled(enabled);
        toField.setEnabled(enabled);

        serverVerifier.setRequired(enabled);
        serverVerifier.validateNow();
        portVerifier.setRequired(enabled);
        portVerifier.validateNow();
        portVerifier.validateNow();
        fromVerifier.setRequired(enabled);
        fromVerifier.validateNow();
        toVerifier.setRequired(enabled);
        toVerifier.validateNow();

        // Special case for certain port to tell the user if a protocol must be used
        int port = CommonUtils.parseIntOrZero(CommonUtils.nullToEmpty(smtpPortField.getText()));
        // Port 25 selects PLAIN and leaves the combo following the checkbox, 587 locks the combo
        // to TLS, and 465 or 995 lock it to SSL. For example, the text "587" gives 587, so TLS is
        // selected and the combo is disabled even while email is allowed. Any other port keeps the
        // user's selection.
        if (port == 25) {
            protocolCombo.setSelectedItem(EmailProtocol.PLAIN);
            protocolCombo.setEnabled(enabled);
        }
        else if (port == 587) {
            protocolCombo.setSelectedItem(EmailProtocol.TLS);
            protocolCombo.setEnabled(false);
        }
        else if (CommonUtils.containsValue(port, 465, 995)) {
            protocolCombo.setSelectedItem(EmailProtocol.SSL);
            protocolCombo.setEnabled(false);
        }
        else {
            protocolCombo.setEnabled(enabled);
        }

        // The test button is usable only when email is allowed, all four validators pass and the
        // recipient is not blank after trimming.
        sendTestButton.setEnabled(enabled && serverVerifier.isValid() && portVerifier.isValid() &&
            fromVerifier.isValid() && !CommonUtils.isBlank(toField.getText().trim()) && toVerifier.isValid());
    }

    /**
     * Trims the typed password. A blank password gives null; any other is passed to
     * Crypto.encrypt. save and isDirty both use this, so the stored value and the comparison use
     * the same form.
     */
    private String getEncryptedPassword() {
        String pw = new String(passwordField.getPassword()).trim();
        if (CommonUtils.isBlank(pw)) return null;
        try {
            return Crypto.encrypt(pw);
        } catch (Throwable e) {
            e.printStackTrace();
            return pw;
        }
    }

    /**
     * Reports a change when any input differs from its stored value. Stored nulls become empty
     * strings first, so a null default and an empty field count as equal. The port is compared as
     * text, so typing "025" against a stored 25 counts as a change. The password is compared in
     * encrypted form, and the protocol by identity.
     */
    @Override
    public boolean isDirty() {
        if (ChartDefaults.isReuseConnections() != enabledBox.isSelected() ||
            !CommonUtils.equalsSafe(CommonUtils.toStringOrEmpty(ChartDefaults.getEmailHost()), CommonUtils.nullToEmpty(smtpServerField.getText())) ||
            !CommonUtils.equalsSafe(CommonUtils.toStringOrEmpty(ChartDefaults.getEmailUser()), CommonUtils.nullToEmpty(smtpUserField.getText())) ||
            !CommonUtils.equalsSafe(CommonUtils.toStringOrEmpty(ChartDefaults.getEmailFrom()), CommonUtils.nullToEmpty(fromField.getText())) ||
            !CommonUtils.equalsSafe(CommonUtils.toStringOrEmpty(ChartDefaults.getEmailTo()), CommonUtils.nullToEmpty(toField.getText())) ||
            !CommonUtils.equalsSafe(CommonUtils.toStringOrEmpty(ChartDefaults.getRowHeight()), CommonUtils.nullToEmpty(smtpPortField.getText())) ||
            !CommonUtils.equalsSafe(ChartDefaults.getEmailPassword(), getEncryptedPassword()) ||
            ChartDefaults.getEmailProtocol() != protocolCombo.getSelectedItem()) return true;
        return false;
    }
}
