package app.ui;

import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Editable drop-down for entering a symbol. It lists the symbols of the quick search
 * instruments, or every symbol the services know once setShowAllSymbols is on; with
 * auto-complete the list narrows to the symbols starting with the typed text. A picked or entered
 * symbol sets the instrument it resolves to, none when it resolves to none; setting the
 * instrument shows its symbol.
 */
public class SymbolComboBox extends ComboBox<String> {
  // Bound both ways to another property, the box follows it as its context.
  private ObjectProperty<MWInstrument> instrument = new SimpleObjectProperty<>() {
    @Override
    public void bindBidirectional(Property<MWInstrument> other) {
      super.bindBidirectional(other);
      context = other;
    }
  };
  private Property context;
  private List<String> symbols = new ArrayList<>();
  private boolean showAllSymbols, autoComplete, busy, filtering, refilling;
  private EventHandler onEnter;

  public SymbolComboBox() {
    setEditable(true);
    // An empty or unknown symbol leaves no instrument, and stays shown; a box that follows a
    // context keeps the context's instrument. New items clear the value for a moment: that is
    // no symbol entered.
    instrument.addListener((v, o, n) -> {
      String symbol = n == null ? null : n.getSymbol();
      if (!CommonUtils.isEqual(symbol, getValue()) && (n != null || find(getValue()) != null)) setValue(symbol);
    });
    valueProperty().addListener((v, o, n) -> {
      if (refilling) return;
      MWInstrument ins = find(n);
      if (ins != instrument.get() && (ins != null || context == null)) instrument.set(ins);
    });
    // The list is filled each time it drops down, so it shows the instruments as they are now;
    // dropped down by typing, it lists the symbols that match.
    setOnShowing(e -> { if (!filtering) loadItems(); });
    getEditor().textProperty().addListener((v, o, n) -> {
      if (!autoComplete || filtering || !getEditor().isFocused()) return;
      filtering = true;
      filter(n);
      if (!getItems().isEmpty() && !isShowing()) show();
      filtering = false;
    });
    // Enter goes to the box, not its editor, and no further: a dialog's default button would
    // take it before the box takes the typed symbol (only as the key is released).
    addEventHandler(KeyEvent.KEY_PRESSED, e -> {
      if (e.getCode() != KeyCode.ENTER) return;
      e.consume();
      setValue(getSymbolText());
      if (onEnter != null) onEnter.handle(e);
    });
  }

  /** Follows the given instrument property both ways until refresh. */
  public SymbolComboBox(ObjectProperty context) {
    this();
    instrument.bindBidirectional(context);
  }

  public final ObjectProperty instrumentProperty() { return instrument; }
  public final MWInstrument getInstrument() { return instrument.get(); }
  public final void setInstrument(MWInstrument ins) { instrument.set(ins); }

  /** The symbol typed into the editor, trimmed. */
  public final String getSymbolText() { return CommonUtils.trim(getEditor().getText()); }

  /** Runs the handler when Enter is pressed in the editor, after the typed symbol is taken. */
  public final void setOnEnter(EventHandler<KeyEvent> handler) { onEnter = handler; }

  /** Shows a prompt in the empty editor. */
  public final void setPlaceholderEnabled(boolean enabled) {
    setPromptText(enabled ? Messages.getString("LBL_SYMBOL") : null);
  }

  public final void setShowAllSymbols(boolean showAll) { showAllSymbols = showAll; }
  public final void setAutoComplete(boolean autoComplete) { this.autoComplete = autoComplete; }

  /** True while loadItems is still collecting the symbols. */
  public final boolean isBusy() { return busy; }

  /**
   * Lists the symbols of the quick search (its preferences page: every instrument, options left
   * out, or the instruments listed there, as the Swing QuickSearchBox does) and the symbol shown.
   */
  public final void refreshItems() {
    List<String> list = new ArrayList<>();
    for (Object o : ChartDefaults.isTickerOnTop() ? MWInstrument.getAll() : ChartDefaults.getChartTemplates()) {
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
    // New items clear the value: the symbol shown stays.
    String shown = getValue();
    refilling = true;
    getItems().setAll(symbols);
    refilling = false;
    if (!CommonUtils.isEqual(shown, getValue())) setValue(shown);
  }

  private void filter(String text) {
    String prefix = text == null ? "" : text.trim().toUpperCase();
    List<String> matches = new ArrayList<>();
    for (String s : symbols)
      if (s.toUpperCase().startsWith(prefix)) matches.add(s);
    // New items select the value again, which puts it in the editor: the typed text stays.
    refilling = true;
    getItems().setAll(matches);
    refilling = false;
    if (!CommonUtils.isEqual(text, getEditor().getText())) getEditor().setText(text);
  }

  private static MWInstrument find(String symbol) {
    return CommonUtils.isEmpty(symbol) ? null : MWInstrument.get(symbol.trim());
  }

  /** Stops following the instrument property given at construction. */
  public final void refresh() {
    if (context != null) instrument.unbindBidirectional(context);
    context = null;
  }
}
