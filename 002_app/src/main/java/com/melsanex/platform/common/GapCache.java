package com.melsanex.platform.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * In-memory copy of the gap table: GAPS maps a gap key (instrument, start, bar size, session) to
 * its gap type, which may be null; LOADED_GAPS holds the keys whose gaps were read from the table.
 * Both are cleared when gaps or an instrument's data are deleted.
 */
public final class GapCache {
  public static final Map<String, String> GAPS = Collections.synchronizedMap(new HashMap<>());
  public static final Set<String> LOADED_GAPS = Collections.synchronizedSet(new HashSet<>());
}
