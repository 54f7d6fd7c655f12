// Stand-in for Minecraft's PlayerEntity (class_1657): abilities (flight) and messages.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    private final String name;

    protected class_1657(class_1937 world, String name) {
        super(class_1299.PLAYER, world);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public boolean method_7337() {
        return abilities.creativeMode;
    }

    public void method_7355() {
    }

    @Override
    public float getStandingEyeHeight() {
        return 1.62f;
    }

    @Override
    protected boolean hasGravity() {
        return !abilities.field_7479;
    }

    @Override
    protected boolean isInvulnerableTo(class_1282 source) {
        // Creative blocks every source here, while in Minecraft void and /kill damage still reach
        // creative players.
        return abilities.creativeMode;
    }

    @Override
    public String toString() {
        return "player " + name + " #" + method_5628();
    }
}
