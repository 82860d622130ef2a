/*
 * Captures five header parts from a builder in its constructor, casting each to its part type. The
 * fields are final, so reassigning the builder's fields afterwards does not change this object.
 */
package app.util;

import com.google.android.gms.internal.ads.t60;

public final class ParsedHeader {
  public final VersionInfo versionInfo;
  public final BodyInfo bodyInfo;
  public final Checksum checksum;
  public final Trailer trailer;
  public final Extras extras;

  public ParsedHeader(t60 builder) {
    versionInfo = (VersionInfo) builder.c;
    bodyInfo = (BodyInfo) builder.d;
    checksum = (Checksum) builder.e;
    trailer = (Trailer) builder.f;
    extras = (Extras) builder.g;
  }

}
