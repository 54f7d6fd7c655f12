// Stand-in for Fabric Loader's Mixin start: applies the mod's mixin configs with the real Mixin library before any class they target loads.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinBoot {
    private static final List<String> FAILURES = new ArrayList<>();
    private static boolean booted;

    private MixinBoot() {
    }

    /** Once per process: the configs named in fabric.mod.json, on the client side, then every class load goes through Mixin. */
    public static synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;
        MixinBootstrap.init();
        List<String> configs = configs();
        configs.forEach(Mixins::addConfiguration);
        // The side is fixed to client here, where Fabric Loader takes it from the environment it
        // was launched in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start Mixin's default phase", e);
        }
        // Classes are rewritten by a Java agent here, where Fabric Loader's own class loader
        // transforms each class as it defines it.
        Instrumentation instrumentation = ByteBuddyAgent.install();
        List<String> targets = targets(configs);
        for (Class<?> loaded : instrumentation.getAllLoadedClasses()) {
            if (targets.contains(loaded.getName())) {
                throw new IllegalStateException(loaded.getName() + " was loaded before its mixins could apply");
            }
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || skipped(className)) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    byte[] out = MixinHost.transformer().transformClassBytes(name, name, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    synchronized (FAILURES) {
                        FAILURES.add(className + ": " + t);
                    }
                    t.printStackTrace();
                    return null;
                }
            }
        });
        // The targets load now, so a mixin that cannot apply stops the start here.
        for (String target : targets) {
            try {
                // Loading every target up front happens only in this stub; Fabric Loader applies a
                // mixin when its target is first loaded.
                Class.forName(target, false, MixinBoot.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mixin target " + target + " not found", e);
            }
        }
        synchronized (FAILURES) {
            if (!FAILURES.isEmpty()) {
                throw new IllegalStateException("Mixins failed to apply: " + FAILURES);
            }
        }
    }

    private static boolean skipped(String className) {
        return className.startsWith("java/") || className.startsWith("javax/") || className.startsWith("jdk/")
                || className.startsWith("sun/") || className.startsWith("com/sun/") || className.startsWith("org/spongepowered/")
                || className.startsWith("org/objectweb/") || className.startsWith("net/bytebuddy/")
                || className.startsWith("net/fabricmc/loader/impl/launch/") || className.startsWith("com/google/");
    }

    private static JsonObject json(String resource) {
        try (Reader reader = new InputStreamReader(MixinBoot.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    private static List<String> configs() {
        List<String> configs = new ArrayList<>();
        // Each entry must be a plain string here, since getAsString fails otherwise; Fabric Loader
        // also accepts objects naming a config and its environment.
        for (JsonElement config : json("fabric.mod.json").getAsJsonArray("mixins")) {
            configs.add(config.getAsString());
        }
        return configs;
    }

    /** The classes the configs' mixins target, read from each mixin's @Mixin annotation. */
    private static List<String> targets(List<String> configs) {
        List<String> targets = new ArrayList<>();
        for (String config : configs) {
            JsonObject json = json(config);
            for (String list : new String[] {"mixins", "client"}) {
                if (json.has(list)) {
                    for (JsonElement mixin : json.getAsJsonArray(list)) {
                        String name = json.get("package").getAsString() + "." + mixin.getAsString();
                        try {
                            for (Type type : mixinTargets(name)) {
                                targets.add(type.getClassName());
                            }
                        } catch (IOException e) {
                            throw new IllegalStateException("Cannot read mixin " + name, e);
                        }
                    }
                }
            }
        }
        return targets;
    }

    private static List<Type> mixinTargets(String mixin) throws IOException {
        List<Type> out = new ArrayList<>();
        try {
            for (AnnotationNode annotation : MixinHost.readClass(mixin, ClassReader.SKIP_CODE).invisibleAnnotations) {
                if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                    for (int i = 0; i < annotation.values.size(); i += 2) {
                        // Only class literals under value are collected; targets named as strings
                        // in @Mixin's targets element are not returned.
                        if (annotation.values.get(i).equals("value")) {
                            for (Object type : (List<?>) annotation.values.get(i + 1)) {
                                out.add((Type) type);
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        return out;
    }
}
