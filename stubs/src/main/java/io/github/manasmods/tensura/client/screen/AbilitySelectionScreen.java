// Stand-in for Tensura's AbilitySelectionScreen: the skill menu listing the player's learned abilities, filtered by
// name, with the selected one's description.
package io.github.manasmods.tensura.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class AbilitySelectionScreen extends SimpleScreen {
    public List<ManasSkillInstance> abilities = new ArrayList<>();
    public List<ManasSkillInstance> filtered = new ArrayList<>();
    public ManasSkillInstance selectedAbility;
    protected String nameFilter = "";

    public AbilitySelectionScreen() { super(Component.empty()); }

    public void updateAllAbilities() {
        abilities = new ArrayList<>(SkillAPI.getSkillsFrom(Minecraft.getInstance().player).getLearnedSkills());
    }

    public void updateFilteredAbilities() {
        filtered.clear();
        for (ManasSkillInstance instance : abilities) {
            if (instance.getDisplayName().getString().toLowerCase(Locale.ROOT).contains(nameFilter.toLowerCase(Locale.ROOT))) {
                filtered.add(instance);
            }
        }
    }

    /** Draws the rows; an untrained skill (negative mastery) is drawn grey. */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int y = guiTop + 20;
        for (ManasSkillInstance instance : filtered) {
            graphics.drawString(Minecraft.getInstance().font, instance.getDisplayName(), guiLeft + 10, y,
                    instance.getMastery() < 0 ? 0x808080 : 0xFFFFFF, false);
            y += 11;
        }
    }

    protected void renderAbility(GuiGraphics graphics, double mouseX, double mouseY) {
        if (selectedAbility == null) return;
        graphics.drawString(Minecraft.getInstance().font, selectedAbility.getSkill().getSkillDescription(),
                guiLeft + 123, guiTop + 71, 0xFFFFFF, false);
    }
}
