package app.util;

import java.io.IOException;

/**
 * @see MdRecord
 */
public final class MdEncoder implements ga.d_2 {

  public static final MdEncoder INSTANCE = new MdEncoder();

  static {
    // Only tag 1 is built, with default number encoding.
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
  }

  @Override
  public final void a(Object value, Object context) throws IOException {
    // A value that is not an MdRecord throws ClassCastException.
    MdRecord record = (MdRecord) value;
    ga.e_2 ctx = (ga.e_2) context;
    throw null;
  }
}
