// Stand-in for Minecraft's MinecraftServer: one flat world, its players, commands, the tick loop, and saving player data at stop.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2394;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.class_8710;

/**
 * Runs one flat overworld with its players, a hand-parsed set of commands and a tick loop, where
 * the game's MinecraftServer is abstract and holds a world for each dimension.
 */
public class MinecraftServer {
    public static final String PLAYER_NAME = "Player";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path runDir;
    private final class_3324 playerManager = new class_3324();
    private final class_3218 world;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final List<Listener> listeners = new ArrayList<>();
    private int ticks;
    private boolean stopped;

    /** What the host's client side (or a printer) is told about. */
    public interface Listener {
        default void payload(class_3222 player, class_8710 payload) {
        }

        default void entityAdded(class_1297 entity) {
        }

        default void entityRemoved(class_1297 entity) {
        }

        default void blockChanged(class_2338 pos, class_2680 state) {
        }

        default void sound(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        }

        default void particles(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        }
    }

    public MinecraftServer(Path runDir) {
        this.runDir = runDir;
        class_5455 registries = new class_5455();
        registries.add(class_7924.field_42534, loadDamageTypes());
        this.world = new class_3218(this, new class_5321<>(class_7924.WORLD.value(), class_2960.method_60655("minecraft", "overworld")),
                MinecraftServer::flatWorld, registries);
        // Fabric passes a registry access and the command environment to these callbacks; here
        // both are null.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    /** The flat world: grass over dirt over stone, a 3x3 pool of water at (5..7, 5..7), air above. */
    private static class_2680 flatWorld(int x, int y, int z) {
        if (x >= 5 && x <= 7 && z >= 5 && z <= 7 && (y == -1 || y == -2)) {
            return class_2246.field_10382.method_9564();
        }
        if (y == -1) {
            return class_2246.field_10219.method_9564();
        }
        if (y <= -2 && y >= -3) {
            return class_2246.field_10566.method_9564();
        }
        if (y <= -4 && y >= -8) {
            return class_2246.field_10340.method_9564();
        }
        return class_2246.field_10124.method_9564();
    }

    /** Every data/<namespace>/damage_type/<name>.json named by the mod's damage keys is read into the registry. */
    private static class_2378<class_8110> loadDamageTypes() {
        class_2378<class_8110> registry = new class_2378<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
            List<Path> files = new ArrayList<>();
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only data folders lying on disk on the classpath are walked, so damage types
                // packed inside jars are skipped, unlike the game, which loads them from data
                // packs.
                if (root.getProtocol().equals("file")) {
                    try (var stream = Files.walk(Path.of(root.toURI()))) {
                        stream.filter(p -> p.getParent().getFileName().toString().equals("damage_type")
                                && p.toString().endsWith(".json")).forEach(files::add);
                    }
                }
            }
            for (Path file : files) {
                String namespace = file.getParent().getParent().getFileName().toString();
                String name = file.getFileName().toString().replace(".json", "");
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
                    class_2378.method_10230(registry, class_2960.method_60655(namespace, name),
                            new class_8110(json.get("message_id").getAsString(),
                                    json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0f));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read damage types", e);
        }
        return registry;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    public class_3218 world() {
        return world;
    }

    public CommandDispatcher<class_2168> dispatcher() {
        return dispatcher;
    }

    /** A player joins at the world's centre, with the data saved by an earlier run. */
    public class_3222 join(String name) {
        return join(name, player -> { });
    }

    /** As join, with the player's client connected before the server hears it is ready. */
    public class_3222 join(String name, Consumer<class_3222> connect) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(world, name, uuid, 4);
        player.method_5814(0.5, 0, 0.5);
        load(player);
        playerManager.method_14571().add(player);
        world.method_8649(player);
        connect.accept(player);
        // Fabric hands JOIN listeners a packet sender; this stub passes null.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, this);
        return player;
    }

