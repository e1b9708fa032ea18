// Stands in for the back-office server: one record (an order, a line, a user, ...) as an ordered list of child elements.
package backoffice;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every child element as it came, in order, so that a record the app sent is echoed back unchanged
 * except for the fields this server sets. A child holding other elements keeps them as raw text.
 */
final class Rec {
    final String tag;
    private final List<String[]> fields = new ArrayList<>();

    Rec(String tag) {
        this.tag = tag;
    }

    /** Builds a record from the inner text of an element. */
    static Rec of(String tag, String inner) {
        Rec r = new Rec(tag);
        for (Xml.Node n : Xml.children(inner))
            r.fields.add(new String[] {n.name, n.inner});
        return r;
    }

    static List<Rec> listOf(String tag, String xml) {
        List<Rec> out = new ArrayList<>();
        for (Xml.Node n : Xml.list(tag, xml))
            out.add(of(tag, n.inner));
        return out;
    }

    boolean has(String name) {
        return index(name) >= 0;
    }

    String get(String name) {
        int i = index(name);
        return i < 0 ? "" : fields.get(i)[1];
    }

    double num(String name) {
        return Xml.toDouble(get(name));
    }

    int integer(String name) {
        return Xml.toInt(get(name));
    }

    long lng(String name) {
        return Xml.toLong(get(name));
    }

    boolean flag(String name) {
        return get(name).trim().equalsIgnoreCase("true");
    }

    /** Replaces the first child of that name, or adds it at the end. */
    Rec set(String name, Object value) {
        String v = value == null ? "" : String.valueOf(value);
        int i = index(name);
        if (i < 0)
            fields.add(new String[] {name, v});
        else
            fields.get(i)[1] = v;
        return this;
    }

    Rec remove(String name) {
        int i = index(name);
        if (i >= 0)
            fields.remove(i);
        return this;
    }

    /** Child records of a container child, e.g. the LineItem records inside LineItems. */
    List<Rec> children(String container, String tag) {
        return listOf(tag, get(container));
    }

    /** Writes the records back into a container child. */
    void setChildren(String container, List<Rec> recs) {
        StringBuilder sb = new StringBuilder();
        for (Rec r : recs)
            sb.append(r.toXml());
        set(container, sb.toString());
    }

    Rec copy() {
        Rec r = new Rec(tag);
        for (String[] f : fields)
            r.fields.add(new String[] {f[0], f[1]});
        return r;
    }

    String inner() {
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields)
            sb.append('<').append(f[0]).append('>').append(f[1]).append("</").append(f[0]).append('>');
        return sb.toString();
    }

    String toXml() {
        return "<" + tag + ">" + inner() + "</" + tag + ">";
    }

    private int index(String name) {
        for (int i = 0; i < fields.size(); i++)
            if (fields.get(i)[0].equalsIgnoreCase(name))
                return i;
        return -1;
    }
}
