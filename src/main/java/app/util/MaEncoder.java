package app.util;

import java.io.IOException;

/**
 * @see MaRecord
 */
public final class MaEncoder implements ga.d_2 {

  public static final MaEncoder INSTANCE = new MaEncoder();

  static {
    // Tags 1 through 3 are built in order, each once, with default number encoding.
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(2, NumberEncoding.DEFAULT)));
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(3, NumberEncoding.DEFAULT)));
  }

  @Override
  public final void a(Object value, Object context) throws IOException {
    // A value that is not a MaRecord throws ClassCastException.
    MaRecord record = (MaRecord) value;
    ga.e_2 ctx = (ga.e_2) context;
    throw null;
  }
}
