/*
 * Drives market replay from a floating panel on a chart, with a start-time picker and power,
 * reset, play-tick, play-bar, play-all and stop buttons. Turning power on registers a replay
 * account, then asks every linked chart's data manager to restart replay at the picked time,
 * passing a listener that reports back to this panel. The play actions run on background tasks.
 * They advance the owner chart tick by tick and use stepUntil to bring each other linked chart up
 * to the owner's tick time, so the charts stay aligned. The volatile replayRunning flag is shared
 * by every loop, and the stop button ends playback only by clearing it. Each run clears the flag
 * again when it finishes and calls updateControls.
 */
package app.strategy.ui;

import app.chart.BarDataManager;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import app.api.ImageCache;
import app.bar.Bar;
import app.bar.Tick;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.DateTimePicker;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import task.Task;
import javax.swing.SwingConstants;

public final class ReplayPanel extends DraggablePanel {
  JToggleButton powerButton;
  private JButton resetButton, playTickButton, playBarButton, playAllButton, stopButton;
  private DateTimePicker startTimePicker;
  /**
   * Number of real-delay stepping tasks still running in playUntilTickDelay; the task that brings
   * it to zero ends the run.
   */
  private int pendingSyncCount = 0;
  ReplaySettings replaySettings;
  /**
   * Monitor objects that playback loops wait on for their pacing delays; cleared whenever a run
   * starts or ends.
   */
  private List syncLog = Collections.synchronizedList(new ArrayList());
  /**
   * Volatile because background playback tasks poll it while the stop button clears it on the
   * event thread.
   */
  private volatile boolean replayRunning = false;
  /**
   * Set once power or reset has started a replay; stopReplay does nothing while it is false.
   */
  private boolean replayEnabled = false;

  /**
   * Created by registerReplayAccount; stopReplay removes its orders, positions, trade history and
   * the account itself.
   */
  ReplayAccount replayAccount;
  /**
   * Number of linked charts started by power-on, by reset and by stop respectively, recorded as
   * each action begins.
   */
  int replayStrategyCount = 0;
  int refreshStrategyCount = 0;
  int stopStrategyCount = 0;

