/*
 * Keeps three static maps keyed by string id, holding serializers, station factories and page
 * factories, and looks entries up by id; a lookup returns null when the id has no entry.
 */
package com.melsanex.common.ui.dock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DockRegistry {

    /**
     * Collections.synchronizedMap makes each single get or put on the underlying HashMap run under
     * one lock.
     */
    private static Map<String, DockSerializer> serializers = Collections.synchronizedMap(new HashMap<>());
    private static Map<String, DockStationFactory> groups = Collections.synchronizedMap(new HashMap<>());
    private static Map<String, PageFactory> panels = Collections.synchronizedMap(new HashMap<>());

    public static final DockSerializer findSerializer(String id) {
        return serializers.get(id);
    }

    public static final DockStationFactory findGroup(String id) {
        return groups.get(id);
    }

    public static final PageFactory findPanel(String id) {
        return panels.get(id);
    }
}
