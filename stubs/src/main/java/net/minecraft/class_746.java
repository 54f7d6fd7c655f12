// Stand-in for Minecraft's ClientPlayerEntity (class_746): the player on the client, moved here by its own physics and input.
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_744 field_3913 = new class_744();
    private final class_310 client;

    public class_746(class_310 client, class_638 world, String name) {
        super(world, name);
        this.client = client;
    }

    @Override
    protected boolean movesItself() {
        return true;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        client.showMessage(message, overlay);
    }
}
