// Stand-in for Tensura's SubAbilityModeSelectionScreen: picks a mode of one parent ability, with its description.
package io.github.manasmods.tensura.client.screen;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class SubAbilityModeSelectionScreen<S extends ManasSkill> extends SimpleScreen {
    private final S parentAbility;

    public SubAbilityModeSelectionScreen(S parentAbility) {
        super(parentAbility.getName());
        this.parentAbility = parentAbility;
    }

    protected void renderAbility(GuiGraphics graphics, double mouseX, double mouseY) {
        graphics.drawString(Minecraft.getInstance().font, parentAbility.getSkillDescription(), guiLeft + 121,
                guiTop + 48, 0xFFFFFF, false);
    }
}
