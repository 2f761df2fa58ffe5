// Plain stand-in for net.minecraftforge.fml.loading.FMLEnvironment (Forge 47): the host is a client with an integrated server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Not final here, unlike Forge, which sets it once from the launch.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
