// The stand-in host's loader: does what Forge does when it loads a mod, then runs an integrated server and a client on one thread.
package host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import host.mixin.HostMixinAgent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    /** The stand-in's own classes share the build output with the mod's; the scan skips them. */
    private static final List<String> HOST_PACKAGES = List.of("host.", "net.minecraft.", "net.minecraftforge.", "com.mojang.", "top.theillusivec4.", "snownee.");
    private static Host booted;

    public final List<String> modIds = new ArrayList<>();
    public final List<Object> modInstances = new ArrayList<>();
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final List<Path> configFiles = new ArrayList<>();
    public MinecraftServer server;
    public Minecraft client;
    public ServerPlayer serverPlayer;
    public LocalPlayer localPlayer;

    private Host() {
    }

    /** Loads the mods once per JVM, starts the server and the client, and logs a player in. */
    public static synchronized Host boot() {
        if (booted == null) {
            booted = new Host();
            booted.load();
            booted.start();
        }
        return booted;
    }

    private void load() {
        // The dist is always CLIENT here, so subscribers only for DEDICATED_SERVER are never
        // registered.
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        try {
            for (URL url : Collections.list(Host.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                Config toml;
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(reader);
                }
                List<Config> mods = toml.get("mods");
                Path root = rootOf(url);
                List<Class<?>> classes = classesUnder(root);
                for (Config mod : mods) construct(mod.get("modId"), classes, modBus);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException exception) {
            throw new IllegalStateException("The host could not load the mods", exception);
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) modBus.post(new RegisterEvent(registry));
        HostEvents.afterRegistries(modBus);
        // Every config type loads here, SERVER ones included, which Forge reads from the world's
        // serverconfig folder only when a server starts.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) configFiles.add(config.load());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        HostEvents.clientSetup(modBus);
    }

    private void construct(String modId, List<Class<?>> classes, IEventBus modBus) throws ReflectiveOperationException {
        ModList.get().add(modId);
        ModLoadingContext.get().setActiveModId(modId);
        modIds.add(modId);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId)) continue;
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                    .map(parameter -> parameter == IEventBus.class ? modBus : FMLJavaModLoadingContext.get()).toArray();
            constructor.setAccessible(true);
            modInstances.add(constructor.newInstance(arguments));
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) continue;
            if (!Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) continue;
            subscriber.bus().bus().get().register(type);
            subscribers.add(type);
        }
    }

    private static Path rootOf(URL modsToml) throws URISyntaxException {
        return Path.of(modsToml.toURI()).getParent().getParent();
    }

    private static List<Class<?>> classesUnder(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (HOST_PACKAGES.stream().anyMatch(name::startsWith)) continue;
                // Forge's scan reads classes without loading them; a mixin class must not be loaded, Mixin applies it.
                if (HostMixinAgent.mixinPackages().stream().anyMatch(name::startsWith)) continue;
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Host.class.getClassLoader()));
            }
        }
        return classes;
    }

    private void start() {
        server = new MinecraftServer();
        client = new Minecraft();
        client.f_91073_ = new ClientLevel(client, server.m_129783_().m_46472_());
        UUID uuid = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
        serverPlayer = server.m_6846_().login(uuid, "Player");
        localPlayer = new LocalPlayer(client, client.f_91073_, uuid, "Player");
        localPlayer.m_20234_(serverPlayer.m_19879_());
        client.f_91073_.m_7967_(localPlayer);
        client.f_91074_ = localPlayer;
        HostEvents.clientLoggedIn(localPlayer);
    }

    /** One game tick: the server, what its tracking sends the client, then the client. */
    public void tick() {
        server.tick();
        Tracking.sync(server, client);
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Reads the config files again, as a new start of the host does. */
    public void reloadConfigs() {
        // Forge's own config watcher reloads a changed file by itself; here files are read again
        // only when this is called.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) config.load();
    }

    public static boolean isBooted() {
        return booted != null;
    }

    static void log(String line) {
        System.out.println("[host] " + line);
    }

}
