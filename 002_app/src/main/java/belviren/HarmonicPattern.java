/*
 * Draws a five-point chart figure with points X, A, B, C and D, classifies it by the ratios
 * between its legs, and annotates it with ratio labels and bands for the chosen pattern.
 * setupDefaults must run first, because it creates the five PatternPoint handles and four leg
 * labels that the later methods read. onValuesChanged rebuilds the shapes and ratio annotations
 * from the current prices and the pattern held in the settings, onBoundsChanged restyles the leg
 * labels, and removeChild re-runs detectPattern when auto-detect is on. The popup menu and the
 * properties groups offer the same eight pattern types, and both are gated by the Talnetia
 * entitlement.
 */
package belviren;

import actions.ActionGroup;

import app.action.ChartActions;
import app.api.Handle;
import app.api.TextBox;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.TalnetiaPanel2;
import app.chart.settings2.TalnetiaTab;
import app.drawing2.TalnetiaComponent;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class HarmonicPattern extends TalnetiaDrawer {
    /**
     * The five handles, created in setupDefaults and also stored in points in X, A, B, C, D order;
     * they stay null until that method runs with a drawing.
     */
    private PatternPoint pointX;
    private PatternPoint pointA;
    private PatternPoint pointB;
    private PatternPoint pointC;
    private PatternPoint pointD;

    /**
     * One label per leg between consecutive points, styled from the two end coordinates of that
     * leg in onBoundsChanged.
     */
    private TextBox xaSegment;
    private TextBox abSegment;
    private TextBox bcSegment;
    private TextBox cdSegment;
    /**
     * Holds the four leg labels in XA, AB, BC, CD order; getExtraLabels returns this list.
     */
    private List segments2;

    // Guesses the pattern type from the ratios between the legs of the five points
    public static Enums.TalnetiaPattern detectPattern(Point2D x, Point2D a, Point2D b, Point2D c, Point2D d) {
        // Legs are absolute vertical distances, so a figure and its mirror image give the same
        // ratios; X=100 with A=0 and X=0 with A=100 both give xa=100.
        final double xa = Math.abs(x.getY() - a.getY());
        final double ab = Math.abs(b.getY() - a.getY());
        final double bc = Math.abs(b.getY() - c.getY());
        final double xc = Math.abs(x.getY() - c.getY());
        final double cd = Math.abs(c.getY() - d.getY());
        final double ad = Math.abs(a.getY() - d.getY());

        // A zero leg makes a ratio Infinity or NaN. NaN fails every comparison below, so the
        // result falls back to TALNETIA.
        final double abRatio = ab / xa;
        final double bcRatio = bc / ab;
        final double cdRatio = cd / bc;
        final double adRatio = ad / xa;
        final double xcRatio = xc / xa;
        final double cdxcRatio = cd / xc;

        // TALNETIA is also the result for ranges no branch covers, such as abRatio between .66 and
        // .73 or at .95 and above.
        var pattern = Enums.TalnetiaPattern.TALNETIA;

        // Branch order decides overlaps, and Cypher is tested first, so it wins even when bcRatio
        // is above 1.1. Trace X=100, A=0, B=50, C=-30, D=60: abRatio .5, xcRatio 1.3, cdxcRatio
        // 90/130≈.69, giving CYPHER although bcRatio is 80/50=1.6.
        if (abRatio >= .380 && abRatio <= .620 && xcRatio >= 1.22 && xcRatio <= 1.46 && cdxcRatio > .55 && cdxcRatio < .95) {
            pattern = Enums.TalnetiaPattern.CYPHER;
        } else if (bcRatio > 1.100) {
            // Any bcRatio above 1.1 that is not a Cypher gives SHARK before abRatio is looked at.
            pattern = Enums.TalnetiaPattern.SHARK;
        } else if (abRatio > .55 && abRatio < .66) {
            // With adRatio from .85 to 1.5, or with cdRatio of 2.1 or less, the result stays
            // TALNETIA.
            if (adRatio < .85)
                pattern = Enums.TalnetiaPattern.TALNETIA;
            else if (adRatio > 1.5 && cdRatio > 2.1)
                pattern = Enums.TalnetiaPattern.CRAB;
        } else if (abRatio > .73 && abRatio < .83)
            pattern = Enums.TalnetiaPattern.BUTTERFLY;
        else if (abRatio >= .83 && abRatio < .95)
            pattern = Enums.TalnetiaPattern.DEEP_CRAB;
        else if (abRatio > .37 && abRatio <= .55) {
            // Reached for abRatio above .37 up to .55, and .55 itself lands here rather than in
            // the .55 to .66 branch. Trace X=100, A=0, B=50, C=20, D=88: abRatio .5, bcRatio .6,
            // adRatio .88, cdRatio 68/30≈2.27, so the result stays BAT.
            pattern = Enums.TalnetiaPattern.BAT;
            // If this test fails, the code moves to CRAB when adRatio exceeds 1.5 and cdRatio
            // exceeds 2.1, or to ALT_BAT when abRatio is under .4 (for example .38); otherwise the
            // BAT set on the line above stays.
            if (adRatio >= .85 && adRatio < 1.5 && cdRatio > 1.55 && cdRatio < 2.7) {
                pattern = Enums.TalnetiaPattern.BAT;
            } else if (adRatio > 1.5 && cdRatio > 2.1)
                pattern = Enums.TalnetiaPattern.CRAB;
            else if (abRatio < .4) pattern = Enums.TalnetiaPattern.ALT_BAT;
        } else if (abRatio <= .382) {
            // Only an abRatio of at most .37 reaches here, because the range from .37 to .382 was
            // taken by the branch above.
            pattern = Enums.TalnetiaPattern.ALT_BAT;
        }
        return pattern;
    }

    /**
     * Takes a ready component; the preset pattern subclasses call this one with their seeded
     * points.
     */
    public HarmonicPattern(TalnetiaComponent component, Graph graph) {
        super(component, graph);
    }

    public HarmonicPattern(Graph graph, Enums.TalnetiaPattern pattern, ChartPoint x, ChartPoint a, ChartPoint b, ChartPoint c, ChartPoint d) {
        // The component receives the five chart points in X, A, B, C, D order together with the
        // given pattern type.
        super(new TalnetiaComponent(pattern, x, a, b, c, d), graph);
    }

    @Override
    public final ComponentPropertiesDialog2 createSettingsDialog() {
        // Both dialog factories are final, so every subclass shares the same Talnetia settings
        // dialog and properties tab.
        return new TalnetiaPanel2(this);
    }
    @Override
    public final ComponentPropertiesDialog createPropertiesPopup() {
        return new TalnetiaTab(this);
    }

    @Override
    public final void showFxPopup(ContextMenu popup, Point pt) {
        // Without the Talnetia entitlement nothing is added, not even the base menu items from
        // super.
        if (!Entitlements.hasTalnetia()) return;
        // This class's own items go in first and the superclass items last, so the Type submenu
        // sits between them.
        addMenuItems(popup);

        // The eight types appear in the same fixed order as the ChartActions descriptors in
        // beforeProperties.
        final Menu typeMenu = addSubMenu(popup, "LBL_TYPE");
        addPatternItem(typeMenu, Enums.TalnetiaPattern.TALNETIA);
        addPatternItem(typeMenu, Enums.TalnetiaPattern.BAT);
        addPatternItem(typeMenu, Enums.TalnetiaPattern.ALT_BAT);
        addPatternItem(typeMenu, Enums.TalnetiaPattern.BUTTERFLY);
        addPatternItem(typeMenu, Enums.TalnetiaPattern.CRAB);
        addPatternItem(typeMenu, Enums.TalnetiaPattern.DEEP_CRAB);
        addPatternItem(typeMenu, Enums.TalnetiaPattern.SHARK);
        addPatternItem(typeMenu, Enums.TalnetiaPattern.CYPHER);
        super.showFxPopup(popup, pt);
    }

    @Override
    protected final void beforeProperties() {
        // The same entitlement gate as the context menu: without it, neither the superclass groups
        // nor the Type group are added.
        if (!Entitlements.hasTalnetia()) return;
        super.beforeProperties();
        // super.beforeProperties() runs first so that the group list is filled; the Type group is
        // nested in the last group, and an empty list would make get(-1) throw
        // IndexOutOfBoundsException.
        final ActionGroup last = (ActionGroup) getPopupGroups().get(getPopupGroups().size() - 1);
        final ActionGroup g = new ActionGroup(Messages.getString("LBL_TYPE"), true);
        g.addDescriptor(ChartActions.SET_TALNETIA);
        g.addDescriptor(ChartActions.SET_BAT);
        g.addDescriptor(ChartActions.SET_ALT_BAT);
        g.addDescriptor(ChartActions.SET_BUTTERFLY);
        g.addDescriptor(ChartActions.SET_CRAB);
        g.addDescriptor(ChartActions.SET_DEEP_CRAB);
        g.addDescriptor(ChartActions.SET_SHARK);
        g.addDescriptor(ChartActions.SET_CYPHER);
        last.addGroup(g);
    }

    @Override
    protected final void setupDefaults() {
        // Later methods dereference the point and label fields, so they depend on this method
        // having passed this check.
        if (drawing == null)return;
        pointX = new PatternPoint(this, Enums.TalnetiaPoint.X);
        pointA = new PatternPoint(this, Enums.TalnetiaPoint.A);
        pointB = new PatternPoint(this, Enums.TalnetiaPoint.B);
        pointC = new PatternPoint(this, Enums.TalnetiaPoint.C);
        pointD = new PatternPoint(this, Enums.TalnetiaPoint.D);

        // A new list replaces the inherited points, holding the handles in X, A, B, C, D order.
        points = new ArrayList<>();
        points.add(pointX);
        points.add(pointA);
        points.add(pointB);
        points.add(pointC);
        points.add(pointD);

        xaSegment = createLabel();
        abSegment = createLabel();
        bcSegment = createLabel();
        cdSegment = createLabel();
        segments2 = new ArrayList<>();
        segments2.add(xaSegment);
        segments2.add(abSegment);
        segments2.add(bcSegment);
        segments2.add(cdSegment);
        // The superclass step runs only after the five handles and four labels exist.
        super.setupDefaults();
    }
    @Override
    public final void removeChild(Handle handle) {
        // Re-detection runs after the superclass removal and reads the positions the points hold
        // at that moment; with auto-detect off, the stored pattern is kept.
        super.removeChild(handle);
        if (getSettings().isAutoDetect()) {
            getSettings().setPattern(detectPattern(pointX.getPoint(), pointA.getPoint(), pointB.getPoint(), pointC.getPoint(), pointD.getPoint()));
        }
    }

    @Override
    protected final void onValuesChanged() {
        // New lists replace the previous segments, shapes and labels, and the ratios of each
        // PatternPoint are cleared, so each call builds the annotations for the current pattern
        // only.
        segments = new ArrayList<>();
        shapes = new ArrayList<>();
        labels = new ArrayList<>();

        for (var point : points) {
            if (point instanceof PatternPoint)
                ((PatternPoint) point).clearRatios();
        }
        // Legs here come from getPrice, while detectPattern uses the y values of Point2D. A zero
        // leg, for example X and A at the same price, gives NaN ratios, which make each threshold
        // test below false, so the else branch is taken.
        final double xa = Math.abs(pointX.getPrice() - pointA.getPrice());
        final double xc = Math.abs(pointX.getPrice() - pointC.getPrice());
        final double ad = Math.abs(pointA.getPrice() - pointD.getPrice());
        final double ab = Math.abs(pointA.getPrice() - pointB.getPrice());
        final double cb = Math.abs(pointC.getPrice() - pointB.getPrice());
        final double dc = Math.abs(pointD.getPrice() - pointC.getPrice());

        final double abRatio = ab / xa;
        final double bcRatio = cb / ab;
        final double adRatio = ad / xa;
        final double dcRatio = dc / cb;
        final double xcRatio = xc / xa;

        // Two three-point shapes, X-A-B and B-C-D, are added for every pattern, including values
        // that match no case below.
        addShape(pointX.getCoordinate(), pointA.getCoordinate(), pointB.getCoordinate());
        addShape(pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate());

        // Only these eight values have a case, so any other value, such as ALT_ABCD, gets just the
        // shapes. Each case adds ratio labels whose value is picked by threshold tests, then lines
        // spanning a range in the ratio colours.
        switch (getSettings().getPattern()) {
            case CYPHER -> {
                // An abRatio above .5 picks the .618 label and anything else picks .382; for
                // example, an abRatio of .55 gives .618.
                if (abRatio > .5)
                    addRatioLabel(.618, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                else
                    addRatioLabel(.382, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                // An xcRatio above 1.35 picks 1.414 and anything else picks 1.272; this label
                // attaches to pointC but takes the XA coordinates.
                if (xcRatio > 1.35)
                    addRatioLabelAt(1.414, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointX.getCoordinate(), pointC);
                else
                    addRatioLabelAt(1.272, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointX.getCoordinate(), pointC);
                addRatioLabel(.786, "XC", pointX.getCoordinate(), pointC.getCoordinate(), pointD);

                // The two bands span the same ranges the labels above choose from: .382 to .618
                // and 1.272 to 1.414.
                addRetraceLine(.382, .618, pointX.getCoordinate(), pointA.getCoordinate(), pointB.getCoordinate(), getRatio1Color());
                addExtensionLine(1.272, 1.414, pointX.getCoordinate(), pointA.getCoordinate(), pointC.getCoordinate(), getRatio2Color());
            }

            case SHARK -> {
                // dcRatio is DC divided by CB; with CB 10 and DC 25 it is 2.5, which is not below
                // 2.0, so the 2.24 label is used.
                if (dcRatio < 2.0)
                    addRatioLabel(1.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                else
                    addRatioLabel(2.24, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                if (bcRatio < 1.4)
                    addRatioLabel(1.13, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                else
                    addRatioLabel(1.618, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                // An adRatio below 1.0 gives .886 and anything else gives 1.13, the two ends of
                // the first band drawn below.
                if (adRatio < 1.0) {
                    addRatioLabel(.886, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointD);
                } else {
                    addRatioLabel(1.13, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointD);
                }
                addRetraceLine(.886, 1.13, pointX.getCoordinate(), pointA.getCoordinate(), pointD.getCoordinate(), getRatio1Color());
                addRetraceLine(1.13, 1.618, pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), getRatio2Color());
                addRetraceLine(1.618, 2.24, pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate(), getRatio3Color());
            }

            case CRAB -> {
                if (abRatio < .50) {
                    addRatioLabel(.382, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                } else {
                    addRatioLabel(.618, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                }
                addRatioLabel(1.618, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointD);
                // The .635 split on bcRatio is shared by the Crab, Deep Crab, Butterfly, Alt Bat,
                // Bat and Talnetia cases.
                if (bcRatio < .635) {
                    addRatioLabel(.382, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                } else {
                    addRatioLabel(.886, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                }
                // There are four tiers by dcRatio: below 2.423 gives 2.24, below 2.88 gives 2.618,
                // below 3.38 gives 3.14, and anything else gives 3.618; for example, a dcRatio of
                // 3.0 gives 3.14.
                if (dcRatio < 2.423) {
                    addRatioLabel(2.24, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                } else if (dcRatio < 2.88) {
                    addRatioLabel(2.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                } else if (dcRatio < 3.38) {
                    addRatioLabel(3.14, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                } else {
                    addRatioLabel(3.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                }
                addRetraceLine(.382, .618, pointX.getCoordinate(), pointA.getCoordinate(), pointB.getCoordinate(), getRatio1Color());
                addRetraceLine(.382, .886, pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), getRatio2Color());
                addRetraceLine(2.24, 3.618, pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate(), getRatio3Color());
            }
            case DEEP_CRAB -> {
                // Deep Crab labels fixed XA values of .886 and 1.618 with no threshold test.
                addRatioLabel(.886, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                addRatioLabel(1.618, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointD);
                if (bcRatio < .635) {
                    addRatioLabel(.382, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                } else {
                    addRatioLabel(.886, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                }
                if (dcRatio < 2.88) {
                    addRatioLabel(2.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                } else {
                    addRatioLabel(3.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                }
                addRetraceLine(.382, .886, pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), getRatio1Color());
                addRetraceLine(2.618, 3.618, pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate(), getRatio2Color());
            }
            case BUTTERFLY -> {
                addRatioLabel(.786, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                // In the Butterfly, Alt Bat, Bat and Talnetia cases, the bcRatio test also picks
                // the BC label, pairing the .382 AB label with the larger BC value.
                if (bcRatio < .635) {
                    addRatioLabel(.382, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                    addRatioLabel(2.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                } else {
                    addRatioLabel(.886, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                    addRatioLabel(1.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                }
                // An adRatio below 1.444 gives 1.27 and anything else gives 1.618, the two ends of
                // the first band.
                if (adRatio < 1.444) {
                    addRatioLabel(1.27, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointD);
                } else {
                    addRatioLabel(1.618, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointD);
                }
                addRetraceLine(1.27, 1.618, pointX.getCoordinate(), pointA.getCoordinate(), pointD.getCoordinate(), getRatio1Color());
                addRetraceLine(.382, .886, pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), getRatio2Color());
                addRetraceLine(1.618, 2.618, pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate(), getRatio3Color());
            }
            case ALT_BAT -> {
                addRatioLabel(.382, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                addRatioLabel(1.13, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointD);
                if (bcRatio < .635) {
                    addRatioLabel(.382, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                    addRatioLabel(3.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                } else {
                    addRatioLabel(.886, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                    addRatioLabel(2.0, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                }
                addRetraceLine(.382, .886, pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), getRatio1Color());
                addRetraceLine(2.0, 3.618, pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate(), getRatio2Color());
            }
            case BAT -> {
                // An abRatio below .444 gives .382 and anything else gives .5, the two ends of the
                // first band.
                if (abRatio < .444) {
                    addRatioLabel(.382, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                } else {
                    addRatioLabel(.5, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                }
                addRatioLabel(.886, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointD);
                if (bcRatio < .635) {
                    addRatioLabel(.382, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                    addRatioLabel(2.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                } else {
                    addRatioLabel(.886, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                    addRatioLabel(1.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                }
                addRetraceLine(.382, .5, pointX.getCoordinate(), pointA.getCoordinate(), pointB.getCoordinate(), getRatio1Color());
                addRetraceLine(.382, .886, pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), getRatio2Color());
                addRetraceLine(1.618, 2.618, pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate(), getRatio3Color());
            }
            case TALNETIA -> {
                // Talnetia draws no XA band, only the AB and BC bands.
                addRatioLabel(.618, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointB);
                addRatioLabel(.786, "XA", pointX.getCoordinate(), pointA.getCoordinate(), pointD);
                if (bcRatio < .635) {
                    addRatioLabel(.382, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                    addRatioLabel(1.618, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                } else {
                    addRatioLabel(1.27, "BC", pointB.getCoordinate(), pointC.getCoordinate(), pointD);
                    addRatioLabel(.886, "AB", pointA.getCoordinate(), pointB.getCoordinate(), pointC);
                }
                addRetraceLine(.382, .886, pointA.getCoordinate(), pointB.getCoordinate(), pointC.getCoordinate(), getRatio1Color());
                addRetraceLine(1.27, 1.618, pointB.getCoordinate(), pointC.getCoordinate(), pointD.getCoordinate(), getRatio2Color());
            }
        }
    }

    @Override
    protected final void onBoundsChanged() {
        // Each leg label is styled from the coordinates of its two end points, so a change of
        // bounds restyles all four.
        styleLabel(xaSegment, pointX.getCoordinate(), pointA.getCoordinate());
        styleLabel(abSegment, pointA.getCoordinate(), pointB.getCoordinate());
        styleLabel(bcSegment, pointB.getCoordinate(), pointC.getCoordinate());
        styleLabel(cdSegment, pointC.getCoordinate(), pointD.getCoordinate());
    }

    @Override
    protected final List getExtraLabels() {
        // Returns the field itself, not a copy; it is null until setupDefaults has run with a
        // drawing.
        return segments2;
    }
}
