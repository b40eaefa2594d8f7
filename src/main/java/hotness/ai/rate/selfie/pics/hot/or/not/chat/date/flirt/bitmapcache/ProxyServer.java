/*
 * Local HTTP server that answers requests naming a url parameter. It serves the cached file, or
 * starts a download through the ProxyManager and streams the download's state as a chunked
 * response that carries the origin's headers.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.HttpServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Method;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Response;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Status;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProxyServer extends HttpServer {

    final ProxyManager manager;

    public ProxyServer(ProxyManager manager) {
        super(3425);
        this.manager = manager;
    }

    /**
     * Opens the cache file as a file URL, so the content type is guessed from the file, and
     * returns its stream with status OK.
     */
    private Response streamFile(String key) throws IOException {
        URLConnection c = DiskCache.fileFor(key).toURI().toURL().openConnection();
        return new Response(Status.OK, c.getContentType(), c.getInputStream());
    }

    @Override
    public Response respond(String url, Method method, Map params, Map headers, Map files) {
        String key = (String) params.get("url");

        ProxyRequest request = (ProxyRequest) manager.tasks.get(key);

        //Range request: wait for the download to end, then serve the cached file
        if(request != null) {
            try {
                if(headers.containsKey("range")) {
                    // Spins until the download is marked finished or its task disappears, then
                    // serves the file. If streaming throws, the exception is printed and handling
                    // falls through to the live-stream path below.
                    while(!request.finished.get() && manager.tasks.containsKey(key)) {}
                    return streamFile(key);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if(request == null) {
            if(DiskCache.isCached(key)) {
                try {
                    return streamFile(key);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The tasks map is read again after this call; no entry for the key means no download
            // is running, and the request is refused.
            manager.getProxyUrl(key); //Spawn off a download task
            request = (ProxyRequest) manager.tasks.get(key);

            if(request == null) {
                return new Response(Status.FORBIDDEN, "","");
            }
        }

        while(!request.started.get() && manager.tasks.containsKey(key)) {} //Must wait until the headers are initialized, or the download has failed

        // The task vanished before started was set, so the download failed before its headers
        // arrived.
        if(!request.started.get()) {
            return new Response(Status.FORBIDDEN, "","");
        }

        Response ret = new Response(Status.OK, request.contentType, request.state);
        ret.setChunkedTransfer(true);
        // Only the first value of each origin header is copied. The null key, which URLConnection
        // uses for the status line, is skipped, and so is Content-Type, which was already given to
        // the Response.
        for(Map.Entry entry : (Set<Map.Entry>) request.headers.entrySet()) {
            if(entry.getKey() != null && !((String) entry.getKey()).equals("Content-Type"))
                ret.addHeader((String) entry.getKey(), (String) ((List) entry.getValue()).get(0));
        }
        return ret;
    }

}
