/*
 * Builds and drives a JavaFX search form for instruments. It has symbol and description fields,
 * type, exchange, currency and call/put combos, and expiration and strike combos for option types.
 * configureTable creates the controls and wires their listeners. configureControls lays them into
 * a fresh GridPane in headerBox, and the grid's shape depends on the selected type. For option
 * types, leaving the symbol field or switching type loads expirations, and picking an expiration
 * loads strikes. Each lookup runs through Context.submitTask and posts its results back with
 * Platform.runLater, while onSearchStateChanged(false) disables the inputs until a finally block
 * re-enables them.
 */
package veltalia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.SymbolUtil;

import app.layout.UiUtil;

import app.ui.OverlayStage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class InstrumentEntryPanel extends VeltaLiaPanel3 { 
    // Every control is created in configureTable. The getters, updateOkButton and
    // onSearchStateChanged dereference them, so none of those may run before configureTable.
    protected Button okButton;
		protected TextField symbolField;
		protected TextField descriptionField;
		protected ComboBox currencyCombo;
    protected ComboBox exchangeCombo;
    protected ComboBox typeCombo;
    protected ComboBox expirationCombo;
    protected ComboBox strikeCombo;
    protected ComboBox optionTypeCombo;

    public InstrumentEntryPanel(AbstractService service) {
      super(service);
    }
    
    public InstrumentEntryPanel(AbstractService service, String exchId) {
    	super(service, exchId);
    }
    
    @Override
		public final void onShow() {
			symbolField.requestFocus();
		}
    
    @Override
		protected void configureTable() {
      typeCombo = new ComboBox();
      typeCombo.getItems().setAll(getInstrumentTypes());
      // This is selected before the type listener is added below, so the initial choice triggers
      // no relayout and no expiration load.
      typeCombo.getSelectionModel().select(0);
      typeCombo.setPrefWidth(UiUtil.scale(120));
      
			symbolField = new TextField();
			symbolField.setPrefWidth(UiUtil.scale(180));

			currencyCombo = UiUtil.createComboBox(Currency.getAll(), getString("LBL_ALL"));
			
			descriptionField = new TextField();
			descriptionField.setPrefWidth(UiUtil.scale(250));
			
			exchangeCombo = UiUtil.createComboBox(Exchange.getAll(), getString("LBL_ALL"));
			exchangeCombo.setMaxWidth(UiUtil.scale(250));
			exchangeCombo.setPrefWidth(UiUtil.scale(120));
			
			optionTypeCombo = UiUtil.createComboBox(OptionType.values(), getString("LBL_ALL"));
			
      // Both combos start with only a placeholder String. getExpiry and getStrike therefore return
      // null until the user chooses a NameValue entry.
      expirationCombo = UiUtil.createComboBox(getString("LBL_SELECT_EXPIRATION"));
      strikeCombo = UiUtil.createComboBox(getString("LBL_SELECT_STRIKE"));
			
			okButton = createSearchButton();
			
			bindSearchOnEnter(symbolField);
			bindSearchOnEnter(descriptionField);
			
      // Ignored while searching is set. Otherwise it runs the type hook and rebuilds the layout
      // and columns for the new type. It then either starts an option expiration load or just
      // returns focus to the symbol field.
      typeCombo.valueProperty().addListener((obs, oldValue, newValue) -> {
				if (searching) return;
        InstrumentType oldType = (InstrumentType) oldValue;
        InstrumentType type = getInstrumentType();
  			onInstrumentTypeChanged(type);
  			configureControls();
				setupColumns(type);
        if (type.isOption()) {
          resultsTable.getItems().clear();
          // Clearing the cached symbol forces loadExpirations to fetch again even when the symbol
          // is unchanged, because the fetched expirations depend on the instrument type.
          expirationCombo.setUserData(null);
          loadExpirations();
          symbolField.requestFocus();
        }
        else {
          // oldType is null on the first change. Results are cleared only when leaving an option
          // type; otherwise they stay in the table.
          if (oldType != null && oldType.isOption()) resultsTable.getItems().clear();
          symbolField.requestFocus();
        }
			});
			
      // Each expiration change first resets the strike list to its placeholder, so strikes from
      // the previous expiration never remain. It then stops if the symbol is blank or the
      // placeholder expiration is selected.
      expirationCombo.valueProperty().addListener((obs, ov, nv) -> {
        if (searching) return;

        strikeCombo.getItems().setAll(getString("LBL_SELECT_STRIKE"));
        String sym = CommonUtils.trim(symbolField.getText());
        Long expiry = null;
        if (CommonUtils.isBlank(sym)) return;
        expiry = getExpiry();
        if (expiry == null) return;
        // The focused stage is cast to OverlayStage and captured here, so the finally block
        // restores the cursor on that same stage.
        OverlayStage stage = (OverlayStage) UiUtil.getFocusedStage();
        stage.showWaitCursor();
        onSearchStateChanged(false);
        // expiry is assigned twice, so it is not effectively final. These copies let the
        // background lambda capture both values.
        final String _sym = sym;
        final Long _expiry = expiry;
        Context.submitTask(() -> {
        	try {
	          List<Double> strikes = service.findOptionStrikePrices(_sym, getInstrumentType(), getExchange(), _expiry);
	          // An empty result returns without touching the combo, which leaves only the
	          // placeholder. The finally block still re-enables the form.
	          if (CommonUtils.isEmpty(strikes)) return;
	          Platform.runLater(() -> {
	            // OPTION labels use two decimals. Other types round to a tick, which is 0.01
	            // unless a FUTURE_OPTION symbol reports a nonzero tick; a reported 0 keeps 0.01.
	            double minTick = 0.01;
	            if (getInstrumentType() == InstrumentType.FUTURE_OPTION) {
	              double tick = SymbolUtil.getMinTick(_sym);
	              if (tick != 0) minTick = tick;
	            }
	            // Each NameValue keeps the raw Double as its value, so getStrike returns the
	            // unrounded strike whatever the label shows.
	            for (Double strike : strikes) {
	            	if (getInstrumentType() == InstrumentType.OPTION)
	            		strikeCombo.getItems().add(new NameValue(CommonUtils.format(strike, 2), strike));
	            	else
	            		strikeCombo.getItems().add(new NameValue(ComponentFactory.roundToTick(strike, minTick), strike));
	            }
	            // Index 0 is the placeholder, so no strike is chosen until the user picks one.
	            strikeCombo.getSelectionModel().select(0);
	            symbolField.requestFocus();
	          });
        	}
        	finally {
        		// This runs even when the lookup throws or finds nothing. Platform.runLater runs
        		// tasks in posting order, so the combo is filled before the form is re-enabled.
        		Platform.runLater(() -> {
		          onSearchStateChanged(true);
		          stage.showDefaultCursor();
        		});
        	}
        });
      });
			
			// Fires on both focus gain and focus loss. A gain with blank text also falls through,
			// but loadExpirations then returns at its blank check. Non-option types do nothing.
			symbolField.focusedProperty().addListener((obs, oldValue, newValue) -> {
	      InstrumentType type = (InstrumentType) typeCombo.getSelectionModel().getSelectedItem();
	      if (symbolField.isFocused() && !CommonUtils.isTrue(CommonUtils.isBlank(symbolField.getText()))) return;  // only once the field looses focus
	      if (type.isOption()) {
	        loadExpirations();
	      }
			});
			
		}
    
    // Option types and FUTURE label the field as the underlying. Any other type, or a null type,
    // keeps the plain symbol label.
    protected String getSymbolLabelText() {
    	InstrumentType type = getInstrumentType();
    	if (type != null && (type.isOption() || type == InstrumentType.FUTURE))
    		return getString("LBL_UNDERLYING");
    	return getString("LBL_SYMBOL");
    }
    
		@Override
		protected void configureControls() {
			InstrumentType type = getInstrumentType();
	    
	    // Place table controls on the headerBox and define the layout
	    GridPane controlPane = new GridPane();
	    controlPane.setHgap(UiUtil.mediumGap());
	    controlPane.setVgap(UiUtil.smallGap());
	    controlPane.setAlignment(Pos.CENTER_LEFT);
	    // A new grid replaces headerBox's content on every call, so relayouts after type changes
	    // or expiration loads never stack grids; the same control instances move into the new
	    // grid.
	    headerBox.getChildren().setAll(controlPane);
	    
	    // Option layout: symbol and type sit on row 0, with the type combo spanning three columns.
	    // Row 1 holds expiration, strike, call/put and the button across columns 0 to 6. Exchange
	    // and description are not placed.
	    if (type.isOption() && hasSearchableTypes()) {
		    
  	    controlPane.add(createLabel(getSymbolLabelText()), 0, 0);
  	    controlPane.add(symbolField, 1, 0);
        controlPane.add(createLabel("LBL_TYPE"), 2, 0);
        GridPane.setColumnSpan(typeCombo, 3);
        controlPane.add(typeCombo, 3, 0);
  
        controlPane.add(createLabel("LBL_EXPIRATION"), 0, 1);
        controlPane.add(expirationCombo, 1, 1);
        
        controlPane.add(createLabel("LBL_STRIKE"), 2, 1);
        controlPane.add(strikeCombo, 3, 1);
  
        controlPane.add(createLabel("LBL_CALL"), 4, 1);
  	    controlPane.add(optionTypeCombo, 5, 1);
  
  	    controlPane.add(okButton, 6, 1);
  	    
	    }
	    else {
	    
  	    // col advances after each placement. With type and option search both available, row 0
  	    // holds the symbol at columns 0-1, type at 2-3 and exchange at 4-5, which leaves col at 6.
  	    int col = 0;
  	    
  	    // Column 1
  	    controlPane.add(createLabel(getSymbolLabelText()), col++, 0);
  	    controlPane.add(symbolField, col++, 0);
  	    
  	    // Column 2
  	    if (hasSearchableTypes()) {
  	    	controlPane.add(createLabel("LBL_TYPE"), col++, 0);
    	    // Resets the three-column span the option layout may have left on this combo, because
    	    // GridPane constraints stay attached to the node.
    	    GridPane.setColumnSpan(typeCombo, 1);
          controlPane.add(typeCombo, col++, 0);
  	    }
  
  	    if (isOptionSearchAvailable()) {
  	      controlPane.add(createLabel("LBL_EXCHANGE"), col++, 0);
  	      controlPane.add(exchangeCombo, col++, 0);
  	    }
  
  	    // Column 3 - okButton (no description support)
  	    GridPane.setColumnSpan(okButton, 2);
  	    // Without description search, the button ends row 0 at the next free column (column 6 in
  	    // the case traced above), and the layout stops.
  	    if (!isSearchAvailable()) {
  	    	controlPane.add(okButton, col, 0);
  	    	return;
  	    }
  	    
  	    // Row 2
  	    col = 0;
  	    int row = 1;
  	    if (isSearchAvailable()) {
  	      controlPane.add(createLabel("LBL_DESCRIPTION"), col++, row);
  	      GridPane.setColumnSpan(descriptionField, 3);
  	      controlPane.add(descriptionField, col++, row);
  
  	      // Column 4
  	      col++;
  	      col++;
  	    }
  	    controlPane.add(okButton, col, row);
	    }
		}
    
    // Fetches option expirations for the trimmed symbol in the background and fills the expiration
    // combo on the FX thread. The combo's userData holds the last symbol loaded, so repeated calls
    // for that symbol do nothing until the type listener clears it.
    private void loadExpirations() {
      String symbol = CommonUtils.trim(symbolField.getText());
      if (CommonUtils.isBlank(symbol)) return;  // no symbol entered
      if (CommonUtils.areEqual(symbol, expirationCombo.getUserData())) return;  // already loaded
      OverlayStage stage = (OverlayStage) UiUtil.getFocusedStage();
      stage.showWaitCursor();
      onSearchStateChanged(false);
      Context.submitTask(() -> {
      	try {
	        // If the service throws, no fill is posted and userData stays unset, so the next call
	        // retries. The finally block still re-enables the form.
	        List<Long> expList = service.findOptionExpireDates(symbol, getInstrumentType(), getExchange());
	        Platform.runLater(() -> {
	          SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	          expirationCombo.getItems().setAll(getString("LBL_SELECT_EXPIRATION"));
	          if (!CommonUtils.isEmpty(expList)) {
	            // Example: an expiry 12 hours ago plus one day lands 12 hours ahead of now, so it
	            // is kept. An expiry 30 hours ago falls 6 hours short and is dropped. Null entries
	            // are skipped.
	            for (Long exp : expList) {
	              // Only add expirations that are not more than a day past
	              if (exp != null && exp + CommonUtils.MILLIS_PER_DAY >= ServiceHome.getCurrentTime()) {
	                // The label is the MM/dd/yyyy date in the default time zone. The value keeps
	                // the raw milliseconds that getExpiry returns.
	                expirationCombo.getItems().add(new NameValue(df.format(new Date(exp)), exp));
	              }
	            }
	          }
	          // If this changes the combo's value, the expiration listener fires, resets the
	          // strike list and stops at the null expiry.
	          expirationCombo.getSelectionModel().select(0);
	          // Recorded only after a successful fill, which marks this symbol as loaded for the
	          // check above.
	          expirationCombo.setUserData(symbol);
	          configureControls();
	          symbolField.requestFocus();
	        });
      	}
      	finally {
      		Platform.runLater(() -> {
	        onSearchStateChanged(true);
	        stage.showDefaultCursor();
      		});
      	}
      });
    }
		
		@Override
		protected final Long getExpiry() {
			Object obj = expirationCombo.getSelectionModel().getSelectedItem();
			// A placeholder String fails the NameValue pattern match and gives null.
			return obj instanceof NameValue nv ? (Long) nv.getValue() : null;
		}

		@Override
		protected final Double getStrike() {
			Object obj = strikeCombo.getSelectionModel().getSelectedItem();
			return obj instanceof NameValue nv ? (Double) nv.getValue() : null;
		}

		@Override
		protected final OptionType getOptionType() {
			Object obj = optionTypeCombo.getSelectionModel().getSelectedItem();
			// Any selected item that is not an OptionType gives null.
			return obj instanceof OptionType ? (OptionType) obj : null;
		}

		@Override
		protected final Exchange getExchange() {
			Object obj = exchangeCombo.getSelectionModel().getSelectedItem();
			// Any item that is not an Exchange gives null, and that null is what both service
			// lookups receive.
			return obj instanceof Exchange ? (Exchange) obj : null;
		}
		
		@Override
		protected final Currency getCurrency() {
			Object obj = currencyCombo.getSelectionModel().getSelectedItem();
			return obj instanceof Currency ? (Currency) obj : null;
		}

		@Override
		protected final String getSymbol() {
			// Returns the raw text untrimmed, unlike the trimmed symbol that the lookups and
			// updateOkButton use.
			return symbolField.getText();
		}

		@Override
		protected final String getDescription() {
			return descriptionField.getText();
		}

		@Override
		protected final InstrumentType getInstrumentType() {
			return (InstrumentType) typeCombo.getSelectionModel().getSelectedItem();		
		}

		@Override
		public final void updateOkButton() {
			// The button stays enabled if either trimmed field has text. For example, a symbol of
			// only spaces with an empty description disables it.
			String symbol = CommonUtils.trim(symbolField.getText());
			String desc = CommonUtils.trim(descriptionField.getText());
			okButton.setDisable(CommonUtils.isBlank(symbol) && CommonUtils.isBlank(desc));
		}
		
		@Override
		protected final void onSearchStateChanged(boolean val) {
			symbolField.setDisable(!val);
			descriptionField.setDisable(!val);
			currencyCombo.setDisable(!val);
			exchangeCombo.setDisable(!val);
			typeCombo.setDisable(!val);
			expirationCombo.setDisable(!val);
			strikeCombo.setDisable(!val);
			optionTypeCombo.setDisable(!val);
			// Re-enabling goes through updateOkButton instead of enabling the button outright, so
			// an empty form keeps it disabled.
			if (!val)
				okButton.setDisable(true);
			else
				updateOkButton();
		}
}
