/*
 * JavaFX form that searches a broker service for instruments and collects the chosen results. init
 * builds the results table once, lets subclasses add controls through configureTable and
 * configureControls, and lays out the title, a header box and the table. Subclasses supply
 * criteria by overriding the getters, which return null here; runSearch reads them through
 * queryInstruments in a submitted task and posts results back with Platform.runLater. addSelected
 * copies table rows into selectedInstruments, and double-click or Enter on the table presses the
 * dialog's OK button. Validators registered through requireField and addValidation feed hasErrors.
 */
package veltalia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import app.barchart.SymbolDB;
import app.columns.InstrumentColumns;
import app.columns.TableConfig;
import app.layout.UiUtil;
import app.ui.OverlayStage;
import app.ui.Refreshable2;
import app.ui.ValidatedDialog;

import pelnebex.EldeRioSymbolDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

public class VeltaLiaPanel3 extends VBox implements SearchPanel, Refreshable2 {
	/**
	 * Holds every validator registered by requireField and addValidation; hasErrors asks it
	 * whether any fails.
	 */
	private ValidationSupport validationSupport = new ValidationSupport();
	/**
	 * Remembers the predicate registered per control, so a later addValidation on the same control
	 * is ANDed with the earlier test instead of losing it.
	 */
	private Map<Control, Predicate> predicates = new HashMap<>();
	protected AbstractService service;
	/**
	 * Selection mode used when init builds the table; setSingleSelection changes it before or
	 * after init.
	 */
	private boolean singleSelection = false;
	/**
	 * Grows across addSelected calls with no equal entries repeated; getSelectedInstruments hands
	 * out this same list.
	 */
	private List<MWInstrument> selectedInstruments = new ArrayList<>();
	protected VBox headerBox;
	protected boolean searching = false;
	protected TableView<MWInstrument> resultsTable;
	private boolean initialized = false;
	/**
	 * Message key of the header title; the two-argument constructor replaces it and subclasses can
	 * override getTitleKey.
	 */
	private String titleKey = "MSG_SEARCH_INSTRUMENTS";
	
	public VeltaLiaPanel3(AbstractService service) {
		super(UiUtil.smallGap());
		this.service = service;
	}

	public VeltaLiaPanel3(AbstractService service, String titleKey) {
		super(UiUtil.smallGap());
		this.service = service;
		this.titleKey = titleKey;
	}

	@Override
	public void onShow() {
		
	}
	
	@Override
	public final List<MWInstrument> getSelectedInstruments() {
		// Reflects only what addSelected has added, not the table's current selection.
		return selectedInstruments;
	}

	@Override
	public final boolean hasSelection() {
		// Reads the live table selection, so init must have run to create resultsTable.
		return resultsTable.getSelectionModel().getSelectedItems().size() > 0;
	}
	
	protected String getTitleKey() {
		return titleKey;
	}

