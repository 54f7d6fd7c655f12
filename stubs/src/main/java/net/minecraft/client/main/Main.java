// Stand-in for the game's start in single-player: applies the mod's mixins and calls its entrypoints as Fabric Loader would, then plays a game session from typed input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.launch.MixinBoot;

/** Names no game class itself, so none loads before the mixins are in place. */
public final class Main {
    private static boolean booted;

    private Main() {
    }

    /** Applies the mod's mixins, then calls its entrypoints named in fabric.mod.json, main then client; once per process. */
    public static synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;
        MixinBoot.boot();
        try (Reader reader = new InputStreamReader(Main.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject entrypoints = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mod", e);
        }
    }

    /**
     * Unlike the game's own entry point, which opens the client window, this one plays typed lines
     * from standard input on one session.
     */
    public static void main(String[] args) throws IOException {
        boot();
        GameSession game = new GameSession(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            game.line(line);
        }
        game.close();
    }
}
