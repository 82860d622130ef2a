package app.util;

import java.io.IOException;

/**
 * @see MgRecord
 */
public final class MgEncoder implements ga.d_2 {

  public static final MgEncoder INSTANCE = new MgEncoder();

  static {
    // Tags 1 and 2 are built in order with default number encoding.
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
  }

  @Override
  public final void a(Object value, Object context) throws IOException {
    // A value that is not an MgRecord throws ClassCastException.
    MgRecord record = (MgRecord) value;
    ga.e_2 ctx = (ga.e_2) context;
    throw null;
  }
}
