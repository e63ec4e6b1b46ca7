package app.strategy.ui;

import app.analysis.ui.ReplayDialog;
import app.api.ImageCache;
import app.bar.Bar;
import app.bar.Tick;
import app.chart.BarDataManager;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.study.ChartComponentBase;
import app.study.StudyWrapper;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.service.ServiceHome;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.DayOfWeek;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import javax.swing.SwingUtilities;

/**
 * The replay controls over a JavaFX chart view, as ReplayPanel gives them to a Swing chart: the
 * start day, replay on and off, restart, one tick, one bar, play all and stop. The view's bar
 * manager plays the stored data forward as the chart's replay settings say.
 */
public final class ReplayPanelFX extends VBox {
  private final CompositeGraphView view;
  private final ReplaySettings settings = ChartDefaults.getReplaySettings().clone();
  private final DatePicker startDay = new DatePicker();
  private final ToggleButton powerButton = new ToggleButton(Messages.getString("LBL_REPLAY_MODE"));
  private final Button resetButton = new Button(Messages.getString("LBL_RESET_DATA")), playTickButton = new Button(Messages.getString("LBL_PLAY_TICK")),
      playBarButton = new Button(Messages.getString("LBL_PLAY_BAR")), playAllButton = new Button(Messages.getString("LBL_PLAY_ALL")),
      stopButton = new Button(Messages.getString("LBL_STOP"));
  /** Opens the replay settings, as the edit button of the Swing panel's title bar does. */
  private final Button settingsButton = new Button(null, new ImageView(ImageCache.loadFxImage("images/icons/action/config_small2.png")));
  /** The pause before the next step while all is played; null when nothing plays. */
  private PauseTransition player;
  /** The start of the replayed bar whose close the studies were told of last. */
  private long closedBar;
  private boolean loading;

  public ReplayPanelFX(CompositeGraphView view) {
    this.view = view;
    getStyleClass().add("replay-panel");
    setStyle("-fx-background-color: -fx-background; -fx-border-color: -fx-box-border; -fx-padding: 4; -fx-spacing: 4;");
    setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
    // The replay starts by default on the latest weekday, as the Swing panel's does.
    LocalDate day = Instant.ofEpochMilli(ServiceHome.getCurrentTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.minusDays(1);
    startDay.setValue(day);
    startDay.setPrefWidth(130);
    HBox start = new HBox(4, new Label(Messages.getString("LBL_START_TIME") + ":"), startDay);
    HBox buttons = new HBox(2, powerButton, resetButton, playTickButton, playBarButton, playAllButton, stopButton);
    getChildren().setAll(new HBox(4, new Label(Messages.getString("LBL_REPLAY_MODE")), settingsButton), start, buttons);
    VBox.setMargin(buttons, new Insets(2, 0, 0, 0));

    powerButton.setOnAction(e -> { if (powerButton.isSelected()) startReplay(); else stopReplay(); });
    resetButton.setOnAction(e -> startReplay());
    playTickButton.setOnAction(e -> { step(false); updateControls(); });
    playBarButton.setOnAction(e -> { step(true); updateControls(); });
    playAllButton.setOnAction(e -> playAll());
    stopButton.setOnAction(e -> pause());
    // The settings (bar source, generated ticks, delays) apply when the replay starts.
    settingsButton.setTooltip(new Tooltip(Messages.getString("TITLE_REPLAY_SETTINGS")));
    settingsButton.setOnAction(e -> SwingUtilities.invokeLater(() -> new ReplayDialog(view, settings).setVisible(true)));
    updateControls();
  }

  /** Loads the bars before the start day (half the view of them) and the replay of what follows. */
  private void startReplay() {
    pause();
    BarDataManager dm = view.getData();
    dm.setReplaySettings(settings);
    loading = true;
    updateControls();
    long time = startDay.getValue() == null ? ServiceHome.getCurrentTime() : startDay.getValue().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    dm.startReplayAt(time, Math.max(1, view.getVisibleBars() / 2), ok -> Platform.runLater(() -> {
      loading = false;
      resetStudies();
      showLatest();
      updateControls();
    }));
  }

  /** Ends the replay: the chart shows its bars up to now again. */
  public void stopReplay() {
    pause();
    powerButton.setSelected(false);
    BarDataManager dm = view.getData();
    if (dm.isReplaying()) {
      dm.stopReplay(false);
      resetStudies();
      view.reloadAll(null);
    }
    updateControls();
  }

  /** Plays the next tick, or with wholeBar the ticks up to the end of the bar they make; true while more follow. */
  private boolean step(boolean wholeBar) {
    BarDataManager dm = view.getData();
    boolean finished = true;
    try {
      do finished = dm.nextTick();
      while (wholeBar && !finished && inLastBar(dm, dm.getNextTick()));
    } catch (MWException ex) {
      CommonUtils.AppLogger.warning("ReplayPanelFX: " + ex.getMessage());
    }
    dm.updateDayStats();
    showLatest();
    return !finished;
  }

  private static boolean inLastBar(BarDataManager dm, Tick t) {
    Bar b = dm.getLastBar();
    return t != null && b != null && b.containsTime(t.getTime());
  }

  /** Plays tick after tick, waiting the bar delay after a bar is made and the tick delay otherwise, until stopped or done. */
  private void playAll() {
    BarDataManager dm = view.getData();
    boolean more = step(false);
    if (!more || !dm.isReplaying()) {
      pause();
      return;
    }
    long wait = inLastBar(dm, dm.getNextTick()) ? Math.max(5, settings.getTickDelay()) : settings.getBarDelay();
    player = new PauseTransition(Duration.millis(wait));
    player.setOnFinished(e -> { if (player != null) playAll(); });
    player.play();
    updateControls();
  }

  private void pause() {
    if (player != null) player.stop();
    player = null;
    updateControls();
  }

  /**
   * Shows the bars replayed so far, the last one in view: the studies work out the bars added as
   * the graphs hand them the bars, the bar being formed as their bar updates say, and a bar whose
   * last tick has been played at its close.
   */
  private void showLatest() {
    BarDataManager dm = view.getData();
    int n = dm.getBars().size();
    dm.setLastIndex(n - 1);
    dm.setCurrentIndex(Math.max(dm.getCurrentIndex(), n - view.getVisibleBars()));
    view.updateQuotes();
    view.redrawGraphs();
    Bar last = dm.getLastBar();
    boolean closed = last != null && last.isComplete() && last.getTime() != closedBar;
    if (closed) closedBar = last.getTime();
    for (Graph g : view.getGraphs()) for (ChartComponentBase p : g.getPlots()) if (p instanceof StudyWrapper) { ((StudyWrapper) p).onBarUpdate(); if (closed) p.initialize(); }
    if (closed) view.redrawGraphs();
  }

  /** The studies work out their values anew on the next bars the graphs hand them: those the replay starts from, or all again once it ends. */
  private void resetStudies() {
    Bar last = view.getData().getLastBar();
    closedBar = last == null ? 0 : last.getTime();
    for (Graph g : view.getGraphs()) for (ChartComponentBase p : g.getPlots()) p.onActivate();
  }

  private void updateControls() {
    BarDataManager dm = view.getData();
    boolean on = powerButton.isSelected() && dm.isReplaying() && !loading, playing = player != null;
    startDay.setDisable(powerButton.isSelected() && !on);
    resetButton.setDisable(!on || playing);
    playTickButton.setDisable(!on || playing || dm.isReplayFinished());
    playBarButton.setDisable(!on || playing || dm.isReplayFinished());
    playAllButton.setDisable(!on || playing || dm.isReplayFinished());
    stopButton.setDisable(!playing);
  }
}
