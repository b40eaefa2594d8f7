/*
 * Plain data holder that pairs a file id and timestamp with its bytes.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

public class FileRecord {

    public long    timestamp;
    public String  fileId;
    public byte[]  data;
}
