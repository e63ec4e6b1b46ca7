package app.ui;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import java.util.function.Consumer;

import javafx.scene.control.Label;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

/**
 * A drop zone for instruments: text dropped on it is read as symbols (one per line, or separated
 * by commas or blanks) and each symbol that names a known instrument is passed to the consumer.
 */
public final class InstrumentDropTarget extends Label {
  public InstrumentDropTarget(Consumer<MWInstrument> consumer) {
    super(Messages.getString("LBL_DROP_INSTRUMENTS"));
    getStyleClass().add("drop-target");
    setOnDragOver(e -> {
      if (!isDisable() && e.getGestureSource() != this && e.getDragboard().hasString())
        e.acceptTransferModes(TransferMode.COPY_OR_MOVE);
      e.consume();
    });
    setOnDragDropped(e -> {
      Dragboard db = e.getDragboard();
      boolean done = false;
      if (db.hasString()) {
        for (String symbol : db.getString().split("[,\\s]+")) {
          MWInstrument inst = MWInstrument.get(symbol);
          if (inst == null) continue;
          consumer.accept(inst);
          done = true;
        }
      }
      e.setDropCompleted(done);
      e.consume();
    });
  }
}
