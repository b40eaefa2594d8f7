/*
 * Serves remote media through a local ProxyServer. getProxyUrl returns the disk-cache path once a
 * url is cached; otherwise it returns a loopback url and, on the first call for that url, starts a
 * DownloadTask with a new ProxyRequest holding a DownloadPipe. tasks maps each external url whose
 * download was started to its ProxyRequest, and isFullyCached reports false while the url is
 * there. listeners maps urls to one ProxyListener each, which notifyListener removes and calls.
 * The server starts in the constructor, and getProxyUrl tries again if that start failed.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.DownloadPipe;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ThreadPool;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * ProxyManager
 */
public class ProxyManager
{
    /*
     * Singleton
     */
    private static ProxyManager instance;
    /**
     * Keyed by the external url, not the encoded one.
     */
    HashMap tasks;
    private HashMap listeners;

    // Proxy Server
    private ProxyServer server;

    /*
     * Singleton
     */
    public static ProxyManager getInstance()
    {
        if (instance == null)
        {
            instance = new ProxyManager();
        }

        return instance;
    }

    private ProxyManager()
    {
        tasks = new HashMap();
        listeners = new HashMap();
        startServer();
    }

    /**
     * Returns true if a server already exists or starts now; a failed start leaves server null, so
     * the next call tries again.
     */
    private boolean startServer()
    {
        if(server == null)
        {
            try
            {
                server = new ProxyServer(this);
                server.start();
                return true;
            }
            catch (Exception e)
            {
                server = null;
                e.printStackTrace();
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * A cached url returns the local file path. Otherwise it returns a loopback url on port 3425
     * with the encoded url as query. The first call per url starts a DownloadTask. It returns
     * null when the server cannot start or encoding fails.
     */
    public String getProxyUrl(String externalUrl)
    {
        if(DiskCache.isCached(externalUrl))
        {
            return DiskCache.fileFor(externalUrl).getAbsolutePath();
        }

        if(!startServer())
        {
            return null;
        }

        String url = "http://127.0.0.1:3425/?url=";
        String encodedUrl;

        try
        {
            encodedUrl = URLEncoder.encode(externalUrl, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            encodedUrl = null;
        }

        // A failed encode makes the returned url null, but the download below still starts.
        url = encodedUrl != null ? url + encodedUrl : null;

        // Only the first call for a url starts a download; later calls only return the loopback
        // url.
        if(!tasks.containsKey(externalUrl))
        {
            try
            {
                ProxyRequest request = new ProxyRequest(this);
                request.state = new DownloadPipe();

                ThreadPool.getInstance().execute(new DownloadTask(this, externalUrl, request));

                tasks.put(externalUrl, request);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                url = null;
            }
        }

        return url;
    }

    /**
     * A url in tasks counts as not cached even if its file exists; otherwise the file's existence
     * decides.
     */
    public boolean isFullyCached(String externalUrl)
    {
        if(tasks.containsKey(externalUrl))
        {
            return false; // still being proxied
        }

        return DiskCache.isCached(externalUrl);
    }

    /**
     * One listener per url; a second add replaces the first.
     */
    public void addListener(String url, ProxyListener listener)
    {
        listeners.put(url, listener);
    }

    public void removeListener(String url)
    {
        if(listeners.containsKey(url))
        {
            listeners.remove(url);
        }
    }

    /**
     * The listener is removed before it is called, so each registration fires at most once.
     */
    final void notifyListener(String url)
    {
        ProxyListener listener = (ProxyListener) listeners.remove(url);

        if(listener != null)
        {
            listener.onComplete();
        }
    }
}
