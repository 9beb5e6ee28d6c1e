// Stand-in for Paper's block data: one class for every material.
package org.bukkit.block.data;

import org.bukkit.Material;

public final class SimpleBlockData implements Levelled, Waterlogged {

    public final Material material;
    public int level;
    public boolean waterlogged;

    public SimpleBlockData(Material material) { this.material = material; }

    public int getLevel() { return level; }

    /**
     * No range check; Paper rejects levels above the block's maximum.
     */
    public void setLevel(int level) { this.level = level; }

    public boolean isWaterlogged() { return waterlogged; }

    public void setWaterlogged(boolean waterlogged) { this.waterlogged = waterlogged; }
}
