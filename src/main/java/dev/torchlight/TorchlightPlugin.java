package dev.torchlight;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Entity-following dynamic light using vanilla's light blocks.
 * <p>
 * Every update interval the plugin scans online players (main or off-hand) and dropped
 * {@link Item}s for items listed in the config. When a light-emitting item is
 * found, a {@code minecraft:light} block is set at the eye (or item) location.
 * When the entity moves (and therefore the floored block position changes) the
 * old light block is removed and a new one placed.
 * <p>
 * Light blocks placed by this plugin are tracked so they are restored to air
 * (or water) when the owner stops emitting, on reload, or on plugin disable.
 */
public final class TorchlightPlugin extends JavaPlugin {

    /** Material -> light level (1-15) from config "items". */
    private final Map<Material, Integer> lightItems = new EnumMap<>(Material.class);
    /** Worlds (lowercase) where the plugin is fully disabled. */
    private final Set<String> disabledWorlds = new HashSet<>();
    /** Entity UUID (player or Item) -> current light block location. */
    private final Map<UUID, Location> active = new HashMap<>();
    /** Light block -> reference count of owners sharing it. */
    private final Map<Location, Integer> owned = new HashMap<>();
    /** Players who have opted out via the command. */
    private final Set<UUID> optedOut = new HashSet<>();
    /** Whether item entities on the ground should emit light. */
    private boolean droppedItems = true;
    /** File that persists opted-out players across restarts. */
    private File optOutFile;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        loadSettings();

        optOutFile = new File(getDataFolder(), "optout.yml");
        loadOptOuts();

        // Clamped to at least one tick. For example, a configured 0 becomes 1.
        long interval = Math.max(1L, getConfig().getLong("update-interval", 2L));
        getServer().getScheduler().runTaskTimer(this, this::tick, interval, interval);

