/*
 * Offers to register a practice account. onBeforeClose builds a Swing form with explanatory text,
 * an email field and two buttons. createPracticeAccount2 posts a generated username and password
 * to a remote signup page and parses the reply. The button listeners call into this dialog, read
 * accountName and accountPassword after a successful post, and set movable, which isCancelled
 * returns. Email validation enables or disables the register button through
 * ValidationButtonListener.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.license.SettingsManager;
import app.ui.BaseDialog;
import ui2.EmailValidator;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SolnofenDemoOfferDialog extends BaseDialog {
  /**
   * Password alphabet of 36 characters: the upper-case letters and the digits.
   */
  private static final String PASSWORD_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
  private static final SecureRandom RANDOM = new SecureRandom();
  private JTextField emailField;
  /**
   * Set only after a response parses; package-private so CreateAccountListener can show them.
   */
  String accountName;
  String accountPassword;
  
  public SolnofenDemoOfferDialog(Container parent) {
    super(parent);
    setTitle(Messages.getString("TITLE_SOLNOFEN_DEMO_ACCT"));
    // Any MWException from dismiss is ignored, so construction continues regardless.
    try { dismiss(); }
    catch (MWException ex) {}
    setResizable(false);
  }
  
  public final String getAccountName() {
    return accountName;
  }

  @SuppressWarnings("rawtypes")
  @Override
  protected final void onBeforeClose() {
    // One constraints object is reused for every cell. Each block below overwrites only the fields
    // it needs, so the order of assignments matters.
    GridBagConstraints c;
    (c = new GridBagConstraints()).gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    String msg = Messages.getString("MSG_SOLNOFEN_DEMO_ACCT");
    JEditorPane el = ComponentFactory.createEditorPane();
    el.setText(msg);
    el.setPreferredSize(UiUtil.computePreferredSize(el, 550));
    c.gridwidth = 3;
    c.weightx = 1;
    contentPanel.add(el, c);

    emailField = new JTextField(20);
    // Pre-filled from saved settings; the validator below still decides whether Register is
    // enabled.
    emailField.setText(SettingsManager.getEmail());
    c.insets.top = 10;
    c.gridy++;
    c.gridwidth = 1;
    c.weightx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 20;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_EMAIL"), true), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    contentPanel.add(emailField, c);
    
    msg = Messages.getString("MSG_SOLNOFEN_DEMO_ACCT2");
    el = ComponentFactory.createEditorPane();
    el.setText(msg);
    el.setPreferredSize(UiUtil.computePreferredSize(el, 475));
    c.insets.top = 5;
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 3;
    c.weighty = 0;
    c.insets.left = 0;
    c.fill = GridBagConstraints.BOTH;
    contentPanel.add(el, c);
    
    JPanel btnPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
    btnPane.setOpaque(false);
    JButton btn = ComponentFactory.createButton(Messages.getString("BTN_REGISTER"));
    btnPane.add(btn);
    JButton btn2 = ComponentFactory.createButton(Messages.getString("BTN_NO_THANKS"));
    btnPane.add(btn2);
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 3;
    c.weighty = 0;
    c.insets.left = 0;
    c.fill = GridBagConstraints.BOTH;
    contentPanel.add(btnPane, c);
    
    // Register posts the form and reports the result; No Thanks closes the dialog as cancelled.
    btn.addActionListener(new CreateAccountListener(this));
    btn2.addActionListener(new NoThanksListener(this));
    
    // EmailValidator checks the field as its input verifier and notifies the listener, which
    // enables Register only while the address is valid.
    ValidatorPane vp = new ValidatorPane("images/icons/validation/warning.png", this);
    ValidationButtonListener vl = new ValidationButtonListener(this, btn);
    EmailValidator v = new EmailValidator(vp, emailField, true);
    emailField.setInputVerifier(v);
    v.addListener(vl);

    // Sizes the dialog to the preferred sizes set above.
    pack();
  }
  
  @SuppressWarnings("rawtypes")
  final Map createPracticeAccount2() {
    // The email is sanitized before it is logged and sent.
    String email = CommonUtils.sanitize(emailField.getText());
    String country = SettingsManager.getCountry();
    // A blank stored country falls back to a fixed default.
    if (CommonUtils.isBlank(country)) country = "Canada";
    country = country.trim();
    //create a somewhat unique username based on time
    long baseline = CommonUtils.toEpochMillis(1, 8, 2014, 0, 0, 0, CommonUtils.utcTimeZone);
    long now = System.currentTimeMillis();
    // The username comes from whole seconds since a fixed UTC baseline, narrowed to int, written
    // in hex and padded with random hex digits to at least six. For example, 1000 seconds gives
    // 3e8; three random digits are added and upper-casing yields MW3E8 followed by them.
    long secs = (now - baseline)/1000L;
    String hexStr = Integer.toHexString((int)secs);
    while (hexStr.length() < 6) {
      hexStr += CommonUtils.randomHexDigit();
    }
    String username = "MW" + hexStr.toUpperCase();
    String password = createPassword();
    CommonUtils.logger.info("SolnofenDemoOfferDialog::createPracticeAccount() attempting to create account: <" + username + "> country <" + country + "> email <" + email + ">");
    
    Map form = new HashMap();
    String url = "https://fxtrade.solnofen.com/your_account/fxtrade/register/mobile/signup";
    form.put("username", username);
    form.put("password", password);
    form.put("email", email);
    form.put("country", country);
    // Blocking POST with a 15-second timeout. It runs on the calling thread, which for a Swing
    // button listener is the event dispatch thread.
    String raw = HttpUtil.postWithTimeout(url, form, 15000);
    String line, CT_X_ON_LINE=null, TOKEN_LINE=null, URL_LINE=null, ERRS_LINE=null;
    LineNumberReader rd = new LineNumberReader(new StringReader(raw));
    try {
      line = rd.readLine();
      // Finds the first line containing window.CT_X_ON and takes the next three lines as token,
      // URL and errors. If the errors line is blank, the line after it is used instead.
      while (line != null) {
        if (CommonUtils.indexOfText(line, "window.CT_X_ON") >= 0) {
          CT_X_ON_LINE = line;
          TOKEN_LINE = rd.readLine();
          URL_LINE = rd.readLine();
          ERRS_LINE = rd.readLine();
          if (CommonUtils.isBlank(ERRS_LINE)) ERRS_LINE = rd.readLine();
          break;
        }
        line = rd.readLine();
      }
    }
    catch (Exception e) {
      CommonUtils.logger.warning("SolnofenDemoOfferDialog::createPracticeAccount() error reading response: " + e.getMessage());
      return null;
    }
    // Null tells the caller the response had no usable block; the errors line is optional.
    if (CommonUtils.isBlank(CT_X_ON_LINE) || CommonUtils.isBlank(TOKEN_LINE) || CommonUtils.isBlank(URL_LINE)) return null;
    //parse the return from their server
    Map props = new HashMap();
    // Each required line must split into exactly two parts on '='. For example, " a = b " is
    // stored as key A with value b.
    List<String> lst = CommonUtils.splitOnChar(CT_X_ON_LINE, '=');
    if (lst.size() != 2) return null;
    props.put(lst.get(0).trim().toUpperCase(), lst.get(1).trim());
    lst = CommonUtils.splitOnChar(TOKEN_LINE, '=');
    if (lst.size() != 2) return null;
    props.put(lst.get(0).trim().toUpperCase(), lst.get(1).trim());
    lst = CommonUtils.splitOnChar(URL_LINE, '=');
    if (lst.size() != 2) return null;
    props.put(lst.get(0).trim().toUpperCase(), lst.get(1).trim());
    lst = CommonUtils.splitOnChar(ERRS_LINE, '=');
    // Set after the three required lines parse and before the errors check, so these fields hold
    // values even when the server reported errors.
    accountName = username;
    accountPassword = password;
    // An errors line that does not split in two is left out of the map, so the listener finds no
    // error value.
    if (lst.size() == 2) props.put(lst.get(0).trim().toUpperCase(), lst.get(1).trim());
    return props;
  }

  /**
   * Builds a ten-character password: MW followed by eight characters drawn from PASSWORD_CHARS
   * with SecureRandom.
   */
  private static String createPassword() {
    StringBuilder sb = new StringBuilder("MW");
    for (int i = 0; i < 8; i++) {
      sb.append(PASSWORD_CHARS.charAt(RANDOM.nextInt(PASSWORD_CHARS.length())));
    }
    return sb.toString();
  }

  /** True unless an account was created: movable holds the cancelled flag. */
  public final boolean isCancelled() {
    return movable;
  }
}
