/*
 * Draws the value of the analysis screen's "Ep On Kill" line and gets that value from the server.
 * drawLine gets a per-entity Answer from answerFor and checks whether the displayed max-EP line
 * was altered. It then calls ask, which sends an EpOnKillRequest at most every REFRESH_TICKS
 * ticks. receive fills the same Answer when the server's reply arrives. ANSWERS is the state
 * shared by drawing and receiving. It is keyed by entity id and is emptied whenever the client
 * level changes, so ids from an earlier world never match.
 */
package com.chad.tensurarebalanced.client;

import com.chad.tensurarebalanced.eponkill.EpOnKillRequest;
import com.chad.tensurarebalanced.eponkill.EpOnKillResponse;

import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.client.RenderHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client half of Analysis's Ep On Kill line. */
public final class EpOnKillClient {
    private static final String LABEL = "tensura_rebalanced.analysis.ep_on_kill";
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xAAAAAA;
    private static final int HIDDEN_RED = 0xFF5555;
    private static final int REFRESH_TICKS = 10;
    /**
     * Ticks the value stays masked as "???" after an altered line was last seen.
     */
    private static final int FAKE_MASK_TICKS = 40;
    /**
     * Entries unseen for longer than this are pruned, but only once the map holds more than 32.
     */
    private static final int FORGET_TICKS = 200;
    /**
     * Sentinel for "not yet". It is tested explicitly because now minus Long.MIN_VALUE overflows
     * to a negative number, which would pass every "less than" window check.
     */
    private static final long NEVER = Long.MIN_VALUE;

    private static final Map<Integer, Answer> ANSWERS = new HashMap<>();
    /**
     * A weak reference lets the level be compared without keeping an old level reachable after it
     * is replaced.
     */
    private static WeakReference<ClientLevel> answersLevel = new WeakReference<>(null);

    private EpOnKillClient() {
    }

    /**
     * Draws the Ep On Kill line for the analyzed entity.
     */
    public static void drawLine(GuiGraphics graphics, Font font, LivingEntity analyzed, Component line, int color,
                                float area, float y) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        int shown = WHITE;
        String value;

        // With no level, or when looking at the local player, the value is "-" and no request is
        // sent.
        if (level == null || analyzed == minecraft.player) {
            value = "-";
        } else {
            long now = level.getGameTime();
            Answer answer = answerFor(level, analyzed, now);
            String expectedLine = ": " + RenderHelper.getShortenedNumber(EnergyHelper.getMaxEP(analyzed)).getString();

            // A line that doesn't show the entity's real max EP has been altered; the value
            // stays masked for FAKE_MASK_TICKS after that was last seen.
            if (!line.getString().endsWith(expectedLine)) {
                answer.fakedAt = now;
            }

            // The checks run in priority order: masked, then no channel ("?"), then waiting
            // ("..."), then hidden by the server, then the number. For example, with fakedAt 100,
            // now 130 is still masked (30 < 40), and now 140 is not.
            if (color == HIDDEN_RED || (answer.fakedAt != NEVER && now - answer.fakedAt < FAKE_MASK_TICKS)) {
                value = "???";
                shown = HIDDEN_RED;
            } else if (!ask(minecraft, analyzed, answer, now)) {
                value = "?";
                shown = GRAY;
            } else if (!answer.received) {
                value = "...";
            } else if (answer.hidden) {
                value = "???";
                shown = HIDDEN_RED;
            } else {
                value = RenderHelper.getShortenedNumber(answer.ep).getString();
            }
        }

        RenderHelper.drawScaledTextInArea(graphics, font,
                Component.translatable(LABEL).append(": " + value),
                area, y, 84, 10, shown);
    }

    /**
     * @param response the server's answer to a request
     */
    public static void receive(EpOnKillResponse response) {
        // A reply for an entity no longer in ANSWERS, for example after a level change, is
        // dropped.
        Answer answer = ANSWERS.get(response.entityId());
        if (answer != null) {
            answer.received = true;
            answer.hidden = response.hidden();
            answer.ep = response.ep();
        }
    }

    private static Answer answerFor(ClientLevel level, LivingEntity analyzed, long now) {
        if (answersLevel.get() != level) {
            ANSWERS.clear();
            answersLevel = new WeakReference<>(level);
        } else if (ANSWERS.size() > 32) {
            ANSWERS.values().removeIf(value -> now - value.seenAt > FORGET_TICKS);
        }

        Answer answer = ANSWERS.computeIfAbsent(analyzed.getId(), id -> new Answer());
        answer.seenAt = now;
        return answer;
    }

    /**
     * Re-asks at most every {@link #REFRESH_TICKS} ticks.
     * {@return whether the server can answer at all}
     */
    private static boolean ask(Minecraft minecraft, LivingEntity analyzed, Answer answer, long now) {
        ClientPacketListener connection = minecraft.getConnection();
        if (connection == null || !connection.hasChannel(EpOnKillRequest.TYPE)) {
            return false;
        }

        // Re-asks if never asked, if at least 10 ticks have passed, or if game time went
        // backwards. With askedAt 100, now 105 sends nothing and now 110 sends.
        if (answer.askedAt == NEVER || now - answer.askedAt >= REFRESH_TICKS || now < answer.askedAt) {
            answer.askedAt = now;
            PacketDistributor.sendToServer(new EpOnKillRequest(analyzed.getId()));
        }
        // Returns true even when nothing was sent this tick, so drawLine goes on to show the
        // stored reply.
        return true;
    }

    // Per-entity state of the last request and the server's reply.
    private static final class Answer {
        private long seenAt;
        private long askedAt = NEVER;
        private long fakedAt = NEVER;
        private boolean received;
        private boolean hidden;
        private double ep;
    }
}
