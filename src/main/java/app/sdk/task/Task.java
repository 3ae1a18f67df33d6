package app.sdk.task;

/**
 * A command that the SDK runs now or posts to another thread
 */
public abstract class Task implements Runnable {

    /**
     * Method should contain the command to be executed
     */
    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }

}
