// Stand-in for NeoForge SPI's IModInfo: one [[mods]] entry of a mod file's neoforge.mods.toml.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}
