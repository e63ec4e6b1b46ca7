package rennovia;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

import app.analysis.scoring.DataContext2;
import task.AbstractTask;

/**
 * Finds the desired Talnetia pattern in the given data context, either by exact recognition or as the
 * best matching pattern.
 */
public final class TalnetiaPatternTask extends AbstractTask {

  private TalnetiaBase pattern;

  private TalnetiaPattern desiredPattern;

  private DataContext2 context;

  private boolean exact;

  /**
   * Stores inputs only; the search itself runs later, in execute.
   */
  public TalnetiaPatternTask(final DataContext2 context, final TalnetiaPattern desiredPattern, final boolean exact2) {
    this.context = context;
    this.desiredPattern = desiredPattern;
    this.exact = exact2;
  }

  @Override
  public final void execute() {
    // Exact mode requires a direct recognition of the desired pattern; otherwise the closest match
    // is searched, passing 3 unchanged.
    if (exact) {
      pattern = TalnetiaPatternRecognizer.recognize(context, desiredPattern);
    } else {
      pattern = TalnetiaPatternRecognizer.findBestPattern(context, desiredPattern, 3);
    }
  }

  /**
   * Returns null until execute has run.
   */
  public final TalnetiaBase getResult() {
    return pattern;
  }

}
