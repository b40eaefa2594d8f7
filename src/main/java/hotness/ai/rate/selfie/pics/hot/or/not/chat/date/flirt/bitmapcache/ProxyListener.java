/*
 * Callback with a single completion hook that takes no arguments.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

public interface ProxyListener {
    void onComplete();

}
