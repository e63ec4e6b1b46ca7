/*
 * Records one pattern match found by a scan: the analysis document, the bar size, the
 * regular-trading-hours flag, the pattern text, the score and the bar index. The scan time is
 * taken from the service clock when the result is built. No setters exist, so a result does not
 * change after construction.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.PatternScore;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import base.ObservableBean;
import app.drawing2.AnalysisDocument;

import java.util.TimeZone;

public class ScanResult extends ObservableBean 
{
    public ScanResult(AnalysisDocument analysis, BarSize barSize, boolean rth, String pattern, PatternScore score, int barIdx)
    {
        iAnalysis = analysis;
        iScore = score;
        iScanTime = ServiceHome.getCurrentTime();
        iBarSize = barSize;
        iRTH = rth;
        iPattern = pattern;
        iBarIndex = barIdx;
    }
    
    /**
     * The scan time is shown as a timestamp in the default time zone. Every other property is read
     * through getProperty and turned to text with valueToString.
     */
    public String format(String property)
    {
        Object prop = getProperty(property);
        if (property.equals("scanTime")) return ComponentFactory.formatTimestamp(iScanTime, TimeZone.getDefault());
        return CommonUtils.valueToString(prop);
    }

    /**
     * The symbol is not stored but read from the analysis document's instrument each time.
     */
    public String getSymbol()
    {
        return iAnalysis.getInstrument().getSymbolDisplay();
    }
    
    public AnalysisDocument getAnalysis()
    {
        return iAnalysis;
    }

    public PatternScore getScore()
    {
        return iScore;
    }
    
    public long getScanTime()
    {
        return iScanTime;
    }

    public BarSize getBarSize()
    {
        return iBarSize;
    }
    
    public boolean isRTH()
    {
        return iRTH;
    }

    public String getPattern()
    {
        return iPattern;
    }
    
    public int getBarIndex()
    {
        return iBarIndex;
    }
    
    private AnalysisDocument iAnalysis;
    private PatternScore iScore;
    private long iScanTime;
    private BarSize iBarSize;
    private boolean iRTH = false;
    private String iPattern;
    private int iBarIndex = 0;
}
