/*
 * Pairs one action descriptor with its JavaFX behaviour: an optional click handler, a selection
 * property, a disable condition or a factory for a custom node. buildNode and buildMenuItem create
 * controls bound to that state and record each one in a weak owner map, so unbindNode can later
 * detach a control from its widget. A click or a call to invoke runs fire, which calls the handler
 * or flips the selection, then notifies the other widgets grouped with this descriptor in the
 * owning registry. dispose unbinds both properties and drops all state.
 */
package actions;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.StringResolver;

import app.layout.Refreshable;

import java.util.List;
import java.util.WeakHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;

public class ActionWidget {
	private ActionDescriptor2 descriptor;
	private BooleanProperty selectedState;
	private BooleanProperty disableCondition;
	private EventHandler onAction;
	private NodeFactory nodeFactory;
	private ActionRegistry registry;

	static {
		StringResolver.getInstance("com.melsanex.platform.common.nls.actions");
	}

	// Maps built nodes and menu items to the widget that created them
	private static WeakHashMap nodeOwners = new WeakHashMap();

	/**
	 * Custom-node widget: buildNode asks the factory for the control instead of creating a button.
	 */
	public ActionWidget(ActionDescriptor2 descriptor, NodeFactory nodeFactory, EventHandler onAction) {
		this.descriptor = descriptor;
		this.nodeFactory = nodeFactory;
		this.onAction = onAction;
	}

	/**
	 * Toggle-only widget: with no handler, fire flips selectedState.
	 */
	public ActionWidget(ActionDescriptor2 descriptor, BooleanProperty selectedState) {
		this.descriptor = descriptor;
		this.selectedState = selectedState;
	}

	public ActionWidget(ActionDescriptor2 descriptor, EventHandler onAction) {
		this.descriptor = descriptor;
		this.onAction = onAction;
	}

	public ActionWidget(ActionDescriptor2 descriptor, BooleanProperty disableCondition, EventHandler onAction) {
		this.descriptor = descriptor;
		this.onAction = onAction;
		this.disableCondition = disableCondition;
	}

	public ActionWidget(ActionDescriptor2 descriptor, BooleanProperty disableCondition, BooleanProperty selectedState, EventHandler onAction) {
		this.descriptor = descriptor;
		this.disableCondition = disableCondition;
		this.selectedState = selectedState;
		this.onAction = onAction;
	}

	/**
	 * Unbinds each property from its own source and refreshes it if it is Refreshable. Controls
	 * built earlier keep their bindings to these properties until unbindNode is called for them.
	 */
	public final void dispose() {
		descriptor = null;
		if (selectedState != null) {
			selectedState.unbind();
			if (selectedState instanceof Refreshable) ((Refreshable) selectedState).refresh();
		}
		if (disableCondition != null) {
			disableCondition.unbind();
			if (disableCondition instanceof Refreshable) ((Refreshable) disableCondition).refresh();
		}
		selectedState = null;
		disableCondition = null;
		onAction = null;
		nodeFactory=null;
	}

	public final void setRegistry(ActionRegistry source) {
		this.registry = source;
	}

	public final ActionDescriptor2 getDescriptor() {
		return descriptor;
	}

	public final String getActionId() {
		return descriptor.getId();
	}

	private Node getGraphic() {
		return descriptor.getGraphic();
	}

	private String getActionName() {
		return descriptor.getName();
	}

	/**
	 * Tries three cases in order: a factory node, a graphic-only ToggleButton when selectedState
	 * is set, and otherwise a graphic-only Button. In each case, a descriptor that is not allowed
	 * disables the control outright and no binding is made. Otherwise the control is disabled
	 * while disableCondition is false, because it is bound to its negation.
	 */
	public final Node buildNode(Node owner) {
		if (nodeFactory != null) {
			// The node is registered before its type is checked, so it is tracked even when it is
			// neither a button nor a combo box and gets no action handler here.
			Node node = registerNode(nodeFactory.create(owner));
			if (!descriptor.isAllowed())
				node.setDisable(true);
			else if (disableCondition != null) node.disableProperty().bind(disableCondition.not());
			if (node instanceof ButtonBase) {
				ButtonBase button = (ButtonBase) node;
				if (onAction != null)
					button.setOnAction(event -> fire(event));
				else
					button.setOnAction(event -> notifyGroup());
			}
			if (node instanceof ComboBoxBase) {
				ComboBoxBase comboBox = (ComboBoxBase) node;
				if (onAction != null)
					comboBox.setOnAction(event -> fire((ActionEvent) event));
				else
					comboBox.setOnAction(event -> notifyGroup());
			}
			return node;
		}
		if (selectedState != null) {
			ToggleButton button = new ToggleButton("", getGraphic());
			button.setFocusTraversable(false);
			if (!CommonUtils.isEmpty(getActionName())) button.setTooltip(new Tooltip(getActionName()));
			button.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			button.selectedProperty().bindBidirectional(selectedState);
			if (!descriptor.isAllowed())
				button.setDisable(true);
			else if (disableCondition != null) button.disableProperty().bind(disableCondition.not());
			// Without a handler the click only notifies the group. The ToggleButton has already
			// flipped its own selection, which the two-way binding copies into selectedState, so
			// calling fire here would flip it back.
			if (onAction != null)
				button.setOnAction(event -> fire(event));
			else
				button.setOnAction(event -> notifyGroup());
			return registerNode(button);
		}
		Button button;
		button = new Button("", getGraphic());
		button.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		button.setFocusTraversable(false);
		if (!CommonUtils.isEmpty(getActionName())) button.setTooltip(new Tooltip(getActionName()));
		if (onAction != null)
			button.setOnAction(event -> fire(event));
		else
			button.setOnAction(event -> notifyGroup());

		if (!descriptor.isAllowed())
			button.setDisable(true);
		else if (disableCondition != null) button.disableProperty().bind(disableCondition.not());
		return registerNode(button);
	}

