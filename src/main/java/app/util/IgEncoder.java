package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * @see IgRecord
 */
public final class IgEncoder implements ObjectEncoder<Object> {

  public static final IgEncoder INSTANCE = new IgEncoder();

  static {
    // Tags 1 and 2 are built in order with default number encoding.
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(1).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(2).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A value that is not an IgRecord throws ClassCastException.
    IgRecord record = (IgRecord) value;
    ObjectEncoderContext ctx = context;
    throw null;
  }
}
