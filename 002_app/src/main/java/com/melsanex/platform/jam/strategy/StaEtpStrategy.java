package com.melsanex.platform.jam.strategy;

import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * STA ETP strategy; all behaviour is inherited from ETPStrategy.
 */
@StudyHeader(
    namespace="com.strategicdaytraders",
    id="STAETPStrategy",
    rb="com.melsanex.platform.jam.nls.strings",
    name="TITLE_STA_ETP",
    desc="DESC_STA_ETP",
    menu="MENU_STA",
    overlay=true,
    strategy=true,
    autoEntry=true,
    manualEntry=true,
    supportsStopPL=true,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsTargetPL=true,
    supportsRiskRatio=true,
    showTradeOptions=false
  )
public class StaEtpStrategy extends ETPStrategy
{

}
