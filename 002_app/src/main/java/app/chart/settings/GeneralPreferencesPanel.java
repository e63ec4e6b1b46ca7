/*
 * Builds the general preferences tab as a grid of labelled checkboxes and number spinners, each
 * seeded from a ChartDefaults getter, with some rows shown only when a ServiceHome check passes.
 * Every control gets a listener that calls notifyChanged on this panel, so edits reach the owning
 * page. save copies each control's state into ChartDefaults and schedules a refresh when the
 * auto-save flag or interval changed. isDirty compares the same controls against ChartDefaults.
 * Fields are assigned only in buildLayout, so it must have run before syncAutoSaveInterval, save
 * or isDirty are called.
 */
package app.chart.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;

/**
 * General preferences tab for the settings dialog.
 */
public final class GeneralPreferencesPanel extends SettingsPage
{
	/**
	 * Each control field stays null until buildLayout creates it, including controls whose rows
	 * end up hidden.
	 */
	private JCheckBox twentyFourHourClock;
	private JCheckBox confirmExit;
	private JCheckBox newsInBrowser;
	private JCheckBox linkStackedCharts;
	private JCheckBox showTabBarSize;
	private JCheckBox showTabWatchlistCount;
	private JCheckBox autoSaveEnabled;
	private JCheckBox newsEnabled;
	private JCheckBox simulatedWatermark;
	private JSpinner autoSaveInterval;
	private JSpinner googlePollInterval;
	private JSpinner fxcmPollInterval;
	private JCheckBox forwardContracts;
	private JCheckBox oauthBrowserLogin;
	private JSpinner tickHistoryLimit;

	/**
	 * Creates the general preferences panel.
	 */
	public GeneralPreferencesPanel(PreferencesDialog dialog)
	{
		// Nothing is built here; every component is created in buildLayout.
		super(dialog);
	}

	@Override
	public final String getTitle()
	{
		return Messages.getString("TITLE_GENERAL_PREFERENCES");
	}

