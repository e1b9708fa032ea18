// Stands in for the back-office server: the small XML helpers it reads requests and data files with.
package backoffice;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app writes its XML by string concatenation (no escaping), so this reads it leniently: tag names match
 * without regard to case and text outside elements is skipped.
 */
final class Xml {

    private Xml() {
    }

    /** One element: its name, the text of its attributes and its inner text. */
    static final class Node {
        final String name;
        final String attrs;
        final String inner;

        Node(String name, String attrs, String inner) {
            this.name = name;
            this.attrs = attrs;
            this.inner = inner;
        }

        Map<String, String> attributes() {
            return Xml.attributes(attrs);
        }
    }

    /** The top-level elements of a fragment, in order. */
    static List<Node> children(String xml) {
        List<Node> out = new ArrayList<>();
        if (xml == null)
            return out;
        String low = xml.toLowerCase(Locale.ROOT);
        int pos = 0;
        int len = xml.length();
        while (pos < len) {
            int lt = xml.indexOf('<', pos);
            if (lt < 0 || lt + 1 >= len)
                break;
            char c = xml.charAt(lt + 1);
            if (xml.startsWith("<!--", lt)) {
                int end = xml.indexOf("-->", lt);
                pos = end < 0 ? len : end + 3;
                continue;
            }
            if (c == '/' || c == '!' || c == '?') {
                int end = xml.indexOf('>', lt);
                pos = end < 0 ? len : end + 1;
                continue;
            }
            int nameEnd = lt + 1;
            while (nameEnd < len && " \t\r\n/>".indexOf(xml.charAt(nameEnd)) < 0)
                nameEnd++;
            String name = xml.substring(lt + 1, nameEnd);
            int gt = xml.indexOf('>', nameEnd);
            if (gt < 0)
                break;
            String attrs = xml.substring(nameEnd, gt).trim();
            if (xml.charAt(gt - 1) == '/') {
                out.add(new Node(name, attrs.endsWith("/") ? attrs.substring(0, attrs.length() - 1).trim() : attrs, ""));
                pos = gt + 1;
                continue;
            }
            int[] close = findClose(low, name.toLowerCase(Locale.ROOT), gt + 1);
            if (close == null) {
                out.add(new Node(name, attrs, xml.substring(gt + 1)));
                break;
            }
            out.add(new Node(name, attrs, xml.substring(gt + 1, close[0])));
            pos = close[1];
        }
        return out;
    }

    /** Start and end of the tag that closes {@code name}, counting nested elements of the same name. */
    private static int[] findClose(String low, String name, int from) {
        String open = "<" + name;
        String close = "</" + name + ">";
        int depth = 1;
        int pos = from;
        while (true) {
            int c = low.indexOf(close, pos);
            if (c < 0)
                return null;
            int o = low.indexOf(open, pos);
            while (o >= 0 && o < c && !isTagEnd(low, o + open.length()))
                o = low.indexOf(open, o + 1);
            if (o >= 0 && o < c) {
                int gt = low.indexOf('>', o);
                if (gt > 0 && low.charAt(gt - 1) != '/')
                    depth++;
                pos = gt < 0 ? o + 1 : gt + 1;
                continue;
            }
            if (--depth == 0)
                return new int[] {c, c + close.length()};
            pos = c + close.length();
        }
    }

    private static boolean isTagEnd(String s, int i) {
        return i < s.length() && " \t\r\n/>".indexOf(s.charAt(i)) >= 0;
    }

    /** Inner text of the first element of that name at any depth, or "" when there is none. */
    static String get(String name, String xml) {
        Node n = find(name, xml);
        return n == null ? "" : n.inner;
    }

    /** The first element of that name at any depth (depth-first, in document order). */
    static Node find(String name, String xml) {
        for (Node n : children(xml)) {
            if (n.name.equalsIgnoreCase(name))
                return n;
            Node inner = find(name, n.inner);
            if (inner != null)
                return inner;
        }
        return null;
    }

    /** The top-level elements of that name. */
    static List<Node> list(String name, String xml) {
        List<Node> out = new ArrayList<>();
        for (Node n : children(xml))
            if (n.name.equalsIgnoreCase(name))
                out.add(n);
        return out;
    }

    /** Key=Value pairs as the app writes and reads them (no quotes). */
    static Map<String, String> attributes(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null)
            return map;
        for (String part : text.trim().split("\\s+")) {
            int eq = part.indexOf('=');
            if (eq > 0)
                map.put(part.substring(0, eq), part.substring(eq + 1).replace("\"", ""));
        }
        return map;
    }

    static String el(String name, Object value) {
        return "<" + name + ">" + (value == null ? "" : value) + "</" + name + ">";
    }

    static String stripComments(String text) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (true) {
            int s = text.indexOf("<!--", pos);
            if (s < 0)
                break;
            int e = text.indexOf("-->", s);
            sb.append(text, pos, s);
            pos = e < 0 ? text.length() : e + 3;
            while (pos < text.length() && (text.charAt(pos) == '\r' || text.charAt(pos) == '\n'))
                pos++;
        }
        sb.append(text.substring(pos));
        return sb.toString();
    }

    private static final DecimalFormat MONEY = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static final DecimalFormat NUMBER = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.ROOT));

    static synchronized String money(double v) {
        return MONEY.format(round(v) + 0.0);
    }

    static synchronized String number(double v) {
        return NUMBER.format(v + 0.0);
    }

    static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static double toDouble(String s) {
        if (s == null)
            return 0;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int toInt(String s) {
        return (int) toLong(s);
    }

    static long toLong(String s) {
        if (s == null)
            return 0;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return (long) toDouble(s);
        }
    }

    /** Empty, or the text "null" the app writes for a null string. */
    static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equalsIgnoreCase("null");
    }
}
