// Stand-in for Minecraft's BlockRenderManager (class_776): draws blocks; here only its block models are needed.
package net.minecraft;

public class class_776 {
    private final class_773 models = new class_773();

    public class_776() {
    }

    public class_773 method_3351() { // getModels
        return models;
    }
}
