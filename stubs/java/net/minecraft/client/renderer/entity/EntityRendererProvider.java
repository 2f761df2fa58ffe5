// Plain stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider (Minecraft 1.20.1): makes an entity's renderer from the shared rendering context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    /** What renderers are built with: the dispatcher, item renderers, baked model layers and the font. */
    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final ItemRenderer itemRenderer;
        private final ItemInHandRenderer itemInHandRenderer;
        private final EntityModelSet modelSet;
        private final ModelManager modelManager;
        private final Font font;

        /**
         * Unlike Minecraft's Context, this one takes no block render dispatcher or resource
         * manager, so renderers built here can reach neither.
         */
        public Context(EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer, ItemInHandRenderer itemInHandRenderer,
                       EntityModelSet modelSet, ModelManager modelManager, Font font) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.itemRenderer = itemRenderer;
            this.itemInHandRenderer = itemInHandRenderer;
            this.modelSet = modelSet;
            this.modelManager = modelManager;
            this.font = font;
        }

        /** getEntityRenderDispatcher */
        public EntityRenderDispatcher m_174022_() {
            return entityRenderDispatcher;
        }

        /** getItemRenderer */
        public ItemRenderer m_174025_() {
            return itemRenderer;
        }

        /** getItemInHandRenderer */
        public ItemInHandRenderer m_234598_() {
            return itemInHandRenderer;
        }

        /** getModelSet */
        public EntityModelSet m_174027_() {
            return modelSet;
        }

        /** bakeLayer: a fresh part tree for the layer. */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return modelSet.m_171103_(layer);
        }

        /** getModelManager */
        public ModelManager m_266367_() {
            return modelManager;
        }

        /** getFont */
        public Font m_174028_() {
            return font;
        }
    }
}
