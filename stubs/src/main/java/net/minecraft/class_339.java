// Stand-in for Minecraft's ClickableWidget (class_339): a box with a message that can be shown, enabled, hovered and clicked.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage. */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** isMouseOver: only while shown and enabled. */
    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && within(mouseX, mouseY);
    }

    private boolean within(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A left click inside a shown, enabled widget plays the button click and runs {@link #onClick}. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !field_22763 || !field_22764 || !within(mouseX, mouseY)) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
        }
        onClick(mouseX, mouseY);
        return true;
    }

    protected abstract void onClick(double mouseX, double mouseY);

    /** Drawn as a box (lighter when hovered, dark when disabled) with its message centred, grey when disabled. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) {
            return;
        }
        // A plain fill in three greys, where the game draws its textured button sprites.
        int box = !field_22763 ? 0xFF2A2A2A : within(mouseX, mouseY) ? 0xFF8A8A8A : 0xFF5A5A5A;
        context.method_25294(x, y, x + width, y + height, box);
        class_327 font = context.textRenderer();
        context.method_27534(font, message, x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
