// Stand-in for Paper's Item.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public record Item(UUID id, Location location, ItemStack stack) {

    public UUID getUniqueId() { return id; }

    /**
     * Fixed, since nothing here moves the item; in Paper, items fall.
     */
    public Location getLocation() { return location; }

    public ItemStack getItemStack() { return stack; }
}
