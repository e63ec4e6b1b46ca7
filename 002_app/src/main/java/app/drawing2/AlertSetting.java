/*
 * Wraps an Alert as a chart drawing: an AlertProxy renders it on a Graph, and the alert is saved
 * and loaded with the drawing's XML. When an alert is present, movability and resizability are
 * always opposite and both depend on the replay and global flags. Without an alert, the drawing is
 * not movable but is resizable. writeChildren writes the alert's XML after the base children.
 * readXml builds a new alert from either a nested "alert" element or an older flat layout.
 */
package app.drawing2;

import app.chart.Graph;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.AlertProxy;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;

import java.io.File;
import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class AlertSetting extends ChartDrawing {
    /**
     * Stays null after the no-arg constructor until readXml assigns it, and writeChildren calls
     * toXML on it, so it must be set before writing.
     */
    private Alert alert;

    public AlertSetting() {
    }

    public AlertSetting(Alert alert) {
        this.alert = alert;
    }

    @Override
    public final String getTagName2() {
        return "alert";
    }

    @Override
    public final InteractiveItem createRenderer(DrawableArea area) {
        // The area must be a Graph; any other DrawableArea fails the cast with ClassCastException.
        return new AlertProxy(this, (Graph) area);
    }

    public final Alert getAlert() {
        return alert;
    }

    @Override
    public final boolean isMovable() {
        if (alert == null) return false;
        // Replay and global alerts stay fixed in place; for example, a replay alert gives
        // isMovable false and isResizable true.
        return (!alert.isReplay() && !alert.isGlobal());
    }

    @Override
    public final boolean isResizable() {
        if (alert == null) return true;
        return (alert.isReplay() || alert.isGlobal());
    }

    @Override
    protected final void writeChildren(PrintWriter out, String indent) {
        super.writeChildren(out, indent);
        // The alert goes after the base children as its own element, which readXml later finds
        // through the "alert" child lookup.
        out.println(alert.toXML());
    }

    @Override
    protected final void readXml(Element root) {
        super.readXml(root);
        // Each read starts from a fresh Alert, so no values from an earlier alert carry over.
        alert = new Alert();
        Element child;
        if ((child = HttpUtil.findChildElement("alert", root)) != null) {
            alert.read(child);
        } else {
            // Older format: the alert settings are stored as attributes and children of this element
            alert.setInput(root.getAttribute("input"));
            String condValue = root.getAttribute("condition");
            boolean resetName = false;
            if (!CommonUtils.isEmpty(condValue)) {
                // Legacy comparison codes become crossing operators, so "GTE" gives CROSSES_ABOVE
                // and "LT" gives CROSSES_BELOW; resetName records the conversion so the name is
                // regenerated at the end.
                if (CommonUtils.matchesAny(condValue, new String[]{"GT", "GTE"})) {
                    alert.setCondition(Enums.AlertOperator.CROSSES_ABOVE);
                    resetName = true;
                } else if (CommonUtils.matchesAny(condValue, new String[]{"LT", "LTE"})) {
                    alert.setCondition(Enums.AlertOperator.CROSSES_BELOW);
                    resetName = true;
                } else {
                    try {
                        // Other values must match an AlertOperator constant name exactly; an
                        // unknown value logs a warning and falls back to CROSSES.
                        alert.setCondition(Enums.AlertOperator.valueOf(condValue));
                    } catch (Exception e) {
                        CommonUtils.AppLogger.warning("Alert::read() invalid condition: " + condValue);
                        alert.setCondition(Enums.AlertOperator.CROSSES);
                        resetName = true;
                    }
                }
            }
            alert.setTargetValue(CommonUtils.parseDouble(root.getAttribute("triggerValue")));
            alert.setShowAlert(CommonUtils.parseBoolean(root.getAttribute("showAlert")));
            if ((child = HttpUtil.findChildElement("label", root)) != null)
                alert.setLabel(HttpUtil.getTextValue(child));
            if ((child = HttpUtil.findChildElement("comments", root)) != null)
                alert.setComments(HttpUtil.getTextValue(child));
            if ((child = HttpUtil.findChildElement("signalName", root)) != null)
                alert.setSignalName(HttpUtil.getTextValue(child));
            if ((child = HttpUtil.findChildElement("sound", root)) != null) {
                alert.setPlaySound(CommonUtils.parseBoolean(child.getAttribute("enabled")));
                alert.setUsePresetSound(CommonUtils.parseBoolean(child.getAttribute("presetSound")));
                if (!CommonUtils.isEmpty(child.getAttribute("soundFile")))
                    alert.setSoundFile(new File(child.getAttribute("soundFile")));
            }
            if ((child = HttpUtil.findChildElement("email", root)) != null) {
                alert.setSendEmail(CommonUtils.parseBoolean(child.getAttribute("enabled")));
                alert.setEmailAddress(child.getAttribute("emailAddress"));
            }
            // These flags are set only when the attribute is non-empty, so a missing attribute
            // leaves the Alert's own default untouched.
            String tmp = root.getAttribute("showLine");
            if (!CommonUtils.isEmpty(tmp)) {
                alert.setShowLine(CommonUtils.parseBoolean(tmp));
            }
            tmp = root.getAttribute("showLabel");
            if (!CommonUtils.isEmpty(tmp)) {
                alert.setShowLabel(CommonUtils.parseBoolean(tmp));
            }
            tmp = root.getAttribute("showBtn");
            if (!CommonUtils.isEmpty(tmp)) {
                alert.setShowBtn(CommonUtils.parseBoolean(tmp));
            }
            tmp = root.getAttribute("alertAlign");
            if (!CommonUtils.isEmpty(tmp)) {
                // Unlike the condition, an unknown align name is not caught here, so the
                // IllegalArgumentException from valueOf leaves readXml.
                alert.setAlign(Enums.Align.valueOf(tmp));
            }
            tmp = root.getAttribute("triggerMultiple");
            if (!CommonUtils.isEmpty(tmp)) {
                alert.setTriggerMultiple(CommonUtils.parseBoolean(tmp));
            }
            if ((child = HttpUtil.findChildElement("instrument", root)) != null) {
                String symbol = child.getAttribute("symbol");
                String exchange = child.getAttribute("exchange");
                alert.setInstrument(MWInstrument.get(symbol, exchange));
            }
            // The name is read even when no "name" child exists, in which case null is passed to
            // getTextValue.
            child = HttpUtil.findChildElement("name", root);
            alert.setName(HttpUtil.getTextValue(child));
            if ((child = HttpUtil.findChildElement("order", root)) != null) {
                alert.setOrder(MWOrder.read(child));
            }
            tmp = root.getAttribute("triggerOption");
            if (!CommonUtils.isEmpty(tmp)) {
                alert.setTargetOption(tmp);
            }
            tmp = root.getAttribute("componentId");
            if (!CommonUtils.isEmpty(tmp)) {
                // Numeric ids are stored as an Integer and others as the raw string, so "42"
                // becomes 42 while "chart-a" stays text.
                if (CommonUtils.isNumeric(tmp)) {
                    alert.setComponentId(Integer.valueOf(tmp));
                } else {
                    alert.setComponentId(tmp);
                }
            }
            // This runs last so the regenerated name reflects the converted condition and replaces
            // the name read from the "name" child.
            if (resetName) {
                alert.updateName();
            }
        }
    }
}
