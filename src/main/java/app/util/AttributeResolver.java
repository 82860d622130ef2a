package app.util;

import android.content.res.XmlResourceParser;

public final class AttributeResolver {
    private AttributeResolver() {
    }

    /** The index of the current tag's attribute with this local name, or -1 when it has none. */
    public static int findAttribute(XmlResourceParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return i;
            }
        }
        return -1;
    }
}
