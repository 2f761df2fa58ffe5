// The stand-in host's start: loads the mod as Forge does, ticks a player in the world a while and prints what the mod registered.
package host;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public final class HostMain {
    private HostMain() {
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 200;
        Host host = Host.boot();
        Host.log("mods: " + host.modIds);
        Host.log("mod instances: " + host.modInstances.stream().map(o -> o.getClass().getName()).toList());
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) {
            for (Map.Entry<ResourceLocation, ?> entry : ((ForgeRegistry<?>) registry).entries().entrySet()) {
                if (host.modIds.contains(entry.getKey().m_135827_())) {
                    String attributes = entry.getValue() instanceof EntityType<?> type && DefaultAttributes.m_22301_(type)
                            ? " with attributes " + DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) type).baseValues().entrySet().stream()
                                    .map(value -> value.getKey().m_22087_() + "=" + value.getValue()).toList()
                            : "";
                    Host.log("registered " + registry.getRegistryName().m_135815_() + " " + entry.getKey() + " -> " + entry.getValue().getClass().getSimpleName() + attributes);
                }
            }
        }
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            channel.messages().forEach((index, message) -> Host.log("packet " + channel.getName() + " #" + index + " " + message));
        }
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            Host.log("config " + config.getType() + " " + config.getModId() + " -> " + config.getFileName());
        }
        for (Class<?> subscriber : host.subscribers) Host.log("event subscriber " + subscriber.getName());
        Host.log("player " + host.serverPlayer.getScoreboardName() + " joined " + host.server.m_129783_().m_46472_().m_135782_());
        // These ticks run back to back with no wait, where the game's server spaces them 50 ms
        // apart.
        host.tick(ticks);
        Host.log("ticked " + ticks + " ticks; game time " + host.server.m_129783_().m_46467_() + ", player ticks " + host.serverPlayer.f_19797_);
    }
}
