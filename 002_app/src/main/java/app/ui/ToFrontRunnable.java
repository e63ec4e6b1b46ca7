package app.ui;

/** Brings the news viewer to the front */
final class ToFrontRunnable implements Runnable {

    private NewsViewerFrame viewer;

    ToFrontRunnable(NewsViewerFrame viewer) {
        this.viewer = viewer;
    }

    /**
     * Posted with invokeLater so it runs after the viewer is shown.
     */
    @Override
    public final void run() {
        viewer.toFront();
    }
}
