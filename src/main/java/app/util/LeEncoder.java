package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * @see LeRecord
 */
public final class LeEncoder implements ObjectEncoder<Object> {

  public static final LeEncoder INSTANCE = new LeEncoder();

  static {
    // Tag 1 with default number encoding is built once, when the class loads.
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(1).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    LeRecord record = (LeRecord) value;
    ObjectEncoderContext ctx = context;
    throw null;
  }
}
