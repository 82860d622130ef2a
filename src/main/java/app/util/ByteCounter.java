package app.util;

import java.io.OutputStream;

/**
 * An OutputStream that counts the number of bytes that go through it.
 */
public final class ByteCounter extends OutputStream {

  public long count = 0;

  @Override
  public final void write(int b) {
    count++;
  }

  @Override
  public final void write(byte[] buf) {
    // A null buffer throws NullPointerException.
    count += buf.length;
  }

  @Override
  public final void write(byte[] buf, int offset, int len) {
    // The last check catches int overflow, such as offset 1 with len Integer.MAX_VALUE.
    if (offset < 0 || offset > buf.length || len < 0 || offset + len > buf.length || offset + len < 0) {
      throw new IndexOutOfBoundsException();
    }
    count += len;
  }
}
