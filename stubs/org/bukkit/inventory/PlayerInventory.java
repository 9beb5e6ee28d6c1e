// Stand-in for Paper's PlayerInventory.
package org.bukkit.inventory;

import org.bukkit.Material;

public final class PlayerInventory {

    public ItemStack mainHand = new ItemStack(Material.AIR);
    public ItemStack offHand = mainHand;

    public ItemStack getItemInMainHand() { return mainHand; }

    public ItemStack getItemInOffHand() { return offHand; }
}
