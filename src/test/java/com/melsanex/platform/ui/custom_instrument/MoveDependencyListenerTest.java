/*
 * Fills a DependenciesPanel with three dependencies, selects the first two, runs the move-down
 * listener and then the move-up listener, and records the symbol order after each. After the move
 * down, indices 0 and 1 hold DEPC and DEPA. Selecting those indices again and moving up leaves the
 * order unchanged, because the block is already at the top.
 */
package com.melsanex.platform.ui.custom_instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ui2.ValidatorPane;

/** Moving adjacent selected dependencies keeps them together and in their order. */
class MoveDependencyListenerTest {
  @Test
  void theFirstTwoDependenciesMoveDownTogetherAndStayAtTheTopOnMoveUp() throws Exception {
    List<String> down = new ArrayList<>(), up = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      DependenciesPanel panel = new DependenciesPanel(new ValidatorPane("images/icons/validation/warning.png", new JPanel()), null);
      for (String s : new String[] { "DEPA", "DEPB", "DEPC" })
        panel.dependencies.add(new MWInstrument$Dependency(new MWInstrument(s, Enums.InstrumentType.STOCK, null, null), 1, 1, false));
      // The list view is rebuilt from the dependencies before any indices are selected in it.
      panel.refreshDependencyList();
      panel.dependencyList.setSelectedIndices(new int[] { 0, 1 });
      new MoveDownDependencyListener(panel).actionPerformed(null);
      for (Object d : panel.dependencies) down.add(((MWInstrument$Dependency) d).instr.getSymbol());
      // Indices 0 and 1 now hold DEPC and DEPA, the block that sits at the top.
      panel.dependencyList.setSelectedIndices(new int[] { 0, 1 });
      new MoveUpDependencyListener(panel).actionPerformed(null);
      for (Object d : panel.dependencies) up.add(((MWInstrument$Dependency) d).instr.getSymbol());
    });
    assertEquals(List.of("DEPC", "DEPA", "DEPB"), down);
    // Unchanged from the move down: a selection starting at index 0 has no room to move up.
    assertEquals(List.of("DEPC", "DEPA", "DEPB"), up);
  }
}
