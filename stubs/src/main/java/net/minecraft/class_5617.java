// Stand-in for Minecraft's EntityRendererFactory (class_5617): makes the renderer of one entity type from a shared context.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 ctx);

    // Stand-in for EntityRendererFactory.Context: what renderers share (here the block render manager).
    class class_5618 {
        private final class_776 blockRenderManager;

        public class_5618() {
            this(new class_776());
        }

        public class_5618(class_776 blockRenderManager) {
            this.blockRenderManager = blockRenderManager;
        }

        public class_776 method_43337() { // getBlockRenderManager
            return blockRenderManager;
        }
    }
}