	@Override
	public final void init() {
		if (initialized) return;
		initialized = true;
		headerBox = new VBox();
		
		
        resultsTable = new TableView<>();
        // Uses the singleSelection flag as set so far; later changes go through
        // setSingleSelection.
        resultsTable.getSelectionModel().setSelectionMode(singleSelection ? SelectionMode.SINGLE : SelectionMode.MULTIPLE);
        resultsTable.setOnMouseReleased(evt -> {
            if (UiUtil.isDoubleClick(evt)) clickOk();
        });
        // Each selection change lets the hosting dialog re-evaluate its OK button; the window is
        // cast to ValidatedDialog.
        resultsTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener<MWInstrument>) (observable, oldValue, newValue) -> {
        	ValidatedDialog window;
			if ((window = (ValidatedDialog)getScene().getWindow()) != null) {
				window.updateOkState();
			}
        });
        resultsTable.setOnKeyReleased(evt -> {
        	if (evt.getCode().equals(KeyCode.ENTER)) {
        		clickOk();
        	}
        });
        resultsTable.setPlaceholder(createLabel("LBL_ENTER_SEARCH_CRITERIA"));
        resultsTable.setTableMenuButtonVisible(true);
		
		// Both hooks run before setupColumns calls getInstrumentType, so controls a subclass
		// builds there already exist when the first columns are chosen.
		configureTable();
		configureControls();
		setupColumns(getInstrumentType());
		VBox.setVgrow(resultsTable, Priority.ALWAYS);
        // The title at width 800 comes first, then the subclass header box, then the table, which
        // takes spare height through the Vgrow set above.
        getChildren().addAll(createHeader(getTitleKey(), 800), headerBox, resultsTable);
		refresh(); // set initial state
	}

	
	/**
	 * Search criteria hooks: each returns null here and is passed unchanged to the service query,
	 * so subclasses override the ones their controls supply.
	 */
	protected Long getExpiry() {
		return null;
	}
	protected Double getStrike() {
		return null;
	}
	
	protected OptionType getOptionType() {
		return null;
	}
	
	protected Exchange getExchange() {
		return null;
	}

	protected Currency getCurrency() {
		return null;
	}

	protected String getSymbol() {
		return null;
	}

	protected String getDescription() {
		return null;
	}
	
	protected InstrumentType getInstrumentType() {
		return null;
	}

	/**
	 * Called once from init for subclasses to adjust the table and build their criteria controls.
	 */
	protected void configureTable() {
	}

	protected void configureControls() {
	}
	
	/**
	 * Chooses columns by instrument type. Currency is added only when the descriptor supports
	 * account info, and primary exchange only for an IB descriptor; a null descriptor drops both.
	 * Counting added columns from zero, the sort index lands on SYMBOL for stocks, EXPIRY_DATE at
	 * 2 for futures, STRIKE_PRICE at 2 for options and SYMBOL at 1 otherwise.
	 */
	protected TableConfig createResultColumns(InstrumentType type) {
		TableConfig table = new TableConfig();
		BrokerServiceProfile descriptor;
		boolean hasAccountInfo = (descriptor = service.getDescriptor()) == null ? false : descriptor.supportsAccountInfo();
		switch (type) {
			case STOCK:
				table.addColumn(InstrumentColumns.SYMBOL);
				if (hasAccountInfo) {
					table.addColumn(InstrumentColumns.CURRENCY);
				}
				table.addColumn(InstrumentColumns.EXCHANGE);
				if (descriptor != null && descriptor.isIb()) {
					table.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
				}
				table.addColumn(InstrumentColumns.SEARCH_DESC2);
				table.setSortColumn(0);
				break;
			case FUTURE:
				table.addColumn(InstrumentColumns.UNDERLYING);
				table.addColumn(InstrumentColumns.SYMBOL);
				table.addColumn(InstrumentColumns.EXPIRY_DATE);
				if (hasAccountInfo) {
					table.addColumn(InstrumentColumns.CURRENCY);
				}
				table.addColumn(InstrumentColumns.EXCHANGE);
				if (descriptor != null && descriptor.isIb()) {
					table.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
				}
				table.addColumn(InstrumentColumns.DESCRIPTION);
				table.setSortColumn(2);
				break;
			case OPTION:
			case FUTURE_OPTION:
			case CURRENCY_OPTION:
			case INDEX_OPTION:
				table.addColumn(InstrumentColumns.UNDERLYING);
				table.addColumn(InstrumentColumns.OPTION_SYMBOL);
				table.addColumn(InstrumentColumns.STRIKE_PRICE);
				table.addColumn(InstrumentColumns.OPTION_TYPE);
				table.addColumn(InstrumentColumns.EXPIRY_DATE);
				if (hasAccountInfo) {
					table.addColumn(InstrumentColumns.CURRENCY);
				}
				table.addColumn(InstrumentColumns.EXCHANGE);
				if (descriptor != null && descriptor.isIb()) {
					table.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
				}
				table.setSortColumn(2);
				break;
			// The null label sends a null type, which the base getInstrumentType returns, to these
			// default columns instead of throwing a NullPointerException.
			case null, default:
				table.addColumn(InstrumentColumns.UNDERLYING);
				table.addColumn(InstrumentColumns.SYMBOL);
				if (hasAccountInfo) {
					table.addColumn(InstrumentColumns.CURRENCY);
				}
				table.addColumn(InstrumentColumns.EXCHANGE);
				if (descriptor != null && descriptor.isIb()) {
					table.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
				}
				table.addColumn(InstrumentColumns.SEARCH_DESC2);
				table.setSortColumn(1);
				break;
		}
		return table;
	}

	
	 /**
	  * Widths and sort are applied while the unconstrained policy is active;
	  * CONSTRAINED_RESIZE_POLICY, under which columns share the table's width, is then set again.
	  */
	 protected final void setupColumns(InstrumentType type) {
		TableConfig table = createResultColumns(type);
        resultsTable.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
		table.applyColumnWidths(resultsTable);
		table.applySort(resultsTable);
        resultsTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    }

	/**
	 * Barchart symbols are loaded before the query and waited on; EldeRio symbols load in the
	 * background. The old results are cleared and the search state is turned off before the query
	 * is queued.
	 */
	protected final void runSearch() {
        // Both checks dereference the descriptor, so a search needs a service with a descriptor,
        // unlike the availability checks that accept a null service.
        if (service.getDescriptor().isBarchart()) {
            SymbolDB.getInstance().loadSymbolsAndWait();
        }
        else if (service.getDescriptor().isElderio()) {
            EldeRioSymbolDB.getInstance().loadInBackground();
        }
        // Columns are rebuilt for the current type on every search, so a type change in the form
        // shows up in the next results.
        setupColumns(getInstrumentType());
        OverlayStage window;
        (window = (OverlayStage)getScene().getWindow()).showWaitCursor();
        resultsTable.getItems().clear();
        onSearchStateChanged(false);
        // queryInstruments runs inside the submitted task, while every table and window change
        // goes back through Platform.runLater, since JavaFX controls may only be touched on the FX
        // thread.
        Context.submitTask(() -> {
            try {
            	List<MWInstrument> list;
				// A null or empty result shows a no-results message and placeholder and leaves the
				// cleared table empty.
				if (CommonUtils.isEmpty(list = queryInstruments())) {
            		Platform.runLater(() -> {
						window.showInfo("TITLE_NO_RESULTS", "MSG_NO_RESULTS");
						resultsTable.setPlaceholder(createLabel("LBL_NO_MATCHING_RESULTS"));
					});
				}
				else {
					Platform.runLater(()-> {
						resultsTable.getItems().setAll(list);
						if (CommonUtils.isEmpty(list)) {
							resultsTable.setPlaceholder(createLabel("LBL_NO_MATCHING_RESULTS"));
						}
					});
				}
            }
            catch (MWException e) {
                // On a service error its message is shown and the table stays cleared.
                Platform.runLater(() -> window.showError("TITLE_SEARCH_ERROR", e.getMessage()));
            }
            finally {
                // Runs after success or failure, so onSearchStateChanged(true) always follows the
                // earlier false and the wait cursor is removed even when the query throws.
                Platform.runLater(() -> {
					onSearchStateChanged(true);
					window.showDefaultCursor();
				});
            }
        });
    }

	/**
	 * Option types go to findOptions with expiry, strike and option type; everything else,
	 * including a null type, goes to findInstruments with description and currency, so for a STOCK
	 * search getStrike is never read.
	 */
	protected List<MWInstrument> queryInstruments() throws MWException {
		InstrumentType type;
		if ((type = getInstrumentType()) != null && type.isOption()) {
			return service.findOptions(getSymbol(), type, getExchange(), getOptionType(), getExpiry(), getStrike(), false);
		}
		return service.findInstruments(getSymbol(), getDescription(), type, getCurrency(), getExchange(), false);
	}

	/**
	 * Hook applied to each row in addSelected; returning null skips the row, and the base keeps it
	 * as is.
	 */
	protected MWInstrument resolveInstrument(MWInstrument instrument) {
		return instrument;
	}

	protected void onInstrumentTypeChanged(InstrumentType type) {
	}
	
	/**
	 * Copies the selection so the loop works on a fixed list. Each resolved row is passed to
	 * MWInstrument.create between beginUpdate and endUpdate and added only when
	 * selectedInstruments holds no equal instrument, so adding the same row twice keeps one entry.
	 */
	public final void addSelected() {
		
		List<MWInstrument> items = new ArrayList<>(resultsTable.getSelectionModel().getSelectedItems());
		MWInstrument.beginUpdate();
		MWInstrument created;
		for (MWInstrument o: items) {
			MWInstrument resolved;
			if ((resolved = resolveInstrument(o)) != null) {
			    created = MWInstrument.create(resolved);
			    if (!selectedInstruments.contains(created)) {
					selectedInstruments.add(created);
			    }
			}
		}
		MWInstrument.endUpdate();
	}

	/**
	 * Each key release refreshes the form first. Enter searches only when the trimmed text is not
	 * blank. Down selects and focuses the first result, but returns early with no results.
	 * Non-blank text consumes the event so handlers further up the scene do not also get it.
	 */
	protected final void bindSearchOnEnter(TextField field) {
		field.setOnKeyReleased(evt -> {
        	refresh();
			if (evt.getCode().equals(KeyCode.ENTER)) {
				if (!CommonUtils.isBlank(CommonUtils.trim(field.getText()))) {
					runSearch();
				}
			}
			else if (evt.getCode().equals(KeyCode.DOWN)) {
				if (resultsTable.getItems().size() == 0) return;
				resultsTable.getSelectionModel().clearAndSelect(0);
				resultsTable.requestFocus();
			}
			if (!CommonUtils.isBlank(field.getText())) {
				evt.consume();
			}
		});
	}

	/**
	 * Search button wired to runSearch and given the blue-button style class.
	 */
	protected final Button createSearchButton() {
		Button button = createButton("BTN_SEARCH", evt -> runSearch());
		button.getStyleClass().add("blue-button");
		return button;
	}

	/**
	 * With no service all three checks answer true; otherwise search needs historical-data
	 * support, option search needs realtime quotes, and hasSearchableTypes needs order support
	 * plus at least one supported type.
	 */
	protected final boolean isSearchAvailable() {
		if (service == null) return true;
		return service.getDescriptor().supportsHistoricalData();
	}

	protected final boolean isOptionSearchAvailable() {
		if (service == null) return true;
		return service.getDescriptor().supportsRealtimeQuotes();
	}

	protected final boolean hasSearchableTypes() {
		if (service == null) return true;
		if (!service.getDescriptor().supportsOrders()) return false;
		if (getInstrumentTypes().size() > 0) return true;
		return false;
	}

	/**
	 * Falls back to ServiceHome's types without a service, else uses the descriptor's; the array
	 * is copied into a new list that callers may change.
	 */
	protected final List<InstrumentType> getInstrumentTypes() {
		InstrumentType[] types = service == null ? ServiceHome.getInstrumentTypes() : service.getDescriptor().getSupportedInstrumentTypes();
		List<InstrumentType> list = new ArrayList<>();
		for (InstrumentType type: types) {
			list.add(type);
		}
		return list;
	}

	/**
	 * Forwards to the hosting dialog's OK action; table double-click and Enter both come here.
	 */
	@Override
	public final void clickOk() {
		ValidatedDialog window;
		if ((window = (ValidatedDialog)getScene().getWindow()) != null) {
			window.clickOk();
		}
	}

	protected void onSearchStateChanged(boolean searching) {
	}

	/** Brings the search form's OK button up to date; the base form has none. */
	public void updateOkButton() {
	}

	/** Refreshes the state that follows the entered criteria. */
	@Override
	public void refresh() {
		updateOkButton();
	}

	/**
	 * Before init only the flag is stored for init to use; after init the table's mode changes at
	 * once.
	 */
	public final void setSingleSelection(boolean singleSelection) {
		this.singleSelection = singleSelection;
		if (resultsTable != null) {
			resultsTable.getSelectionModel().setSelectionMode(this.singleSelection ? SelectionMode.SINGLE : SelectionMode.MULTIPLE);
		}
	}
	
	/**
	 * The true argument marks the control as required, and an empty value fails with the localized
	 * required-field message.
	 */
	@Override
	public final void requireField(Control control) {
		validationSupport.registerValidator(control, true,
			Validator.createEmptyValidator(getMessage("LBL_REQUIRED_FIELD")));
	}

	/**
	 * Adding a non-blank test and then a length test to one field yields a single combined test
	 * that fails when either fails, reported with the message key of the latest call.
	 */
	@Override
	public final void addValidation(Control control, Predicate test, String invalidTextKey, boolean stateChangeOnly) {
		Predicate existing;
		// combine with any validation already registered for the control
		if ((existing = predicates.get(control)) != null) {
			test = existing.and(test);
		}
		predicates.put(control, test);
		validationSupport.registerValidator(control, stateChangeOnly, Validator.createPredicateValidator(test, getMessage(invalidTextKey)));
	}

	/**
	 * A null or false answer from isInvalid counts as no errors.
	 */
	@Override
	public final boolean hasErrors() {
		if (validationSupport.isInvalid() != null && validationSupport.isInvalid()) return true;
		return false;
	}
}
