/*
 * Provides one shared ObjectEncoder for MaRecord values; initializing the class calls
 * ProtobufProperties.of for 1, 2 and 3, in that order.
 */
package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * @see MaRecord
 */
public final class MaEncoder implements ObjectEncoder<Object> {

  public static final MaEncoder INSTANCE = new MaEncoder();

  static {
    ProtobufProperties.of(1);
    ProtobufProperties.of(2);
    ProtobufProperties.of(3);
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A non-null value of any other type throws ClassCastException here.
    MaRecord record = (MaRecord) value;
    throw null;
  }
}
