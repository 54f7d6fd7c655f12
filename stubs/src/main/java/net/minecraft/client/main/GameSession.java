// Stand-in for a single-player game session: the integrated server and the client in one process, played by typed input, printing what the player sees.
package net.minecraft.client.main;


import java.io.PrintStream;
import java.lang.reflect.RecordComponent;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_744;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

public class GameSession {
    private final MinecraftServer server;
    private final class_310 client;
    private final PrintStream out;
    private final Map<String, class_8710> lastPayloads = new HashMap<>();
    private List<String> lastFrame = List.of();
    private int mouseX;
    private int mouseY;
    private class_3222 player;
    private final Set<String> moving = new HashSet<>();

    public GameSession(Path runDir, PrintStream out) {
        Main.boot();
        this.out = out;
        this.server = new MinecraftServer(runDir);
        this.client = new class_310();
        server.addListener(new MinecraftServer.Listener() {
            @Override
            public void payload(class_3222 to, class_8710 payload) {
                // Another player has no client here: what its client would receive is printed with its name.
                String other = player == null || to.method_5667().equals(player.method_5667()) ? "" : to.getName();
                String id = payload.method_56479().id().toString();
                class_8710 last = lastPayloads.put(other.isEmpty() ? id : other + " " + id, payload);
                if (!payload.equals(last)) {
                    out.println("[payload" + (other.isEmpty() ? "" : " to " + other) + "] " + id + changes(last, payload));
                }
            }
        });
        this.player = server.join(MinecraftServer.PLAYER_NAME, joined -> client.connect(server, joined));
        flush();
    }

    public MinecraftServer server() {
        return server;
    }

    public class_310 client() {
        return client;
    }

    public class_3222 player() {
        return player;
    }

