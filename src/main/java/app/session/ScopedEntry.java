/*
 * Names a counted, timestamped item by scope and name; buildKey joins the two with a dot, so scope
 * "ui" and name "zoom" give the key "ui.zoom".
 */
package app.session;

import android.text.TextUtils;

public final class ScopedEntry
{
    public final String scope;
    public final String name;
    public final int kind;
    public long timestamp;
    public int count;

    public static String buildKey(String scope, String name)
    {
        boolean hasScope = !TextUtils.isEmpty(scope);
        String prefix = hasScope ? scope + "." : null;
        return prefix + name;
    }

    public ScopedEntry(String scope, String name, int kind)
    {
        this.scope = scope;
        this.name = name;
        this.kind = kind;
    }
}
