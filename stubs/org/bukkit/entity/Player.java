// Stand-in for Paper's Player.
package org.bukkit.entity;

import java.util.*;

import net.kyori.adventure.text.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public final class Player implements CommandSender {

    public final String name;
    public final UUID id;
    public final Set<String> permissions;
    public final PlayerInventory inventory = new PlayerInventory();
    public Location location;
    public boolean dead;

    /** The UUID comes from the name, as in offline mode. */
    public Player(String name, Location location, Set<String> permissions) {
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.location = location;
        this.permissions = permissions;
    }

    public UUID getUniqueId() { return id; }

    public World getWorld() { return location.world(); }

    public PlayerInventory getInventory() { return inventory; }

    public boolean isDead() { return dead; }

    /**
     * Always standing height; in Paper it varies with pose.
     */
    public Location getEyeLocation() { return location.add(0, 1.62, 0); }

    /**
     * Only listed names count; Paper also resolves child and op-default permissions.
     */
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public void sendMessage(Component message) {
        System.out.println("[to " + name + "] " + ((TextComponent) message).content());
    }
}
