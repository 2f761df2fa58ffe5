// The stand-in host's setup events: what Forge fires between registration and the first tick.
package host;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;

final class HostEvents {
    private HostEvents() {
    }

    /** Events that follow registration on the mod bus (entity attributes). */
    static void afterRegistries(IEventBus modBus) {
        // The game's own items are in their registry from its bootstrap on, as its effects are.
        Items.f_41852_.getClass();
        MobEffects.bootstrap();
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        // Forge follows this with EntityAttributeModificationEvent, which is not posted here, so
        // changes made in its handlers never apply.
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
    }

    /** Client setup events on the mod bus (key mappings, overlays, renderers). */
    static void clientSetup(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(Options.SETUP_KEY_MAPPINGS));
        modBus.post(new RegisterGuiOverlaysEvent(GuiOverlayManager.ORDER));
        // Layers and renderers are kept by LayerDefinitions and EntityRenderers; the client's
        // EntityRenderDispatcher bakes and builds them when the Minecraft client is made.
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        // Forge also posts EntityRenderersEvent.AddLayers after the renderers are built; this stub
        // does not.
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
    }

    /** The client has joined the server. */
    static void clientLoggedIn(LocalPlayer player) {
        Minecraft.m_91087_().connect(player);
        Network.clientJoined(player);
    }
}
