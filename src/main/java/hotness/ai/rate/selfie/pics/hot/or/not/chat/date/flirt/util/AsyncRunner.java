/*
 * Hands off a task to run; HttpServer passes each accepted connection's session through it.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

public interface AsyncRunner {

    void execute(Runnable runnable);
}
