/*
 * Builds the trade options panel for a study, showing only the controls the study's StudyInfo says
 * it supports. Initial values come from the study's Settings and from the StudyModel itself. The
 * lots spinner, enter-on-activate box, session boxes, time zone combo and session panels get
 * listeners that call fireUpdated, which passes the edit on to the UpdateListener if one is set.
 * Session panel toggles also run updateSessionControls. isEditable compares each control with the
 * stored values to report changes, and onInit writes every control back.
 */
package app.ui.settings;

import com.melsanex.platform.databean.UpdateListener;
import static com.melsanex.common.CommonUtils.areEqual;
import static com.melsanex.common.CommonUtils.asString;
import static com.melsanex.common.CommonUtils.isBlank;
import static com.melsanex.common.CommonUtils.toInt;
import static com.melsanex.common.CommonUtils.toList;
import static com.melsanex.platform.common.Messages.getString;

import app.drawing2.StudyModel;
import app.layout.UiUtil;
import app.study.StudyWrapper;
import app.ui.UpdatablePanel;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.PositionType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class TradeSettingsPanel extends UpdatablePanel {
  private UpdateListener updateListener;

  /** The listener is told after each edit of a control. */
  public final void setUpdateListener(UpdateListener listener) { updateListener = listener; }

  /**
   * Does nothing while no listener is set, so edits made before setUpdateListener is called go
   * unreported.
   */
  final void fireUpdated() { if (updateListener != null) updateListener.updated(); }

  /**
   * Takes the study context from the wrapper and the defaults from its draw context.
   */
  public TradeSettingsPanel(StudyWrapper studyWrapper) {
    this(studyWrapper.getStudyContext(), studyWrapper.getDrawContext().getDefaults());
  }

  /**
   * All controls are built right away, so context must be non-null and already carry Settings and
   * StudyInfo.
   */
  public TradeSettingsPanel(StudyModel context, Defaults defaults) {
    this.context = context;
    this.defaults = defaults;
    setTitle(getString("TAB_TRADE_OPTIONS"));
    buildLayout();
  }

  /**
   * Stacks up to two titled panels in this panel's grid. Trade options go in row 0 and, when
   * sessions are supported, trade sessions go in row 1. A vertical filler after them takes the
   * spare height. Inside the options panel, t.gridy advances only for features that are shown, so
   * rows close up when a feature is absent.
   */
  private void buildLayout() {
    Settings s = context.getSettings();
    StudyInfo si = context.getStudyInfo();
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 1;
    JPanel panel = ComponentFactory.createTitledPanel(getString("TAB_TRADE_OPTIONS"));
    panel.setLayout(new GridBagLayout());
    c.weightx = 1;
    // When CommonUtils.isMac() is false, a 5-pixel top inset is added above the options panel.
    if (!CommonUtils.isMac())
      c.insets.top = 5;
    add(panel, c);

    GridBagConstraints t = new GridBagConstraints();
    t.gridy = 0;
    t.gridx = 0;
    t.fill = GridBagConstraints.BOTH;
    t.gridwidth = 1;

    t.gridy = 0;
    t.gridx = 0;
    // Options rows use fill NONE, so each control keeps its preferred size.
    t.fill = GridBagConstraints.NONE;
    t.weightx = 0;
    t.weighty = 0;
    t.insets.bottom = 2;
    t.insets.right = 5;
    // The spinner exists even when lots are not supported, because isEditable and onInit read it
    // unconditionally. SpinnerNumberModel rejects stored lots outside 1..999999.
    lotsSpinner = new JSpinner(new SpinnerNumberModel(s.getTradeLots(), 1, 999999, 1));

    if (si.isSupportsTradeLots()) {
      t.gridx = 0;
      t.insets.top = 2;
      t.gridwidth = 1;
      t.anchor = GridBagConstraints.EAST;
      panel.add(ComponentFactory.createLabel(getString("LBL_TRADE_LOTS"), false), t);
      t.gridx++;
      t.anchor = GridBagConstraints.WEST;
      panel.add(lotsSpinner, t);
      t.gridy++;
    }

    // Lists every TIF value. If the stored value is not in the list, setSelectedItem leaves the
    // selection unchanged.
    tifCombo = ComponentFactory.createComboBox(TIF.values());
    tifCombo.setSelectedItem(s.getTimeInForce());
    if (si.isSupportsTIF()) {
      t.gridx = 0;
      t.insets.top = 2;
      t.gridwidth = 1;
      t.anchor = GridBagConstraints.EAST;
      panel.add(ComponentFactory.createLabel(getString("LBL_TIF"), false), t);
      t.gridx++;
      t.anchor = GridBagConstraints.WEST;
      panel.add(tifCombo, t);
      t.gridy++;
    }

    positionTypeCombo = ComponentFactory.createComboBox(PositionType.values());
    positionTypeCombo.setSelectedItem(s.getPositionType());
    if (si.isSupportsPositionType()) {
      t.gridx = 0;
      t.insets.top = 2;
      t.gridwidth = 1;
      t.anchor = GridBagConstraints.EAST;
      panel.add(ComponentFactory.createLabel(getString("LBL_POSITION_TYPE"), false), t);
      t.gridx++;
      t.anchor = GridBagConstraints.WEST;
      panel.add(positionTypeCombo, t);
      t.gridy++;
    }

    // A horizontal row of check boxes. The add flag records whether any box was placed, so the row
    // is added only when it is non-empty.
    JPanel sp = new JPanel();
    sp.setLayout(new BoxLayout(sp, BoxLayout.X_AXIS));
    sp.setOpaque(false);
    boolean add = false;

    useAccountPositionBox = ComponentFactory.createCheckBox(getString("LBL_USE_ACCOUNT_POSITION"));
    useAccountPositionBox.setSelected(context.isUseAccountPosition());
    // The box is also hidden when the study requires account position, and onInit then writes back
    // the value it was loaded with.
    if (si.isSupportsUseAccountPosition() && !si.isRequiresUseAccountPosition()) {
      sp.add(useAccountPositionBox);
      sp.add(Box.createHorizontalStrut(10));
      add = true;
    }

    enterOnActivateBox = ComponentFactory.createCheckBox(getString("LBL_ENTER_ON_ACTIVATE"));
    enterOnActivateBox.setSelected(s.isEnterOnActivate());
    if (si.isSupportsEnterOnActivate()) {
      sp.add(enterOnActivateBox);
      sp.add(Box.createHorizontalStrut(10));
      add = true;
    }

    closeOnDeactivateBox = ComponentFactory.createCheckBox(getString("LBL_CLOSE_ON_DEACTIVATE"));
    closeOnDeactivateBox.setSelected(s.isCloseOnDeactivate());
    if (si.isSupportsCloseOnDeactivate()) {
      sp.add(closeOnDeactivateBox);
      add = true;
    }

    // The row spans 4 columns, and gridx moves past them for the filler placed later.
    if (add) {
      t.gridx = 0;
      t.insets.top = 3;
      t.insets.bottom = 0;
      t.gridwidth = 4;
      t.anchor = GridBagConstraints.WEST;
      panel.add(sp, t);
      t.gridy++;
      t.gridx += 4;
    }

    JPanel rp = new JPanel();
    rp.setLayout(new BoxLayout(rp, BoxLayout.X_AXIS));
    rp.setOpaque(false);
    add = false;

    liveUpdatesBox = ComponentFactory.createCheckBox(getString("LBL_LIVE_UPDATES"));
    liveUpdatesBox.setSelected(context.isBarUpdates());
    if (si.isSupportsBarUpdates() && !si.isRequiresBarUpdates()) {
      rp.add(liveUpdatesBox);
      rp.add(Box.createHorizontalStrut(10));
      add = true;
    }

    underlayBox = ComponentFactory.createCheckBox(getString("LBL_UNDERLAY"));
    underlayBox.setSelected(context.isUnderlay());
    if (si.isOverlay()) {
      rp.add(underlayBox);
      rp.add(Box.createHorizontalStrut(10));
      add = true;
    }

    if (add) {
      t.gridx = 0;
      t.insets.top = 3;
      t.insets.bottom = 0;
      t.gridwidth = 4;
      t.anchor = GridBagConstraints.WEST;
      panel.add(rp, t);
      t.gridy++;
      t.gridx += 4;
    }

    // Steps back to the last filled row and one column to the right, then places a weightx 1
    // filler that absorbs the spare width. Example: lots, TIF and position on rows 0-2 and the
    // check box row on row 3 leave gridy 4 and gridx 4. These become 3 and 5, so the filler sits
    // right of the 4-column row.
    if (t.gridy > 0)
      t.gridy--;
    t.gridx++;
    t.gridwidth = 1;
    t.weightx = 1;
    t.weighty = 0f;
    panel.add(UiUtil.createTransparentPanel(), t);

    // The session boxes and time zone combo are created even without session support, because
    // isEditable, onInit and setEnabled read them.
    enterOnSessionStartBox = ComponentFactory.createCheckBox(getString("LBL_ENTER_ON_SESSION_OPEN"));
    enterOnSessionStartBox.setSelected(s.isEnterOnSessionStart());

    closeOnSessionEndBox = ComponentFactory.createCheckBox(getString("LBL_EXIT_ON_SESSION_CLOSE"));
    closeOnSessionEndBox.setSelected(s.isCloseOnSessionEnd());

    // The first entry is labeled as the default zone and carries a blank value, which isEditable
    // and onInit turn into a null time zone. The remaining entries are every available zone ID in
    // sorted order, each shown by its ID.
    List<NameValue> zones = new ArrayList<NameValue>();
    zones.add(new NameValue(getString("LBL_DEFAULT_TZ"), ""));
    List<String> ids = toList(TimeZone.getAvailableIDs());
    Collections.sort(ids);
    for (String id : ids) {
      TimeZone tz = TimeZone.getTimeZone(id);
      NameValue item = new NameValue(tz.getID(), id);
      zones.add(item);
    }
    timeZoneCombo = ComponentFactory.createComboBox(zones.toArray());
    // Starts on the default entry and moves to the entry whose value matches the stored zone's ID.
    // If no entry matches, the default stays selected.
    timeZoneCombo.setSelectedIndex(0);
    if (s.getTimeZone() != null) {
      for (NameValue item : zones) {
        if (areEqual(item.getValue(), s.getTimeZone().getID())) {
          timeZoneCombo.setSelectedItem(item);
          break;
        }
      }
    }

    // Sessions
    if (si.isSupportsSessions()) {
      // One TimeFramePanel per stored session, each in a row numbered from 1. The panel spans
      // columns 1-3, and a filler at column 4 takes the spare width.
      List<TimeFrame> sessions = s.getSessions();
      for (TimeFrame tf : sessions)
        sessionPanels.add(new TimeFramePanel(tf, defaults));

      panel = ComponentFactory.createTitledPanel(getString("TAB_TRADE_SESSIONS"));
      panel.setLayout(new GridBagLayout());
      c.gridy++;
      add(panel, c);
      GridBagConstraints sc = new GridBagConstraints();
      sc.gridy = 0;
      sc.gridx = 0;
      sc.fill = GridBagConstraints.BOTH;
      sc.gridwidth = 1;
      sc.insets.right = 5;

      for (int i = 0; i < sessionPanels.size(); i++) {
        sc.gridx = 0;
        sc.insets.top = 2;
        sc.gridwidth = 1;
        sc.anchor = GridBagConstraints.EAST;
        sc.weightx = 0;
        panel.add(ComponentFactory.createLabel(getString("LBL_SESSION") + " " + (i + 1), false), sc);
        sc.gridx++;
        sc.anchor = GridBagConstraints.WEST;
        sc.gridwidth = 3;
        panel.add(sessionPanels.get(i), sc);
        sc.gridx++;
        sc.gridx++;
        sc.gridx++;
        sc.weightx = 1;
        sc.gridwidth = 1;
        panel.add(UiUtil.createTransparentPanel(), sc);
        sc.weightx = 0;
        sc.gridy++;
      }

      sc.gridx = 0;
      sc.anchor = GridBagConstraints.EAST;
      sc.weightx = 0;
      panel.add(createLabel(getString("LBL_TIME_ZONE")), sc);
      sc.gridx++;
      sc.gridwidth = 2;
      sc.anchor = GridBagConstraints.WEST;
      // Fill NONE stays in effect for the rows below, so the session check boxes keep their
      // preferred size.
      sc.fill = GridBagConstraints.NONE;
      panel.add(timeZoneCombo, sc);
      sc.gridy++;

      sc.insets.top = 5;
      sc.gridx = 0;
      sc.weightx = 0;

      // When both boxes are supported, they share one row: the start box takes columns 0-1 and the
      // end box goes at column 2. The 8/20 insets set here carry over to the end box.
      if (si.isSupportsEnterOnSessionStart()) {
        sc.gridwidth = 2;
        sc.anchor = GridBagConstraints.WEST;
        sc.insets.left = 8;
        sc.insets.right = 20;
        panel.add(enterOnSessionStartBox, sc);
        sc.gridx++;
        sc.gridx++;
      }
      if (si.isSupportsCloseOnSessionEnd()) {
        sc.gridwidth = 2;
        sc.anchor = GridBagConstraints.WEST;
        panel.add(closeOnSessionEndBox, sc);
        sc.gridy++;
      }

      // One listener serves every session panel, so any toggle re-evaluates which session-wide
      // controls are enabled.
      SessionEnableListener sessionEnableListener = new SessionEnableListener(this);
      for (TimeFramePanel session : sessionPanels)
        session.addActionListener(sessionEnableListener);
    }

    c.gridx = 0;
    c.gridy++;
    c.weightx = 1;
    c.weighty = 1;
    c.insets.bottom = c.insets.top = 0;
    add(UiUtil.createTransparentPanel(), c);

    lotsSpinner.addChangeListener(new LotsChangeListener(this));
    enterOnActivateBox.addActionListener(new EnterOnActivateListener(this));
    closeOnDeactivateBox.addActionListener(new TradeRefreshListener1(this));
    liveUpdatesBox.addActionListener(new TradeRefreshListener2(this));
    useAccountPositionBox.addActionListener(new TradeRefreshListener3(this));
    underlayBox.addActionListener(new TradeRefreshListener4(this));
    tifCombo.addItemListener(new ItemRefreshListener1(this));
    positionTypeCombo.addItemListener(new ItemRefreshListener22(this));
    enterOnSessionStartBox.addActionListener(new EnterSessionActionListener(this));
    closeOnSessionEndBox.addActionListener(new ExitSessionActionListener(this));
    timeZoneCombo.addItemListener(new TimeZoneItemListener(this));
    // Runs once after building, so the session boxes and time zone start disabled when no session
    // is enabled.
    updateSessionControls();
  }

  /**
   * Returns true at the first control that differs from its stored value. TIF and position type
   * are compared by reference. For the time zone, a TimeZone is built from the selected ID, and
   * the default entry becomes null before it is compared with the stored zone.
   */
  @Override
  public final boolean isEditable() {
    Settings s = context.getSettings();
    if (toInt(lotsSpinner.getValue()) != s.getTradeLots())
      return true;
    if (enterOnActivateBox.isSelected() != s.isEnterOnActivate())
      return true;
    if (closeOnDeactivateBox.isSelected() != s.isCloseOnDeactivate())
      return true;
    if (tifCombo.getSelectedItem() != s.getTimeInForce())
      return true;
    if (positionTypeCombo.getSelectedItem() != s.getPositionType())
      return true;
    for (TimeFramePanel session : sessionPanels) {
      if (session.hasChanges())
        return true;
    }
    if (enterOnSessionStartBox.isSelected() != s.isEnterOnSessionStart())
      return true;
    if (closeOnSessionEndBox.isSelected() != s.isCloseOnSessionEnd())
      return true;
    if (liveUpdatesBox.isSelected() != context.isBarUpdates())
      return true;
    if (useAccountPositionBox.isSelected() != context.isUseAccountPosition())
      return true;
    if (underlayBox.isSelected() != context.isUnderlay())
      return true;
    NameValue item = (NameValue) timeZoneCombo.getSelectedItem();
    TimeZone tz = null;
    if (item != null && !isBlank(item.getValue())) {
      tz = TimeZone.getTimeZone(asString(item.getValue()));
    }
    if (!areEqual(tz, s.getTimeZone()))
      return true;
    return false;
  }

  /**
   * Copies every control into Settings and the StudyModel whether or not it is shown. Hidden
   * controls therefore write back the values they were loaded with, and each session panel saves
   * itself. A blank time zone value is stored as null.
   */
  @Override
  public final void onInit() {
    Settings s = context.getSettings();
    s.setTradeLots(toInt(lotsSpinner.getValue()));
    s.setEnterOnActivate(enterOnActivateBox.isSelected());
    s.setCloseOnDeactivate(closeOnDeactivateBox.isSelected());
    s.setTimeInForce((TIF) tifCombo.getSelectedItem());
    s.setPositionType((PositionType) positionTypeCombo.getSelectedItem());
    for (TimeFramePanel session : sessionPanels)
      session.save();
    s.setEnterOnSessionStart(enterOnSessionStartBox.isSelected());
    s.setCloseOnSessionEnd(closeOnSessionEndBox.isSelected());
    context.setBarUpdates(liveUpdatesBox.isSelected());
    context.setUseAccountPosition(useAccountPositionBox.isSelected());
    context.setUnderlay(underlayBox.isSelected());
    NameValue item = (NameValue) timeZoneCombo.getSelectedItem();
    if (item != null && !isBlank(item.getValue())) {
      TimeZone tz = TimeZone.getTimeZone(asString(item.getValue()));
      s.setTimeZone(tz);
    } else {
      s.setTimeZone(null);
    }
  }

  /**
   * Returns early without session support. Otherwise the enter, close and time zone controls are
   * enabled only if at least one session panel reports its enabled box selected. With zero
   * sessions, they end up disabled.
   */
  final void updateSessionControls() {
    StudyInfo si = context.getStudyInfo();
    if (!si.isSupportsSessions())
      return;
    boolean touched = false;
    for (TimeFramePanel session : sessionPanels) {
      if (session.isEnabledSelected()) {
        touched = true;
        break;
      }
    }
    enterOnSessionStartBox.setEnabled(touched);
    closeOnSessionEndBox.setEnabled(touched);
    timeZoneCombo.setEnabled(touched);
  }

  /**
   * Applies to every control, shown or not. It does not call updateSessionControls, so passing
   * true enables the session-wide controls regardless of session state.
   */
  @Override
  public final void setEnabled(boolean enabled) {
    lotsSpinner.setEnabled(enabled);
    enterOnActivateBox.setEnabled(enabled);
    closeOnDeactivateBox.setEnabled(enabled);
    tifCombo.setEnabled(enabled);
    positionTypeCombo.setEnabled(enabled);
    for (TimeFramePanel session : sessionPanels)
      session.setEnabled(enabled);
    enterOnSessionStartBox.setEnabled(enabled);
    closeOnSessionEndBox.setEnabled(enabled);
    timeZoneCombo.setEnabled(enabled);
    liveUpdatesBox.setEnabled(enabled);
    useAccountPositionBox.setEnabled(enabled);
    underlayBox.setEnabled(enabled);
  }

  /**
   * Replaces only the model reference. The controls keep the values loaded from the earlier
   * context, while later isEditable and onInit calls compare against and write to the new one.
   */
  public final void setContext(StudyModel context) {
    this.context = context;
  }

  /**
   * Filled only when sessions are supported and otherwise empty. isEditable, onInit, setEnabled
   * and updateSessionControls iterate it.
   */
  private List<TimeFramePanel> sessionPanels = new ArrayList<TimeFramePanel>();
  private JSpinner lotsSpinner;
  private JCheckBox enterOnActivateBox;
  private JCheckBox closeOnDeactivateBox;
  private JComboBox tifCombo;
  private JComboBox positionTypeCombo;
  private JCheckBox enterOnSessionStartBox;
  private JCheckBox closeOnSessionEndBox;
  private JComboBox timeZoneCombo;
  private JCheckBox liveUpdatesBox;
  private JCheckBox useAccountPositionBox;
  private JCheckBox underlayBox;
  private Defaults defaults;
  private StudyModel context;
}
