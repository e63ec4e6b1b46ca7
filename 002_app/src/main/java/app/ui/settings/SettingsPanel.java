/*
 * Builds a Swing form from a study's settings descriptor and binds each control to a shared
 * Settings object, keeping the controls in a map keyed by setting name. The constructor registers
 * the panel as a listener on the settings but builds nothing itself. A caller must add any extra
 * tabs first and then call buildUi. buildUi lays out the groups either directly on the panel or
 * inside a tabbed pane, and wires one InputDependencyListener per declared dependency. Setting a
 * different chart model rebuilds the whole form, and every settings change is forwarded to the
 * optional update listener.
 */
package app.ui.settings;

import app.analysis.ui.InstrumentSelectorPanel;
import app.chart.Graph;
import app.data.InputValue;
import app.study.StudyFactory;
import app.ui.UpdatablePanel;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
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
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel that is constructed from a {@link SettingsDescriptor}. The
 * associated {@link Settings} object populates the UI.
 */
public final class SettingsPanel extends JPanel implements PropertyChangeListener {
    /**
     * Maps each setting name to the control created for it. setEnabled reads it, and every
     * dependency receives it on update. Entries are put by name, so a rebuild replaces the entry
     * for each name it builds again.
     */
    Map components = new HashMap();
    private Graph chartModel;
    private Study study;
    /**
     * Shared with the dependency listeners, which pass it to their dependency together with the
     * component map.
     */
    Settings settings;
    private UpdateListener updateListener;
    private SettingsDescriptor settingsDescriptor;
    /**
     * Panels shown after the descriptor's own tabs. Only buildUi reads this list, so a tab added
     * after a build appears only on the next rebuild.
     */
    private List extraTabs = new ArrayList();
    /**
     * Listeners registered by the last build, kept so that the next build can unregister them
     * before adding new ones.
     */
    private List dependencyListeners = new ArrayList();

    private JTabbedPane tabbedPane;

    public SettingsPanel(Graph chartModel, Study study, Settings settings) {
        setLayout(new GridBagLayout());
        setOpaque(false);

        this.chartModel = chartModel;
        this.study = study;
        this.settings = settings;
        // Registers for every settings change so that propertyChange can notify the update
        // listener; no controls exist until buildUi is called.
        this.settings.addPropertyChangeListener(this);
        settingsDescriptor = study.getSettingsDescriptor();
    }

    public final void setChartModel(Graph chartModel) {
        // A null model or the same instance leaves the form unchanged. Any other model clears all
        // children and rebuilds, because the input choices, themes and fallback instrument are all
        // taken from the chart.
        if (chartModel == null) return;
        if (chartModel == this.chartModel) return;

        this.chartModel = chartModel;

        removeAll();
        buildUi();

        // Needed after removing and re-adding children so that the layout is computed again.
        revalidate();
    }

    public final void selectHighlightedTab() {
        // With no tabbed pane (one descriptor tab and no extra tabs) there is nothing to select.
        if (tabbedPane == null || CommonUtils.isEmpty(extraTabs)) {
            return;
        }
        Iterator tabIterator = extraTabs.iterator();
        // The loop does not stop at a match, so the last StudySettingsPanel2 among the extra tabs
        // ends up selected.
        while (tabIterator.hasNext()) {
            UpdatablePanel tab = (UpdatablePanel)tabIterator.next();
            if (tab instanceof StudySettingsPanel2) {
                tabbedPane.setSelectedComponent(tab);
            }
        }
    }