  public ReplayPanel(final ChartPanel2 owner, ReplaySettings rs) {
    super(owner);
    replaySettings = rs;

    setLayout(new GridBagLayout());

    TitleBar titleBar = new TitleBar();
    titleBar.addButton("edit", CommonUtils.getIcon("images/icons/action/config_small2.png"));
    String title = Messages.getString("LBL_REPLAY_MODE");
    if (replaySettings.isAccountEnabled()) {
      title += " - " + replaySettings.getAccountID();
    }
    titleBar.setText(title);
    // Closing stops the replay before it turns off the trade overlay and refreshes the owner
    // chart's replay.
    titleBar.getCloseButton().setAction(() -> {
      ChartPanel2 chart = getOwner();
      stopReplay();
      chart.setTradeOverlay(false);
      chart.refreshReplay();
    });
    titleBar.getButton("edit").setListener(new ShowDialogAction(this));
    titleBar.setPreferredSize(new Dimension(180, TitleBar.barSize));

    attachChart(titleBar);
    contentPanel = new JPanel(new GridBagLayout());
    contentPanel.setBorder(BorderFactory.createEtchedBorder());
    contentPanel.setOpaque(false);
    GridBagConstraints con = new GridBagConstraints();
    con.weightx = 1;
    con.gridy = 0;
    con.gridx = 0;
    con.fill = GridBagConstraints.BOTH;
    // The title bar gets no insets, while the content below gets a 1-pixel left inset and all the
    // spare vertical space.
    con.insets.right = con.insets.left = con.insets.bottom = con.insets.top = 0;
    add(titleBar, con);

    con.gridy++;
    con.weighty = 1;
    con.insets.left = 1;
    add(contentPanel, con);
    setBorder(BorderFactory.createLineBorder(getBorderColor(), 1));

    // The default start is a session open on the latest weekday. Saturday rolls back one day and
    // Sunday two, so both land on Friday. If that open is still ahead of the current time, it
    // moves back to the previous weekday.
    long today = CommonUtils.getStartOfDay(ServiceHome.getCurrentTime());
    int cal_day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    if (cal_day == Calendar.SATURDAY)
      today -= 24 * 60 * 60 * 1000;
    else if (cal_day == Calendar.SUNDAY)
      today -= 2 * 24 * 60 * 60 * 1000;
    MWInstrument instrument = getOwner().getInstrument();
    long time;
    if (instrument.isCash())
      time = today + (8 * 60 * 60 * 1000); // 8:00am
    else
      time = today + (9 * 60 * 60 * 1000 + 30 * 60 * 1000); // 9:30am
    // For example, on a Monday before 9:30 the default becomes Friday 9:30, three days back; on a
    // Tuesday before 9:30 it becomes Monday 9:30.
    if (time > ServiceHome.getCurrentTime())
      time -= (cal_day == Calendar.MONDAY ? 3 : 1) * 24 * 60 * 60 * 1000;
    startTimePicker = new DateTimePicker(new Date(time));
    startTimePicker.setFormats(new SimpleDateFormat("MM/dd/yyyy HH:mm"));
    startTimePicker.setTimeFormat(new SimpleDateFormat("HH:mm"));

    // Row 0 holds the label and the picker, which spans two columns; row 1 holds the button row,
    // which spans all three.
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.insets.right = gc.insets.left = 1;
    gc.insets.top = 3;
    gc.insets.bottom = 0;
    JLabel lbl = new JLabel(Messages.getString("LBL_START_TIME") + ":", SwingConstants.LEADING);
    contentPanel.add(lbl, gc);
    gc.gridx++;
    gc.gridwidth = 2;
    contentPanel.add(startTimePicker, gc);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    buttonPanel.setOpaque(false);

    gc.insets.top = gc.insets.bottom = 0;
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 3;
    contentPanel.add(buttonPanel, gc);

    // Every button except power starts disabled; updateControls enables them once the owner chart
    // is actually replaying.
    Dimension buttonSize = new Dimension(28, 28);

    powerButton = new JToggleButton(ImageCache.loadIcon("images/icons/action/power.png"));
    powerButton.setPreferredSize(buttonSize);
    powerButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    resetButton = ComponentFactory.createButton(ImageCache.loadIcon("images/icons/action/restart.png"));
    resetButton.setPreferredSize(buttonSize);
    resetButton.setEnabled(false);
    resetButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    resetButton.setToolTipText(Messages.getString("LBL_RESET_DATA"));

    playTickButton = ComponentFactory.createButton(ImageCache.loadIcon("images/icons/action/play.png"));
    playTickButton.setPreferredSize(buttonSize);
    playTickButton.setEnabled(false);
    playTickButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    playTickButton.setToolTipText(Messages.getString("LBL_PLAY_TICK"));

    playBarButton = ComponentFactory.createButton(ImageCache.loadIcon("images/icons/action/play_bar.png"));
    playBarButton.setPreferredSize(buttonSize);
    playBarButton.setEnabled(false);
    playBarButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    playBarButton.setToolTipText(Messages.getString("LBL_PLAY_BAR"));

    playAllButton = ComponentFactory.createButton(ImageCache.loadIcon("images/icons/action/play_all.png"));
    playAllButton.setPreferredSize(buttonSize);
    playAllButton.setEnabled(false);
    playAllButton.setToolTipText(Messages.getString("LBL_PLAY_ALL"));
    playAllButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    stopButton = ComponentFactory.createButton(ImageCache.loadIcon("images/icons/action/stop.png"));
    stopButton.setPreferredSize(buttonSize);
    stopButton.setEnabled(false);
    stopButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    buttonPanel.add(powerButton);
    buttonPanel.add(resetButton);
    buttonPanel.add(playTickButton);
    buttonPanel.add(playBarButton);
    buttonPanel.add(playAllButton);
    buttonPanel.add(stopButton);

    // Deselecting power while the owner is replaying stops the replay, and selecting it while the
    // owner is not replaying starts one; any other combination does nothing.
    powerButton.addActionListener(ev -> {
      if (!powerButton.isSelected() &&  getOwner().getDataSource().isReplaying()) {
        stopReplay();
      } else if (powerButton.isSelected() && !getOwner().getDataSource().isReplaying()) {
        List<ChartPanel2> strategies = getReplayStrategies();
        // Replay is refused if any linked chart is active, and the toggle is cleared again so its
        // state still matches the data source.
        for (ChartPanel2 chart : strategies) {
          if (chart.isActive()) {
            MOptionPane.showMessageDialog(getOwner(), Messages.getString("MSG_REPLAY_ACTIVE_STRATEGIES"),
                Messages.getString("TITLE_REPLAY_ACTIVE_STRATEGIES"), JOptionPane.WARNING_MESSAGE);
            powerButton.setSelected(false);
            return;
          }
        }
        // Disable the controls until the data recalculation is complete.
        replayRunning = false;
        disableControls();

        // Register the replay account.
        registerReplayAccount();

        // Reload all relevant data and start the replay.
        replayStrategyCount = strategies.size();
        // Each chart gets its data range updated and the replay settings, then restarts at the
        // picked time with an offset of half its bar width. For example, a bar width of 9 gives
        // (int)4.5, which is 4.
        for (ChartPanel2 chart : strategies) {
          chart.updateDataRange();
          BarDataManager dm = chart.getDataSource();
          dm.setReplaySettings(replaySettings);
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          dm.startReplayAt(startTimePicker.getDate().getTime(), (int)(0.5*chart.getBarWidth()),
              new StrategyReloadListener(this, chart));
        }
        // Set as soon as the restart requests are issued, not when the data has finished loading.
        replayEnabled = true;
      }
    });

    playAllButton.addActionListener(ev -> {
      // Long.MAX_VALUE means no tick reaches the end time, so only stop, running out of ticks or
      // an error ends the run.
      Context.submitTask(() -> playUntilTickDelay(Long.MAX_VALUE));
    });

    playBarButton.addActionListener(ev -> {
      Context.submitTask(() -> {
        ChartPanel2 chart = getOwner();
        // Ignored while another run is in progress.
        if (replayRunning || chart == null) return;
        BarDataManager dm = chart.getDataSource();
        BarSize barSize = chart.getBarSize();
        Tick tick = dm.getNextTick();
        if (tick == null) return;

        // Time-based bar sizes other than seconds play to the end of the current bar. Second bars
        // and non-linear sizes instead step tick by tick until nextTick returns true or the replay
        // finishes.
        if (barSize.isLinear() && barSize.getIntervalType() != IntervalType.SECOND) {
          Bar bar = dm.getLastBar();
          if (bar == null) return;
          long end = bar.getEndTime();
          // A next tick at or past the last bar's end opens a new bar, so the target moves to that
          // bar. For stocks, daily, weekly and monthly sizes (1440, 10080 and 43200 minutes) use
          // the start of the tick's day, week or month. Other cases add one interval to the
          // computed bar start: if computeBarStart gives 10:05 for a 10:07 tick on 5-minute bars,
          // the end is 10:05 plus 300000 ms, which is 10:10.
          if (tick.getTime() >= end) {
            MWInstrument chartInstrument = chart.getInstrument();
            if (barSize.getIntervalMinutes() >= 1440 && chartInstrument.isStock()) {
              if (barSize.getIntervalMinutes() == 43200)
                end = CommonUtils.getMonthStart(tick.getTime());
              else if (barSize.getIntervalMinutes() == 10080)
                end = CommonUtils.getWeekStart(tick.getTime());
              else if (barSize.getIntervalMinutes() == 1440)
                end = CommonUtils.getDayStart(tick.getTime());
            } else
              end = ComponentFactory.computeBarStart(dm.getInstrument(), barSize, tick.getTime(), dm.isExtendedHours()) + barSize.getIntervalSeconds()*1000;
          }
          // Plays every tick before end, and stops as soon as the next tick would be at or after
          // it.
          playUntilTickDelay(end);
        } else {
          replayRunning = true;
          enableStopControls();
          List<ChartPanel2> strategies = getReplayStrategies();
          // The owner is stepped directly, and the remaining charts follow it through stepUntil.
          strategies.remove(chart);
          syncLog.clear();
          // new String gives each run its own monitor object rather than a shared interned
          // literal.
          Object sync = new String("REPLAY_SYNC: " + System.currentTimeMillis());
          syncLog.add(sync);
          try {
            long startTime = System.currentTimeMillis();
            // The draw time starts at the last bar's end, or at the current tick when there is
            // one. It is frozen as startDrawTime so that getSyncDelay measures from the start of
            // the run.
            long drawTime = dm.getLastBarEnd();
            Tick dataTick = dm.getCurrentTick();
            if (dataTick != null) drawTime = dataTick.getTime();
            long startDrawTime = drawTime;
            boolean complete = false;
            while (!complete) {
              if (!replayRunning) return;
              // Before a positive wait the owner chart is redrawn, so the user sees each tick
              // before the pause.
              long delay = getSyncDelay(startTime, startDrawTime, dm);
              if (delay > 0) {
                chart.updateQuotes();
                chart.getMainGraph().refresh();
                synchronized (sync) {
                  try {
                    // The timed wait releases the monitor, and interruptions are ignored.
                    sync.wait(delay);
                  } catch (Exception ex) {}
                }
              }
              complete = dm.nextTick();
              dm.updateDayStats();
              drawTime = dm.getCurrentTick().getTime();
              // Passing the owner's tick lets a chart fed by the same settings stop at the same
              // sequence within that timestamp.
              for (ChartPanel2 strategy : strategies) {
                stepUntil(null, drawTime, dm.getCurrentTick(), strategy);
              }
              if (dm.isReplayFinished()) {
                return;
              }
            }
          } catch (MWException ex) {
            ex.printStackTrace();
            MOptionPane.showMessageDialog(getOwner(),
                Messages.getString("MSG_ERROR_PLAY_TICK", ex.getMessage()),
                Messages.getString("TITLE_ERROR_PLAY_TICK"), JOptionPane.WARNING_MESSAGE);
          } finally {
            // This also runs after the early returns above, so the controls are always restored.
            replayRunning = false;
            syncLog.clear();
            updateControls();
          }
        }
      });
    });

    // Plays exactly one tick on the owner chart, then brings every other linked chart up to that
    // tick's time.
    playTickButton.addActionListener(ev -> {
      Context.submitTask(() -> {
        if (replayRunning) return;
        replayRunning = true;
        enableStopControls();
        List<ChartPanel2> strategies = getReplayStrategies();
        ChartPanel2 chart = getOwner();
        BarDataManager dm = chart.getDataSource();
        strategies.remove(chart);
        try {
          dm.nextTick();
          dm.updateDayStats();
          chart.updateQuotes();
          chart.getMainGraph().refresh();
          Tick tick = dm.getCurrentTick();
          // With no current tick after the step, the other charts are left where they are.
          if (tick != null) {
            long tickTime = tick.getTime();
            // Step all other charts up to the new tick.
            for (ChartPanel2 strategy : strategies) {
              stepUntil(null, tickTime, tick, strategy);
            }
          }
        } catch (MWException ex) {
          ex.printStackTrace();
          MOptionPane.showMessageDialog(getOwner(),
              Messages.getString("MSG_ERROR_PLAY_TICK", ex.getMessage()),
              Messages.getString("TITLE_ERROR_PLAY_TICK"), JOptionPane.WARNING_MESSAGE);
        } finally {
          replayRunning = false;
          updateControls();
          // Keeps keyboard focus on the button after the controls are re-enabled.
          playTickButton.requestFocus();
        }
      });
    });

    // Running loops only notice the cleared flag at their next check, which can come after a
    // pending wait of up to one delay.
    stopButton.addActionListener(ev -> {
      replayRunning = false;
      updateControls();
    });

    // Restarts replay on all linked charts at the picked time without toggling power.
    resetButton.addActionListener(ev -> {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      disableControls();
      try {
        // Commits a time that was typed but not yet committed; if it fails to parse, the picker
        // keeps its previous date.
        startTimePicker.getEditor().commitEdit();
      } catch (Exception ex) {/* do nothing */}

      // Reload all relevant data and start the replay.
      List strategies = getReplayStrategies();
      refreshStrategyCount = strategies.size();
      registerReplayAccount();
      for (Iterator it = strategies.iterator(); it.hasNext();) {
        ChartPanel2 chart = (ChartPanel2)it.next();
        chart.getDataSource().setReplaySettings(replaySettings);
        chart.updateDataRange();
        chart.getDataSource().startReplayAt(startTimePicker.getDate().getTime(), (int)(0.5*chart.getBarWidth()),
            new StrategyLoadListener(this, chart));
      }
      replayEnabled = true;
    });

    // The panel is sized to its preferred size and placed 60 px in from the owner's right edge and
    // 30 px from its top.
    setSize(getPreferredSize());
    revalidate();
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    setLocation(owner.getWidth() - this.getWidth() - 60, 30);
    saveLocation();
  }

