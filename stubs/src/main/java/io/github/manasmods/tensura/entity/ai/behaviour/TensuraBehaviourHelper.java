// Stand-in for Tensura's TensuraBehaviourHelper: the mob behaviour settings.
package io.github.manasmods.tensura.entity.ai.behaviour;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;

public final class TensuraBehaviourHelper {
    public static final BehaviourConfig CONFIG = ConfigRegistry.registerConfig(new BehaviourConfig());

    private TensuraBehaviourHelper() {}

    public static class BehaviourConfig extends ManasConfig {
        public final BossSection Boss = new BossSection();
    }

    public static class BossSection {
        public boolean bossAreaName = true;
    }
}
