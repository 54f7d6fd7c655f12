// Stand-in for Minecraft's WorldRenderer (class_761): each frame, every client entity in view is drawn by its registered renderer into a recording buffer, then the particles.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class class_761 {
    private static final int FULL_BRIGHT = 0xF000F0;
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private final class_5617.class_5618 context;

    public class_761(class_776 blockRenderManager) {
        this.context = new class_5617.class_5618(blockRenderManager);
    }

    /** Lines telling what the frame drew: each entity's vertices, then the particles alive by type. */
    public List<String> render(class_638 world, class_4184 camera, class_702 particles, float tickDelta) {
        List<String> lines = new ArrayList<>();
        class_243 eye = camera.getPos();
        class_4604 frustum = class_4604.looking(eye.field_1352, eye.field_1351, eye.field_1350, camera.method_19330(), camera.method_19329(),
                70.0f, class_310.GUI_WIDTH / (float) class_310.GUI_HEIGHT);
        for (class_1297 entity : world.entities()) {
            class_897<class_1297> renderer = renderer(entity);
            if (renderer == null || !renderer.method_3933(entity, frustum, eye.field_1352, eye.field_1351, eye.field_1350)) {
                continue;
            }
            class_4587 matrices = new class_4587();
            matrices.method_22904(entity.method_23317() - eye.field_1352, entity.method_23318() - eye.field_1351,
                    entity.method_23321() - eye.field_1350);
            class_4597.Recording buffers = new class_4597.Recording();
            renderer.method_3936(entity, entity.method_36454(), tickDelta, matrices, buffers, FULL_BRIGHT);
            lines.add("entity " + entity.getType().id() + " #" + entity.method_5628() + " " + buffers.vertexCount() + " vertices");
        }
        class_4588.Recording particleBuffer = new class_4588.Recording();
        Map<String, Integer> alive = particles.render(camera, tickDelta, particleBuffer);
        if (!alive.isEmpty()) {
            lines.add("particles alive " + alive + ", " + particleBuffer.vertexCount() + " vertices");
        }
        return lines;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_897<class_1297> renderer(class_1297 entity) {
        return (class_897<class_1297>) renderers.computeIfAbsent(entity.getType(), type -> {
            class_5617 factory = EntityRendererRegistry.get((class_1299) type);
            return factory == null ? null : factory.create(context);
        });
    }
}
