/*
 * Empty class with no fields or methods.
 */
package com.melsanex.platform.databean;

public class AnalysisView {
}
