package app.util;

import java.io.IOException;

/**
 * @see LeRecord
 */
public final class LeEncoder implements ga.d_2 {

  public static final LeEncoder INSTANCE = new LeEncoder();

  static {
    // Tag 1 with default number encoding is built once, when the class loads.
    androidx.datastore.preferences.protobuf.e_2.m(androidx.activity.b_2.l(FieldTag.class, new FieldTagImpl(1, NumberEncoding.DEFAULT)));
  }

  @Override
  public final void a(Object value, Object context) throws IOException {
    LeRecord record = (LeRecord) value;
    ga.e_2 ctx = (ga.e_2) context;
    throw null;
  }
}
