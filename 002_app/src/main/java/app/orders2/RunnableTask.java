package app.orders2;

final class RunnableTask implements Runnable {
    private TdaListener task;

    RunnableTask(TdaListener listener) {
        this.task = listener;
    }

    @Override
    public final void run() {
        // Runs the listener's work through TdaListener.startReader on whichever thread executes
        // this task.
        this.task.startReader();
    }
}
