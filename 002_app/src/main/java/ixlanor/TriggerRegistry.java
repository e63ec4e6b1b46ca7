/*
 * Process-wide static map from order id to Trigger, wrapped so that each single call is
 * synchronized. Trigger re-keys its entry when its order id changes and removes it in deactivate.
 * getTriggers returns null when the map is empty and otherwise a copied list of the values.
 * isTriggerActive is false for blank or unknown ids.
 */
package ixlanor;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TriggerRegistry
{

    public static void unregister(String s)
    {
        triggers.remove(s);
    }

    public static Trigger findTrigger(String s)
    {
        return (Trigger)triggers.get(s);
    }

    public static void register(String s, Trigger trigger)
    {
        triggers.put(s, trigger);
    }

    public static boolean isTriggerActive(String s)
    {
        if(CommonUtils.isBlank(s))
            return false;
        Trigger trigger = findTrigger(s);
        if(trigger == null)
            return false;
        else
            return trigger.isActive();
    }

    public static List getTriggers()
    {
        if(triggers.isEmpty())
            return null;
        else
            return new ArrayList(triggers.values());
    }

    private static Map triggers = Collections.synchronizedMap(new HashMap());

}
