/*
 * An editable combo box for picking an instrument by typing or choosing its display symbol,
 * keeping instrumentProperty (optionally bound both ways to an outside property) in step with the
 * editor text. refreshItems rebuilds the item list from all instruments or from the chart default
 * list, and runs again on each instrument change that reaches invalidated. Typed text is
 * auto-completed on key release and resolved through findInstrument on Enter, on focus loss or on
 * a list choice; an unknown symbol goes to a delayed background lookupSymbol when the service is
 * connected. A listener on instrumentProperty writes the chosen label back into the list and
 * editor, while updatingSelection keeps those writes from being committed again as user choices.
 * refresh ends the component: it unbinds, marks it disposed and stops listening for instrument
 * changes.
 */
package app.ui;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import javafx.scene.control.skin.ComboBoxListViewSkin;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.control.ComboBox;
import javafx.scene.control.IndexRange;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public final class InstrumentComboBox extends ComboBox implements Refreshable2, app.layout.Refreshable, InvalidationListener {
	/**
	 * Label last chosen by the instrumentProperty listener: the listed symbol, chooseLabel for no
	 * instrument with the placeholder on, or empty without it.
	 */
	private String selectedSymbol;
	/**
	 * Holds the chosen instrument; its change listener pushes the matching label into the list and
	 * editor.
	 */
	private ObjectProperty instrumentProperty;
	/**
	 * Outside property bound both ways in the second constructor, kept so refresh can unbind it;
	 * null otherwise.
	 */
	private ObjectProperty externalProperty;
	/**
	 * Labels currently listed, in natural string order; the items are this set, with chooseLabel
	 * prepended when the placeholder is on.
	 */
	private TreeSet symbolSet;
	private String chooseLabel;
	private boolean hasPlaceholder;
	private boolean connectedOnly;
	private boolean enabled;
	/**
	 * True from scheduling a background lookup until lookupSymbol's finally block, so repeated
	 * Enter presses start only one search.
	 */
	private boolean searching;
	/**
	 * Set by refresh; once true, setInstrument, refreshItems and the instrument and selection
	 * listeners stop acting.
	 */
	private boolean disposed;
	private boolean notifyOnSet;
	private EventHandler enterHandler;
	/**
	 * Raised while this code itself changes the selection or editor text, so the selection
	 * listener does not commit that as a user choice.
	 */
	private boolean updatingSelection;
	private boolean pendingUpdate;
	/**
	 * The part of the editor text the user typed, without the auto-completed tail after it.
	 */
	private StringBuilder typedText;
	private int caretPosition;

	public InstrumentComboBox() {
		this.instrumentProperty = new SimpleObjectProperty();
		this.chooseLabel = Messages.getString("LBL_CHOOSE_SYMBOL");
		this.hasPlaceholder = false;
		this.connectedOnly = false;
		this.enabled = true;
		this.searching = false;
		this.disposed = false;
		this.notifyOnSet = true;
		this.updatingSelection = false;
		this.pendingUpdate = false;
		this.typedText = new StringBuilder();
		// Editable so symbols can be typed into getEditor, which every handler below reads.
		this.setEditable(true);

		// Most keys are handled on release, when the editor text already holds the keystroke.
		this.setOnKeyReleased(e -> {
			final KeyEvent k = e;
			final TextField t = this.getEditor();
			// check if the caret was moved
			if (caretPosition != t.getLength() - t.getSelectedText().length()) {
				caretPosition = t.getLength() - t.getSelectedText().length();
			}
			if (!(k.isControlDown() || k.isMetaDown() || k.isAltDown())) { // ignore key combinations with modifiers
				k.getCode();

				// Enter on a symbol findInstrument resolves: commit it, forget the typed prefix,
				// drop the selection, call the setOnEnter handler and stop before the lookup
				// branch below.
				if (k.getCode() == KeyCode.ENTER && this.commitTypedSymbol()) {
					this.typedText = new StringBuilder();
					t.deselect();
					if (this.enterHandler != null) {
						this.enterHandler.handle(k);
					}
					return;
				}

				// Enter on text commitTypedSymbol could not resolve: the placeholder clears the
				// instrument; otherwise the symbol is looked up locally again, an error is shown
				// when not connected, or one background search is scheduled.
				if (CommonUtils.isOneOf(k.getCode(), KeyCode.ENTER)) {
					if (this.enabled && !this.disposed) {
						String symbol = this.getSymbolText();
						if (!CommonUtils.isBlank(symbol)
								&& (this.getInstrument() == null || !CommonUtils.isEqual((Object) symbol, (Object) this.getInstrument().getSymbolDisplay()))) {
							if (CommonUtils.isSame((Object) this.selectedSymbol, (Object) this.chooseLabel)) {
								this.setInstrument((MWInstrument) null);
							} else {
								MWInstrument instrument;
								if ((instrument = findInstrument(symbol)) != null) {
									ComponentFactory.rememberInstrument(instrument);
									this.setInstrumentInternal(instrument);
								} else if (!ServiceHome.isConnected()) {
									ComponentFactory.showError(this, "TITLE_NOT_CONNECTED", "MSG_NOT_CONNECTED");
								} else {
									if (!this.searching) {
										this.searching = true;
										// unknown symbol: look it up in the background
										Context.scheduleTask(() -> this.lookupSymbol(symbol), 500L);
									}

								}
							}
						}
					}
				} else if (k.getCode() == KeyCode.ESCAPE) {
					// Escape puts the selection back to the current instrument or the placeholder
					// label.
					this.resetSelection();
				} else if (!CommonUtils.isOneOf(k.getCode(), KeyCode.BACK_SPACE, KeyCode.RIGHT, KeyCode.LEFT, KeyCode.DELETE, KeyCode.HOME, KeyCode.END)) {
					if (k.getCode().equals(KeyCode.DOWN)) {
						this.show();
					} else {
						// auto-complete the typed prefix with the first matching item
						IndexRange selection = t.getSelection();
						this.typedText.delete(0, this.typedText.length());
						this.typedText.append(t.getText());

						// Cuts typedText at the selection start; if that start lies past the text,
						// the exception is ignored and the whole text stays as the prefix.
						try {
							this.typedText.delete(selection.getStart(), this.typedText.length());
						} catch (Exception ex) {
						}


						ObservableList items = this.getItems();

						for (int index = 0; index < items.size(); ++index) {
							String item = (String) items.get(index);
							if (CommonUtils.startsWith(item, t.getText())) {
								// Set so the setValue and select calls below do not reach
								// commitTypedSymbol through the selection listener.
								this.updatingSelection = true;

								try {
									String newText = this.typedText.toString() + item.substring(this.typedText.toString().length());
									t.setText(newText);
									this.setValue(items.get(index));
									this.getSelectionModel().select(index);
								} catch (Exception ex) {
									t.setText(this.typedText.toString());
								}

								t.positionCaret(this.typedText.toString().length());
								t.selectEnd();
								this.updatingSelection = false;
								break;
							}
						}
					}
				}
			}
		});

		// Enter's press already fires the dialog's default button, before the release above: the typed symbol is taken first.
		this.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
			if (e.getCode() == KeyCode.ENTER) this.commitTypedSymbol();
		});
		// Gaining focus selects all text, deferred with runLater until the current focus event is
		// processed; losing focus resets the typing state and resolves whatever text is left.
		this.getEditor().focusedProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
			if ((boolean) newValue) {
				Platform.runLater(() -> this.getEditor().selectAll());
			} else {
				this.caretPosition = 0;
				this.typedText.delete(0, this.typedText.length());
				boolean matched = false;
				TextField editor = this.getEditor();
				String text = editor.getText();
				for (Iterator it = this.getItems().iterator(); it.hasNext();) {
					String item = (String) it.next();
					if (!CommonUtils.isEqual((Object) text, (Object) item)) {
						continue;
					}

					// select the matching entry in the popup list
					try {
						ListView listView;
						(listView = (ListView) ((ComboBoxListViewSkin) this.getSkin()).getPopupContent()).getSelectionModel().clearAndSelect(this.getItems().indexOf(item));
						listView.scrollTo(listView.getSelectionModel().getSelectedIndex());
						matched = true;
					} catch (Exception ex) {
						continue;
					}
					break;
				}

				String currentText;
				// An unresolved symbol keeps the current instrument when there is no placeholder,
				// and clears it when there is one, so the label falls back to chooseLabel.
				if (!CommonUtils.isBlank(currentText = editor.getText())) {
					MWInstrument instrument;
					if ((instrument = findInstrument(currentText)) == null && !this.hasPlaceholder) {
						instrument = this.getInstrument();
					}

					this.setInstrument(instrument);
				} else if (!matched) {
					this.setInstrument((MWInstrument) null);
				}
			}

		});
		// A choice from the list commits the editor text, not newValue, unless this code made the
		// change, the item is blank, or it already names the current instrument.
		this.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
			if (!this.updatingSelection && !CommonUtils.isBlank((String) newValue) && !this.disposed) {
				if (this.getInstrument() == null || !CommonUtils.isEqual((Object) this.getInstrument().getSymbolDisplay(), (Object) this.getSymbolText())) {
					this.commitTypedSymbol();
				}

			}
		});
		// Must run before the listener below is added, since that listener reads symbolSet before
		// its own null check.
		this.refreshItems();
		this.setPrefWidth(scale(120));
		// Example: for display ABC on exchange X, with ABC listed on several exchanges, symbolSet
		// holds ABC:X, which becomes the label; if neither form is listed, the plain display
		// symbol is used and added below.
		this.instrumentProperty.addListener((ChangeListener) (observable, oldValue, newValue) -> {
			if (!this.disposed) {
				String label;
				if (newValue == null) {
					if (this.hasPlaceholder) {
						label = this.chooseLabel;
					} else {
						label = "";
					}
				} else {
					MWInstrument instrument = (MWInstrument) newValue;
					String display = instrument.getSymbolDisplay();
					if (!this.symbolSet.contains(display)) {
						display = display + ':' + instrument.getExchangeSymbol();
					}

					label = this.symbolSet.contains(display) ? display : instrument.getSymbolDisplay();
				}

				this.selectedSymbol = label;
				if (this.symbolSet != null) {
					this.updatingSelection = true;
					// Labels not yet listed are added and the item list rebuilt, keeping
					// chooseLabel first when the placeholder is on.
					if (!this.symbolSet.contains(this.selectedSymbol) && !CommonUtils.isBlank(this.selectedSymbol)
							&& !CommonUtils.isEqual((Object) this.selectedSymbol, (Object) this.chooseLabel)) {
						this.symbolSet.add(this.selectedSymbol);
						ArrayList items = new ArrayList(this.symbolSet);
						if (this.hasPlaceholder) {
							items.add(0, this.chooseLabel);
						}
						this.getItems().setAll(items);
					}

					if (!CommonUtils.isBlank(this.selectedSymbol)) {
						this.getSelectionModel().select(this.selectedSymbol);
						this.getEditor().setText(this.selectedSymbol);
					}

					this.updatingSelection = false;
				}
			}
		});
		// Instrument changes arrive through invalidated; refresh removes this registration.
		MWInstrument.addListener(this);
	}

	public InstrumentComboBox(ObjectProperty instrument) {
		this();
		this.externalProperty = instrument;
		// Binding sets instrumentProperty to the outside value, so a non-null instrument is shown
		// at once through the label listener.
		this.instrumentProperty.bindBidirectional(instrument);
		this.setPrefWidth(scale(100));
	}

	/**
	 * Callers pass non-blank trimmed text. Example: ABC:X:Y is not found directly, so it splits at
	 * the last colon into symbol ABC:X and exchange Y.
	 */
	private static MWInstrument findInstrument(String symbolOrDisplay) {
		// direct lookup first, then "SYMBOL:EXCHANGE"
		MWInstrument instrument;
		if ((instrument = MWInstrument.get(symbolOrDisplay)) != null) {
			return instrument;
		} else if (symbolOrDisplay.indexOf(':') < 0) {
			return null;
		} else {
			String exchange = symbolOrDisplay.substring(symbolOrDisplay.lastIndexOf(':') + 1);
			String symbol = symbolOrDisplay.substring(0, symbolOrDisplay.lastIndexOf(':'));
			return MWInstrument.get(symbol, exchange);
		}
	}

	public final String getSymbolText() {
		return CommonUtils.trim(this.getEditor().getText());
	}

	public final boolean isSearching() {
		return this.searching;
	}

	/**
	 * Returns true only when the editor text names a known instrument, which is remembered and
	 * set; blank text clears the instrument and returns false, and unknown text changes nothing.
	 * Called from the Enter press filter, the Enter release handler and the selection listener.
	 */
	private boolean commitTypedSymbol() {
		if (this.enabled && !this.disposed) {
			String symbol;
			if (CommonUtils.isBlank(symbol = this.getSymbolText())) {
				this.setInstrument((MWInstrument) null);
				return false;
			} else {
				MWInstrument instrument;
				if ((instrument = findInstrument(symbol)) == null) {
					return false;
				} else {
					ComponentFactory.rememberInstrument(instrument);
					this.setInstrumentInternal(instrument);
					return true;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Unbinds the outside property, blocks further updates and drops the instrument listener;
	 * nothing in this class clears disposed again.
	 */
	@Override
	public final void refresh() {
		if (this.instrumentProperty != null && this.externalProperty != null) {
			this.instrumentProperty.unbindBidirectional(this.externalProperty);
		}

		this.disposed = true;
		MWInstrument.removeListener(this);
	}

	@Override
	public final void invalidated(Observable instrument) {
		// Instruments change on other threads too (database commands); the items are the FX thread's.
		if (Platform.isFxApplicationThread()) this.refreshItems();
		else Platform.runLater(this::refreshItems);
	}

	/**
	 * Rebuilds symbolSet from scratch, so labels the instrument listener added disappear unless
	 * still listed, then reselects the current instrument or the placeholder.
	 */
	public final void refreshItems() {
		if (!this.disposed) {
			this.symbolSet = new TreeSet();
			// When ChartDefaults.isQuickSearchAll() holds, every suitable instrument is listed,
			// qualified with the exchange when its symbol appears more than once; otherwise only
			// the default instruments are listed, unqualified and filtered by connectedOnly alone.
			if (ChartDefaults.isQuickSearchAll()) {
				for (MWInstrument instrument : MWInstrument.getAll()) {
					// skip options, filtered instruments, far-dated futures and entries without a display symbol
					if (!instrument.isOption()
							&& (!this.connectedOnly || ServiceHome.isAvailable(instrument))
							&& (!instrument.isFuture() || !(instrument.getExpiryTime() > System.currentTimeMillis() + 3.629124E10))
							&& !CommonUtils.isBlank(instrument.getSymbolDisplay())) {
						if (MWInstrument.hasMultiple(instrument.getSymbol())) {
							// listed on several exchanges: qualify with the exchange
							this.symbolSet.add(instrument.getSymbolDisplay() + ':' + instrument.getExchangeSymbol());
							continue;
						}

						this.symbolSet.add(instrument.getSymbolDisplay());
					}
				}
			} else {
				for (MWInstrument instrument : (List<MWInstrument>) ChartDefaults.getDefaultInstruments()) {
					if (!this.connectedOnly || ServiceHome.isAvailable(instrument)) {
						this.symbolSet.add(instrument.getSymbolDisplay());
					}
				}
			}

			ArrayList items;
			if (this.hasPlaceholder) {
				(items = new ArrayList(this.symbolSet)).add(0, this.chooseLabel);
			} else {
				items = new ArrayList(this.symbolSet);
			}

			this.getItems().setAll(items);
			// Uses the same qualified form as the label listener, so ABC becomes ABC:X when only
			// that form is listed.
			if (this.getInstrument() != null) {
				MWInstrument current;
				String display = (current = this.getInstrument()).getSymbolDisplay();
				if (!this.symbolSet.contains(display)) {
					display = display + ':' + current.getExchangeSymbol();
				}

				this.getSelectionModel().select(display);
			} else if (this.hasPlaceholder) {
				this.getSelectionModel().select(this.chooseLabel);
			}

		}
	}

	/**
	 * Ignored after refresh; the label listener runs only when the new value differs from the
	 * current one.
	 */
	public final void setInstrument(MWInstrument instrument) {
		if (!this.disposed) {
			this.instrumentProperty.set(instrument);

		}
	}

	public final MWInstrument getInstrument() {
		return (MWInstrument) this.instrumentProperty.get();
	}

	public final ObjectProperty instrumentProperty() {
		return this.instrumentProperty;
	}

	/**
	 * Takes effect at the next refreshItems or instrument change; the items are not rebuilt here.
	 */
	public final void setPlaceholderEnabled(boolean enabled) {
		this.hasPlaceholder = enabled;

	}

	/**
	 * Limits the list to instruments ServiceHome reports available, from the next refreshItems on.
	 */
	public final void setConnectedOnly(boolean connectedOnly) {
		this.connectedOnly = connectedOnly;

	}

	/**
	 * The handler receives the Enter release event, and only after that Enter committed a known
	 * symbol.
	 */
	public final void setOnEnter(EventHandler enterHandler) {
		this.enterHandler = enterHandler;

	}

	private void setInstrumentInternal(MWInstrument instrument) {
		if (!this.disposed) {
			this.setInstrument(instrument);
			if (this.notifyOnSet) {
				if (instrument != null) {
				}

			}
		}
	}

	/**
	 * Selects the current instrument's plain display symbol, or chooseLabel when none is set.
	 */
	private void resetSelection() {
		if (this.getInstrument() == null) {
			this.getSelectionModel().select(this.chooseLabel);
		} else {
			this.getSelectionModel().select(this.getInstrument().getSymbolDisplay());
		}

	}

	/**
	 * Runs from the task scheduled on Enter; the chosen instrument is applied through
	 * Platform.runLater so the property and items change on the FX thread. Flags are checked again
	 * after the search because refresh may have run meanwhile, and the finally block clears
	 * searching and restores the cursor on every path through the try.
	 */
	private void lookupSymbol(String symbol) {
		if (this.enabled && !this.disposed) {
			Cursor cursor = this.getCursor();
			try {
				this.setCursor(Cursor.WAIT);
				List found = ComponentFactory.searchInstruments(symbol, (Window) null);
				if (this.enabled && !this.disposed) {
					if (CommonUtils.isEmpty(found)) {
						ComponentFactory.showError(this, Messages.getString("TITLE_INVALID_SYMBOLFX", symbol),
								Messages.getString("MSG_INVALID_SYMBOLFX", symbol));
						return;
					}

					// prefer an exact display match, else take the first result
					MWInstrument instrument = null;
					// Example: a search for ABC returning ABCD then ABC picks ABC; with only ABCD
					// it falls back to ABCD.
					for (Iterator it = found.iterator(); it.hasNext();) {
						MWInstrument candidate = (MWInstrument) it.next();
						if (CommonUtils.isEqual((Object) candidate.getSymbolDisplay(), (Object) symbol)) {
							instrument = candidate;
							break;
						}
					}
					if (instrument == null) {
						instrument = (MWInstrument) found.get(0);
					}

					instrument = MWInstrument.create(instrument);
					ComponentFactory.rememberInstrument(instrument);
					final MWInstrument selected = instrument;
					Platform.runLater(() -> this.setInstrumentInternal(selected));
				}
			} catch (Exception ex) {
				// After refresh, failures are dropped silently; otherwise the error is shown and
				// the selection put back.
				if (this.disposed) {
					return;
				}
				ex.printStackTrace();
				ComponentFactory.showError(this, Messages.getString("TITLE_INVALID_SYMBOLFX", symbol), ex.getMessage());
				Platform.runLater(() -> this.resetSelection());
			} finally {
				this.searching = false;
				this.setCursor(cursor);
			}
		}
	}
}
