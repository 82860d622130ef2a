/*
 * Provides one shared ObjectEncoder for FgRecord values. Initializing the class first creates
 * INSTANCE, then calls ProtobufProperties.of once for each number from 1 through 7, in ascending
 * order.
 */
package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * @see FgRecord
 */
public final class FgEncoder implements ObjectEncoder<Object> {

  /**
   * Assigned before the static block runs, because static initializers execute in textual order.
   */
  public static final FgEncoder INSTANCE = new FgEncoder();

  static {
    ProtobufProperties.of(1);
    ProtobufProperties.of(2);
    ProtobufProperties.of(3);
    ProtobufProperties.of(4);
    ProtobufProperties.of(5);
    ProtobufProperties.of(6);
    ProtobufProperties.of(7);
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A value that is not an FgRecord throws ClassCastException.
    FgRecord record = (FgRecord) value;
    throw null;
  }
}
