package app.ui;

import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;

/**
 * Editable drop-down for entering a symbol. It lists the symbols of the recently used
 * instruments, or every symbol the services know once setShowAllSymbols is on; with
 * auto-complete the list narrows to the symbols starting with the typed text. A picked or entered
 * symbol that resolves sets the instrument; setting the instrument shows its symbol.
 */
public class SymbolComboBox extends ComboBox<String> {
  private ObjectProperty<MWInstrument> instrument = new SimpleObjectProperty<>();
  private ObjectProperty context;
  private List<String> symbols = new ArrayList<>();
  private boolean showAllSymbols, autoComplete, busy;
  private EventHandler onEnter;

  public SymbolComboBox() {
    setEditable(true);
    instrument.addListener((v, o, n) -> {
      String symbol = n == null ? null : n.getSymbol();
      if (!CommonUtils.isEqual(symbol, getValue())) setValue(symbol);
    });
    valueProperty().addListener((v, o, n) -> {
      MWInstrument ins = CommonUtils.isEmpty(n) ? null : MWInstrument.get(n.trim());
      if (ins == null || ins == instrument.get()) return;
      // A symbol picked or entered joins the recent ones the list offers.
      ComponentFactory.rememberInstrument(ins);
      instrument.set(ins);
    });
    // The list is filled each time it drops down, so it shows the instruments as they are now.
    setOnShowing(e -> loadItems());
    getEditor().textProperty().addListener((v, o, n) -> {
      if (!autoComplete || !getEditor().isFocused()) return;
      filter(n);
      if (!getItems().isEmpty() && !isShowing()) show();
    });
    getEditor().setOnAction(e -> {
      setValue(getSymbolText());
      if (onEnter != null) onEnter.handle(e);
    });
  }

  /** Follows the given instrument property both ways until refresh. */
  public SymbolComboBox(ObjectProperty context) {
    this();
    this.context = context;
    instrument.bindBidirectional(context);
  }

  public final ObjectProperty instrumentProperty() { return instrument; }
  public final MWInstrument getInstrument() { return instrument.get(); }
  public final void setInstrument(MWInstrument ins) { instrument.set(ins); }

  /** The symbol typed into the editor, trimmed. */
  public final String getSymbolText() { return CommonUtils.trim(getEditor().getText()); }

  /** Runs the handler when Enter is pressed in the editor, after the typed symbol is taken. */
  public final void setOnEnter(EventHandler<ActionEvent> handler) { onEnter = handler; }

  /** Shows a prompt in the empty editor. */
  public final void setPlaceholderEnabled(boolean enabled) {
    setPromptText(enabled ? Messages.getString("LBL_SYMBOL") : null);
  }

  public final void setShowAllSymbols(boolean showAll) { showAllSymbols = showAll; }
  public final void setAutoComplete(boolean autoComplete) { this.autoComplete = autoComplete; }

  /** True while loadItems is still collecting the symbols. */
  public final boolean isBusy() { return busy; }

  /**
   * Lists the symbols of the recently used instruments, or of every instrument when the quick
   * search is set to all (options left out), and the symbol shown.
   */
  public final void refreshItems() {
    List<String> list = new ArrayList<>();
    for (Object o : ChartDefaults.isQuickSearchAll() ? MWInstrument.getAll() : ChartDefaults.getInstruments()) {
      String s = ((MWInstrument) o).getSymbol();
      if (s != null && !((MWInstrument) o).isOption() && !list.contains(s)) list.add(s);
    }
    if (getInstrument() != null && !list.contains(getInstrument().getSymbol())) list.add(getInstrument().getSymbol());
    setSymbols(list);
  }

  /** Lists every symbol the services know when showAllSymbols is on, else the recent ones; the services are asked in the background. */
  public final void loadItems() {
    if (!showAllSymbols) {
      refreshItems();
      return;
    }
    busy = true;
    CompletableFuture.supplyAsync(() -> (List<String>) ServiceHome.getAllValues())
        .whenComplete((list, error) -> UiUtil.runOnUiThread(() -> {
          if (list != null) setSymbols(list);
          busy = false;
        }));
  }

  private void setSymbols(List<String> list) {
    symbols = new ArrayList<>(list);
    getItems().setAll(symbols);
  }

  private void filter(String text) {
    String prefix = text == null ? "" : text.trim().toUpperCase();
    List<String> matches = new ArrayList<>();
    for (String s : symbols)
      if (s.toUpperCase().startsWith(prefix)) matches.add(s);
    getItems().setAll(matches);
  }

  /** Stops following the instrument property given at construction. */
  public final void refresh() {
    if (context != null) instrument.unbindBidirectional(context);
    context = null;
  }
}
