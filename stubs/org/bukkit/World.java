// Stand-in for Paper's World: its set blocks (unset is air) and entities.
package org.bukkit;

import java.util.*;

import org.bukkit.block.Block;
import org.bukkit.block.data.SimpleBlockData;

public final class World {

    public final String name;
    public final Map<Block, SimpleBlockData> blocks = new HashMap<>();
    public final List<Object> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    /**
     * Players live in Server, not here, so they never appear; Paper includes players.
     */
    public <T> List<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).map(type::cast).toList();
    }
}
