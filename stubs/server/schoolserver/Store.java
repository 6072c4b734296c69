/*
 * The school server replacement's data: named tables held in memory, filled from the seed file
 * (stubs/server/seed.txt) and changed by what the app saves. Part of the server replacement.
 *
 * Seed format: "[Table]" starts a table, its next line names the columns, each following line is
 * a row; fields are separated by "|"; lines starting with "#" are comments.
 */
package schoolserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    /** One table: its rows, each a map from column name to value. */
    public static class Table {
        public final List<String> columns = new ArrayList<>();
        public final List<Map<String, String>> rows = new ArrayList<>();

        /** The rows whose column holds the value. */
        public List<Map<String, String>> where(String column, String value) {
            return select(r -> value.equals(r.get(column)));
        }

        public List<Map<String, String>> select(Predicate<Map<String, String>> test) {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> r : rows) {
                if (test.test(r)) {
                    found.add(r);
                }
            }
            return found;
        }

        /** The first row whose column holds the value, or null. */
        public Map<String, String> first(String column, String value) {
            List<Map<String, String>> found = where(column, value);
            return found.isEmpty() ? null : found.get(0);
        }

        /** Adds a row of the given values, in column order. */
        public Map<String, String> add(String... values) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.size(); i++) {
                row.put(columns.get(i), i < values.length ? values[i] : "");
            }
            rows.add(row);
            return row;
        }

        /** One more than the largest number in the column. */
        public int nextId(String column) {
            int max = 0;
            for (Map<String, String> r : rows) {
                try {
                    max = Math.max(max, Integer.parseInt(r.get(column)));
                } catch (NumberFormatException ignored) {
                    // not a number
                }
            }
            return max + 1;
        }
    }

    private static final Map<String, Table> tables = new HashMap<>();

    /** The form of every date, in the seed and in the app's calls. */
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

    /** The dd-MMM-yyyy date, or null. */
    public static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The named table; a table the seed doesn't hold is made empty with the given columns. */
    public static synchronized Table table(String name, String... columns) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table();
            t.columns.addAll(List.of(columns));
            tables.put(name, t);
        }
        return t;
    }

    static synchronized void load() throws Exception {
        tables.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.txt"), StandardCharsets.UTF_8))) {
            Table t = null;
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    t = new Table();
                    tables.put(line.substring(1, line.indexOf(']')), t);
                } else if (t.columns.isEmpty()) {
                    t.columns.addAll(List.of(line.split("\\|", -1)));
                } else {
                    t.add(line.split("\\|", -1));
                }
            }
        }
    }
}