	@Override
	protected final void buildLayout()
	{
		setLayout(new GridBagLayout());
		// One constraints object is reused and mutated row by row, so values such as insets.left =
		// 5 and insets.bottom = 2 set on the first label row carry over to all later rows unless
		// reset.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = 0; gc.gridx = 0; gc.fill = GridBagConstraints.NONE; gc.anchor = GridBagConstraints.NORTHWEST; gc.weightx = 0.0; gc.weighty = 0.0;
		JEditorPane ta = ComponentFactory.createEditorPane();
		ta.setText(Messages.getString("MSG_GENERAL_PREFERENCES"));
		// The preferred size is computed against the dialog's default width so the intro text
		// wraps to that width.
		ta.setPreferredSize(UiUtil.computePreferredSize(ta, PreferencesDialog.defaultWidth));
		// A gridwidth of 6 spans the whole grid; the next row resets gridwidth to 1 and weightx to
		// 0 before adding labels.
		gc.gridwidth = 6; gc.weightx = 1; gc.insets.top = 0; gc.insets.bottom = 5; add(ta, gc);
		// Each row follows the same pattern: gridy advances, a label goes in column 0 anchored
		// EAST, and its control goes in column 1 anchored WEST.
		gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0; gc.insets.left = 5; gc.insets.bottom = 2; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_24_HOUR_CLOCK")), gc);
		twentyFourHourClock = ComponentFactory.createCheckBox("", ChartDefaults.isLeftAligned()); gc.gridx++; gc.anchor = GridBagConstraints.WEST; add(twentyFourHourClock, gc);
		twentyFourHourClock.addChangeListener(new ClockChangeListener(this));
		gc.gridy++; gc.gridx = 0; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_CONFIRM_EXIT")), gc);
		confirmExit = ComponentFactory.createCheckBox("", ChartDefaults.isTradeHistoryOpen()); gc.gridx++; gc.anchor = GridBagConstraints.WEST; add(confirmExit, gc);
		confirmExit.addChangeListener(new ConfirmExitListener(this));
		gc.gridwidth = 1;
		// Both news checkboxes are created before the visibility check, so save and isDirty can
		// read them unconditionally even when their rows are not added.
		newsInBrowser = ComponentFactory.createCheckBox("", ChartDefaults.isShowTickerVolume());
		newsEnabled = ComponentFactory.createCheckBox("", ChartDefaults.isShowTickerNames());
		if (ServiceHome.isAnyManual())
		{
			gc.gridy++; gc.gridx = 0; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_NEWS_IN_BROWSER")), gc);
			gc.gridx++; gc.anchor = GridBagConstraints.WEST; add(newsInBrowser, gc);
			newsInBrowser.addChangeListener(new NewsBrowserListener(this));
			// The news-enabled row appears only when isAnyManual and isAnyReady are both true,
			// because this check is nested inside the first.
			if (ServiceHome.isAnyReady())
			{
				gc.gridy++; gc.gridx = 0; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_NEWS_ENABLED")), gc);
				gc.gridx++; gc.anchor = GridBagConstraints.WEST; add(newsEnabled, gc);
				newsEnabled.addChangeListener(new NewsEnabledListener(this));
			}
		}
		linkStackedCharts = ComponentFactory.createCheckBox("", ChartDefaults.isPlayAlertSound());
		gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_LINK_STACKED_CHARTS")), gc);
		gc.gridx++; gc.anchor = GridBagConstraints.WEST; add(linkStackedCharts, gc);
		linkStackedCharts.addChangeListener(new StackedChartsListener(this));

		showTabBarSize = ComponentFactory.createCheckBox("", ChartDefaults.isLogAlerts());
		gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_SHOW_TAB_BAR_SIZE")), gc);
		gc.gridx++; gc.anchor = GridBagConstraints.WEST; add(showTabBarSize, gc);
		showTabBarSize.addChangeListener(new TabBarSizeListener(this));

		showTabWatchlistCount = ComponentFactory.createCheckBox("", ChartDefaults.isLoopReplay());
		gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_SHOW_TAB_WL_COUNT")), gc);
		gc.gridx++; gc.anchor = GridBagConstraints.WEST; add(showTabWatchlistCount, gc);
		showTabWatchlistCount.addChangeListener(new TabWatchlistCountListener(this));
		autoSaveEnabled = ComponentFactory.createCheckBox("", ChartDefaults.isHiddenLabels());
		gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_AUTO_SAVE_ENABLED")), gc);
		gc.gridx++; gc.anchor = GridBagConstraints.WEST; add(autoSaveEnabled, gc);
		// This checkbox uses an ActionListener whose handler calls syncAutoSaveInterval before
		// notifyChanged, so the spinner's enabled state follows each click.
		autoSaveEnabled.addActionListener(new AutoSaveToggleListener(this));
		gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_AUTO_SAVE_INTERVAL")), gc);
		// The stored interval must lie within 10..10000, because SpinnerNumberModel rejects an
		// initial value outside its bounds. The spinner spans columns 1 and 2, then gridx is
		// advanced twice, for example from 1 to 3, so the seconds label sits in column 3.
		autoSaveInterval = new JSpinner(new SpinnerNumberModel(ChartDefaults.getTradeHistoryLimit(), 10, 10000, 1)); gc.gridx++; gc.gridwidth = 2; gc.anchor = GridBagConstraints.WEST; add(autoSaveInterval, gc); gc.gridx++; gc.gridx++; gc.gridwidth = 1; gc.fill = GridBagConstraints.NONE; gc.anchor = GridBagConstraints.WEST; add(createTitleLabel(Messages.getString("LBL_SECONDS"), false), gc);
		autoSaveInterval.addChangeListener(new AutoSaveIntervalListener(this));
		// The spinner always exists for save and isDirty, but its listener is attached only when
		// its row is shown.
		googlePollInterval = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMinSpacing2(), 2, 9999, 1));
		if (ServiceHome.isAnyLoggedIn())
		{
			gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_GOOGLE_POLL_INTERVAL")), gc);
			gc.gridx++; gc.gridwidth = 2; gc.anchor = GridBagConstraints.WEST; add(googlePollInterval, gc); gc.gridx++; gc.gridx++; gc.gridwidth = 1; gc.fill = GridBagConstraints.NONE; gc.anchor = GridBagConstraints.WEST; add(createTitleLabel(Messages.getString("LBL_SECONDS"), false), gc);
			googlePollInterval.addChangeListener(new PollIntervalListener(this));
		}
		// Unlike the Google spinner, this listener is attached before the visibility check, even
		// if the row is never added. The range is 100..100000 in steps of 10.
		fxcmPollInterval = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMaxHistory(), 100, 100000, 10));
		fxcmPollInterval.addChangeListener(new FxcmPollListener(this));
		if (ServiceHome.isAnyPaperTrading())
		{
			gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_FXCM_POLL_INTERVAL")), gc);
			gc.gridx++; gc.gridwidth = 2; gc.anchor = GridBagConstraints.WEST; add(fxcmPollInterval, gc); gc.gridx++; gc.gridx++; gc.gridwidth = 1; gc.fill = GridBagConstraints.NONE; gc.anchor = GridBagConstraints.WEST; add(createTitleLabel(Messages.getString("LBL_MILLISECONDS"), false), gc);
		}
		// This checkbox carries its own text, and its selected state is set after creation instead
		// of through the factory call.
		forwardContracts = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_FORWARD_CONTRACTS"));
		forwardContracts.setSelected(ChartDefaults.isDragToolEnabled());
		forwardContracts.addActionListener(new ForwardContractListener(this));
		oauthBrowserLogin = ComponentFactory.createCheckBox("");
		oauthBrowserLogin.setSelected(ChartDefaults.isResizeHandles());
		oauthBrowserLogin.addActionListener(new OAuthListener(this));
		if (ServiceHome.isAnyStreaming())
		{
			gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_FORWARD_CONTRACT")), gc);
			// A gridwidth of 3 lets the checkbox text run across columns 1 to 3.
			gc.gridx++; gc.gridwidth = 3; gc.anchor = GridBagConstraints.WEST; add(forwardContracts, gc);
		}
		if (ServiceHome.isAnyConfigured())
		{
			gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_OAUTH_BROWSER_LOGIN")), gc);
			gc.gridx++; gc.gridwidth = 3; gc.anchor = GridBagConstraints.WEST; add(oauthBrowserLogin, gc);
		}
		gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.anchor = GridBagConstraints.EAST; add(createLabel(Messages.getString("LBL_TICK_HISTORY_LIMIT")), gc);
		// The spinner spans two columns like the others but has no unit label. Its range is
		// 50..100000 in steps of 10.
		gc.gridx++; gc.gridwidth = 2; gc.anchor = GridBagConstraints.WEST; tickHistoryLimit = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMaxCacheSize(), 50, 100000, 10));  add(tickHistoryLimit, gc); tickHistoryLimit.addChangeListener(new TickHistoryListener(this));
		simulatedWatermark = ComponentFactory.createCheckBox("", ChartDefaults.isTickerPaused());
		gc.gridy++; gc.gridx = 0; gc.gridwidth = 1; gc.fill = GridBagConstraints.NONE; gc.anchor = GridBagConstraints.NORTHEAST; add(createLabel(Messages.getString("LBL_SIMULATED_WATERMARK")), gc);
		// The checkbox gets a top inset of 4, or 0 when CommonUtils.isLegacyLayout() is true.
		gc.gridx++; gc.insets.top = 4; gc.anchor = GridBagConstraints.NORTHWEST; if (CommonUtils.isLegacyLayout()) gc.insets.top = 0; add(simulatedWatermark, gc);
		// The description is placed in column 2 and spans three columns. Its top inset is 2
		// normally and 4 in legacy layout.
		gc.gridx++; gc.gridwidth = 3; gc.insets.top = 2; if (CommonUtils.isLegacyLayout()) gc.insets.top = 4;
		// The description wraps to the default width minus 180 to leave room for the label and
		// checkbox columns to its left.
		ta = ComponentFactory.createEditorPane(); ta.setText(Messages.getString("MSG_SIMULATED_DESC")); ta.setPreferredSize(UiUtil.computePreferredSize(ta, PreferencesDialog.defaultWidth - 180)); add(ta, gc);
		// This runs only after both the auto-save checkbox and its spinner exist, so the spinner
		// starts disabled when auto-save is off.
		syncAutoSaveInterval();
		// A transparent filler with weighty 1 and BOTH fill takes all leftover vertical space,
		// which keeps the rows packed at the top.
		gc.gridwidth = 6; gc.weighty = 1; gc.fill = GridBagConstraints.BOTH; gc.gridx = 0; gc.gridy++; add(UiUtil.createTransparentPanel(), gc);
	}

	/**
	 * Synchronizes spinner enabled state with the auto-save checkbox.
	 */
	final void syncAutoSaveInterval()
	{
		// Disabling the spinner does not clear its value, and save still writes it whether or not
		// the spinner is enabled.
		autoSaveInterval.setEnabled(autoSaveEnabled.isSelected());
	}

	@Override
	public final void save()
	{
		// Every control is written, including those whose rows were never added, which then write
		// back their initial values unchanged.
		ChartDefaults.setLeftAligned(twentyFourHourClock.isSelected());
		// The old auto-save flag and interval are captured before the setters below overwrite
		// them, so the check at the end can detect a change.
		boolean oldAutoSave = ChartDefaults.isHiddenLabels();
		int oldSaveInterval = ChartDefaults.getTradeHistoryLimit();
		ChartDefaults.setTradeHistoryOpen(confirmExit.isSelected());
		ChartDefaults.setHiddenLabels(autoSaveEnabled.isSelected());
		// CommonUtils.toInt converts the spinner's Object value to an int before storing it.
		ChartDefaults.setTradeHistoryLimit(CommonUtils.toInt(autoSaveInterval.getValue()));
		ChartDefaults.setMinSpacing2(CommonUtils.toInt(googlePollInterval.getValue()));
		ChartDefaults.setMaxHistory(CommonUtils.toInt(fxcmPollInterval.getValue()));
		ChartDefaults.setDragToolEnabled(forwardContracts.isSelected());
		ChartDefaults.setResizeHandles(oauthBrowserLogin.isSelected());
		ChartDefaults.setMaxCacheSize(CommonUtils.toInt(tickHistoryLimit.getValue()));
		ChartDefaults.setShowTickerVolume(newsInBrowser.isSelected());
		ChartDefaults.setShowTickerNames(newsEnabled.isSelected());
		ChartDefaults.setPlayAlertSound(linkStackedCharts.isSelected());
		ChartDefaults.setShowTickerBorder(showTabBarSize.isSelected());
		ChartDefaults.setReuseConnectionsFlag(showTabWatchlistCount.isSelected());
		ChartDefaults.setTickerPaused(simulatedWatermark.isSelected());
		// A refresh is scheduled only when the auto-save flag or interval actually changed. For
		// example, an interval going from 60 to 120 triggers it, while changing only the clock box
		// does not.
		if (oldAutoSave != ChartDefaults.isHiddenLabels() || oldSaveInterval != ChartDefaults.getTradeHistoryLimit()) ChartDefaults.scheduleRefresh();
	}

	@Override
	public final boolean isDirty()
	{
		// The result is false only when every listed control equals its ChartDefaults value, and
		// any single mismatch returns true. Hidden controls are included, but they keep their
		// initial values, so they only count once the matching default changes.
		if (twentyFourHourClock.isSelected() == ChartDefaults.isLeftAligned() 
				&& confirmExit.isSelected() == ChartDefaults.isTradeHistoryOpen()
				&& autoSaveEnabled.isSelected() == ChartDefaults.isHiddenLabels()
				&& forwardContracts.isSelected() == ChartDefaults.isDragToolEnabled()
				&& oauthBrowserLogin.isSelected() == ChartDefaults.isResizeHandles()
				&& CommonUtils.toInt(autoSaveInterval.getValue()) == ChartDefaults.getTradeHistoryLimit()
				&& CommonUtils.toInt(googlePollInterval.getValue()) == ChartDefaults.getMinSpacing2()
				&& CommonUtils.toInt(fxcmPollInterval.getValue()) == ChartDefaults.getMaxHistory()
				&& CommonUtils.toInt(tickHistoryLimit.getValue()) == ChartDefaults.getMaxCacheSize()
				&& newsInBrowser.isSelected() == ChartDefaults.isShowTickerVolume()
				&& newsEnabled.isSelected() == ChartDefaults.isShowTickerNames()
				&& simulatedWatermark.isSelected() == ChartDefaults.isTickerPaused()
				&& linkStackedCharts.isSelected() == ChartDefaults.isPlayAlertSound()
				&& showTabBarSize.isSelected() == ChartDefaults.isLogAlerts()
				&& showTabWatchlistCount.isSelected() == ChartDefaults.isLoopReplay()
				)
			return false;
		return true;
	}

}
