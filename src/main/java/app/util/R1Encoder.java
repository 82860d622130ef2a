/*
 * Provides one shared ObjectEncoder for R1Record values; initializing the class calls
 * ProtobufProperties.of for 1, 2 and 3, in that order.
 */
package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * @see R1Record
 */
public final class R1Encoder implements ObjectEncoder<Object> {

  public static final R1Encoder INSTANCE = new R1Encoder();

  static {
    ProtobufProperties.of(1);
    ProtobufProperties.of(2);
    ProtobufProperties.of(3);
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A non-null value of any other type throws ClassCastException here.
    R1Record record = (R1Record) value;
    throw null;
  }
}
