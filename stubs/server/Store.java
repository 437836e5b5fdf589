// Stand-in backend server (no published backend can be had): the in-memory data store, seeded from a data file.
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Tables of rows (column name to value) and stored files, all in memory. Every table the seed
 * file names is loaded; tables nobody seeded start empty. The seed's "images" table names
 * pictures (name, color, size) that are drawn here and served under /files/.
 */
public class Store {

    /** System property naming another seed file. */
    public static final String SEED_PROPERTY = "stub.seed";

    private static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();

    /** A file kept by the server. */
    public static class StoredFile {
        public final byte[] data;
        public final String contentType;

        StoredFile(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** A store filled from the given seed (the parsed JSON object of the seed file). */
    @SuppressWarnings("unchecked")
    public Store(Map<String, Object> seed) {
        for (Map.Entry<String, Object> table : seed.entrySet()) {
            if (!(table.getValue() instanceof List)) {
                continue;
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object row : (List<Object>) table.getValue()) {
                rows.add(new LinkedHashMap<>((Map<String, Object>) row));
            }
            tables.put(table.getKey(), rows);
        }
        for (Map<String, Object> image : rows("images")) {
            drawImage(image);
        }
    }

    /**
     * Loads the seed file: the one named by the system property stub.seed, else
     * stubs/server/seed.json under the working directory, else server/seed.json on the class path.
     */
    @SuppressWarnings("unchecked")
    public static Store load() throws IOException {
        String text;
        String named = System.getProperty(SEED_PROPERTY);
        File file = new File(named != null ? named : DEFAULT_SEED);
        if (file.isFile()) {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = Store.class.getResourceAsStream("/server/seed.json");
            if (in == null) {
                throw new IOException("seed file not found: " + file.getAbsolutePath());
            }
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        return new Store((Map<String, Object>) Json.parse(text));
    }

    /** A copy of the rows of a table (the rows themselves are live). */
    public synchronized List<Map<String, Object>> rows(String table) {
        return new ArrayList<>(table(table));
    }

    /** The first row whose field has the given value (compared as text), or null. */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose field has the given value (compared as text). */
    public synchronized List<Map<String, Object>> findAll(String table, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds a row; when it has no idField value it gets the next number of the table. */
    public synchronized Map<String, Object> insert(String table, String idField, Map<String, Object> row) {
        if (idField != null && row.get(idField) == null) {
            row.put(idField, nextId(table, idField));
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose field has the given value; returns how many went. */
    public synchronized int delete(String table, String field, Object value) {
        int removed = 0;
        List<Map<String, Object>> rows = table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (same(rows.get(i).get(field), value)) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** One more than the highest number in the field of the table (1 for an empty table). */
    public synchronized long nextId(String table, String idField) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            Object id = row.get(idField);
            if (id instanceof Number) {
                max = Math.max(max, ((Number) id).longValue());
            } else if (id != null) {
                try {
                    max = Math.max(max, Long.parseLong(id.toString()));
                } catch (NumberFormatException ignored) {
                    // not a number: does not count
                }
            }
        }
        return max + 1;
    }

    /** Keeps a file under the key. */
    public synchronized void putFile(String key, byte[] data, String contentType) {
        files.put(key, new StoredFile(data, contentType));
    }

    /** The file stored under the key, or null. */
    public synchronized StoredFile getFile(String key) {
        return files.get(key);
    }

    /** Whether two values are equal when written as text. */
    public static boolean same(Object a, Object b) {
        return a != null && b != null && text(a).equals(text(b));
    }

    /** A value as text: whole numbers without a fraction, null as "". */
    public static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /** A value as a whole number: 0 when it is missing or no number. */
    public static long number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    private void drawImage(Map<String, Object> image) {
        String name = text(image.get("name"));
        int width = image.get("width") == null ? 120 : Integer.parseInt(text(image.get("width")));
        int height = image.get("height") == null ? 120 : Integer.parseInt(text(image.get("height")));
        Color color = image.get("color") == null ? Color.GRAY : Color.decode(text(image.get("color")));
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(name, new StoredFile(png.toByteArray(), "image/png"));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
