// Stand-in for the Bukkit API: a YAML configuration with dotted paths, falling back to its defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private Map<String, Object> values = new LinkedHashMap<>();
    private Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public Options options() { return new Options(); }

    public class Options {
        /** With true, save writes every default that the file lacks. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    /**
     * A missing file leaves the earlier values in place; Bukkit's load throws
     * FileNotFoundException instead.
     */
    public void load(File file) {
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                values = orEmpty(new Yaml().load(reader));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Reads defaults straight from a YAML stream; Bukkit's setDefaults takes a Configuration, not
     * a stream.
     */
    public void setDefaults(InputStream in) {
        defaults = orEmpty(new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    /**
     * Failures surface as UncheckedIOException here; Bukkit's save declares a checked IOException.
     */
    public void save(File file) {
        if (copyDefaults) {
            merge(values, defaults);
        }
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(values, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean contains(String path) { return get(path) != null; }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    public int getInt(String path) { return number(path).intValue(); }

    public double getDouble(String path) { return number(path).doubleValue(); }

    private Number number(String path) {
        Object value = get(path);
        return value instanceof Number ? (Number) value : 0;
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Object node, String path) {
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object have = into.get(entry.getKey());
            if (have == null) {
                into.put(entry.getKey(), entry.getValue());
            } else if (have instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) have, (Map<String, Object>) entry.getValue());
            }
        }
    }

    private static Map<String, Object> orEmpty(Map<String, Object> map) {
        return map == null ? new LinkedHashMap<>() : map;
    }
}
