package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * @see MdRecord
 */
public final class MdEncoder implements ObjectEncoder<Object> {

  public static final MdEncoder INSTANCE = new MdEncoder();

  static {
    // Only tag 1 is built, with default number encoding.
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(1).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A value that is not an MdRecord throws ClassCastException.
    MdRecord record = (MdRecord) value;
    ObjectEncoderContext ctx = context;
    throw null;
  }
}
