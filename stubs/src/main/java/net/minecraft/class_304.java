// Stand-in for Minecraft's KeyBinding (class_304): a named binding to a key, with its pressed state and queued presses.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_304 {
    private final class_3675.class_307 type;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        // The translation key and category are dropped, while Minecraft keeps them and registers
        // the binding under its translation key.
        this.type = type;
        this.code = code;
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    /** The key goes down: held, and one more press queued. */
    public void press() {
        pressed = true;
        timesPressed++;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return type == class_3675.class_307.field_1668 && keyCode == code;
    }

    /** The bound key's name as a player reads it (GLFW's letter and digit codes are their characters). */
    public class_2561 method_16007() {
        return class_2561.method_43470(keyName(code, type));
    }

    static String keyName(int code, class_3675.class_307 type) {
        if (type == class_3675.class_307.field_1672) {
            return code == GLFW.GLFW_MOUSE_BUTTON_LEFT ? "Left Button" : "Button " + (code + 1);
        }
        if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z || code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9) {
            return String.valueOf((char) code);
        }
        return switch (code) {
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_SPACE -> "Space";
            default -> "Key " + code;
        };
    }
}
