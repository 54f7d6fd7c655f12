// Stand-in for Minecraft's WorldRenderer (class_761): each frame, biped models are posed, every client entity in view is drawn by its registered renderer into a recording buffer, then the particles.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class class_761 {
    private static final int FULL_BRIGHT = 0xF000F0;
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private final Map<Integer, class_572<class_1309>> models = new HashMap<>();
    private final class_5617.class_5618 context = new class_5617.class_5618();

    /** Lines telling what the frame drew: each entity's vertices, then the particles alive by type. */
    public List<String> render(class_638 world, class_4184 camera, class_702 particles, float tickDelta) {
        List<String> lines = new ArrayList<>();
        lines.add(String.format("camera yaw %.2f pitch %.2f", camera.method_19330(), camera.method_19329()));
        class_243 eye = camera.getPos();
        // The field of view is fixed at 70 degrees here, where the game takes it from the player's
        // options.
        class_4604 frustum = class_4604.looking(eye.field_1352, eye.field_1351, eye.field_1350, camera.method_19330(), camera.method_19329(),
                70.0f, class_310.GUI_WIDTH / (float) class_310.GUI_HEIGHT);
        for (class_1297 entity : world.entities()) {
            if (entity instanceof class_1657 || entity instanceof class_1642) {
                lines.add(pose((class_1309) entity, tickDelta));
            }
            class_897<class_1297> renderer = renderer(entity);
            if (renderer == null || !renderer.method_3933(entity, frustum, eye.field_1352, eye.field_1351, eye.field_1350)) {
                continue;
            }
            class_4587 matrices = new class_4587();
            matrices.method_22904(entity.method_23317() - eye.field_1352, entity.method_23318() - eye.field_1351,
                    entity.method_23321() - eye.field_1350);
            class_4597.Recording buffers = new class_4597.Recording();
            // Each entity gets full brightness here, where the game passes the light level at the
            // entity's position.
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

    /** Players and zombies are drawn with the biped model: it is posed for the frame, as their renderers pose it. */
    private String pose(class_1309 entity, float tickDelta) {
        class_572<class_1309> model = models.computeIfAbsent(entity.method_5628(), id -> new class_572<>());
        // Limb swing and head yaw are fixed at zero here, where the game's renderer passes the
        // entity's own walk animation and head turn.
        model.method_17087(entity, 0.0f, 0.0f, entity.field_6012 + tickDelta, 0.0f, entity.method_36455());
        return "pose " + entity.getType().id() + " #" + entity.method_5628() + " head " + angles(model.field_3398)
                + " body " + angles(model.field_3391) + " arms " + angles(model.field_3401) + " " + angles(model.field_27433)
                + " legs " + angles(model.field_3392) + " " + angles(model.field_3397);
    }

    private static String angles(class_630 part) {
        return String.format("%.2f/%.2f/%.2f", part.field_3654 + 0.0f, part.field_3675 + 0.0f, part.field_3674 + 0.0f);
    }

    /** The biped model last posed for this entity, or null. */
    public class_572<class_1309> model(int entityId) {
        return models.get(entityId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_897<class_1297> renderer(class_1297 entity) {
        return (class_897<class_1297>) renderers.computeIfAbsent(entity.getType(), type -> {
            class_5617 factory = EntityRendererRegistry.get((class_1299) type);
            return factory == null ? null : factory.create(context);
        });
    }
}
