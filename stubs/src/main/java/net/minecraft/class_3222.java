// Stand-in for Minecraft's ServerPlayerEntity (class_3222): the server's player, its connection and what it has been told.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);
    private final List<String> inbox = new ArrayList<>();
    private boolean disconnected;
    private final int permissionLevel;
    boolean teleported;

    public class_3222(class_3218 world, String name, UUID uuid, int permissionLevel) {
        super(world, name);
        setUuid(uuid);
        this.permissionLevel = permissionLevel;
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    public boolean method_14239() {
        return disconnected;
    }

    public void setDisconnected(boolean disconnected) {
        this.disconnected = disconnected;
    }

    public int permissionLevel() {
        // This is fixed when the player is made, while Minecraft asks the server's operator list
        // on each call.
        return permissionLevel;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        inbox.add((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** Messages sent to this player since the last call. */
    public List<String> takeMessages() {
        List<String> out = new ArrayList<>(inbox);
        inbox.clear();
        return out;
    }

    /** Whether a client moves this player (then the server only follows its moves). */
    private boolean clientControlled;

    public void setClientControlled(boolean clientControlled) {
        this.clientControlled = clientControlled;
    }

    @Override
    protected boolean movesItself() {
        return !clientControlled;
    }

    /** A move reported by the client: the server follows it and judges the fall, as it does for players. */
    public void applyClientMove(double x, double y, double z, float yaw, float pitch, boolean onGround) {
        double dy = y - method_23318();
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
        updateFall(dy, onGround);
        setOnGround(onGround);
    }

    public boolean takeTeleported() {
        boolean was = teleported;
        teleported = false;
        return was;
    }
}
