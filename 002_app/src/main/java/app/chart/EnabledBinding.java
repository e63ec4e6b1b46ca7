/*
 * Drives a toggle property's boolean from bound items. The binder calls notifyChanged whenever the
 * observed property changes. Each constructor sets exactly one test: a style key the items must
 * have, a per-item predicate, or a predicate on the current value alone. The result is recomputed
 * in full on each change and passed to set().
 */
package app.chart;

import actions.ToggleActionProperty;
import app.api.InteractiveItem;
import app.ui.ObservedValueBinder;
import com.melsanex.common.CommonUtils;

import java.util.List;

import javafx.beans.property.ObjectProperty;

/**
 * Toggle action property whose value follows the enabled style key of the bound items, or a predicate.
 */
public final class EnabledBinding extends ToggleActionProperty {
    private ObservedValueBinder binding;
    private String key;
    private EnabledWithStudyPredicate enabledPredicate;
    private EnabledPredicate studyEnabledPredicate;

    public EnabledBinding(ObjectProperty items, String key) {
        this.key=key;
        this.binding=new ObservedValueBinder(items, ()->notifyChanged());
    }

    public EnabledBinding(ObjectProperty items, EnabledWithStudyPredicate predicate) {
        this.enabledPredicate=predicate;
        this.binding=new ObservedValueBinder(items, ()->notifyChanged());
    }

    /**
     * This mode ignores the item list and tests only the binder's current value. A null current
     * value gives false.
     */
    public EnabledBinding(ObjectProperty graph, EnabledPredicate predicate) {
        this.studyEnabledPredicate = predicate;
        binding=new ObservedValueBinder(graph, ()->notifyChanged());
    }

    /**
     * Releases the binder before unbinding the property, so no further change callbacks reach
     * notifyChanged.
     */
    @Override
	public final void refresh() {
        binding.release();
        unbind();
    }

    @Override
	public final void notifyChanged() {
        List items=binding.getItemList();
        if(studyEnabledPredicate!=null) {
            set(binding.getCurrentValue()!=null&&studyEnabledPredicate.enabled(binding.getCurrentValue()));
        } else {
            boolean enabled=false;
            // An empty list gives false. Null items and items without a style are skipped, so a
            // list made only of those gives true.
            if(!CommonUtils.isEmpty(items)) {
                enabled=true;
                for(InteractiveItem item:(List<InteractiveItem>)items) {
                    if(item==null||item.getStyle()==null)
                        continue;

                    // A non-empty key takes precedence over enabledPredicate. With neither set,
                    // every styled item passes. The loop stops at the first item that fails.
                    if(!CommonUtils.isNullOrEmpty(key)) {
                        enabled=enabled&&item.getStyle().hasProperty(key);
                    } else if(enabledPredicate!=null) {
                        enabled=enabled&&enabledPredicate.enabled(binding.getCurrentValue(), item);
                    }
                    if(!enabled) break;
                }
            }
            set(enabled);
        }
    }
}
