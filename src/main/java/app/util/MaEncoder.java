package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * @see MaRecord
 */
public final class MaEncoder implements ObjectEncoder<Object> {

  public static final MaEncoder INSTANCE = new MaEncoder();

  static {
    // Tags 1 through 3 are built in order, each once, with default number encoding.
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(1).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(2).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(3).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A value that is not a MaRecord throws ClassCastException.
    MaRecord record = (MaRecord) value;
    ObjectEncoderContext ctx = context;
    throw null;
  }
}
