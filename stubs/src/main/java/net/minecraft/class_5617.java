// Stand-in for Minecraft's EntityRendererFactory (class_5617): makes the renderer of one entity type from a shared context.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 ctx);

    // Stand-in for EntityRendererFactory.Context: what renderers are made with (nothing they read here).
    class class_5618 {
    }
}
