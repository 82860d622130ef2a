/*
 * Provides one shared ObjectEncoder for MdRecord values; initializing the class calls
 * ProtobufProperties.of(1) once.
 */
package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * @see MdRecord
 */
public final class MdEncoder implements ObjectEncoder<Object> {

  public static final MdEncoder INSTANCE = new MdEncoder();

  static {
    ProtobufProperties.of(1);
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A non-null value of any other type throws ClassCastException here.
    MdRecord record = (MdRecord) value;
    throw null;
  }
}
