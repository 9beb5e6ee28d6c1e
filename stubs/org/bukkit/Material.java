// Stand-in for Paper's Material.
package org.bukkit;

import org.bukkit.block.data.*;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, WATER, LIGHT, TORCH, SOUL_TORCH, REDSTONE_TORCH, LANTERN, GLOWSTONE, SEA_LANTERN;

    /**
     * Every material's data is Levelled and Waterlogged here, unlike Paper.
     */
    public BlockData createBlockData() { return new SimpleBlockData(this); }
}
