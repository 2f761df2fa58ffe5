// The stand-in host's Mixin service bootstrap: names the host's Mixin service to the Mixin library (found through java.util.ServiceLoader).
package host.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class HostMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "StandInHost";
    }

    @Override
    public String getServiceClassName() {
        return HostMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
