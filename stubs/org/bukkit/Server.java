// Stand-in for the Paper server: loads, ticks, commands and stops one plug-in; main is a console.
package org.bukkit;

import java.io.*;
import java.util.*;

import net.kyori.adventure.text.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server {

    public final CommandSender console = new CommandSender() {
        public void sendMessage(Component message) { System.out.println(((TextComponent) message).content()); }

        public boolean hasPermission(String permission) { return true; }
    };
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private Map<String, Object> commands;
    private JavaPlugin plugin;
    private long now;

    /** Enables the plug-in that plugin.yml names, as Paper does. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader, File folder) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        commands = (Map<String, Object>) yml.get("commands");
        ((Map<String, Map<String, Object>>) yml.get("permissions")).forEach((name, permission) -> {
            if (Boolean.TRUE.equals(permission.get("default"))) {
                defaultPermissions.add(name);
            }
        });
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.server = this;
        plugin.description = new PluginDescriptionFile(name, (String) yml.get("version"));
        plugin.dataFolder = new File(folder, name);
        plugin.onEnable();
    }

    /**
     * Returns the server itself as the scheduler; Paper has a separate BukkitScheduler.
     */
    public Server getScheduler() { return this; }

    /**
     * Returns nothing and ignores owner; Paper returns a BukkitTask tied to the plug-in.
     */
    public void runTaskTimer(JavaPlugin owner, Runnable task, long delay, long period) {
        tasks.add(() -> {
            if (now >= delay && (now - delay) % period == 0) {
                task.run();
            }
        });
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            now++;
            tasks.forEach(Runnable::run);
        }
    }

    public Collection<Player> getOnlinePlayers() { return players; }

    public Collection<World> getWorlds() { return worlds.values(); }

    /**
     * An unknown name creates and keeps a new World here; Paper returns null.
     */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public Player join(String name) {
        Player player = new Player(name, new Location(getWorld("world"), 0.5, 64, 0.5),
                new HashSet<>(defaultPermissions));
        players.add(player);
        return player;
    }

    /**
     * Ignores the command's permission from plugin.yml and the onCommand result; Paper checks the
     * first and sends the usage on false.
     */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        if (commands.containsKey(words[0])) {
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
        }
    }

    public void shutdown() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(Server.class.getClassLoader(), new File("plugins"));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); server.tick(20)) {
            server.dispatchCommand(server.console, line);
        }
        server.shutdown();
    }
}
