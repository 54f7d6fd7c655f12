// Stand-in for Minecraft's ServerWorld (class_3218): the server's world; its sounds and particles go to the clients.
package net.minecraft;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, Generator generator, class_5455 registries) {
        super(false, key, generator, registries);
        this.server = server;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_1297 method_14190(UUID uuid) {
        return getEntityByUuid(uuid);
    }

    public List<class_3222> method_18456() {
        return entitiesOf(class_3222.class);
    }

    /** Sends particles to the players; with count 0 the offsets are the exact velocity. */
    public <T extends class_2394> int method_14199(T effect, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        server.onParticles(this, effect, x, y, z, count, dx, dy, dz, speed);
        // This counts every player in the world, while Minecraft counts only the players close
        // enough to be sent the particle packet.
        return method_18456().size();
    }

    @Override
    protected void playSound(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        server.onSound(this, except, x, y, z, sound, category, volume, pitch);
    }

    @Override
    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
    }

    @Override
    protected void onBlockChanged(class_2338 pos, class_2680 old, class_2680 state) {
        server.onBlockChanged(this, pos, state);
    }

    @Override
    protected void onEntityAdded(class_1297 entity) {
        server.onEntityAdded(this, entity);
    }

    @Override
    public void onEntityRemoved(class_1297 entity) {
        super.onEntityRemoved(entity);
        server.onEntityRemoved(this, entity);
    }

    @Override
    public void onDeath(class_1309 entity, class_1282 source) {
        server.onDeath(this, entity, source);
    }
}
