/*
 * Shared state for one proxied download, created by getProxyUrl with a DownloadPipe in state and a
 * link back to its ProxyManager; the started and finished flags are atomic and start false.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.DownloadPipe;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ProxyRequest
 */
class ProxyRequest
{
    public String contentType;

    final ProxyManager owner;

    public DownloadPipe state;
    public Map headers;

    public AtomicBoolean started;
    public AtomicBoolean finished;

    ProxyRequest(ProxyManager manager)
    {
        owner = manager;

        started = new AtomicBoolean(false);
        finished = new AtomicBoolean(false);
    }
}
