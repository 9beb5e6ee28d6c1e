/*
 * Drives the Torchlight plug-in through the Server in stubs and checks the light blocks that it
 * writes into World's block map. A test may first write config.yml with config. Then start loads
 * the plug-in, hold and drop place light sources, tick runs its timer, and light reads back the
 * levels. Players get UUIDs from their names, so the toggle in torchlightCommand survives shutdown
 * and a second start over the same folder.
 */
package dev.torchlight;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.*;
import org.bukkit.block.data.SimpleBlockData;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job, through the plug-in as the stand-in server loads it. */
final class TorchlightPluginTest {

    @TempDir
    File dir;
    Server server;
    World world;

    /**
     * Must run before start, since the plug-in reads config.yml while enabling and
     * saveDefaultConfig copies the bundled one only when none exists.
     */
    void config(String yaml) throws IOException {
        new File(dir, "Torchlight").mkdir();
        Files.writeString(dir.toPath().resolve("Torchlight/config.yml"), yaml);
    }

    void start() throws Exception {
        server = new Server();
        server.load(getClass().getClassLoader(), dir);
        world = server.getWorld("world");
    }

    /** Joins with the eye in block x 65 0. */
    Player hold(Material item, int x) {
        Player player = server.join("P" + x);
        player.inventory.mainHand = new ItemStack(item);
        // join places the player at 0.5, 64, 0.5, so the eye at y 65.62 is in block 65; an x of 3
        // gives 3.5, which is block 3.
        player.location = player.location.add(x, 0, 0);
        return player;
    }

    Item drop(double y) {
        // The item sits in block column 5, 0; at y 63.6 it is in block 63, yet droppedItemLight
        // expects the light in block 64.
        Item item = new Item(UUID.randomUUID(), new Location(world, 5.5, y, 0.5), new ItemStack(TORCH));
        world.entities.add(item);
        return item;
    }

    int light(int x, int y) {
        SimpleBlockData data = world.blocks.get(world.getBlockAt(x, y, 0));
        return data != null && data.material == LIGHT ? data.level : 0;
    }

    @Test
    void enableReadsConfig() throws Exception {
        // TORCH 99 is expected to come out as 15, NOSUCH to be skipped, and Nether to match the
        // world named nether.
        config("update-interval: 0\ndropped-items: false\ndisabled-worlds: [Nether]\nitems: {NOSUCH: 3, TORCH: 99}");
        start();
        hold(TORCH, 0);
        hold(TORCH, 1).location = new Location(server.getWorld("nether"), 0, 64, 0);
        drop(64);
        server.tick(1);
        assertEquals(15, light(0, 65));
        assertEquals(0, light(5, 64));
        assertTrue(server.getWorld("nether").blocks.isEmpty());
    }

    @Test
    void heldLight() throws Exception {
        start();
        Player player = hold(SOUL_TORCH, 0);
        player.inventory.offHand = new ItemStack(TORCH);
        // Neither a dead holder nor one without the default permissions may get light.
        hold(TORCH, 1).dead = true;
        hold(TORCH, 2).permissions.clear();
        server.tick(2);
        player.location = player.location.add(3, 0, 0);
        server.tick(2);
        assertEquals(0, light(0, 65) + light(1, 65) + light(2, 65));
        assertEquals(14, light(3, 65));
    }

    @Test
    void droppedItemLight() throws Exception {
        start();
        Item item = drop(63.6);
        server.tick(2);
        assertEquals(14, light(5, 64));
        world.entities.remove(item);
        server.tick(2);
        assertEquals(0, light(5, 64));
    }

    @Test
    void placementRules() throws Exception {
        start();
        // With glowstone in the eye block, the light is expected one block up.
        world.getBlockAt(0, 65, 0).setType(GLOWSTONE, false);
        world.getBlockAt(1, 65, 0).setType(WATER, false);
        Player torch = hold(TORCH, 1);
        Player lantern = hold(LANTERN, 0);
        server.tick(2);
        assertEquals(15, light(0, 66));
        // The light put into water must be waterlogged, and the water must return once no holder
        // is left.
        assertTrue(world.blocks.get(world.getBlockAt(1, 65, 0)).waterlogged);
        lantern.location = torch.location;
        torch.dead = true;
        server.tick(2);
        assertEquals(15, light(1, 65));
        lantern.dead = true;
        server.tick(2);
        assertEquals(WATER, world.getBlockAt(1, 65, 0).getType());
    }

    @Test
    void torchlightCommand() throws Exception {
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        System.setOut(new PrintStream(said, true));
        start();
        Player player = hold(TORCH, 0);
        server.tick(2);
        // No tick follows, so toggling off must remove the light at once.
        server.dispatchCommand(player, "torchlight");
        assertEquals(0, light(0, 65));
        server.shutdown();
        start();
        player = hold(TORCH, 0);
        server.tick(2);
        assertEquals(0, light(0, 65));
        server.dispatchCommand(player, "torchlight");
        server.tick(2);
        // The player lacks the reload permission, so No permission is printed and the light stays.
        server.dispatchCommand(player, "torchlight reload");
        assertEquals(14, light(0, 65));
        config("items: {TORCH: 3}");
        // A console reload clears lights at once, and TORCH 3 applies on the next tick.
        server.dispatchCommand(server.console, "torchlight reload");
        assertEquals(0, light(0, 65));
        server.tick(2);
        assertEquals(3, light(0, 65));
        server.dispatchCommand(server.console, "torchlight");
        // Each dot matches any character, and the wildcards allow the [to P0] prefix on player
        // lines.
        assertTrue(said.toString().matches("(?s).*No permission.\n.*Reloaded.\n.*reload . or toggle as a player.\n"));
    }

    @Test
    void stopRestoresEveryLight() throws Exception {
        start();
        hold(TORCH, 0);
        hold(TORCH, 3);
        drop(64);
        server.tick(2);
        // onDisable must keep this glowstone yet remove every other light.
        world.getBlockAt(3, 65, 0).setType(GLOWSTONE, false);
        server.shutdown();
        assertEquals(GLOWSTONE, world.getBlockAt(3, 65, 0).getType());
        assertTrue(world.blocks.values().stream().noneMatch(data -> data.material == LIGHT));
    }
}
