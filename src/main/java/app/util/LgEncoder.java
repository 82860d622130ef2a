package app.util;

import java.io.IOException;

/**
 * @see LgRecord
 */
public final class LgEncoder implements ga.d_2 {

  /**
   * One shared instance; the class holds no per-call state.
   */
  public static final LgEncoder INSTANCE = new LgEncoder();

  static {
    // Tags 1 through 12 are built in ascending order, each number once, all with default number
    // encoding. Keep the numbers unique and contiguous when extending the list.
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(3, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(4, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(5, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(6, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(7, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(8, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(9, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(10, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(11, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(12, NumberEncoding.DEFAULT)));
  }

  @Override
  public final void a(Object value, Object context) throws IOException {
    // A value that is not an LgRecord, or a context of another type, throws ClassCastException
    // here.
    LgRecord record = (LgRecord) value;
    ga.e_2 ctx = (ga.e_2) context;
    throw null;
  }
}
