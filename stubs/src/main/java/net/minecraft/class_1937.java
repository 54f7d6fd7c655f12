// Stand-in for Minecraft's World (class_1937, with WorldAccess, EntityView, ModifiableWorld, WorldView): blocks over a generator, entities, time, sounds.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1922 {
    /** The ground the world is made of where nothing was set. */
    public interface Generator {
        class_2680 blockAt(int x, int y, int z);
    }

    public final class_5819 field_9229 = class_5819.method_43047();
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final Generator generator;
    private final Map<Long, class_2680> blocks = new HashMap<>();
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_5455 registries;
    protected long time;

    protected class_1937(boolean isClient, class_5321<class_1937> key, Generator generator, class_5455 registries) {
        this.field_9236 = isClient;
        this.key = key;
        this.generator = generator;
        this.registries = registries;
    }

    public Generator generator() {
        return generator;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_5455 method_30349() {
        return registries;
    }

    public long method_8510() {
        return time;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos.method_10063());
        // There is no height check here: Minecraft gives void air outside the build height, but
        // this stub reads any y from stored blocks or the generator.
        return state != null ? state : generator.blockAt(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /**
     * flags is ignored: there are no neighbour updates or client sync as Minecraft drives from
     * these bits, and only onBlockChanged runs.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old == state) {
            return false;
        }
        blocks.put(pos.method_10063(), state);
        onBlockChanged(pos.method_10062(), old, state);
        return true;
    }

    protected void onBlockChanged(class_2338 pos, class_2680 old, class_2680 state) {
    }

    /** How far a box can move along one axis (0 x, 1 y, 2 z) before a solid block stops it. */
    public double clipMove(class_238 box, int axis, double delta) {
        if (delta == 0) {
            return 0;
        }
        double[] min = {box.field_1323, box.field_1322, box.field_1321};
        double[] max = {box.field_1320, box.field_1325, box.field_1324};
        double[] lo = min.clone(), hi = max.clone();
        if (delta > 0) {
            hi[axis] += delta;
        } else {
            lo[axis] += delta;
        }
        for (int x = (int) Math.floor(lo[0]); x < Math.ceil(hi[0]); x++) {
            for (int y = (int) Math.floor(lo[1]); y < Math.ceil(hi[1]); y++) {
                for (int z = (int) Math.floor(lo[2]); z < Math.ceil(hi[2]); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (method_8320(pos).method_26220(this, pos).method_1110()) {
                        continue;
                    }
                    int[] b = {x, y, z};
                    if (delta > 0 && b[axis] >= max[axis] - 1.0e-7) {
                        delta = Math.min(delta, b[axis] - max[axis]);
                    } else if (delta < 0 && b[axis] + 1 <= min[axis] + 1.0e-7) {
                        delta = Math.max(delta, b[axis] + 1 - min[axis]);
                    }
                }
            }
        }
        return delta;
    }

    private boolean anyBlock(class_238 box, Predicate<class_2680> test) {
        for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                class_2338.method_49637(box.field_1320 - 1.0e-7, box.field_1325 - 1.0e-7, box.field_1324 - 1.0e-7))) {
            if (test.test(method_8320(pos))) {
                return true;
            }
        }
        return false;
    }

    public boolean containsFluid(class_238 box, class_6862<class_3610> tag) {
        return anyBlock(box, s -> s.method_26227().method_15767(tag));
    }

    public boolean containsBlock(class_238 box, String id) {
        return anyBlock(box, s -> s.method_26204().id().equals(id));
    }

    /**
     * Always returns true and never rejects a duplicate UUID, unlike Minecraft, whose server world
     * can refuse a spawn and return false.
     */
    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        entities.put(entity.method_5628(), entity);
        onEntityAdded(entity);
        return true;
    }

    protected void onEntityAdded(class_1297 entity) {
    }

    /** Called once when an entity is removed. */
    public void onEntityRemoved(class_1297 entity) {
        entities.remove(entity.method_5628());
    }

    public void onSwing(class_1309 entity) {
    }

    public void onDamaged(class_1309 entity, class_1282 source, float amount) {
    }

    public void onDeath(class_1309 entity, class_1282 source) {
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public class_1297 getEntityByUuid(UUID uuid) {
        for (class_1297 entity : entities.values()) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public List<class_1297> entities() {
        return new ArrayList<>(entities.values());
    }

    /** The entities of one class, in spawn order. */
    protected <T extends class_1297> List<T> entitiesOf(Class<T> type) {
        return entities.values().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * The parts of multi-part entities are not added, unlike Minecraft, which also returns the
     * ender dragon's parts in range.
     */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (entity != except && entity.method_5829().method_994(box) && predicate.test(entity)) {
                out.add(entity);
            }
        }
        return out;
    }

    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        return method_8333(except, box, e -> true);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (type.isInstance(entity) && entity.method_5829().method_994(box) && predicate.test(type.cast(entity))) {
                out.add(type.cast(entity));
            }
        }
        return out;
    }

    /** Ages and ticks every entity, as the game's entity loop does. */
    public void tickEntities() {
        time++;
        for (class_1297 entity : entities()) {
            if (entity.method_31481()) {
                continue;
            }
            entity.field_6014 = entity.method_23317();
            entity.field_6036 = entity.method_23318();
            entity.field_5969 = entity.method_23321();
            entity.field_5982 = entity.method_36454();
            entity.field_6004 = entity.method_36455();
            entity.field_6012++;
            entity.method_5773();
        }
    }

    public class_1282 damageSource(String msgId, class_1297 source, class_1297 attacker) {
        return new class_1282(class_6880.of(new class_8110(msgId, 0.0f), class_2960.method_60655("minecraft", msgId.toLowerCase())),
                source, attacker);
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        playSound(except, x, y, z, sound, category, volume, pitch);
    }

    public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
        playSound(except, x, y, z, sound.comp_349(), category, volume, pitch);
    }

    protected abstract void playSound(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch);

    public abstract void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz);
}
