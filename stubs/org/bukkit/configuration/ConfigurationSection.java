// Stand-in for Paper's ConfigurationSection.
package org.bukkit.configuration;

import java.util.*;

public class ConfigurationSection {

    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) { this.values = values; }

    /**
     * deep is ignored and paths are plain keys; Paper nests on dots and lists nested keys when
     * deep is true.
     */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }

    public int getInt(String path) { return (int) getLong(path, 0); }

    public long getLong(String path, long def) { return values.get(path) instanceof Number n ? n.longValue() : def; }

    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return values.get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    public void set(String path, Object value) { values.put(path, value); }
}
