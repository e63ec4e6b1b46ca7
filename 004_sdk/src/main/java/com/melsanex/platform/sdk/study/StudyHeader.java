package com.melsanex.platform.sdk.study;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a study or strategy to the platform: its identity, resource bundle and labels, where it
 * is drawn, and which features (signals, strategy options) it supports.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StudyHeader
{
  String namespace();
  String id();
  /** Resource bundle holding the study's strings; the label, name and desc are keys into it. */
  String rb() default "";
  String label() default "";
  String name() default "";
  String desc() default "";
  String helpLink() default "";
  String menu() default "";
  String menu2() default "";
  String menu3() default "";
  String tabName() default "";
  /** Drawn over the price bars rather than in a plot of its own. */
  boolean overlay() default false;
  boolean underlayByDefault() default false;
  /** Can be drawn over another study's plot. */
  boolean studyOverlay() default false;
  boolean signals() default false;
  boolean secured() default false;
  boolean requiresVolume() default false;
  boolean multipleInstrument() default false;
  boolean requiresBidAskHistory() default false;
  boolean requiresBarUpdates() default false;
  boolean supportsBarUpdates() default true;
  // strategy options
  boolean strategy() default false;
  boolean autoEntry() default false;
  boolean manualEntry() default false;
  boolean supportsLongShort() default true;
  boolean showTradeOptions() default true;
  boolean supportsTradeLots() default true;
  boolean supportsPositionType() default false;
  boolean supportsEnterOnActivate() default true;
  boolean supportsCloseOnDeactivate() default true;
  boolean supportsSessions() default false;
  int sessions() default 0;
  boolean supportsEnterOnSessionStart() default false;
  boolean supportsCloseOnSessionEnd() default false;
  boolean supportsTIF() default true;
  boolean requiresUseAccountPosition() default false;
  boolean supportsUseAccountPosition() default true;
  boolean supportsPosition() default true;
  boolean supportsEntryPrice() default true;
  boolean supportsCurrentPL() default true;
  boolean supportsUnrealizedPL() default false;
  boolean supportsRealizedPL() default false;
  boolean supportsTotalPL() default false;
  boolean supportsTargetPL() default false;
  boolean supportsStopPL() default false;
  boolean supportsRiskRatio() default false;
}
