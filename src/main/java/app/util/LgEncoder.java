package app.util;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

/**
 * @see LgRecord
 */
public final class LgEncoder implements ObjectEncoder<Object> {

  /**
   * One shared instance; the class holds no per-call state.
   */
  public static final LgEncoder INSTANCE = new LgEncoder();

  static {
    // Tags 1 through 12 are built in ascending order, each number once, all with default number
    // encoding. Keep the numbers unique and contiguous when extending the list.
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
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(8).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(9).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(10).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(11).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
        AtProtobuf.builder().tag(12).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
  }

  @Override
  public final void encode(Object value, ObjectEncoderContext context) throws IOException {
    // A value that is not an LgRecord, or a context of another type, throws ClassCastException
    // here.
    LgRecord record = (LgRecord) value;
    ObjectEncoderContext ctx = context;
    throw null;
  }
}
