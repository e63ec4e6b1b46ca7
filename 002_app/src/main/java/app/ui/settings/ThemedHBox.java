package app.ui.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;

import app.ui.Refreshable2;

import java.time.LocalTime;

import javafx.beans.InvalidationListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

import org.controlsfx.control.TimePicker;

/**
 * HBox base with scaled spacing and left-centred items. It calls refresh whenever the disabled
 * state changes.
 */
public class ThemedHBox extends HBox
  implements Refreshable2
{
  private ChartTheme theme;

  public ThemedHBox()
  {
    this.theme = ChartTheme.getTheme();
    BarTheme.getTheme();
    setSpacing(scale(5));
    setAlignment(Pos.CENTER_LEFT);

    // disabledProperty also turns true when an ancestor is disabled, so refresh runs for a
    // parent's disable as well.
    disabledProperty().addListener((InvalidationListener)observable -> refresh());
  }

  public void setTheme(ChartTheme theme)
  {
    this.theme = theme;
  }
  public void setBarTheme(BarTheme barTheme) { 
  }

  public final ChartTheme getTheme()
  {
    return this.theme;
  }

  /** A row's hooks: store its controls into the settings, and enable or disable its controls. */
  public void saveSettings() {}
  public void applyChanges() {}
  public void updateDisabledState() {}

  /** Each change of one of the row's controls is stored, then the row's controls follow it. */
  @Override
  public void onInputChanged()
  {
    saveSettings();
    applyChanges();
    updateDisabledState();
    Refreshable2.super.onInputChanged();
  }

  protected final void addChildren(Node... nodes)
  {
    getChildren().addAll(nodes);
  }

  /** A picker showing the time of day given in milliseconds after midnight, to the second. */
  protected final TimePicker createTimePicker(int millis)
  {
    return new TimePicker(LocalTime.ofSecondOfDay(millis / 1000));
  }
}
