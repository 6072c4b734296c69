/*
 * Reply bodies of the school server replacement, in the forms the app parses: an XML element
 * (Controller.parseRespXml and parseSendMsgXml), an XML document of rows, or JSON. Part of the
 * server replacement.
 */
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {

    /** The body of an ASMX method that returns one element: its text, XML-escaped. */
    public static String xml(String element, String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + element + " xmlns=\"http://tempuri.org/\">"
                + escape(text) + "</" + element + ">";
    }

    /** One element holding the text, XML-escaped. */
    public static String element(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    /** An XML document: the root holding one element per row, each holding its values as elements. */
    public static String elements(String root, String element, List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + root + ">");
        for (Map<String, String> row : rows) {
            sb.append('<').append(element).append('>');
            for (Map.Entry<String, String> e : row.entrySet()) {
                sb.append(element(e.getKey(), e.getValue()));
            }
            sb.append("</").append(element).append('>');
        }
        return sb.append("</").append(root).append('>').toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The IsJsonAPI form {"Message": ..., "Data": [...]}: "Success" with rows, else the given message. */
    public static String messageData(List<Map<String, String>> rows, String none) {
        return "{\"Message\":" + quote(rows.isEmpty() ? none : "Success") + ",\"Data\":" + array(rows) + "}";
    }

    /** A JSON list of one object, its Msg the text. */
    public static String msg(String text) {
        return array(List.of(row("Msg", text)));
    }

    /** An object of the given keys and values, in that order. */
    public static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /**
     * A JSON list whose objects start with "Msg": "Success"; with no rows, one object that holds
     * every key, its Msg "No Record Found.".
     */
    public static String msgList(List<Map<String, String>> rows, String... keys) {
        return flagged("Msg", "No Record Found.", rows, keys);
    }

    /** A JSON list whose objects start with the flag "Success"; with no rows, one object that holds every key, its flag none. */
    public static String flagged(String flag, String none, List<Map<String, String>> rows, String... keys) {
        List<Map<String, String>> out = new ArrayList<>();
        if (rows.isEmpty()) {
            Map<String, String> empty = row(flag, none);
            for (String k : keys) {
                empty.put(k, "");
            }
            out.add(empty);
        }
        for (Map<String, String> r : rows) {
            Map<String, String> o = row(flag, "Success");
            o.putAll(r);
            out.add(o);
        }
        return array(out);
    }

    /** A JSON array of objects, every value a string. */
    public static String array(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(object(row));
        }
        return sb.append(']').toString();
    }

    public static String object(Map<String, String> row) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
