/*
 * Dock item that shows a study graph's panel, titled from the study's plot or descriptor. It
 * refuses selection while the graph runs an active strategy.
 */
package app.chart;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.study.Plot;
import app.data.StudyGraph;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;

public final class VolumeDockPanel extends DockItem2 {

    private StudyGraph study;

    public VolumeDockPanel(StudyGraph studyGraph) {
        super("", studyGraph.getPanel());
        this.study = studyGraph;
        updateTitle();
    }

    /**
     * With measure snap on or no plot, the title is the study's title. Otherwise it is the plot's
     * tab name, or the descriptor's tab name if that is blank. A null study returns before any
     * title is set.
     */
    public final void updateTitle() {
        String string = Messages.getString("LBL_VOLUME");
        StudyWrapper2 studyWrapper2 = this.study.getStudy();
        if (studyWrapper2 == null) {
            return;
        }
        Plot plot2 = studyWrapper2.getPlot2();
        if (ChartDefaults.isMeasureSnap() || plot2 == null) {
            string = studyWrapper2.getTitle2();
        } else {
            plot2.getTabName();
            if (!CommonUtils.isBlank(plot2.getTabName())) {
                string = plot2.getTabName();
            } else {
                string = studyWrapper2.getDescriptor().getTabName();
            }
        }
        setTitle(string);
        // Without an attached controller, only the title changes.
        if (getController() != null) {
            getController().refresh();
        }
    }

    @Override
    public final void reset() {
        super.reset();
    }

    @Override
    public final boolean isSelectable() {
        StudyWrapper2 study;
        // A strategy graph with an active StudyWrapper strategy shows a message dialog over the
        // panel's parent and cannot be selected. Every other case is selectable.
        if (this.study.isStrategy2() && (study = this.study.getStudy()) != null && (study instanceof StudyWrapper) && ((StudyWrapper) study).isStrategyActive()) {
            MOptionPane.showMessageDialog(this.study.getPanel().getParent(), Messages.getString("MSG_ACTIVE_STRATEGY"), Messages.getString("TITLE_ACTIVE_STRATEGY"), 2);
            return false;
        }
        return true;
    }
}