    /** Respawn after death: a new player object, with the attachments marked copy-on-death. */
    public class_3222 respawn(class_3222 old) {
        class_3222 player = new class_3222(world, old.getName(), old.method_5667(), old.permissionLevel());
        player.method_5814(0.5, 0, 0.5);
        for (Map.Entry<AttachmentType<?>, Object> entry : old.attachments().entrySet()) {
            if (entry.getKey().copyOnDeath()) {
                player.attachments().put(entry.getKey(), entry.getValue());
            }
        }
        old.method_5650(class_1297.class_5529.field_27002);
        playerManager.method_14571().set(playerManager.method_14571().indexOf(old), player);
        world.method_8649(player);
        // Fabric's COPY_FROM event, fired in the game while data moves to the new player, is never
        // fired here.
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, false);
        return player;
    }

    /** A typed chat command, without its slash. Returns the error shown to the player, or null. */
    public String execute(class_3222 player, String command) {
        try {
            String[] words = command.trim().split("\\s+");
            // These four commands are parsed by hand, not registered in the dispatcher as in the
            // game, so selectors, NBT and extra arguments such as a tp rotation are not
            // understood.
            switch (words[0]) {
                case "summon" -> summon(player, words);
                case "setblock" -> setBlock(player, words);
                case "tp" -> player.field_13987.method_14363(coord(player.method_23317(), words[1]),
                        coord(player.method_23318(), words[2]), coord(player.method_23321(), words[3]), player.method_36454(), player.method_36455());
                case "kill" -> kill(player, words);
                default -> dispatcher.execute(command, new class_2168(player, player.permissionLevel()));
            }
            return null;
        } catch (CommandSyntaxException | IllegalArgumentException | IndexOutOfBoundsException e) {
            return e.getMessage() == null ? "Incorrect command: " + command : e.getMessage();
        }
    }

    private static double coord(double base, String word) {
        return word.startsWith("~") ? base + (word.length() > 1 ? Double.parseDouble(word.substring(1)) : 0) : Double.parseDouble(word);
    }

    private void summon(class_3222 player, String[] words) {
        String id = words[1].contains(":") ? words[1] : "minecraft:" + words[1];
        class_1299<?> type = null;
        for (class_1299<?> candidate : class_7923.field_41177.values()) {
            if (candidate.id().equals(id)) {
                type = candidate;
            }
        }
        if (type == null || type == class_1299.PLAYER) {
            throw new IllegalArgumentException("Unknown entity type: " + words[1]);
        }
        class_1297 entity = type.method_5883(world);
        entity.method_5814(words.length > 4 ? coord(player.method_23317(), words[2]) : player.method_23317(),
                words.length > 4 ? coord(player.method_23318(), words[3]) : player.method_23318(),
                words.length > 4 ? coord(player.method_23321(), words[4]) : player.method_23321());
        world.method_8649(entity);
        player.method_7353(class_2561.method_43470("Summoned new " + type.id() + " #" + entity.method_5628()), false);
    }

    private void setBlock(class_3222 player, String[] words) {
        class_2248 block = class_2248.byId(words[4]);
        if (block == null) {
            throw new IllegalArgumentException("Unknown block: " + words[4]);
        }
        class_2338 pos = class_2338.method_49637(coord(player.method_23317(), words[1]), coord(player.method_23318(), words[2]),
                coord(player.method_23321(), words[3]));
        world.method_8501(pos, block.method_9564());
        player.method_7353(class_2561.method_43470("Changed the block at " + pos), false);
    }

    private void kill(class_3222 player, String[] words) {
        for (class_1297 entity : world.entities()) {
            // In the game @e selects players too, and a single target is named by selector or
            // UUID; here @e skips players and a bare number is matched against the entity's
            // numeric id.
            boolean match = words.length < 2 ? entity == player
                    : words[1].equals("@e") ? !(entity instanceof class_3222) : String.valueOf(entity.method_5628()).equals(words[1]);
            if (match) {
                if (entity instanceof class_1309 living) {
                    living.method_5643(world.damageSource("genericKill", null, null), Float.MAX_VALUE);
                } else {
                    entity.method_5650(class_1297.class_5529.field_26998);
                }
            }
        }
    }

    /** A player mines a block; Fabric's BEFORE listeners may cancel it. */
    public boolean breakBlock(class_3222 player, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        // Only BEFORE is fired; the game also fires AFTER once the block is gone and CANCELED when
        // a listener refuses.
        if (state.method_26215() || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, null)) {
            return false;
        }
        return world.method_8501(pos, class_2246.field_10124.method_9564());
    }

    public void tick() {
        ticks++;
        world.tickEntities();
        // The game fires START_SERVER_TICK before ticking its worlds; here only the end event is
        // fired.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public boolean isStopped() {
        return stopped;
    }

    /** SERVER_STOPPING, then each player is saved and disconnected. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        // Only SERVER_STOPPING is fired; SERVER_STOPPED, which the game fires once shut down,
        // never is.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) {
            save(player);
            player.setDisconnected(true);
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
            playerManager.method_14571().remove(player);
            player.method_5650(class_1297.class_5529.field_27002);
        }
    }

    private Path playerFile(class_3222 player) {
        return runDir.resolve("playerdata").resolve(player.method_5667() + ".json");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void save(class_3222 player) {
        // The game writes player data as NBT .dat files; here only attachments with a persistence
        // codec go into a JSON file, so position, inventory and health are not kept between runs.
        JsonObject json = new JsonObject();
        JsonObject attachments = new JsonObject();
        for (Map.Entry<AttachmentType<?>, Object> entry : player.attachments().entrySet()) {
            Codec codec = entry.getKey().persistenceCodec();
            if (codec != null) {
                attachments.add(entry.getKey().identifier().toString(), GSON.toJsonTree(codec.encode(entry.getValue())));
            }
        }
        json.add("attachments", attachments);
        try {
            Files.createDirectories(playerFile(player).getParent());
            Files.writeString(playerFile(player), GSON.toJson(json));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + player.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void load(class_3222 player) {
        Path file = playerFile(player);
        if (!Files.exists(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject attachments = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("attachments");
            for (AttachmentType<?> type : AttachmentRegistry.types()) {
                JsonElement value = attachments.get(type.identifier().toString());
                if (value != null && type.persistenceCodec() != null) {
                    Object plain = GSON.fromJson(value, Object.class);
                    player.setAttached((AttachmentType) type, ((Codec) type.persistenceCodec()).decode(plain));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load " + player.getName(), e);
        }
    }

    public void deliverToClient(class_3222 player, class_8710 payload) {
        listeners.forEach(l -> l.payload(player, payload));
    }

    public void onParticles(class_3218 world, class_2394 effect, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        listeners.forEach(l -> l.particles(effect, x, y, z, count, dx, dy, dz, speed));
    }

    public void onSound(class_3218 world, class_1657 except, double x, double y, double z, class_3414 sound,
            class_3419 category, float volume, float pitch) {
        listeners.forEach(l -> l.sound(except, x, y, z, sound, category, volume, pitch));
    }

    public void onBlockChanged(class_3218 world, class_2338 pos, class_2680 state) {
        listeners.forEach(l -> l.blockChanged(pos, state));
    }

    public void onEntityAdded(class_3218 world, class_1297 entity) {
        listeners.forEach(l -> l.entityAdded(entity));
    }

    public void onEntityRemoved(class_3218 world, class_1297 entity) {
        listeners.forEach(l -> l.entityRemoved(entity));
    }

    public void onDeath(class_3218 world, class_1309 entity, class_1282 source) {
        if (entity instanceof class_3222 player) {
            class_1297 attacker = source.method_5529();
            class_2561 message = attacker == null
                    ? class_2561.method_43469(source.deathMessageKey(), player.getName())
                    : class_2561.method_43469(source.deathMessageKey(), player.getName(), attacker.getType().id());
            // The game's own death messages are in its language files, which are not here.
            player.method_7353(message.getString().equals(source.deathMessageKey())
                    ? class_2561.method_43470(player.getName() + " died (" + source + ")") : message, false);
        }
    }
}
