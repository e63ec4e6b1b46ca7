/*
 * Dockable console pane that wraps a study graph's node, takes its title from the study, and
 * offers actions to edit or ungroup. It can refuse to close while the graph holds an active
 * strategy.
 */
package app.chart;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.ui.console.dock.ConsoleDockable;
import app.data.StudyGraph;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;

import javafx.event.EventHandler;

public final class StudyContextMenu extends ConsoleDockable {

    private StudyGraph study;

    public StudyContextMenu(StudyGraph studyGraph) {
        super("", studyGraph.getNode());
        this.study = studyGraph;
        refreshTitle();
        // Edit opens the graph settings. Ungroup clears the chart's group-studies flag; the chart reads it again and shows separate panes.
        addAction("EDIT_STUDY", Enums.Icon.PENCIL, actionEvent -> ChartActions.showGraphSettings(studyGraph));
        addAction(Enums.Action.UNGROUP_STUDIES, (EventHandler) actionEvent -> { this.study.getSettings().setGrouped(false); this.study.getDrawingSettings2().loadSettings(); });
    }

    public final StudyGraph getStudy() {
        return this.study;
    }

    /**
     * The title is the study's own title when measure snap is on or there is no plot. Otherwise it
     * is the plot's tab name, falling back to the descriptor's tab name when that is blank. With
     * no study, the title is left as it was.
     */
    public final void refreshTitle() {
        String title2;
        StudyWrapper2 studyWrapper2 = this.study.getStudy();
        if (studyWrapper2 == null) {
            return;
        }
        Plot plot2 = studyWrapper2.getPlot2();
        if (ChartDefaults.isMeasureSnap() || plot2 == null) {
            title2 = studyWrapper2.getTitle2();
        } else {
            plot2.getTabName();
            if (!CommonUtils.isBlank(plot2.getTabName())) {
                title2 = plot2.getTabName();
            } else {
                title2 = studyWrapper2.getDescriptor().getTabName();
            }
        }
        setTitle(title2);
    }

    public final boolean isCloseBlocked() {
        StudyWrapper2 study;
        // Closing is blocked only for a strategy graph whose study is a StudyWrapper with an
        // active strategy; in that case the user is shown a message.
        if (!this.study.isStrategy2() || (study = this.study.getStudy()) == null || !(study instanceof StudyWrapper) || !((StudyWrapper) study).isStrategyActive()) {
            return false;
        }
        getDialogs().showMessage("TITLE_ACTIVE_STRATEGY", "MSG_ACTIVE_STRATEGY");
        return true;
    }
}