	/**
	 * Builds a RadioMenuItem bound to selectedState when one is set, otherwise a plain MenuItem;
	 * nodeFactory plays no part. The accelerator is whatever KeyBindings holds for the id, or null
	 * when none is registered.
	 */
	public MenuItem buildMenuItem() {
		if (selectedState != null) {
			RadioMenuItem menuItem = new RadioMenuItem(getActionName(), getGraphic());
			menuItem.selectedProperty().bindBidirectional(selectedState);
			if (!descriptor.isAllowed())
				menuItem.setDisable(true);
			else if (disableCondition != null) menuItem.disableProperty().bind(disableCondition.not());
			if (onAction != null)
				menuItem.setOnAction(event -> fire(event));
			else
				menuItem.setOnAction(event -> notifyGroup());
			menuItem.setAccelerator(KeyBindings.getAccelerator(descriptor));
			return registerMenuItem(menuItem);
		}
		MenuItem menuItem = new MenuItem(getActionName(), getGraphic());
		if (!descriptor.isAllowed())
			menuItem.setDisable(true);
		else if (disableCondition != null) menuItem.disableProperty().bind(disableCondition.not());
		if (onAction != null)
			menuItem.setOnAction(event -> fire(event));
		else
			menuItem.setOnAction(event -> notifyGroup());
		menuItem.setAccelerator(KeyBindings.getAccelerator(descriptor));
		return registerMenuItem(menuItem);
	}

	/**
	 * A handler takes priority: it runs, the event is consumed and the group is notified.
	 * Otherwise the selection is flipped, for example from false to true. With neither, it returns
	 * false, which KeyBindings.dispatch treats as unhandled before it goes on to the next matching
	 * combination.
	 */
	private boolean fire(ActionEvent event) {
		if (onAction != null) {
			onAction.handle(event);
			event.consume();
			notifyGroup();
			return true;
		}
		if (selectedState != null) {
			selectedState.set(!selectedState.get());
			notifyGroup();
			return true;
		}
		return false;
	}

	/**
	 * Fires without a control, with an ActionEvent that has the default source and target;
	 * ActionRegistry.invoke2 and KeyBindings.dispatch use it.
	 */
	public final boolean invoke() {
		return fire(new ActionEvent());
	}

	private MenuItem registerMenuItem(MenuItem menuItem) {
		synchronized (nodeOwners) {
			nodeOwners.put(menuItem, this);
		}
		return menuItem;
	}

	private Node registerNode(Node node) {
		synchronized (nodeOwners) {
			nodeOwners.put(node, this);
		}
		return node;
	}

	/**
	 * Removes the owner entry first, so a second call for the same node returns early, as does a
	 * node this class never built. A Refreshable node is refreshed instead of having its selection
	 * link removed, while the disable binding is removed in every case.
	 */
	public static void unbindNode(Node node) {
		ActionWidget widget;
		synchronized (nodeOwners) {
			widget = (ActionWidget) nodeOwners.remove(node);
		}
		if (widget == null) return;
		if (node instanceof Refreshable) {
			((Refreshable) node).refresh();
		} else if (node instanceof ToggleButton && widget.selectedState != null) {
			((ToggleButton) node).selectedProperty().unbindBidirectional(widget.selectedState);
		}
		node.disableProperty().unbind();
	}

	// Lets the other widgets of the same group refresh their toggle state
	private void notifyGroup() {
		// A widget that was never registered has no group to notify.
		if (registry == null) return;
		List list = registry.getHandlersFor(descriptor);
		if (CommonUtils.isEmpty(list)) return;
		for (Object obj : list) {
			ActionWidget widget = (ActionWidget) obj;
			// getHandlersFor also returns this widget, so it is skipped here. Only properties that
			// are ToggleActionProperty receive notifyChanged.
			if (widget == this || widget == null) continue;
			if (widget.selectedState instanceof ToggleActionProperty) ((ToggleActionProperty) widget.selectedState).notifyChanged();
			if (widget.disableCondition instanceof ToggleActionProperty) ((ToggleActionProperty) widget.disableCondition).notifyChanged();
		}
	}
}
