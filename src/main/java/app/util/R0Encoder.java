package app.util;

import java.io.IOException;

/**
 * @see R0Record
 */
public final class R0Encoder implements ga.d_2 {

  /**
   * One shared instance; the class holds no per-call state.
   */
  public static final R0Encoder INSTANCE = new R0Encoder();

  static {
    // Tags 1 through 7 are built in ascending order, each number once, all with default number
    // encoding.
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(3, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(4, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(5, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(6, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(7, NumberEncoding.DEFAULT)));
  }

  @Override
  public final void a(Object value, Object context) throws IOException {
    // A value that is not an R0Record, or a context of another type, throws ClassCastException.
    R0Record record = (R0Record) value;
    ga.e_2 ctx = (ga.e_2) context;
    throw null;
  }
}