  @Override
  public final void release() {
    super.release();
  }

  /**
   * Returns the picked start time in epoch milliseconds.
   */
  public final long getStartTime() {
    return startTimePicker.getDate().getTime();
  }

  /**
   * Each call builds a fresh account from the settings, attaches it to the owner chart and
   * registers it with ServiceHome, replacing the field.
   */
  private void registerReplayAccount() {
    replayAccount = new ReplayAccount(replaySettings);
    ((ChartPanel2)ownerRef.get()).setReplayAccount(replayAccount);
    ServiceHome.addAccount(replayAccount);
  }

  /**
   * Charts that are still replaying and have instruments are reset and played one tick so they
   * redraw. Errors are printed and skipped so the remaining charts still stop. Each replaying
   * chart then leaves replay and gets a ReplayLoadListener. Finally the replay account's data and
   * registration are removed and the owner's account is cleared.
   */
  public final void stopReplay() {
    if (!replayEnabled) return;
    List<ChartPanel2> strategies = getReplayStrategies();
    stopStrategyCount = strategies.size();
    disableControls();
    replayRunning = false;
    for (ChartPanel2 chart : strategies) {
      chart.updateDataRange();
      BarDataManager dm = chart.getDataSource();
      if (dm.isReplaying()) {
        if (!CommonUtils.isEmpty(chart.getInstruments())) {
          try {
            chart.resetReplay();
            chart.getDataSource().nextTick();
            dm.updateDayStats();
            chart.updateQuotes();
            chart.getMainGraph().refresh();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        dm.stopReplay(false);
        chart.addLoadListener(new ReplayLoadListener(this, chart));
      }
    }

    if (replayAccount != null && replayAccount.isReplayAccount()) {
      OrderDirectory.removeByAccount(replayAccount.getAccountID());
      PositionDirectory.removeByAccount(replayAccount.getAccountID());
      TradeHistoryDirectory.clearByAccount(replayAccount);
      ServiceHome.removeAccount(replayAccount);
    }
    ((ChartPanel2)ownerRef.get()).setReplayAccount(null);
    replayEnabled = false;
  }

  /**
   * The owner is always first. With the linking entitlement, CHART_GROUP adds every listener of
   * the owner's console frame and CHART_LINK adds the charts of every host on the same chart link.
   * The contains checks stop duplicates, and null hosts are skipped. Callers get a new list each
   * time, so removing the owner from it is harmless.
   */
  private List getReplayStrategies() {
    List strategies = new ArrayList();
    strategies.add(getOwner());
    AnalysisHost parent = getOwner().getSettings();
    if (!Entitlements.hasLinking()) return strategies;
    if (replaySettings.getLink() == Enums.ReplayLink.CHART_GROUP
        && parent.getDockItem() instanceof DockableConsoleFrame) {
      DockableConsoleFrame console = (DockableConsoleFrame)parent.getDockItem();
      for (ChartPanel2 chart : console.getListeners()) {
        if (!strategies.contains(chart)) strategies.add(chart);
      }
    } else if (replaySettings.getLink() == Enums.ReplayLink.CHART_LINK && parent.getChartLink() != null) {
      List hosts = ComponentFactory.findLinkedHosts(parent.getChartLink(), parent.getDockItem());
      for (Iterator h = hosts.iterator(); h.hasNext();) {
        AnalysisHost host = (AnalysisHost)h.next();
        if (host == null) continue;
        for (ChartPanel2 chart : host.getChartsList()) {
          if (!strategies.contains(chart)) strategies.add(chart);
        }
      }
    }
    return strategies;
  }

  private void playUntilTickDelay(final long endTime) {
    // A second request while a run is active is ignored.
    if (replayRunning) return;
    replayRunning = true;
    syncLog.clear();
    enableStopControls();
    // Real-delay mode submits one task per linked chart, the owner included, and each task steps
    // its own chart to endTime, paced by getSyncDelay. pendingSyncCount is set before any task
    // starts, so an early finisher cannot reach zero too soon.
    if (replaySettings.isRealDelay()) {
      final ReplayPanel panel = this;
      final List strategies = getReplayStrategies();
      panel.pendingSyncCount = strategies.size();
      for (Iterator it = strategies.iterator(); it.hasNext();) {
        ChartPanel2 strategy = (ChartPanel2)it.next();
        Context.submitTask(new Task() {
          public void execute() {
            try {
              Object sync = new String("REPLAY_SYNC: " + System.currentTimeMillis());
              panel.syncLog.add(sync);
              panel.stepUntil(sync, endTime, null, strategy);
            } finally {
              // Locking the panel keeps the decrement and the zero check atomic across the tasks.
              synchronized (panel) {
                panel.pendingSyncCount--;
                if (panel.pendingSyncCount <= 0) {
                  panel.replayRunning = false;
                  panel.syncLog.clear();
                  panel.updateControls();
                }
              }
            }
          }
        });
      }
    } else {
      // Fixed-delay mode waits the bar delay after a tick for which nextTick returned true, and
      // the tick delay otherwise. The tick delay is at least 5 ms, so a setting of 0 becomes 5,
      // while a bar delay of 0 skips the wait.
      long startDelay = replaySettings.getBarDelay();
      long delay = replaySettings.getTickDelay();
      if (delay < 5) delay = 5;

      final List strategies = getReplayStrategies();
      ChartPanel2 c= getOwner();
      strategies.remove(c);
      final ChartPanel2 chart = c;
      final BarDataManager dm = chart.getDataSource();
      Object sync = new String("REPLAY_SYNC: " + System.currentTimeMillis());
      syncLog.add(sync);
      try {
        while (replayRunning) {
          boolean complete = dm.nextTick();
          dm.updateDayStats();
          chart.updateQuotes();
          chart.getMainGraph().refresh();

          Tick tick = dm.getCurrentTick();
          if (tick == null) return;
          // Step all other behind chart.
          for (Iterator it = strategies.iterator(); it.hasNext();) {
            ChartPanel2 strategy = (ChartPanel2)it.next();
            stepUntil(null, tick.getTime(), tick, strategy);
          }

          // The run ends when no tick remains, or when the next tick reaches endTime.
          Tick next = dm.getNextTick();
          if (next == null) return;
          if (next.getTime() >= endTime) return;

          if (!replayRunning) return;
          // A next tick that repeats the current one or goes back in time ends the run with a
          // warning instead of being played.
          if (next.equals(tick) || next.getTime() < tick.getTime()) {
            CommonUtils.AppLogger.warning("ReplayPanel::playUntilTickDelay() next <= prev "
                + "prev: " + tick.getTime() + " next: " + next.getTime());
            return;
          }
          long wait = complete ? startDelay : delay;
          if (wait > 0) {
            synchronized (sync) {
              try {
                sync.wait(wait);
              } catch (Exception ex) {}
            }
          }
        }
      } catch (MWException ex) {
        ex.printStackTrace();
        MOptionPane.showMessageDialog(getOwner(),
            Messages.getString("MSG_ERROR_PLAY_TICK", ex.getMessage()),
            Messages.getString("TITLE_ERROR_PLAY_TICK"), JOptionPane.WARNING_MESSAGE);
      } finally {
        replayRunning = false;
        syncLog.clear();
        updateControls();
      }
    }
  }

  public final void disableControls() {
    powerButton.setEnabled(false);
    resetButton.setEnabled(false);
    playTickButton.setEnabled(false);
    playBarButton.setEnabled(false);
    playAllButton.setEnabled(false);
    stopButton.setEnabled(false);
  }

  private void enableStopControls() {
    powerButton.setEnabled(false);
    resetButton.setEnabled(false);
    playTickButton.setEnabled(false);
    playBarButton.setEnabled(false);
    playAllButton.setEnabled(false);
    stopButton.setEnabled(true);
  }

  /**
   * Returns quietly if the buttons are not yet created. While power is selected and the owner is
   * replaying, every control except stop is enabled; otherwise only power is.
   */
  public final void updateControls() {
    if (powerButton == null) return;
    if (powerButton.isSelected() &&  getOwner().getDataSource().isReplaying()) {
      resetButton.setEnabled(true);
      playTickButton.setEnabled(true);
      playBarButton.setEnabled(true);
      playAllButton.setEnabled(true);
      stopButton.setEnabled(false);
      powerButton.setEnabled(true);
    } else {
      resetButton.setEnabled(false);
      playTickButton.setEnabled(false);
      playBarButton.setEnabled(false);
      playAllButton.setEnabled(false);
      stopButton.setEnabled(false);
      powerButton.setEnabled(true);
    }
  }

  /**
   * With real delay, the wait is the gap from drawTime to the next tick, minus the time already
   * elapsed since startTime, divided by the speed factor. For example, a 2000 ms gap with 500 ms
   * elapsed at factor 2 gives 750 ms. A negative result means playback is behind, and callers then
   * skip the wait. Without real delay the fixed tick delay is returned.
   */
  private long getSyncDelay(long startTime, long drawTime, BarDataManager dm) {
    if (replaySettings == null) return 0;
    if (!replaySettings.isRealDelay()) return replaySettings.getTickDelay();

    // Real time delay
    if (dm == null) return 0;
    Tick tick = dm.getNextTick();
    if (tick == null) return 0;
    long delay = tick.getTime() - drawTime;
    long waited = System.currentTimeMillis() - startTime;
    long remain = delay - waited;
    return (long)(remain/replaySettings.getSpeedFactor());
  }

  /**
   * Advances the chart until its next tick is later than endTime, and returns true if ticks
   * remain. With a null sync it never waits, which is how following charts catch up at once.
   * Errors are shown in a dialog, and the chart is redrawn at the end either way.
   */
  private boolean stepUntil(Object sync, long endTime, Tick prev, ChartPanel2 chart) {
    if (chart == null) return false;
    BarDataManager dm = chart.getDataSource();
    if (dm == null) return false;
    // With nothing left to play, it returns false without redrawing.
    if (dm.getNextTick() == null) return false;

    long startTime = System.currentTimeMillis();
    long drawTime = dm.getLastBarEnd();
    Tick dataTick = dm.getCurrentTick();
    if (dataTick != null) drawTime = dataTick.getTime();
    Tick tick = dm.getNextTick();
    try {
      while (tick != null && tick.getTime() <= endTime) {
        if (!replayRunning) return false;

        // At exactly endTime, a tick from the same replay settings as prev stops once its sequence
        // passes prev's, so a chart sharing the owner's feed does not run ahead within that
        // timestamp.
        if (tick.getTime() == endTime && prev != null && prev.getSource() == chart.getReplaySettings()) {
          if (tick.getSequence() > prev.getSequence()) break;
        }

        long delay;
        if (sync != null && (delay = getSyncDelay(startTime, drawTime, dm)) > 0) {
          chart.updateQuotes();
          chart.getMainGraph().refresh();
          synchronized (sync) {
            try {
              sync.wait(delay);
            } catch (Exception ex) {}
          }
        }

        dm.nextTick();
        dm.updateDayStats();
        Tick prevTick = tick;
        tick = dm.getNextTick();
        if (tick == null) break;
        // A repeated or backward tick ends the stepping with a warning.
        if (tick.equals(prevTick) || tick.getTime() < prevTick.getTime()) {
          CommonUtils.AppLogger.warning("ReplayPanel::stepUntil() previous tick time > tick time. prev: " + prevTick.getTime()
              + " tick: " + tick.getTime());
          break;
        }
      }
    } catch (MWException ex) {
      ex.printStackTrace();
      MOptionPane.showMessageDialog(getOwner(),
          Messages.getString("MSG_ERROR_PLAY_TICK", ex.getMessage()),
          Messages.getString("TITLE_ERROR_PLAY_TICK"), JOptionPane.WARNING_MESSAGE);
    }
    chart.updateQuotes();
    chart.getMainGraph().refresh();
    if (tick != null) return true;
    return false;
  }

  /** Called when the owner chart's data has loaded: the controls follow the replay state. */
  public final void onDataReady() {
    SwingUtilities.invokeLater(this::updateControls);
  }

  /**
   * Builds the title by the same rule as the constructor, appending the account ID when the
   * account is enabled.
   */
  final void updateTitle() {
    String title = Messages.getString("LBL_REPLAY_MODE");
    if (replaySettings.isAccountEnabled()) {
      title += " - " + replaySettings.getAccountID();
    }
    getTitleBar().setText(title);
  }
}
