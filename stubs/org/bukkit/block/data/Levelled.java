// Stand-in for Paper's Levelled.
package org.bukkit.block.data;

public interface Levelled extends BlockData {

    int getLevel();

    void setLevel(int level);
}
