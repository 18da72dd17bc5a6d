// Stand-in for Minecraft's Registry: values by their id, in the order registered.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public void register(String id, T value) {
        entries.put(Identifier.parse(id), value);
    }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public boolean containsKey(Identifier id) {
        return entries.containsKey(id);
    }

    /**
     * Gives null for an unknown id, whereas the real entity type registry falls back to pig.
     */
    public T getValue(Identifier id) {
        return entries.get(id);
    }

    public Set<Identifier> keySet() {
        return entries.keySet();
    }
}
