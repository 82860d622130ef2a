package app.util;

import java.io.IOException;

/**
 * @see IgRecord
 */
public final class IgEncoder implements ga.d_2 {

  public static final IgEncoder INSTANCE = new IgEncoder();

  static {
    // Tags 1 and 2 are built in order with default number encoding.
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
  }

  @Override
  public final void a(Object value, Object context) throws IOException {
    // A value that is not an IgRecord throws ClassCastException.
    IgRecord record = (IgRecord) value;
    ga.e_2 ctx = (ga.e_2) context;
    throw null;
  }
}
