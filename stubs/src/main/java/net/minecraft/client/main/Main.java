// Stand-in for the game's start in single-player: loads the mod as Fabric Loader would, runs the server with one player, and plays typed input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import io.netty.buffer.Unpooled;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public class Main {
    private static boolean booted;
    private final MinecraftServer server;
    private final PrintStream out;
    private final Map<String, class_8710> lastPayloads = new HashMap<>();
    private class_3222 player;

    /** Calls the mod's entrypoints named in fabric.mod.json, once per process. */
    public static synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;
        try (Reader reader = new InputStreamReader(Main.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject entrypoints = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mod", e);
        }
    }

    public Main(Path runDir, PrintStream out) {
        boot();
        this.out = out;
        this.server = new MinecraftServer(runDir);
        server.addListener(new MinecraftServer.Listener() {
            @Override
            public void payload(class_3222 to, class_8710 payload) {
                if (player != null && to != player) {
                    return;
                }
                class_8710 last = lastPayloads.put(payload.method_56479().id().toString(), payload);
                if (!payload.equals(last)) {
                    out.println("[payload] " + payload.method_56479().id() + changes(last, payload));
                }
            }
        });
        this.player = server.join(MinecraftServer.PLAYER_NAME);
        flush();
    }

    public MinecraftServer server() {
        return server;
    }

    /** The payload's fields that differ from the last one of its type (all of them the first time). */
    private static String changes(class_8710 last, class_8710 payload) {
        StringBuilder out = new StringBuilder();
        try {
            for (RecordComponent component : payload.getClass().getRecordComponents()) {
                Object value = component.getAccessor().invoke(payload);
                if (last == null || !Objects.equals(value, component.getAccessor().invoke(last))) {
                    out.append(' ').append(component.getName()).append('=').append(value);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** The last payload of this type the player's client received. */
    public class_8710 lastPayload(String id) {
        return lastPayloads.get(id);
    }

    public class_3222 player() {
        return player;
    }

    /** One typed line, as a player acts; prints what the player would see. */
    public void line(String input) {
        String[] words = input.trim().split("\\s+");
        switch (words[0]) {
            case "" -> {
            }
            case "tick" -> {
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tick();
                    flush();
                }
                printEntities();
            }
            case "look" -> {
                player.method_36456(Float.parseFloat(words[1]));
                player.method_36457(Float.parseFloat(words[2]));
            }
            case "break" -> out.println(server.breakBlock(player, new class_2338(Integer.parseInt(words[1]),
                    Integer.parseInt(words[2]), Integer.parseInt(words[3]))) ? "[world] block broken" : "[world] the block did not break");
            case "send" -> send(words);
            case "respawn" -> {
                if (player.isDead()) {
                    player = server.respawn(player);
                }
            }
            default -> {
                if (words[0].startsWith("/")) {
                    String error = server.execute(player, input.trim().substring(1));
                    if (error != null) {
                        out.println("[chat] " + error);
                    }
                } else {
                    out.println("Unknown input: " + input);
                }
            }
        }
        flush();
    }

    /**
     * What the client would send, until the client side is here: the values are written as the
     * packet carries them (integers as VarInts, true/false as a byte, decimals as floats, other
     * words as strings) and read by the payload type's registered codec.
     */
    private void send(String[] words) {
        class_9129 buf = new class_9129(Unpooled.buffer());
        for (int i = 2; i < words.length; i++) {
            String word = words[i];
            if (word.matches("-?\\d+")) {
                buf.method_10804(Integer.parseInt(word));
            } else if (word.matches("-?\\d+\\.\\d+")) {
                buf.writeFloat(Float.parseFloat(word));
            } else if (word.equals("true") || word.equals("false")) {
                buf.writeBoolean(Boolean.parseBoolean(word));
            } else {
                buf.method_10814(word);
            }
        }
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().read(words[1], buf));
    }

    private void flush() {
        for (String message : player.takeMessages()) {
            out.println(message);
        }
        Map<String, Integer> events = new TreeMap<>();
        for (String event : server.world().takeEvents()) {
            events.merge(event.replaceAll(" at \\(.*\\)$", "").replaceAll(" x\\d+$", ""), 1, Integer::sum);
        }
        events.forEach((event, count) -> out.println("[" + event.substring(0, event.indexOf(' ')) + "] "
                + event.substring(event.indexOf(' ') + 1) + (count > 1 ? " x" + count : "")));
    }

    private void printEntities() {
        for (class_1297 entity : server.world().entities()) {
            if (entity.method_5858(player) > 48 * 48) {
                continue;
            }
            StringBuilder line = new StringBuilder(String.format("[entity] %s #%d at (%.2f, %.2f, %.2f)", entity.getType().id(),
                    entity.method_5628(), entity.method_23317(), entity.method_23318(), entity.method_23321()));
            if (entity instanceof class_1309 living) {
                line.append(String.format(" health %.1f/%.1f", living.method_6032(), living.method_6063()));
            }
            class_1297 owner = owner(entity);
            if (owner != null) {
                line.append(" owner #").append(owner.method_5628());
            }
            out.println(line);
        }
    }

    /** An entity's owner, through whichever owner accessor its class has. */
    private static class_1297 owner(class_1297 entity) {
        for (String name : new String[] {"method_24921", "getOwner"}) {
            try {
                Object owner = entity.getClass().getMethod(name).invoke(entity);
                if (owner instanceof class_1297 found) {
                    return found;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // no such accessor on this class
            }
        }
        return null;
    }

    /** End of input: the server stops, saving the player's data. */
    public void close() {
        server.stop();
        flush();
        out.println("[server] stopped; player data saved");
    }

    public static void main(String[] args) throws IOException {
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            game.line(line);
        }
        game.close();
    }
}
