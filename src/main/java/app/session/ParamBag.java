/*
 * Gathers a source label, a strict flag, text extras in a Bundle and three untyped lists; values
 * put through putObject or putString are turned into text before they reach the Bundle.
 */
package app.session;

import android.os.Bundle;

import java.util.ArrayList;

public final class ParamBag
{
    public final String source;
    public final boolean strict;
    public final Bundle extras = new Bundle();

    public final ArrayList entries = new ArrayList();
    public final ArrayList children = new ArrayList();
    public final ArrayList tags = new ArrayList();

    /**
     * A null value is stored as the text "null", because String.valueOf turns null into that word.
     */
    public final void putObject(Object value, String key)
    {
        String text = String.valueOf(value);
        putString(key, text);
    }
    public final void putString(String key, String value)
    {
        extras.putString(key, String.valueOf(value));
    }
    public ParamBag(String source, boolean strict)
    {
        this.source = source;
        this.strict = strict;
    }
    /**
     * Fills this bag's own Bundle and lists, so later puts on either bag leave the other
     * unchanged; the list elements themselves are shared.
     */
    public ParamBag(ParamBag other)
    {
        source = other.source;
        strict = other.strict;
        extras.putAll(other.extras);
        entries.addAll(other.entries);
        children.addAll(other.children);
        tags.addAll(other.tags);
    }
}
