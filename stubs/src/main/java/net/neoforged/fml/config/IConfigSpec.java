// Stand-in for FML's IConfigSpec: a config layout that can be loaded from and written to a TOML file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    /** Puts every missing or invalid value back to its default; true when anything changed. */
    boolean correct(CommentedConfig config);

    /** Hands the spec the loaded (and corrected) values, or null to unload it; save writes them back. */
    void acceptConfig(CommentedConfig config, Runnable save);

    boolean isLoaded();
}
