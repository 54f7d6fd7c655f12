// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): the server end of a player's connection.
package net.minecraft;

public class class_3244 {
    private final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }

    /** Moves the player and tells the client, which takes the new position. */
    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        player.method_5814(x, y, z);
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.method_18800(0, 0, 0);
        player.teleported = true;
    }
}
