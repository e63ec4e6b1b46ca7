/*
 * Lets the user choose an order quantity through an integer spinner and a drop-down button that
 * lists suggested quantities. The quantity property is the shared state: spinner value changes are
 * copied into it, and changes to it are pushed back into the spinner's value factory. Setting an
 * instrument resets the spinner's minimum, step and starting value. These come from the
 * instrument's minimum step and its order preset, or from the preset given to setOrderPreset when
 * there is no instrument. focusWithin records whether the picker or any of its parts holds focus.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;

import app.dom.PresetsDialog;
import app.dom.TradingDialogFx;
import app.layout.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.TextAlignment;

public final class QuantityPicker extends HBox implements Refreshable2, Refreshable
{
  private Button dropDownButton;
  private Spinner spinner;
  private IntegerProperty quantity = new SimpleIntegerProperty();
  private BooleanProperty focusWithin = new SimpleBooleanProperty(false);
  private ObjectProperty<MWInstrument> instrument = new SimpleObjectProperty<>();
  /**
   * Fallback preset, used only when no instrument is set; setting it does not reconfigure the
   * spinner until the instrument changes.
   */
  private OrderPreset orderPreset;

  public QuantityPicker(MWInstrument instrument)
  {
    this();
    setInstrument(instrument);
  }

  public QuantityPicker()
  {
    setAlignment(Pos.CENTER_LEFT);
    // The minimum and step given here last only until the instrument listener rewrites the value
    // factory.
    spinner = createIntSpinner(1, 1, 9999999, 1);

    dropDownButton = createIconButton(Enums.Icon.DROP_DOWN_MENU, (EventHandler<ActionEvent>) ae -> {
      // The menu is only built and shown while the picker has a parent.
      if(getParent() != null)
      {
        ContextMenu menu = new ContextMenu();

        for(int option : (List<Integer>)getQuantityOptions())
        {
          Label label = new Label(ComponentFactory.format(option));
          label.setTextAlignment(TextAlignment.RIGHT);
          label.setAlignment(Pos.CENTER_RIGHT);
          label.setPrefWidth(scaled(75));
          CustomMenuItem qItem = new CustomMenuItem(label);
          menu.getItems().add(qItem);
          qItem.setOnAction(a -> {
            // Picking the value already shown does nothing; otherwise setQuantity updates the
            // property, and its listener moves the spinner.
            if(option != CommonUtils.toInt((Integer)spinner.getValue()))
              setQuantity(option);
          });
        }

        Label label = new Label(getString("LBL_CONFIGURE"));
        label.setTextAlignment(TextAlignment.RIGHT);
        label.setAlignment(Pos.CENTER_RIGHT);
        label.setPrefWidth(scaled(75));
        CustomMenuItem qItem = new CustomMenuItem(label);
        menu.getItems().add(qItem);
        // Opens the trading dialog when an instrument is set, otherwise the presets dialog only if
        // a fallback preset exists; with neither, nothing opens.
        qItem.setOnAction(a -> {
          if(getInstrument() != null)
            new TradingDialogFx(getInstrument()).show();
          else if(orderPreset != null)
            new PresetsDialog().show();
        });

        // The button stays disabled while the menu is open. On hiding, it takes the picker's own
        // disabled state, so a picker that was disabled meanwhile keeps the button disabled.
        dropDownButton.setDisable(true);
        menu.setOnHiding(e -> dropDownButton.setDisable(isDisable()));
        menu.show(dropDownButton, Side.LEFT, dropDownButton.getWidth(), dropDownButton.getHeight()+1);
      }
    });
    dropDownButton.getStyleClass().add("flat-button");

    HBox.setHgrow(spinner, Priority.ALWAYS);
    getChildren().addAll(spinner, dropDownButton);

    // The picker, spinner, editor and button all recompute focusWithin, because focus can move
    // among any of them.
    focusedProperty().addListener((ChangeListener<Boolean>)(ov, o, n) -> updateFocusWithin());
    spinner.focusedProperty().addListener((ChangeListener<Boolean>)(ov, o, n) -> {
      updateFocusWithin();
      quantity.set((Integer)spinner.getValue());
    });
    spinner.getEditor().focusedProperty().addListener((ChangeListener<Boolean>)(ov, o, n) -> {
      updateFocusWithin();
      // When the editor loses focus, the spinner's value goes through setQuantity, which ignores
      // values of zero or less.
      if (n == false && o != null)
        setQuantity((Integer)spinner.getValue());
    });
    spinner.valueProperty().addListener((ChangeListener<Integer>)(ov, o, n) -> quantity.set((Integer)spinner.getValue()));
    dropDownButton.focusedProperty().addListener((ChangeListener<Boolean>)(ov, o, n) -> updateFocusWithin());

    setPrefWidth(scaled(100));
    // The spinner follows the picker's disable flag through a binding. The button follows the
    // disabled state through a listener, which also covers a disabled ancestor.
    spinner.disableProperty().bind(disableProperty());
    disabledProperty().addListener((ChangeListener<Boolean>)(ov, o, n) -> dropDownButton.setDisable(n));

    // The spinner's value listener writes the same number back; IntegerProperty does not notify on
    // an equal value, so the round trip stops there.
    quantity.addListener((ov, o, n) -> {
      spinner.getValueFactory().setValue(CommonUtils.toInteger(n));
    });

    // Example: min step 5 and a preset with increment 10 and quantity 25 give min 10, step 10,
    // value 25. A preset quantity of 3 there gives value 10. With no preset and no instrument,
    // min, step and value are all 1.
    instrument.addListener((ChangeListener)(ov, o, n) -> {
      MWInstrument instr = (MWInstrument)n;
      // The instrument's own preset wins; the fallback preset is used only when the instrument is
      // null.
      OrderPreset preset = instr == null ? orderPreset : instr.getOrderPreset();
      int inc = instr != null ? instr.getMinStep() : 1;
      final SpinnerValueFactory.IntegerSpinnerValueFactory vf = (SpinnerValueFactory.IntegerSpinnerValueFactory)spinner.getValueFactory();

      if (preset != null)
      {
        if (preset.getQuantityInc() > inc)
          inc = preset.getQuantityInc();
        if (preset.getQuantityInc() > inc)
          inc = preset.getQuantityInc();

        int value = inc;
        if (preset.getQuantity() > inc)
          value = preset.getQuantity();

        // The maximum is set before the minimum, so the minimum is never applied above an old
        // maximum.
        vf.setMax(9999999);
        vf.setMin(inc);
        vf.setAmountToStepBy(inc);
        vf.setValue(value);
        setQuantity(value);
        return;
      }
      else
      {
        vf.setMax(9999999);
        vf.setMin(inc);
        vf.setAmountToStepBy(inc);
        vf.setValue(inc);
        setQuantity(inc);
      }
    });
  }

  @Override
  public final void refresh()
  {
    // Releases any bindings callers placed on these properties; their current values stay.
    instrument.unbind();
    quantity.unbind();
    focusWithin.unbind();
  }

  /**
   * Disables focus traversal processing on the child components.
   */
  public final void disableFocusTraversal(boolean b)
  {
    spinner.setFocusTraversable(false);
    dropDownButton.setFocusTraversable(false);
  }

  private void updateFocusWithin()
  {
    focusWithin.set(isPickerFocused());
  }

  public final void setSize(Enums.Size size)
  {
    // All four size classes are removed first so only one applies. LARGE adds no button class, so
    // the button keeps its default styling.
    spinner.getStyleClass().removeAll("large-qty-spinner", "tiny-qty-spinner", "small-qty-spinner", "medium-qty-spinner");
    switch(size)
    {
      case TINY: spinner.getStyleClass().add("tiny-qty-spinner"); break;
      case SMALL: spinner.getStyleClass().add("small-qty-spinner"); break;
      case MEDIUM: spinner.getStyleClass().add("medium-qty-spinner"); break;
      case LARGE: spinner.getStyleClass().add("large-qty-spinner"); break;
    }
    
    dropDownButton.getStyleClass().removeAll("tiny-qty-button", "small-qty-button", "medium-qty-button");
    switch(size)
    {
      case TINY: dropDownButton.getStyleClass().add("tiny-qty-button"); break;
      case SMALL: dropDownButton.getStyleClass().add("small-qty-button"); break;
      case MEDIUM: dropDownButton.getStyleClass().add("medium-qty-button"); break;
    }
  }

  public final Spinner getSpinner()
  {
    return spinner;
  }

  public final void setQuantity(int q)
  {
    // Non-positive quantities are ignored and the previous value stays.
    if (q <= 0) return;
    quantity.set(q);
  }

  public final int getQuantity()
  {
    return quantity.get();
  }

  public final IntegerProperty quantityProperty()
  {
    return quantity;
  }

  /**
   * A preset's quantities are copied into a new list. Without a preset, the list holds multiples
   * of the minimum step: a step of 5 gives 5, 10, 15, 25, 50, 75.
   */
  public final List getQuantityOptions()
  {
    MWInstrument instrument = getInstrument();
    OrderPreset preset = instrument == null ? orderPreset : instrument.getOrderPreset();
    if (preset != null)
    {
      return new ArrayList(preset.getQuantities());
    }
    else
    {
      List opts = new ArrayList<>();
      int min = instrument != null ? instrument.getMinStep() : 1;
      opts.add(min);
      opts.add(min*2);
      opts.add(min*3);
      opts.add(min*5);
      opts.add(min*10);
      opts.add(min*15);
      return opts;
    }
  }

  public final MWInstrument getInstrument()
  {
    return instrument.get();
  }
  public final void setInstrument(MWInstrument instrument)
  {
    this.instrument.set(instrument);
  }
  public final ObjectProperty instrumentProperty()
  {
    return instrument;
  }

  public final void setOrderPreset(OrderPreset preset)
  {
    this.orderPreset = preset;
  }

  public final void triggerDropDown()
  {
    // fire does nothing while the button is disabled, for example while the menu is already open;
    // otherwise it runs the same handler as a click.
    dropDownButton.fire();
  }

  public final boolean isPickerFocused()
  {
    // Covers the picker and each of its parts, because the editor inside the spinner can hold
    // focus while the spinner itself does not.
    return spinner.isFocused() || spinner.getEditor().isFocused() || dropDownButton.isFocused() || isFocused();
  }

  public final BooleanProperty pickerFocusedProperty()
  {
    return focusWithin;
  }
}