    public final void buildUi() {
        List tabs = settingsDescriptor.getTabs();
        // With exactly one descriptor tab and no extra tabs, the groups go straight onto this
        // panel and no tabbed pane is created. Otherwise every descriptor tab becomes a page,
        // followed by every extra tab.
        if (tabs.size() == 1 && CommonUtils.isEmpty(extraTabs)) {
            buildGroups(this, ((SettingTab)tabs.get(0)).getGroups());
        } else {
            tabbedPane = new JTabbedPane();
            GridBagConstraints gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.gridy = 0;
            gc.fill = 1;
            gc.anchor = 17;
            gc.weightx = 1.0d;
            gc.weighty = 1.0d;
            add(tabbedPane, gc);

            Iterator tabIterator = tabs.iterator();
            while (tabIterator.hasNext()) {
                SettingTab tab = (SettingTab)tabIterator.next();

                JPanel panel = new JPanel(new GridBagLayout());
                panel.setOpaque(false);
                buildGroups(panel, tab.getGroups());
                tabbedPane.addTab(tab.getName(), panel);
            }
            Iterator extraTabIterator = extraTabs.iterator();
            while (extraTabIterator.hasNext()) {
                UpdatablePanel extraTab = (UpdatablePanel)extraTabIterator.next();
                tabbedPane.addTab(extraTab.getTitle(), extraTab);
            }
        }

        // Listeners from a previous build are removed first; otherwise a rebuild would leave two
        // listeners re-running the same dependency on each change.
        Iterator oldListenerIterator = dependencyListeners.iterator();
        while (oldListenerIterator.hasNext()) {
            settings.removePropertyChangeListener((InputDependencyListener)oldListenerIterator.next());
        }
        dependencyListeners.clear();

        Iterator dependencyIterator = settingsDescriptor.getDependencies().iterator();
        while (dependencyIterator.hasNext()) {
            InputDependency d = (InputDependency)dependencyIterator.next();

            // Each dependency is given the descriptor before it is first evaluated.
            d.setSettingsDescriptor(settingsDescriptor);

            InputDependencyListener l = new InputDependencyListener(this, d);
            dependencyListeners.add(l);

            settings.addPropertyChangeListener(l);
            // Runs the dependency right away so that the freshly built controls match the current
            // settings instead of waiting for the first change.
            d.onSourceUpdated(settings, components);
        }
    }

    /**
     * Adds one sub-panel per group, stacked downward through gc.gridy, and fills each sub-panel
     * with the group's rows, one grid row per descriptor row. For each descriptor it may first
     * adjust the settings (input choices, missing default colors), then creates the control from
     * those settings.
     */
    private void buildGroups(JPanel panel, List groups) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx        = 0;
        gc.gridy        = 0;
        gc.fill            = 1;
        gc.anchor        = 17;
        gc.insets.top    = 0;
        gc.insets.bottom = 1;
        gc.weightx        = 1.0d;
        gc.weighty        = 0.0d;

        // Null when there is no chart. It is only used to filter the price inputs offered to
        // studies that are not overlays.
        MWInstrument ai = chartModel == null ? null : chartModel.getAlertInstrument();
        Iterator groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            SettingGroup group = (SettingGroup)groupIterator.next();

            JPanel pnl;
            if (!CommonUtils.isBlank(group.getName())) {
                pnl = ComponentFactory.getPanel(group.getName());
            } else {
                pnl = new JPanel(new GridBagLayout());
                pnl.setOpaque(false);
            }

            panel.add(pnl, gc);

            GridBagConstraints cp = new GridBagConstraints();
            cp.gridx = 0;
            cp.gridwidth = 1;
            cp.fill = GridBagConstraints.NONE;
            cp.gridy = 0;
            cp.anchor = 17;
            cp.insets.right = 0;

            // These counters restart for every group, so default colors cycle again from the first
            // color in each group.
            int maxColumns = 0;
            int numPaths = 0;
            int numIndicators = 0;

            StudyHeader header = study.getHeader();
            // Values from other studies are offered as inputs only when the header asks for study
            // overlay and a chart exists.
            boolean studyOverlay = (header == null ? false : header.studyOverlay()) && chartModel != null;

