// Stand-in for Fabric Loader: weaves the mod's mixins and starts the client in the game's order.
package net.fabricmc.loader;

import com.google.gson.*;
import java.io.*;
import java.net.URL;
import java.util.*;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_310;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public final class ClientLauncher extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    private static final ClassLoader PARENT = ClientLauncher.class.getClassLoader();

    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    public static void main(String[] args) throws Exception {
        var mod = new JsonParser().parse(new InputStreamReader(PARENT.getResourceAsStream("fabric.mod.json")))
            .getAsJsonObject();
        MixinBootstrap.init();
        // Each mixins entry is read as a plain string; Fabric Loader also accepts objects naming a
        // config and environment, which getAsString rejects here.
        mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
        var transformer = ((ClientLauncher) MixinService.getService())
            .getInternal(IMixinTransformerFactory.class).createTransformer();

        // Only classes passed to define get the mixins; entrypoints and class_310 load
        // untransformed from the parent loader, whereas Fabric Loader loads game and mod classes
        // through one transforming loader.
        var game = new ClassLoader(PARENT) {
            Class<?> define(String name) throws IOException {
                byte[] bytes = transformer.transformClassBytes(name, name, readClass(name));
                return defineClass(name, bytes, 0, bytes.length);
            }
        };

        game.define("net.minecraft.class_155").getMethod("enableDataFixerOptimization").invoke(null);
        // Entries must be class names with a no-argument constructor; Fabric Loader also accepts
        // adapter objects and member references.
        for (var entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
                .onInitializeClient();
        }
        System.out.println("Worker pool: "
            + game.define("net.minecraft.class_156").getMethod("getMaxBackgroundThreads").invoke(null));
        var client = new class_310();
        ClientLifecycleEvents.CLIENT_STARTED.forEach(listener -> listener.accept(client));
    }

    private static byte[] readClass(String name) throws IOException {
        try (var in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in.readAllBytes();
        }
    }

    public String getName() { return "ClientLauncher"; }
    public boolean isValid() { return true; }
    public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }
    public IClassProvider getClassProvider() { return this; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public InputStream getResourceAsStream(String name) { return PARENT.getResourceAsStream(name); }
    public URL[] getClassPath() { return new URL[0]; }
    public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name); }

    public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, PARENT);
    }

    public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException {
        return findClass(name, init);
    }

    public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }
    public ClassNode getClassNode(String name, boolean run) throws IOException { return getClassNode(name, run, 0); }

    public ClassNode getClassNode(String name, boolean run, int flags) throws IOException {
        var node = new ClassNode();
        new ClassReader(readClass(name)).accept(node, flags);
        return node;
    }

    public IPropertyKey resolveKey(String name) { return new Key(name); }
    public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }

    public String getPropertyString(IPropertyKey key, String other) {
        return Objects.toString(getProperty(key), other);
    }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T other) { return (T) properties.getOrDefault(key, other); }

    private record Key(String name) implements IPropertyKey {
    }
}
