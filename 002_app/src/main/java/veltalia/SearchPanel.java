package veltalia;

import java.util.List;

/**
 * Container for rendering controls used to search for instruments.
 */
public interface SearchPanel {

    /**
     * Builds the controls; VeltaLiaPanel3 makes any repeated call do nothing.
     */
    public void init();

    public void onShow();

    /**
     * Get the selected instruments
     * 
     * @return a list of selected instrument objects
     */
    public List getSelectedInstruments();

    /**
     * Are any search results selected
     * 
     * @return whether there is a selection in the search results
     */
    public boolean hasSelection();

}
