// The stand-in host's Java agent (Premain-Class of the agent jar): starts the real Mixin library and applies the mods' mixins to the classes the application loads, as Forge's loader does in the game.
package host.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class HostMixinAgent {
    /** The manifest entry in which a mod jar names its mixin configs, read by Forge's loader. */
    public static final String MIXIN_CONFIGS = "MixinConfigs";
    /** Classes of the JDK, of the Mixin library and of this agent are never passed to Mixin. */
    private static final List<String> SKIPPED_PACKAGES = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "com/google/", "host/mixin/");

    private static final List<String> configs = new ArrayList<>();
    private static final List<String> mixinPackages = new ArrayList<>();

    private HostMixinAgent() {
    }

    /**
     * Starts Mixin, adds the mixin configs found on the class path and moves Mixin to its DEFAULT phase before any class of
     * the host or the mods loads; from then on every class the application loads passes through Mixin's transformer.
     */
    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        configs.addAll(findConfigs(ClassLoader.getSystemClassLoader()));
        for (String config : configs) Mixins.addConfiguration(config);
        for (Config config : Mixins.getConfigs()) mixinPackages.add(config.getConfig().getMixinPackage());
        // The host runs the integrated server and the client in one JVM, as the game's client does: "client" mixins apply.
        for (MixinEnvironment.Phase phase : List.of(MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT, MixinEnvironment.Phase.DEFAULT)) {
            MixinEnvironment.getEnvironment(phase).setSide(MixinEnvironment.Side.CLIENT);
        }
        // The phase change is not public in Mixin, so it is reached by reflection; it runs before
        // the transformer is added, so no class is transformed earlier than the DEFAULT phase.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((HostMixinService) MixinService.getService()).transformer();
        if (transformer == null) throw new IllegalStateException("Mixin offered the host no transformer");
        instrumentation.addTransformer(new Transformer(transformer));
    }

    /** The mixin configs the agent applies (empty when the host runs without the agent). */
    public static List<String> configs() {
        return Collections.unmodifiableList(configs);
    }

    /** The packages of those configs' mixins ("com.example.mixin."): their classes cannot be loaded, only applied. */
    public static List<String> mixinPackages() {
        return Collections.unmodifiableList(mixinPackages);
    }

    /**
     * The configs named by the MixinConfigs entry of each jar's manifest (a mod's jar, as Forge reads it), then the
     * "*.mixins.json" files at the root of each class path directory (a mod's classes before they are packed, as in the
     * tests and the start command).
     */
    static Set<String> findConfigs(ClassLoader loader) throws IOException, URISyntaxException {
        Set<String> found = new LinkedHashSet<>();
        for (URL url : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String entry = new Manifest(in).getMainAttributes().getValue(MIXIN_CONFIGS);
                if (entry == null) continue;
                for (String name : entry.split(",")) {
                    if (!name.isBlank()) found.add(name.trim());
                }
            }
        }
        for (URL url : Collections.list(loader.getResources(""))) {
            if (!"file".equals(url.getProtocol())) continue;
            try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
                files.map(path -> path.getFileName().toString()).filter(name -> name.endsWith(".mixins.json")).sorted().forEach(found::add);
            }
        }
        return found;
    }

    /** Passes each class the application loads through Mixin's transformer, which applies the mixins that target it. */
    private record Transformer(IMixinTransformer transformer) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            // A null loader is the bootstrap loader; its classes, the platform loader's classes
            // and classes being redefined or retransformed keep their bytes.
            if (loader == null || loader == ClassLoader.getPlatformClassLoader() || className == null || redefined != null) return null;
            if (SKIPPED_PACKAGES.stream().anyMatch(className::startsWith)) return null;
            String name = className.replace('/', '.');
            try {
                byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                // A class that no mixin changes comes back as the same array and is passed on as
                // null, which tells the JVM to keep the bytes it read.
                return transformed == bytes ? null : transformed;
            } catch (Throwable error) {
                // The JVM would load the class unchanged after an exception here; the game stops instead.
                System.err.println("[mixin] could not transform " + name);
                error.printStackTrace();
                Runtime.getRuntime().halt(1);
                return null;
            }
        }
    }
}
