/*
 * Starts one new thread per submitted runnable, with no pooling or limit.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

/**
 * Runs each connection on its own daemon thread, so open connections do not keep the process
 * alive.
 */
public class DefaultAsyncRunner implements AsyncRunner {

    /**
     * Counts calls to execute, numbering the thread names from 1.
     */
    private long requestCount;

    @Override
    public void execute(Runnable runnable) {
        requestCount++;
        Thread t = new Thread(runnable);
        t.setDaemon(true);
        t.setName("NanoHttpd Request Processor (#" + requestCount + ")");
        t.start();
    }
}
