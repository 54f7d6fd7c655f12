// Stand-in for Minecraft's MinecraftClient (class_310): the client of single-player, joined to the integrated server in one process: its world of entity copies, its player, keys, sounds, particles and each frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.server.MinecraftServer;

public class class_310 implements MinecraftServer.Listener {
    /** The scaled GUI size of an 854x480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static class_310 instance;

    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final class_776 blockRenderManager = new class_776();
    private final class_340 debugHud = new class_340();
    private final class_4184 camera = new class_4184();
    private final class_702 particleManager = new class_702();
    private final class_761 worldRenderer = new class_761();
    private final List<String> messages = new ArrayList<>();
    private final Map<Integer, class_1297> copies = new HashMap<>();
    private MinecraftServer server;
    private class_3222 serverPlayer;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_776 method_1541() {
        return blockRenderManager;
    }

    public class_1297 method_1560() {
        // The camera entity is always the player here, while Minecraft keeps a separate camera
        // entity that can be another entity, as when spectating.
        return field_1724;
    }

    public class_340 method_53526() {
        return debugHud;
    }

    public class_4184 camera() {
        return camera;
    }

    public class_761 worldRenderer() {
        return worldRenderer;
    }

    public class_3222 serverPlayer() {
        return serverPlayer;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        // A null screen simply closes the current one here, while Minecraft opens the title screen
        // when there is no world and the death screen when the player is dead.
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Joins the integrated server as its player: a client world mirroring the server's, with a copy of each entity. */
    public void connect(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.serverPlayer = player;
        class_3218 serverWorld = player.method_51469();
        field_1687 = new class_638(this, serverWorld.method_27983(), serverWorld.generator(), serverWorld.method_30349());
        field_1724 = new class_746(this, field_1687, player.getName());
        field_1724.setId(player.method_5628());
        field_1724.setUuid(player.method_5667());
        field_1724.method_33574(player.method_19538());
        field_1687.method_8649(field_1724);
        player.setClientControlled(true);
        server.addListener(this);
        for (class_1297 entity : serverWorld.entities()) {
            entityAdded(entity);
        }
    }

    public void disconnect() {
        // Listeners get a null network handler here, while Fabric passes the connection's
        // ClientPlayNetworkHandler.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, this);
        method_1507(null);
        particleManager.clear();
        field_1687 = null;
        field_1724 = null;
        copies.clear();
    }

    @Override
    public void payload(class_3222 to, class_8710 payload) {
        if (field_1724 != null && to.method_5667().equals(field_1724.method_5667())) {
            ClientPlayNetworking.receive(this, payload);
        }
    }

    @Override
    public void entityAdded(class_1297 entity) {
        if (field_1687 == null || entity instanceof class_3222 && entity.method_5667().equals(field_1724.method_5667())) {
            return;
        }
        class_1297 copy = entity instanceof class_3222 other ? new class_745(field_1687, other.getName()) : entity.getType().method_5883(field_1687);
        copy.setId(entity.method_5628());
        copy.setUuid(entity.method_5667());
        copy.method_5814(entity.method_23317(), entity.method_23318(), entity.method_23321());
        copy.method_36456(entity.method_36454());
        copy.method_36457(entity.method_36455());
        copy.method_18799(entity.method_18798());
        entity.field_6011.copyTo(copy.field_6011, false);
        copies.put(entity.method_5628(), copy);
        field_1687.method_8649(copy);
    }

    @Override
    public void entityRemoved(class_1297 entity) {
        class_1297 copy = copies.remove(entity.method_5628());
        if (copy != null) {
            copy.method_5650(class_1297.class_5529.field_26999);
        }
    }

    @Override
    public void blockChanged(class_2338 pos, class_2680 state) {
        if (field_1687 != null) {
            field_1687.method_8501(pos, state);
        }
    }

    @Override
    public void sound(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        if (except != serverPlayer) {
            // The x, y and z of the sound are not passed on here, while Minecraft plays a server
            // sound at its position.
            soundManager.method_4873(new class_1109(sound, category, volume, pitch));
        }
    }

