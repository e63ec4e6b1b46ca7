package com.melsanex.common.ui.dock;

import actions.ActionDescriptor;

/**
 * The dock's own tool bar entries. In a list of tool bar actions SEPARATOR and SPACER stand for a
 * separator and a stretching gap; the station entries are the navigation and maximize actions.
 */
public final class ToolBarItemType {
  private ToolBarItemType() {}

  public static final ActionDescriptor SEPARATOR = new ActionDescriptor("SEPARATOR");
  public static final ActionDescriptor SPACER = new ActionDescriptor("SPACER");
  public static final ActionDescriptor PREV_STATION = new ActionDescriptor("PREV_STATION");
  public static final ActionDescriptor NEXT_STATION = new ActionDescriptor("NEXT_STATION");
  public static final ActionDescriptor MAXIMIZE = new ActionDescriptor("MAXIMIZE");
}
