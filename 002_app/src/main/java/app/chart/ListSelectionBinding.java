/*
 * Drives a toggle property's selected state from the items of a bound list. The binder calls
 * notifyChanged on each change of the observed property. The item test is either a boolean style
 * property named by a key or a predicate, and the result goes to set().
 */
package app.chart;

import actions.ToggleActionProperty;
import app.api.InteractiveItem;
import app.ui.ObservedValueBinder;
import com.melsanex.common.CommonUtils;

import java.util.List;

import javafx.beans.property.ObjectProperty;

/**
 * Toggle action property whose value follows the selected style key of the bound items, or a predicate.
 */
public final class ListSelectionBinding extends ToggleActionProperty {
    private ObservedValueBinder list;
    private String key;
    private SelectedStudyPredicate selectedPredicate;

    public ListSelectionBinding(ObjectProperty list, String key) {
        this.key=key;
        this.list=new ObservedValueBinder(list, ()->notifyChanged());
    }

    public ListSelectionBinding(ObjectProperty list, SelectedStudyPredicate predicate) {
        this.selectedPredicate=predicate;
        this.list=new ObservedValueBinder(list, ()->notifyChanged());
    }

    @Override
	public final void refresh() {
        // Releases the binder before unbinding, so stale change callbacks stop.
        list.release();
        unbind();
    }

    @Override
	public final void notifyChanged() {
        List items=list.getItemList();
        boolean selected=false;
        // A null or empty list leaves selected false. Otherwise selected starts true and every
        // styled item must pass.
        if(!CommonUtils.isEmpty(items)) {
            selected=true;
            for(InteractiveItem item:(List<InteractiveItem>)items) {
                // Items that are null or have no style are skipped rather than counted as
                // unselected.
                if(item==null||item.getStyle()==null)
                    continue;

                // The key takes precedence over the predicate. With neither set, every styled item
                // passes. The loop stops at the first failure.
                if(!CommonUtils.isNullOrEmpty(key)) {
                    selected=selected&&item.getStyle().getProperty(key);
                } else if(selectedPredicate!=null) {
                    selected=selected&&selectedPredicate.selected(item);
                }
                if(!selected) break;
            }
        }
        set(selected);
    }
}
