// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderers (Minecraft 1.20.1): the renderer providers by entity type (filled by EntityRenderersEvent.RegisterRenderers) and the player renderers.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private EntityRenderers() {
    }

    /** register: the provider for the type (a later one replaces it). */
    public static synchronized <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** createEntityRenderers: one renderer per registered type, built now with the context. */
    public static synchronized Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        PROVIDERS.forEach((type, provider) -> {
            try {
                renderers.put(type, provider.m_174009_(context));
            } catch (RuntimeException exception) {
                // This wraps the failure as IllegalStateException, where Minecraft's method throws
                // IllegalArgumentException, so a catch written for one does not take the other.
                throw new IllegalStateException("Failed to create renderer for " + EntityType.m_20613_(type), exception);
            }
        });
        return renderers;
    }

    /** createPlayerRenderers: "default" (wide arms) and "slim". */
    public static Map<String, EntityRenderer<? extends AbstractClientPlayer>> createPlayerRenderers(EntityRendererProvider.Context context) {
        Map<String, EntityRenderer<? extends AbstractClientPlayer>> renderers = new LinkedHashMap<>();
        renderers.put("default", new PlayerRenderer(context, false));
        renderers.put("slim", new PlayerRenderer(context, true));
        return renderers;
    }
}
