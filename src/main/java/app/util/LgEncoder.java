/*
 * Provides one shared ObjectEncoder for LgRecord values. Loading the class creates INSTANCE and
 * then calls ProtobufProperties.of once for each number from 1 through 12, in ascending order.
 */
package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * @see LgRecord
 */
public final class LgEncoder implements ObjectEncoder<Object> {

  /**
   * Shared by every caller; the encoder has no instance fields, so it keeps no per-call state.
   */
  public static final LgEncoder INSTANCE = new LgEncoder();

  static {
    ProtobufProperties.of(1);
    ProtobufProperties.of(2);
    ProtobufProperties.of(3);
    ProtobufProperties.of(4);
    ProtobufProperties.of(5);
    ProtobufProperties.of(6);
    ProtobufProperties.of(7);
    ProtobufProperties.of(8);
    ProtobufProperties.of(9);
    ProtobufProperties.of(10);
    ProtobufProperties.of(11);
    ProtobufProperties.of(12);
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A value that is not an LgRecord throws ClassCastException
    // here.
    LgRecord record = (LgRecord) value;
    throw null;
  }
}
