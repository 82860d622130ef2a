/*
 * Provides one shared ObjectEncoder for LeRecord values; initializing the class calls
 * ProtobufProperties.of(1) once.
 */
package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * @see LeRecord
 */
public final class LeEncoder implements ObjectEncoder<Object> {

  public static final LeEncoder INSTANCE = new LeEncoder();

  static {
    ProtobufProperties.of(1);
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A non-null value of any other type throws ClassCastException here.
    LeRecord record = (LeRecord) value;
    throw null;
  }
}
