/*
 * Runnable that AnalysisRegistry queues on the Swing thread to reload a document from the given
 * analysis after its source file changed.
 */
package app.drawing2;

import com.melsanex.platform.databean.Analysis;

final class ReplaceAnalysisTask implements Runnable {
    private AnalysisDocument document;
    private Analysis analysisToLoad;

    ReplaceAnalysisTask(AnalysisDocument document, Analysis analysisToLoad) {
        this.document = document;
        this.analysisToLoad = analysisToLoad;
    }

    @Override
    public final void run() {
        AnalysisRegistry.reload(document, analysisToLoad);
    }
}
