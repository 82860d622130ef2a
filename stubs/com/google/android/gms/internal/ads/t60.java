/*
 * Stand-in for an internal builder of the Google Mobile Ads SDK (an outside ad service that is
 * not rebuilt here). ParsedHeader copies its five slots c to g; nothing here fills them.
 */
package com.google.android.gms.internal.ads;

public final class t60 {
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
}
