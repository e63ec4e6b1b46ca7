package app.orders2;

final class RunnableTask implements Runnable {
    private TdaListener task;

    RunnableTask(TdaListener listener) {
        this.task = listener;
    }

    @Override
    public final void run() {
        // Runs the listener's work through TdaListener.access$500 on whichever thread executes
        // this task.
        TdaListener.access$500(this.task);
    }
}
