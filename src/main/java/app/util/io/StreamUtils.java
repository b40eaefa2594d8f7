package app.util.io;

import app.util.io.output.ByteArrayBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class StreamUtils
{
  public static final char FILE_SEPARATOR_CHAR = File.separatorChar;
  public static final String LINE_SEPARATOR;

  public StreamUtils() {}
  
  /**
   * Uses the JVM's default charset, so the same bytes can decode differently on another platform.
   */
  public static String readToString(InputStream input) throws IOException { return readToStringWithCharset(input, Charset.defaultCharset()); }
  
  public static String readToStringWithCharset(InputStream input, Charset charset) throws IOException
  {
    ByteArrayBuilder builder = new ByteArrayBuilder();
    copyStream(input, builder, charset);
    return builder.toString();
  }
  
  public static void copyStream(InputStream input, Writer writer, Charset charset) throws IOException
  {
    InputStreamReader streamReader = new InputStreamReader(input, CharsetUtils.ensure(charset));
    copyCapped(streamReader, writer);
  }
  
  // Returns -1 when the number of copied chars does not fit in an int.
  public static int copyCapped(Reader reader, Writer writer) throws IOException
  {
    long l = copyLong(reader, writer);
    int i;
    // The whole stream is still copied past Integer.MAX_VALUE chars; only the returned count
    // becomes -1.
    if (l > 2147483647L) {
      i = -1;
    } else {
      i = (int)l;
    }
    return i;
  }
  
  public static long copyLong(Reader reader, Writer writer) throws IOException
  {
    // A fresh 4096-char buffer is made on every call.
    char[] buffer = new char[4096];
    return copyWithBuffer(reader, writer, buffer);
  }
  
  /**
   * Copies until read returns -1 and returns the total as a long. Neither the reader nor the
   * writer is closed or flushed here.
   */
  public static long copyWithBuffer(Reader reader, Writer writer, char[] buffer) throws IOException {
    long l = 0L;
    while (true) {
      int i = reader.read(buffer);
      if (-1 == i) {
        return l;
      }
      writer.write(buffer, 0, i);
      l += i;
    }
  }
  
  static {
    // Printing one println into a buffer captures exactly the separator that PrintWriter writes on
    // this JVM.
    ByteArrayBuilder builder = new ByteArrayBuilder(4); 
    PrintWriter printWriter = new PrintWriter(builder);
    printWriter.println();
    LINE_SEPARATOR = builder.toString();
    printWriter.close();
  }
}