    /** A player on the server by its name, or null. */
    public class_3222 player(String name) {
        return server.method_3760().method_14571().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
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

    /** One game tick: the server, what it tells the client, the client, and the player's move back. */
    public void tick() {
        server.tick();
        client.syncFromServer();
        client.tick();
        client.syncToServer();
        player = client.serverPlayer();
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
                    tick();
                    flush();
                }
                printEntities();
            }
            case "look" -> {
                // The client turns and tells the server, as its look packet does.
                for (class_1297 looking : List.of(client.field_1724, player)) {
                    looking.method_36456(Float.parseFloat(words[1]));
                    looking.method_36457(Float.parseFloat(words[2]));
                }
            }
            case "join" -> server.join(words[1]);
            case "as" -> {
                class_3222 other = player(words[1]);
                if (other == null) {
                    out.println("No player " + words[1]);
                } else {
                    as(other, input.trim().split("\\s+", 3)[2]);
                }
            }
            case "key" -> client.pressKey(keyCode(words[1]));
            case "hold", "release" -> hold(words[1], words[0].equals("hold"));
            case "click" -> {
                if (words.length > 2) {
                    mouse(words[1], words[2]);
                    class_437 screen = client.field_1755;
                    screen.method_25402(mouseX, mouseY, 0);
                    screen.method_25406(mouseX, mouseY, 0);
                } else {
                    client.field_1690.field_1886.press();
                    client.field_1690.field_1886.method_23481(false);
                }
            }
            case "mouse" -> mouse(words[1], words[2]);
            case "drag" -> {
                mouse(words[1], words[2]);
                client.field_1755.method_25402(mouseX, mouseY, 0);
                int toX = Integer.parseInt(words[3]);
                int toY = Integer.parseInt(words[4]);
                client.field_1755.method_25403(toX, toY, 0, toX - mouseX, toY - mouseY);
                client.field_1755.method_25406(toX, toY, 0);
                mouseX = toX;
                mouseY = toY;
            }
            case "scroll" -> {
                mouse(words[1], words[2]);
                client.field_1755.method_25401(mouseX, mouseY, 0, Double.parseDouble(words[3]));
            }
            case "break" -> {
                class_2338 pos = new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                class_2680 state = server.world().method_8320(pos);
                String block = state.toString();
                out.println(state.method_26215() || !state.method_26227().method_15769() ? "[world] no block to mine there (" + block + ")"
                        : server.breakBlock(player, pos) ? "[world] " + block + " broken" : "[world] the " + block + " did not break");
            }
            case "send" -> send(player, words);
            case "respawn" -> {
                if (player.isDead()) {
                    player = server.respawn(player);
                }
            }
            default -> command(player, input);
        }
        flush();
        printFrame();
    }

    /** A chat command, or else an unknown line; the command's error goes to the player's chat. */
    private void command(class_3222 who, String input) {
        if (input.trim().startsWith("/")) {
            String error = server.execute(who, input.trim().substring(1));
            if (error != null) {
                who.method_7353(class_2561.method_43470(error), false);
            }
        } else {
            out.println("Unknown input: " + input);
        }
    }

    /** A line done by another player, which has no client: a command, a payload sent, or where it looks. */
    private void as(class_3222 who, String input) {
        String[] words = input.split("\\s+");
        switch (words[0]) {
            case "send" -> send(who, words);
            case "look" -> {
                who.method_36456(Float.parseFloat(words[1]));
                who.method_36457(Float.parseFloat(words[2]));
            }
            default -> command(who, input);
        }
    }

    private void mouse(String x, String y) {
        mouseX = Integer.parseInt(x);
        mouseY = Integer.parseInt(y);
    }

    /** A key by its name: a letter or digit, escape, space, shift. */
    private static int keyCode(String name) {
        return switch (name.toLowerCase()) {
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "shift", "sneak" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            default -> Character.toUpperCase(name.charAt(0));
        };
    }

    /** Holding or letting go of sneak, attack or a movement key. */
    private void hold(String what, boolean down) {
        if (List.of("forward", "back", "left", "right", "jump").contains(what)) {
            // The movement input as the game's keys set it: each axis is +1, -1, or 0 when both or neither are held.
            if (down) {
                moving.add(what);
            } else {
                moving.remove(what);
            }
            class_744 input = client.field_1724.field_3913;
            input.field_3905 = (moving.contains("forward") ? 1 : 0) - (moving.contains("back") ? 1 : 0);
            input.field_3907 = (moving.contains("left") ? 1 : 0) - (moving.contains("right") ? 1 : 0);
            input.field_3904 = moving.contains("jump");
            return;
        }
        class_304 binding = what.equals("attack") ? client.field_1690.field_1886 : client.field_1690.field_1832;
        if (down) {
            binding.press();
        } else {
            binding.method_23481(false);
        }
        if (binding == client.field_1690.field_1832) {
            client.field_1724.field_3913.field_3903 = down;
        }
    }

    /**
     * A payload as the client sends it, for testing the server by hand: the values are written as
     * the packet carries them (integers as VarInts, true/false as a byte, decimals as floats, other
     * words as strings) and read by the payload type's registered codec.
     */
    private void send(class_3222 from, String[] words) {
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
        ServerPlayNetworking.receive(from, PayloadTypeRegistry.playC2S().read(words[1], buf));
    }

    /** Messages, then the sounds heard since the last flush. */
    private void flush() {
        for (String message : player.takeMessages()) {
            out.println(message);
        }
        for (String message : client.takeMessages()) {
            out.println(message);
        }
        for (class_3222 other : server.method_3760().method_14571()) {
            if (other != player) {
                other.takeMessages().forEach(message -> out.println(message.replaceFirst("] ", " to " + other.getName() + "] ")));
            }
        }
        Map<String, Integer> sounds = new TreeMap<>();
        client.method_1483().takePlayed().forEach(sound -> sounds.merge(sound, 1, Integer::sum));
        sounds.forEach((sound, count) -> out.println("[sound] " + sound + (count > 1 ? " x" + count : "")));
    }

    /** The frame after the input, when it differs from the last one printed. */
    private void printFrame() {
        List<String> frame = client.renderFrame(mouseX, mouseY, 0.0f);
        if (!frame.equals(lastFrame)) {
            lastFrame = frame;
            long small = frame.stream().filter(GameSession::isSmallRect).count();
            out.println("[frame] " + frame.size() + " draw calls" + (small > 0 ? ", " + small + " of them rects of 3x3 or less (icon pixels, dots)" : ""));
            frame.stream().filter(line -> !isSmallRect(line)).forEach(line -> out.println("  " + line));
        }
    }

    /** Icons are drawn pixel by pixel and the tree's grid as dots: the frame lists the rest one by one. */
    private static boolean isSmallRect(String line) {
        String[] parts = line.split(" ");
        if (!parts[0].equals("rect")) {
            return false;
        }
        String[] from = parts[1].split(",");
        String[] to = parts[2].split(",");
        return Math.abs(Double.parseDouble(to[0]) - Double.parseDouble(from[0])) <= 3
                && Math.abs(Double.parseDouble(to[1]) - Double.parseDouble(from[1])) <= 3;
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
                if (!living.getStatusEffects().isEmpty()) {
                    line.append(" effects ").append(living.getStatusEffects());
                }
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

    /** End of input: the client leaves and the server stops, saving the player's data. */
    public void close() {
        client.disconnect();
        server.stop();
        flush();
        out.println("[server] stopped; player data saved");
    }
}