    /** Particles the server sent: with count 0 one particle with the offsets as its velocity, else count spread ones. */
    @Override
    public void particles(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (field_1687 == null) {
            return;
        }
        class_5819 random = field_1687.field_9229;
        if (count == 0) {
            field_1687.method_8406(effect, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            field_1687.method_8406(effect, x + random.method_43059() * dx, y + random.method_43059() * dy, z + random.method_43059() * dz,
                    random.method_43059() * speed, random.method_43059() * speed, random.method_43059() * speed);
        }
    }

    public void addParticle(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        particleManager.addParticle(field_1687, effect, x, y, z, vx, vy, vz);
    }

    public void showMessage(class_2561 message, boolean overlay) {
        // Messages are only recorded as text for takeMessages here, while Minecraft shows them in
        // the chat or the action bar.
        messages.add((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    public List<String> takeMessages() {
        List<String> out = new ArrayList<>(messages);
        messages.clear();
        return out;
    }

    /** After a server tick: the copies and the player take what the server changed, as its packets would tell. */
    public void syncFromServer() {
        class_3222 current = server.method_3760().method_14602(field_1724.method_5667());
        if (current != null && current != serverPlayer) {
            serverPlayer = current;
            current.setClientControlled(true);
            field_1724.setId(current.method_5628());
            field_1724.method_33574(current.method_19538());
            field_1724.method_18799(class_243.field_1353);
        }
        for (Map.Entry<Integer, class_1297> entry : copies.entrySet()) {
            class_1297 entity = server.world().method_8469(entry.getKey());
            class_1297 copy = entry.getValue();
            if (entity == null) {
                continue;
            }
            if (!entity.method_19538().equals(copy.method_19538()) || entity.method_36454() != copy.method_36454()
                    || entity.method_36455() != copy.method_36455()) {
                copy.method_5759(entity.method_23317(), entity.method_23318(), entity.method_23321(), entity.method_36454(), entity.method_36455(), 3);
            }
            copy.method_18799(entity.method_18798());
            entity.field_6011.copyTo(copy.field_6011, true);
            if (entity instanceof class_1309 living && copy instanceof class_1309 livingCopy) {
                livingCopy.setHealth(living.method_6032());
                livingCopy.field_6252 = living.field_6252;
                livingCopy.field_6279 = living.field_6279;
            }
        }
        for (class_1297 entity : server.world().entities()) {
            entity.field_6011.clearDirty();
        }
        if (serverPlayer.field_6037) {
            serverPlayer.field_6037 = false;
            field_1724.method_18799(serverPlayer.method_18798());
        }
        if (serverPlayer.takeTeleported()) {
            field_1724.method_33574(serverPlayer.method_19538());
            field_1724.method_18799(class_243.field_1353);
        }
        field_1724.method_31549().field_7478 = serverPlayer.method_31549().field_7478;
        field_1724.method_31549().field_7479 = serverPlayer.method_31549().field_7479;
        field_1724.setHealth(serverPlayer.method_6032());
    }

    /** One client tick: the mod's start handlers, vanilla attack clicks, the world, the end handlers. */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (field_1755 == null) {
            while (field_1690.field_1886.method_1436()) {
                attack();
            }
        }
        field_1687.tickEntities();
        particleManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        class_156.advance(50);
    }

    /** After a client tick: the server follows the player's own move. */
    public void syncToServer() {
        serverPlayer.applyClientMove(field_1724.method_23317(), field_1724.method_23318(), field_1724.method_23321(),
                field_1724.method_36454(), field_1724.method_36455(), field_1724.method_24828());
    }

    /** Vanilla's attack click: swing, and hit the entity in reach under the crosshair. */
    private void attack() {
        field_1724.method_6104(class_1268.field_5808);
        serverPlayer.method_6104(class_1268.field_5808);
        class_243 eye = field_1724.method_33571();
        class_243 end = eye.method_1019(field_1724.method_5720().method_1021(3.0));
        class_3966 hit = class_1675.method_18075(serverPlayer, eye, end, serverPlayer.method_5829().method_1014(4.0),
                e -> e.method_5863() && e != serverPlayer, 9.0);
        if (hit != null) {
            // The hit deals a fixed 1 damage straight to the server's entity, while Minecraft
            // sends an attack packet and the server applies the player's own attack damage.
            hit.method_17782().method_5643(server.world().damageSource("player", serverPlayer, serverPlayer), 1.0f);
        }
    }

    /** All key bindings: the game's and the mod's. */
    public List<class_304> keyBindings() {
        // Only the attack and sneak bindings stand for the game's here, while Minecraft's options
        // hold many more.
        List<class_304> all = new ArrayList<>(List.of(field_1690.field_1886, field_1690.field_1832));
        all.addAll(KeyBindingHelper.bindings());
        return all;
    }

    /** A key tap: to the open screen, else to every binding of that key. */
    public void pressKey(int code) {
        if (field_1755 != null) {
            field_1755.method_25404(code, 0, 0);
            return;
        }
        for (class_304 binding : keyBindings()) {
            if (binding.method_1417(code, 0)) {
                binding.press();
                binding.method_23481(false);
            }
        }
    }

    /** One frame: the camera, the world's entities and particles, then the HUD and the open screen drawn into a recording context. */
    public List<String> renderFrame(int mouseX, int mouseY, float tickDelta) {
        camera.method_19321(field_1687, field_1724, false, false, tickDelta);
        List<String> lines = new ArrayList<>(worldRenderer.render(field_1687, camera, particleManager, tickDelta));
        class_332 context = new class_332(field_1772, GUI_WIDTH, GUI_HEIGHT);
        if (!field_1690.field_1842) {
            HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779(tickDelta, 1.0f));
        }
        if (field_1755 != null) {
            field_1755.method_25394(context, mouseX, mouseY, tickDelta);
        }
        lines.addAll(context.drawn());
        return lines;
    }
}
