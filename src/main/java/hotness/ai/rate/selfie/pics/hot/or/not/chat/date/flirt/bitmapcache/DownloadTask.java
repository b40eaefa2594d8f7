/*
 * Copies one URL into a disk cache file and, at the same time, through a ChunkWriter built on the
 * request's state, into a live proxy response. run() fills the ProxyRequest in a fixed order:
 * first the headers and content type, then started once the cache file is open, then finished
 * after the last byte.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ChunkWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadTask implements Runnable {

    private String url;
    private ProxyRequest request;
    private ChunkWriter writer;
    private URLConnection connection;

    final ProxyManager owner;

    public DownloadTask(ProxyManager owner, String url, ProxyRequest req) throws IOException {
        this.owner = owner;
        this.url = url;
        this.request = req;

        this.writer = new ChunkWriter(req.state);
    }

    @Override
    public void run() {
        InputStream input = null;
        FileOutputStream output = null;

        try {
            connection = new URL(url).openConnection();
            request.headers = connection.getHeaderFields();
            request.contentType = connection.getContentType();

            input = connection.getInputStream();

            int bytesRead = 0;

            output = new FileOutputStream(DiskCache.fileFor(url));

            // Raised only after the headers, the content type and the output file are ready,
            // because the waiting server reads those fields as soon as it sees this flag.
            request.started.set(true);

            byte[] buffer = new byte[1024];
            int read;
            // Each chunk goes to the cache file first and to the live writer second; a read of 0
            // bytes simply loops again, and only -1 ends the copy.
            while((read = input.read(buffer)) >= 0) {
                bytesRead += read;

                output.write(buffer, 0, read);
                writer.write(buffer, 0, read);
            }
            request.finished.set(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                writer.flush();
                writer.close();
            } catch (Exception ex) {
            }

            if(output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (Exception ex) {
                }
            }

            if(input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                }
            }
        }

        // Runs on success and failure alike. If the download fails before started was set,
        // removing the task ends the server's wait and it answers FORBIDDEN.
        owner.tasks.remove(url);
        owner.notifyListener(url);
    }

}
