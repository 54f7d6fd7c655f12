// Stand-in for Minecraft's ClientWorld (class_638): the client's copy of the world; sounds go to the sound manager, particles to the client's particle list.
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_310 client;

    public class_638(class_310 client, class_5321<class_1937> key, Generator generator, class_5455 registries) {
        super(true, key, generator, registries);
        this.client = client;
    }

    @Override
    protected void playSound(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        if (except != client.field_1724) {
            // The position is dropped: the sound plays with no location, where the game's client
            // world plays it at x, y, z.
            client.method_1483().method_4873(new class_1109(sound, category, volume, pitch));
        }
    }

    @Override
    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        client.addParticle(effect, x, y, z, vx, vy, vz);
    }
}
