package app.util.io.output;

import java.io.StringWriter;

/**
 * A Writer that collects the text written to it; toString() returns it.
 */
public class ByteArrayBuilder extends StringWriter
{
  public ByteArrayBuilder() {}

  public ByteArrayBuilder(int initialSize) { super(initialSize); }
}
