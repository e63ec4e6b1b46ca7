/*
 * JavaFX editor for a study's settings, built from its SettingsDescriptor into tabs, titled groups
 * and grid rows. Each setting descriptor creates its own node, which is kept by name in
 * inputComponents so that setContext, input dependencies and the disable listener can reach it
 * later. The panel listens to Settings and passes every change on through a ChangeNotifier.
 * addExtraTab must be called before buildTabs, because extra tabs are read only during building.
 * setContext refreshes the input choices when the chart changes.
 */
package app.ui.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import app.ui.Refreshable2;
import app.ui.TitledBorderPane;
import app.chart.Graph;
import app.data.InputValue;
import app.layout.Refreshable;
import app.layout.UiUtil;
import app.study.StudyFactory;
import base.ChangeListener2;
import events.ChangeNotifier;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public final class StudySettingsPanel extends BorderPane implements Refreshable2, Refreshable, PropertyChangeListener {
	/**
	 * Maps setting name to the node its descriptor created; it is filled only by buildTab.
	 */
	private Map inputComponents;
	private Graph context;
	private Study study;

	private Settings settings;
	private SettingsDescriptor settingsDescriptor;
	/**
	 * Relays both refresh() and any Settings property change to the ChangeListener2 listeners
	 * added here.
	 */
	private ChangeNotifier bridge;
	private List extraTabs;
	/**
	 * Dependency listeners from the last buildTabs call, kept so that a rebuild can unregister
	 * them.
	 */
	private List dependencyListeners;
	private TabPane tabPane;

	public StudySettingsPanel(Graph context, Study study, Settings settings) {
		inputComponents = new HashMap();
		bridge = new ChangeNotifier(this);
		extraTabs = new ArrayList();
		dependencyListeners = new ArrayList();
		setPrefWidth(UiUtil.scale(650));
		this.context = context;
		this.study = study;
		this.settings = settings;
		settings.addPropertyChangeListener(this);
		settingsDescriptor = study.getSettingsDescriptor();
		// Toggling the panel's disable flag is pushed to every node built so far.
		disableProperty().addListener((value, oldValue, newValue) -> {
			for (Object component : inputComponents.values()) {
				((Node) component).setDisable(newValue);
			}

		});
	}

	@Override
	public final void refresh() {
		bridge.fire();
	}

	public final void setContext(Graph context) {
		// A null context or the same context leaves the existing choices alone.
		if (context == null)
			return;
		if (this.context == context)
			return;
		this.context = context;
		// Only input combo boxes and instrument selectors depend on the chart; all other nodes are
		// skipped.
		Set<String> keys = inputComponents.keySet();
		for (String name : keys) {
			SettingDescriptor setting = settings.getDescriptor().getSetting(name);
			Object component = inputComponents.get(name);
			if (setting instanceof InputDescriptor) {
				InputDescriptor descriptor = (InputDescriptor) setting;
				loadInputs(descriptor);
				ComboBox box = (ComboBox) component;
				Object value = box.getValue();
				box.getItems().setAll(descriptor.getInputs());
				// The current selection is kept if it is still offered. Otherwise the stored input
				// is used, then the descriptor default, then the first choice. For example, a
				// value that has left the list, with a null stored input and a default of CLOSE,
				// ends up showing CLOSE.
				if (box.getItems().contains(value)) {
					box.setValue(value);
					continue;
				}
				Object lastValue;
				if ((lastValue = settings.getInput(name)) == null) {
					lastValue = descriptor.getDefaultValue();
				}
				if (lastValue != null) {
					box.setValue(lastValue);
					continue;
				}

				box.setValue(descriptor.getInputs()[0]);
			} else if (component instanceof FxInstrumentSelectorPanel) {
				((FxInstrumentSelectorPanel) component).setFallbackInstrument(this.context.getTicker());
			}
		}
	}

	public final void buildTabs() {
		List tabs;
		// A single tab with no extras goes straight into the centre with no TabPane. Otherwise
		// every descriptor tab is added, followed by the extra tabs.
		if ((tabs = settingsDescriptor.getTabs()).size() == 1 && CommonUtils.isEmpty((Collection) extraTabs)) {
			setCenter(buildTab((SettingTab) tabs.get(0)));
		} else {
			tabPane = new TabPane();
			tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
			setCenter(tabPane);
			for (SettingTab tab : (List<SettingTab>) tabs) {
				tabPane.getTabs().add(new Tab(tab.getName(), buildTab(tab)));
			}

			for (TitledBorderPane extraTab : (List<TitledBorderPane>) extraTabs) {
				tabPane.getTabs().add(new Tab(extraTab.getTitle(), extraTab));
			}
		}

		// Unregistering the previous build's listeners stops repeated buildTabs calls from
		// stacking duplicate handlers.
		for (Object oldListener : dependencyListeners) {
			settings.removePropertyChangeListener((PropertyChangeListener) oldListener);
		}
		dependencyListeners.clear();

		for (InputDependency dependency : (List<InputDependency>) (List) settingsDescriptor.getDependencies()) {
			(dependency).setSettingsDescriptor(settingsDescriptor);
			// Reacts only to changes of the property named as this dependency's source.
			PropertyChangeListener listener = event -> {
				if (!CommonUtils.isEqual((Object) event.getPropertyName(), (Object)
						(dependency).getSource())) {
					return;
				} else {
					(dependency).onSourceUpdated(settings, inputComponents);
					return;
				}
			};
			dependencyListeners.add(listener);
			// Besides registering, the dependency is also applied once right away, so the new
			// components reflect the current settings.
			settings.addPropertyChangeListener(listener);
			(dependency).onSourceUpdated(settings, inputComponents);
		}

	}

	private VBox buildTab(SettingTab tab) {
		VBox box = createVBox();
		box.setPadding(createInsets(0, 0, 0, 5));

		int rowIndex;
		for (SettingGroup group : tab.getGroups()) {
			if (!CommonUtils.isBlank(group.getName())) {
				box.getChildren().add(createGroupLabel(group.getName()));
			}

			GridPane pane = createGridPane();
			box.getChildren().add(pane);
			// Row, path and indicator counters restart in each group, so the colour cycle restarts
			// as well.
			rowIndex = 0;
			int pathIndex = 0;
			int indicatorIndex = 0;

			int colIndex;
			for (SettingDescriptor[] row : (List<SettingDescriptor[]>) (List) group.getRows()) {
				colIndex = 0;
				SettingDescriptor[] cells = row;
				int length = row.length;

				for (int cellIndex = 0; cellIndex < length; cellIndex++) {
					SettingDescriptor descriptor;
					if ((descriptor = cells[cellIndex]) instanceof InputDescriptor) {
						loadInputs((InputDescriptor) descriptor);
					} else if (descriptor instanceof PathDescriptor) {
						PathInfo path;
						// A stored path without a colour gets a cycled one, with all other fields
						// copied, so the first path gets STUDY_LINE and the second STUDY_LINE2.
						if ((path = settings.getPath(descriptor.getName())) != null && path.getColor() == null) {
							PathInfo path1 = settings.getPath(descriptor.getName());
							settings.setPath(descriptor.getName(),
									new PathInfo(getBarColor(pathIndex), path1.getWidth(), path1.getDash(),
											path1.isEnabled(), path1.isContinuous(), path1.isShowAsBars(),
											path1.getBarCenter(), path1.getFixedWidth()));
						}


						// pathIndex is shared by paths, bars, price bars and markers; input
						// descriptors and other kinds do not advance it.
						pathIndex++;
					} else if (!(descriptor instanceof PriceBarDescriptor)
							&& !(descriptor instanceof MarkerDescriptor)) {
						if (descriptor instanceof IndicatorDescriptor) {
							IndicatorInfo indicator;
							if ((indicator = settings.getIndicator(descriptor.getName())) != null
									&& indicator.getBackgroundColor() == null) {
								// An indicator without a background is rebuilt with a cycled
								// colour from its own counter and Color.BLACK, keeping its
								// show-line and enabled flags.
								settings.setIndicator(descriptor.getName(), new IndicatorInfo(getBarColor(indicatorIndex),
										Color.BLACK, indicator.isShowLine(), indicator.isEnabled()));
							}


							indicatorIndex++;
						} else if (descriptor instanceof BarDescriptor) {
							BarInfo bars;
							if ((bars = settings.getBars(descriptor.getName())) != null && bars.getColor() == null) {
								BarInfo bars1 = settings.getBars(descriptor.getName());
								settings.setBars(descriptor.getName(), new BarInfo(getBarColor(pathIndex),
										bars1.getFixedWidth(), bars1.isEnabled()));
							}

							pathIndex++;
						}
					} else {
						pathIndex++;
					}

					// Each node reads its starting value from Settings; the map key is the setting
					// name that setContext looks up.
					Node node = descriptor.createInputFX(settings, false);
					inputComponents.put(descriptor.getName(), node);
					// Theme and fallback instrument are applied only when a chart context exists.
					if (this.context != null) {
						if (node instanceof ThemedHBox) {
							((ThemedHBox) node).setTheme(this.context.getChartTheme());
							((ThemedHBox) node).setBarTheme(this.context.getBarTheme());
						}

						if (node instanceof FxInstrumentSelectorPanel) {
							((FxInstrumentSelectorPanel) node).setFallbackInstrument(this.context.getTicker());
						}
					}

					if (descriptor.isShowLabel()) {
						// A label takes its own column and pushes the node one column right.
						pane.add(createLabel(descriptor.getLabel()), colIndex++, rowIndex);
					}
					int gridWidth;
					// A width of 0 means one column. For example, a labelled cell of width 2 fills
					// columns 0 to 2, and a following unlabelled cell of width 0 sits at column 3.
					if ((gridWidth = descriptor.getGridWidth()) == 0) {
						gridWidth = 1;
					}

					pane.add(node, colIndex, rowIndex, gridWidth, 1);
					colIndex += gridWidth;
				}

				rowIndex++;
			}
		}

		return box;
	}

	private void loadInputs(InputDescriptor descriptor) {
		// Discrete-value inputs keep the choices their descriptor already has.
		if (descriptor.isDiscreteValues()) {
			return;
		}
		StudyInfo info = StudyFactory.getStudyInfo(study);
		MWInstrument instrument = context == null ? null : context.getAlertInstrument();
		StudyHeader header;
		// overlay is 1 only when the header marks the study as an overlay and a chart context
		// exists.
		int overlay = (header = study.getHeader()) != null && header.studyOverlay() && context != null ? 1 : 0;
		if (info.isOverlay()) {
			if (context == null) {
				// With no chart, an overlay study is offered only the price inputs.
				descriptor.setInputs(Enums.BarInput.getPriceInputs());
				return;
			}

			List list = StudyFactory.getInputs(context);
			// Iterates over a copy because items are removed from list inside the loop.
			for (Object item : new ArrayList(list)) {
				Object o1;
				// The study's own outputs are dropped, and when overlay is 0, so are entries with
				// no bar input.
				if ((o1 = item) instanceof InputValue) {
					InputValue value;
					if ((value = (InputValue) o1).getStudy(this.context) == study)
						list.remove(value);
					else if (overlay == 0 && value.getBarInput() == null)
						list.remove(value);
				}
			}
			descriptor.setInputs(list.toArray());
			Object input;
			// A stored input missing from a non-empty choice list is reset to the descriptor
			// default.
			if (!CommonUtils.isEmpty((Collection) list) && !CommonUtils.contains((input = settings.getInput(descriptor.getName())), list.toArray()))
				settings.setInput(descriptor.getName(), descriptor.getDefaultValue());
		} else {
			// Non-overlay studies get the price inputs that ServiceHome supports for the alert
			// instrument, which is null when there is no context.
			List list = new ArrayList();
			Enums.BarInput[] priceInputs;
			int length = (priceInputs = Enums.BarInput.getPriceInputs()).length;
			for (int index = 0; index < length; index++) {
				Enums.BarInput input = priceInputs[index];
				if (ServiceHome.supportsBarInput(instrument, input))
					list.add(input);
			}
			descriptor.setInputs(list.toArray());
		}

	}

	public final Settings getSettings() {
		return settings;
	}

	public final void addExtraTab(TitledBorderPane extraTab) {
		extraTabs.add(extraTab);
	}

	public final void addChangeListener(ChangeListener2 listener) {
		bridge.addListener(listener);
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// Every Settings change, including those made by dependency handlers, fires fireChanged on
		// the bridge.
		bridge.fireChanged();
	}

	// Cycles through the three study line colours of the current theme.
	private static Color getBarColor(int i) {
		// For example, i = 4 gives 4 % 3 = 1, so STUDY_LINE2; i = 0 or 3 gives STUDY_LINE.
		if (i % 3 == 1) {
			return BarTheme.getTheme().STUDY_LINE2;
		} else if (i % 3 == 2) {
			return BarTheme.getTheme().STUDY_LINE3;
		} else {
			return BarTheme.getTheme().STUDY_LINE;
		}
	}

}
