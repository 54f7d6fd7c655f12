package com.beltanor.bending;

import com.beltanor.bending.network.SyncBendingPayload;
import com.beltanor.bending.network.UnlockSkillPayload;
import com.beltanor.bending.skill.SkillNode;
import com.beltanor.bending.skill.SkillTree;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.client.main.GameSession;
import net.minecraft.server.MinecraftServer;

/** The program as the start runs it, in a test's folder: typed lines in, printed lines out. */
final class TestGame implements AutoCloseable {
    /**
     * All printed output builds up here; run returns only what was added since it started.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final GameSession main;

    TestGame(Path dir) {
        // Autoflush, so each printed line is in the buffer as soon as it is written.
        main = new GameSession(dir, new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Another player joins, by the start's join line, and stands where the tp line puts it. */
    class_3222 join(String name, String tp) {
        run("join " + name, "as " + name + " /tp " + tp);
        return main.player(name);
    }

    /** Plays the lines and returns what they printed. */
    String run(String... lines) {
        // Measured in decoded characters; the whole buffer is decoded on every call.
        int from = printed.toString(StandardCharsets.UTF_8).length();
        for (String line : lines) {
            main.line(line);
        }
        return printed.toString(StandardCharsets.UTF_8).substring(from);
    }

    /** What the player's client sends, through the registered codecs. */
    void send(class_8710 payload) {
        // Received on the server as if the client had sent it.
        ServerPlayNetworking.receive(player(), payload);
    }

    class_310 client() {
        return main.client();
    }

    class_3222 player() {
        return main.player();
    }

    class_3218 world() {
        return main.server().world();
    }

    MinecraftServer server() {
        return main.server();
    }

    BendingData data() {
        return BendingAttachments.get(player());
    }

    /** The client's last view of the player's state. */
    SyncBendingPayload lastSync() {
        // Throws ClassCastException if the last payload of this id is not a SyncBendingPayload.
        return (SyncBendingPayload) main.lastPayload("bending:sync");
    }

    <T extends class_1297> T summon(Class<T> type, String line) {
        run(line);
        // Relies on the world listing entities in spawn order, so the last one is the one just
        // summoned; an empty world gives null.
        class_1297 last = null;
        for (class_1297 entity : world().entities()) {
            last = entity;
        }
        return type.cast(last);
    }

    /** An element and a level, as a player gets them: the element screen's payload, then XP. */
    void become(Element element, int level) {
        send(new com.beltanor.bending.network.SelectElementPayload(element));
        // Level 1 or below sends no level command.
        if (level > 1) {
            run("/bending level " + level);
        }
    }

    /** The level and every node the points reach, unlocked in tree order as a player clicks them. */
    void master(Element element, int level) {
        become(element, level);
        // Three passes let a node listed before its prerequisite unlock on a later pass; sends
        // that fail are just retried.
        for (int pass = 0; pass < 3; pass++) {
            for (SkillNode node : SkillTree.nodes(element)) {
                send(new UnlockSkillPayload(node.id()));
            }
        }
    }

    /** Another player's element, level and whole tree, by its own lines as the start reads them. */
    void master(String name, Element element, int level) {
        // Sends the element's ordinal, so reordering Element changes which one is chosen.
        run("as " + name + " send bending:select_element " + element.ordinal(), "as " + name + " /bending level " + level);
        for (int pass = 0; pass < 3; pass++) {
            for (SkillNode node : SkillTree.nodes(element)) {
                run("as " + name + " send bending:unlock_skill " + node.id());
            }
        }
    }

    /** A key press of the ability in this slot, as its payload reaches the server. */
    String use(int slot) {
        return run("send bending:use_ability " + slot);
    }

    @Override
    public void close() {
        main.close();
    }
}
