package app.util.io;

import java.nio.charset.Charset;

public class CharsetUtils
{
  /**
   * Returns the charset given, or the JVM's default charset for null.
   */
  public static Charset ensure(Charset charset) { return charset == null ? Charset.defaultCharset() : charset; }
}