        getLogger().info("Torchlight " + getDescription().getVersion()
                + " enabled — " + lightItems.size() + " light items.");
    }

    @Override
    public void onDisable() {
        // Strip every light block we placed.
        for (Location loc : active.values()) {
            removeLight(loc);
        }
        // Clearing both maps after removal keeps them consistent for a later enable.
        active.clear();
        owned.clear();
    }

    private void loadSettings() {
        reloadConfig();

        lightItems.clear();
        ConfigurationSection items = getConfig().getConfigurationSection("items");
        if (items != null) {
            for (String key : items.getKeys(false)) {
                try {
                    // valueOf throws IllegalArgumentException for unknown names. The catch below
                    // handles that.
                    Material m = Material.valueOf(key.toUpperCase(Locale.ROOT));
                    // Light levels are clamped to 1-15. For example, 20 becomes 15. A non-numeric
                    // value reads as 0 and becomes 1.
                    int level = Math.min(15, Math.max(1, items.getInt(key)));
                    lightItems.put(m, level);
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Unknown material in config: " + key);
                }
            }
        }

        droppedItems = getConfig().getBoolean("dropped-items", true);

        disabledWorlds.clear();
        getConfig().getStringList("disabled-worlds")
                .forEach(w -> disabledWorlds.add(w.toLowerCase(Locale.ROOT)));
    }

    private void loadOptOuts() {
        optedOut.clear();
        if (!optOutFile.exists()) {
            return;
        }
        for (String s : YamlConfiguration.loadConfiguration(optOutFile).getStringList("opted-out")) {
            try {
                // Malformed entries are silently skipped.
                optedOut.add(UUID.fromString(s));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private void saveOptOuts() {
        YamlConfiguration yml = new YamlConfiguration();
        yml.set("opted-out", optedOut.stream().map(UUID::toString).toList());
        try {
            yml.save(optOutFile);
        } catch (IOException e) {
            getLogger().warning("Could not save optout.yml: " + e.getMessage());
        }
    }

    // --- scheduler ---------------------------------------------------------

    private void tick() {
        Set<UUID> seen = new HashSet<>();
        for (Player player : getServer().getOnlinePlayers()) {
            if (optedOut.contains(player.getUniqueId())) {
                continue;
            }
            if (disabledWorlds.contains(player.getWorld().getName().toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (!player.hasPermission("torchlight.use")) {
                continue;
            }
            // The brighter of the two hands wins. A material missing from the config counts as 0,
            // meaning no light.
            int level = Math.max(levelOf(player.getInventory().getItemInMainHand().getType()),
                    levelOf(player.getInventory().getItemInOffHand().getType()));
            if (level > 0 && !player.isDead()) {
                seen.add(player.getUniqueId());
                moveLight(player.getUniqueId(), player.getEyeLocation(), level);
            }
        }

        if (droppedItems) {
            for (World world : getServer().getWorlds()) {
                if (disabledWorlds.contains(world.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                for (Item item : world.getEntitiesByClass(Item.class)) {
                    int level = levelOf(item.getItemStack().getType());
                    if (level > 0) {
                        seen.add(item.getUniqueId());
                        // Lifted half a block so the light goes in the block the item rests in.
                        // For example, y 64.0 becomes 64.5, which is still block 64.
                        moveLight(item.getUniqueId(), item.getLocation().add(0, 0.5, 0), level);
                    }
                }
            }
        }

        // Remove lights for owners that are no longer emitting.
        active.entrySet().removeIf(entry -> {
            // Any owner not seen this tick has logged off, opted out, switched items, died or
            // despawned, and its light is released.
            if (!seen.contains(entry.getKey())) {
                removeLight(entry.getValue());
                return true;
            }
            return false;
        });
    }

    private int levelOf(Material material) {
        Integer level = lightItems.get(material);
        return level == null ? 0 : level;
    }

    // --- light block management -------------------------------------------

    /** Whether a tracked light can be placed in {@code block}. */
    private boolean placeable(Block block) {
        Material type = block.getType();
        if (type == Material.AIR || type == Material.CAVE_AIR || type == Material.VOID_AIR) {
            return true;
        }
        if (type == Material.LIGHT) {
            // An existing light block is reused only if this plugin placed it. Light blocks placed
            // by anyone else are left alone.
            return owned.containsKey(block.getLocation());
        }
        return type == Material.WATER
                && block.getBlockData() instanceof Levelled water
                && water.getLevel() == 0;
    }

    private void moveLight(UUID owner, Location target, int level) {
        Block block = target.getBlock();

        // Leave solids and flowing water untouched. Try the block one up before giving up.
        if (!placeable(block)) {
            Block above = block.getRelative(0, 1, 0);
            if (!placeable(above)) {
                dropLight(owner);
                return;
            }
            block = above;
        }
        Location spot = block.getLocation();
        // Same spot and the light block still there: keep the placement. The level only ever rises
        // while the block stays, so a shared block shows the brightest owner.
        if (spot.equals(active.get(owner)) && block.getType() == Material.LIGHT) {
            raiseLevel(block, level);
            return;
        }

        // Release this owner's old light, then reuse a light block shared with others.
        dropLight(owner);
        if (block.getType() == Material.LIGHT) {
            raiseLevel(block, level);
        } else {
            boolean water = block.getType() == Material.WATER;
            Levelled data = (Levelled) Material.LIGHT.createBlockData();
            data.setLevel(level);
            // Marking the light as waterlogged keeps the water, and removeLight later restores it.
            if (water && data instanceof Waterlogged logged) {
                logged.setWaterlogged(true);
            }
            // Place without physics updates.
            block.setBlockData(data, false);
        }
        owned.merge(spot, 1, Integer::sum);
        active.put(owner, spot);
    }

    private void raiseLevel(Block block, int level) {
        // Lowering is never done here. A dimmer owner must not darken a block that a brighter
        // owner shares.
        if (block.getBlockData() instanceof Levelled data && data.getLevel() < level) {
            data.setLevel(level);
            block.setBlockData(data, false);
        }
    }

    private void dropLight(UUID owner) {
        Location previous = active.remove(owner);
        if (previous != null) {
            removeLight(previous);
        }
    }

    /**
     * Reference-counted because several owners can share one light block. Each owner's release
     * lowers the count, and only the last one turns the block back into air or water. Untracked
     * locations are ignored.
     */
    private void removeLight(Location loc) {
        Integer refs = owned.get(loc);
        if (refs == null) return;
        
        if (refs > 1) {
            owned.put(loc, refs - 1);
            return;
        }

        owned.remove(loc);
        Block block = loc.getBlock();
        if (block.getType() != Material.LIGHT) {
            return; // The light block has been replaced meanwhile.
        }
        // A waterlogged light came from source water, so water is put back instead of air.
        boolean water = block.getBlockData() instanceof Waterlogged logged && logged.isWaterlogged();
        block.setType(water ? Material.WATER : Material.AIR, false);
    }

    // --- commands ----------------------------------------------------------

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("torchlight.reload")) {
                sender.sendMessage(Component.text("[Torchlight] No permission."));
                return true;
            }
            // Clear every light before reloading.
            for (Location loc : active.values()) {
                removeLight(loc);
            }
            active.clear();
            owned.clear();
            loadSettings();
            sender.sendMessage(Component.text("[Torchlight] Reloaded."));
            return true;
        }

        if (sender instanceof Player player) {
            // remove returns true only if the player was opted out, so the command toggles.
            if (optedOut.remove(player.getUniqueId())) {
                sender.sendMessage(Component.text("[Torchlight] Dynamic lights enabled."));
            } else {
                optedOut.add(player.getUniqueId());
                // The light is dropped at once instead of waiting for the next tick to notice.
                dropLight(player.getUniqueId());
                sender.sendMessage(Component.text("[Torchlight] Dynamic lights disabled."));
            }
            saveOptOuts();
        } else {
            sender.sendMessage(Component.text("[Torchlight] /torchlight reload — or toggle as a player."));
        }
        return true;
    }
}