            Iterator rowIterator = group.getRows().iterator();
            while (rowIterator.hasNext()) {
                SettingDescriptor[] rowDescriptors = (SettingDescriptor[])rowIterator.next();

                // Counts the grid columns the row uses: one per descriptor, one more per label,
                // plus the control's span. One labelled descriptor of grid width 1 gives 1 + 1 + 2
                // = 4.
                int lastCellX = 0;
                int i = 0;
                for (int len = rowDescriptors.length; i < len; i++) {
                    SettingDescriptor sd = rowDescriptors[i];
                    lastCellX++;

                    cp.weightx        = 0.0d;
                    cp.gridwidth    = 1;
                    cp.fill            = 1;
                    cp.insets.top     = 1;
                    cp.insets.bottom  = 1;
                    if (sd.isShowLabel()) {
                        cp.insets.left  = 5;
                        cp.insets.right = 5;
                        pnl.add(ComponentFactory.createLabel(sd.getLabel(), true), cp);
                        cp.gridx++;
                        lastCellX++;
                    }
                    cp.anchor    = 17;
                    cp.fill        = 0;
                    cp.insets.left  = 0;
                    cp.insets.right = 0;
                    // Without a label, the control itself takes the left margin the label would
                    // otherwise have had.
                    if (!sd.isShowLabel()) cp.insets.left= 5;

                    int colSize = sd.getGridWidth();

                    if (sd instanceof InputDescriptor) {
                        StudyInfo sInfo = StudyFactory.getStudyInfo(study);

                        InputDescriptor d = (InputDescriptor)sd;
                        // Inputs with discrete values keep the choices their descriptor already
                        // has.
                        if (!d.isDiscreteValues()) {
                            if (sInfo.isOverlay()) {
                                if (chartModel == null) {
                                    d.setInputs(Enums.BarInput.getPriceInputs());
                                } else {
                                    // Offer the chart's values, without this study's own and, unless it overlays studies, without other study values
                                    List list = chartModel.getFigures();

                                    // Iterating over a copy lets entries be removed from list
                                    // inside the loop without disturbing the iteration.
                                    Iterator figureIterator = (new ArrayList(list)).iterator();
                                    while (figureIterator.hasNext()) {
                                        Object figure = figureIterator.next();

                                        if (figure instanceof InputValue) {
                                            InputValue iv = (InputValue)figure;
                                            if (iv.getStudy(chartModel) == study) {
                                                list.remove(iv);
                                                continue;
                                            }
                                            if (!studyOverlay && iv.getBarInput() == null) {
                                                list.remove(iv);
                                            }
                                        }
                                    }
                                    d.setInputs(list.toArray());
                                    // If the offered list is not empty and the stored input is not
                                    // one of its entries, the input falls back to the descriptor's
                                    // default. With an empty list, the stored value is kept.
                                    if (!CommonUtils.isEmpty(list)) {
                                        Object in = settings.getInput(sd.getName());
                                        if (!CommonUtils.isOneOf(in, list.toArray())) {
                                            settings.setInput(sd.getName(), d.getDefaultValue());
                                        }
                                    }
                                }
                            } else {
                                // A study that is not an overlay is offered only those price
                                // inputs that ServiceHome.supportsInput accepts for the alert
                                // instrument.
                                List inputs = new ArrayList();
                                Enums.BarInput[] barInputs = Enums.BarInput.getPriceInputs();
                                int j = 0;
                                for (int count = barInputs.length; j < count; j++) {
                                    Enums.BarInput barInput = barInputs[j];
                                    if (ServiceHome.supportsInput(ai, barInput)) {
                                        inputs.add(barInput);
                                    }
                                }
                                d.setInputs(inputs.toArray());
                            }
                        }
                    } else if (sd instanceof PathDescriptor) {
                        PathInfo info = settings.getPath(sd.getName());
                        // A path without a color gets the next default color and keeps all its
                        // other properties.
                        if (info != null && info.getColor() == null) {
                            PathInfo orig = settings.getPath(sd.getName());
                            settings.setPath(sd.getName(), new PathInfo(getLineColor(numPaths), orig.getWidth(), orig.getDash(), orig.isEnabled(), orig.isContinuous(), orig.isShowAsBars(), orig.getBarCenter(), orig.getFixedWidth()));
                        }
                        numPaths++;
                    } else if (sd instanceof PriceBarDescriptor) {
                        // Price bars and markers get no color here, but they still advance
                        // numPaths, so later paths and bars in the group take the following
                        // colors.
                        numPaths++;
                    } else if (sd instanceof MarkerDescriptor) {
                        numPaths++;
                    } else if (sd instanceof IndicatorDescriptor) {
                        IndicatorInfo info = settings.getIndicator(sd.getName());
                        // An indicator without a background color takes the next color from its
                        // own counter, with Color.BLACK passed alongside it.
                        if (info != null && info.getBackgroundColor() == null) {
                            settings.setIndicator(sd.getName(), new IndicatorInfo(getLineColor(numIndicators), Color.BLACK, info.isShowLine(), info.isEnabled()));
                        }
                        numIndicators++;
                    } else if (sd instanceof BarDescriptor) {
                        BarInfo info = settings.getBars(sd.getName());
                        // Bars share the path counter, so paths and bars in one group cycle
                        // through the colors together.
                        if (info != null && info.getColor() == null) {
                            BarInfo orig = settings.getBars(sd.getName());
                            settings.setBars(sd.getName(), new BarInfo(getLineColor(numPaths), orig.getFixedWidth(), orig.isEnabled()));
                        }
                        numPaths++;
                    } else if (sd instanceof BooleanDescriptor) {
                        // Boolean settings get larger top and bottom margins than other controls.
                        cp.insets.top    = 4;
                        cp.insets.bottom = 4;
                    }

                    // A labelled control spans one column beyond its descriptor's grid width. Its
                    // left inset is dropped because the label already has a right margin.
                    if (sd.isShowLabel()) {
                        colSize++;
                        cp.insets.left = 0;
                    }
                    lastCellX += colSize;
                    cp.gridwidth = colSize;
                    // The control is created from the shared settings object.
                    JComponent c = sd.createInput(settings, false);

                    // Themed panels and instrument selectors are configured from the chart only
                    // when a chart is set.
                    if (this.chartModel != null) {
                        if (c instanceof ThemedPanel) {
                            ((ThemedPanel)c).setTheme(this.chartModel.getChartTheme());
                            ((ThemedPanel)c).setBarTheme(this.chartModel.getBarTheme());
                        }

                        if (c instanceof InstrumentSelectorPanel) {
                            ((InstrumentSelectorPanel)c).setFallbackInstrument(this.chartModel.getTicker());
                        }
                    }

                    // Stored by name so that setEnabled and the dependencies can reach the control
                    // later.
                    components.put(sd.getName(), c);
                    pnl.add(c, cp);
                    cp.gridx += colSize;
                }

                // Tracks the widest row, which decides where the group's filler column goes.
                if (lastCellX > maxColumns) {
                    maxColumns = lastCellX;
                }

                cp.gridx = 0;
                cp.gridy++;
            }
            // The filler sits in the top row just past the widest row. Its horizontal weight takes
            // the group's spare width, so the controls stay packed to the left.
            cp.gridy   = 0;
            cp.gridx   = maxColumns;
            cp.weightx = 1.0d;
            JPanel filler = new JPanel();
            filler.setOpaque(false);
            pnl.add(filler, cp);
            gc.gridy++;
        }
        // A last filler with vertical weight takes the spare height, so the groups stay at the top
        // of the panel.
        gc.weighty = 1.0d;
        JPanel filler = new JPanel();
        filler.setOpaque(false);
        gc.insets.bottom = gc.insets.top = 0;
        panel.add(filler, gc);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state to every control in the component map, so all created inputs follow the
        // panel.
        Iterator componentIterator = components.values().iterator();
        while (componentIterator.hasNext()) {
            JComponent component = (JComponent)componentIterator.next();
            component.setEnabled(enabled);
        }
    }

    public final Settings getSettings() {
        return settings;
    }

    /**
     * If set, the listener will be called whenever a value of the settings changes.
     */
    public final void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    public final void addExtraTab(UpdatablePanel tab) {
        // Takes effect only if called before buildUi, or before a later rebuild through
        // setChartModel.
        extraTabs.add(tab);
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Fires for every settings property without filtering by name, unlike the dependency
        // listeners.
        if (updateListener != null) updateListener.updated();
    }

    /**
     * Cycles through three theme line colors by index. Indices 0, 3, 6 give STUDY_LINE; 1, 4 give
     * STUDY_LINE2; 2, 5 give STUDY_LINE3.
     */
    private static Color getLineColor(int i) {
        if (i % 3 == 1) return BarTheme.getTheme().STUDY_LINE2;
        else if (i % 3 == 2) return BarTheme.getTheme().STUDY_LINE3;
        return BarTheme.getTheme().STUDY_LINE;
    }
}
