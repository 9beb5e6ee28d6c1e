// Stand-in for Paper's Block: a position whose data its world keeps.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.*;

public record Block(World world, int x, int y, int z) {

    /**
     * Returns the stored object, so changes to it alter the block; Paper returns a copy.
     */
    public BlockData getBlockData() {
        return world.blocks.getOrDefault(this, new SimpleBlockData(Material.AIR));
    }

    public Material getType() { return ((SimpleBlockData) getBlockData()).material; }

    public Block getRelative(int dx, int dy, int dz) { return new Block(world, x + dx, y + dy, z + dz); }

    public Location getLocation() { return new Location(world, x, y, z); }

    public void setBlockData(BlockData data, boolean physics) {
        world.blocks.put(this, (SimpleBlockData) data);
    }

    public void setType(Material type, boolean physics) {
        setBlockData(type.createBlockData(), physics);
    }
}
