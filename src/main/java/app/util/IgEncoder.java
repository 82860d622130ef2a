/*
 * Provides one shared ObjectEncoder for IgRecord values; initializing the class calls
 * ProtobufProperties.of for 1 and then 2.
 */
package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * @see IgRecord
 */
public final class IgEncoder implements ObjectEncoder<Object> {

  public static final IgEncoder INSTANCE = new IgEncoder();

  static {
    ProtobufProperties.of(1);
    ProtobufProperties.of(2);
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A non-null value of any other type throws ClassCastException here.
    IgRecord record = (IgRecord) value;
    throw null;
  }
}
