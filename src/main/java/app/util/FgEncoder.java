package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * @see FgRecord
 */
public final class FgEncoder implements ObjectEncoder<Object> {

  /**
   * One shared instance; the class holds no per-call state.
   */
  public static final FgEncoder INSTANCE = new FgEncoder();

  static {
    // Tags 1 through 7 are built in ascending order, each number once, all with default number
    // encoding.
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(1).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(2).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(3).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(4).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(5).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(6).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(7).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A value that is not an FgRecord, or a context of another type, throws ClassCastException.
    FgRecord record = (FgRecord) value;
    ObjectEncoderContext ctx = context;
    throw null;
  }
}
