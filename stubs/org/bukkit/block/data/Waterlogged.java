// Stand-in for Paper's Waterlogged.
package org.bukkit.block.data;

public interface Waterlogged extends BlockData {

    boolean isWaterlogged();

    void setWaterlogged(boolean waterlogged);
}
