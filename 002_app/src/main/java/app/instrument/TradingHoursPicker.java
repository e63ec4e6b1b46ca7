/*
 * JavaFX picker pairing a trading hours combo box with a button that opens preferences at the
 * trading hours page. The hours property is the value this picker exposes: setting it pushes the
 * entry into the combo, showing the placeholder label for null, and choosing a combo entry writes
 * it back, with the placeholder mapped to null. The picker listens for trading hours configuration
 * changes to rebuild the list, and dispose removes that listener.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.TradingHours;

import app.ui.Refreshable2;

import app.chart.settings.PreferencesPage;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public final class TradingHoursPicker extends HBox implements ConfigListener, Refreshable2 {
  private ObjectProperty<TradingHours> hoursProperty = new SimpleObjectProperty<>();
  private ComboBox hoursCombo;

  public TradingHoursPicker() {
    this(null);
  }

  public TradingHoursPicker(TradingHours hours) {
    setSpacing(scale(3));

    hoursCombo = createComboBox();
    hoursCombo.setMaxWidth(scale(250));
    Button button = createIconButton(Icon.PLUS, e -> {
      final PreferencesPage page = new PreferencesPage();
      page.selectPage("TITLE_TRADING_HOURS");
      page.show();
    });

    getChildren().setAll(hoursCombo, button);
    
    // Runs before any listener is attached, so the placeholder chosen here, with hours still null,
    // does not feed back into the property.
    refreshItems();
    disabledProperty().addListener((value, oldVal, newVal) -> {
      hoursCombo.setDisable(newVal);
      button.setDisable(newVal);
    });

    hoursProperty.addListener((value, oldHours, newHours) -> hoursCombo.setValue(newHours == null ? getString("LBL_SELECT_TRADING_HOURS") : newHours));
    // When hours is null the property does not change, so the combo keeps the placeholder already
    // set by refreshItems.
    setHours(hours);

    // No loop arises: setHours pushes the same value back into the combo, which then does not
    // report a change.
    hoursCombo.valueProperty().addListener((value, oldVal, newVal) -> setHours(newVal instanceof TradingHours ? (TradingHours) newVal : null));

    ChartDefaults.addListener(this, ConfigOption.TRADING_HOURS);
  }

  @Override
  public final void configChanged(ConfigOption option) {
    refreshItems();
  }

  @Override
  public final void dispose() {
    ChartDefaults.removeListener(this);
    hoursProperty.unbind();
  }

  public final TradingHours getHours() {
    return hoursProperty.get();
  }

  public final void setHours(TradingHours hours) {
    hoursProperty.set(hours);
  }

  public final ObjectProperty<TradingHours> getHoursProperty() {
    return hoursProperty;
  }

  // Rebuilds the choices: a placeholder label followed by every selectable trading hours entry.
  private void refreshItems() {
    // Read before the items are replaced so the selection can be restored afterwards.
    final TradingHours hours = getHours();

    final List items = CommonUtils.newList(getString("LBL_SELECT_TRADING_HOURS"));
    for (String name : (List<String>) TradingHours.getSelectableNames()) {
      TradingHours hr;
      if ((hr = TradingHours.get(name)) != null) items.add(hr);
    }
    hoursCombo.getItems().setAll(items);

    hoursCombo.setValue(hours == null ? getString("LBL_SELECT_TRADING_HOURS") : hours);
  }
}
