package com.chad.tensurarebalanced.eponkill;

import com.chad.tensurarebalanced.client.EpOnKillClient;

import io.github.manasmods.tensura.entity.template.subclass.ILivingPartEntity;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Server side of the optional EP-on-kill exchange. A client asks about an entity with a request, and
 * the server only answers players whose connection has the response channel registered.
 */
public final class EpOnKillNetwork {
    private static final String VERSION = "1";

    /**
     * Extra distance allowed on top of the player's {@code analysis_distance}.
     */
    private static final double DISTANCE_SLACK = 16.0;

    /**
     * Requests beyond this in a tick go unanswered rather than being analysed.
     */
    private static final int MAX_REQUESTS_PER_TICK = 4;

    /**
     * Per player: game time of the current tick, then the number of requests seen in that tick.
     * Weak keys mean a player object that is no longer referenced elsewhere does not keep its
     * entry.
     */
    private static final Map<ServerPlayer, long[]> REQUESTS_THIS_TICK = new WeakHashMap<>();

    private EpOnKillNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Optional channels let clients without this mod connect, so a reply is only sent after
        // checking the channel.
        PayloadRegistrar registrar = event.registrar(VERSION).optional();
        registrar.playToServer(EpOnKillRequest.TYPE, EpOnKillRequest.STREAM_CODEC, EpOnKillNetwork::handleRequest);
        registrar.playToClient(EpOnKillResponse.TYPE, EpOnKillResponse.STREAM_CODEC, (response, context) ->
                EpOnKillClient.receive(response));
    }

    private static void handleRequest(EpOnKillRequest request, IPayloadContext context) {
        // Only players whose connection registered the response channel get replies.
        if (!(context.player() instanceof ServerPlayer player) || !player.connection.hasChannel(EpOnKillResponse.TYPE)) {
            return;
        }
        long now = player.serverLevel().getGameTime();
        long[] count = REQUESTS_THIS_TICK.computeIfAbsent(player, key -> new long[]{now, 0L});
        // A new tick resets the count, so the fifth request in one tick is dropped and the next
        // tick starts from zero.
        if (count[0] != now) {
            count[0] = now;
            count[1] = 0;
        }
        // Counting happens before the entity lookup, so requests for missing or out-of-range
        // entities still use up the tick's budget.
        if (++count[1] > MAX_REQUESTS_PER_TICK) {
            return;
        }
        if (!(player.serverLevel().getEntity(request.entityId()) instanceof LivingEntity entity) || !isAnalysable(player, entity)) {
            return;
        }
        // A target hidden from the player reveals nothing; its EP is sent as zero.
        boolean hidden = EpOnKillCalculator.isHiddenFrom(player, entity);
        double ep = hidden ? 0D : EpOnKillCalculator.compute(player, entity);
        context.reply(new EpOnKillResponse(request.entityId(), hidden, ep));
    }

    private static boolean isAnalysable(ServerPlayer player, LivingEntity entity) {
        // The player and dead entities are never analysed, and neither is anything when the
        // analysis level is below 1.
        if (entity == player || !entity.isAlive() || player.getAttributeValue(TensuraAttributes.ANALYSIS_LEVEL) < 1) {
            return false;
        }
        Vec3 eyes = player.getEyePosition();
        // For example, analysis distance 8 gives a range of 24. That is compared squared, as 576,
        // with the distance from the eyes to the bounding box.
        double range = player.getAttributeValue(TensuraAttributes.ANALYSIS_DISTANCE) + DISTANCE_SLACK;
        double rangeSq = range * range;
        if (entity.getBoundingBox().distanceToSqr(eyes) <= rangeSq) {
            return true;
        }
        // Multipart entities: the target also counts as in range when one of its parts is.
        UUID targetId = entity.getUUID();
        // The search box reaches range in every direction from the eyes. Parts count when their
        // head id equals the target's UUID.
        return !player.serverLevel().getEntitiesOfClass(LivingEntity.class,
                new AABB(eyes, eyes).inflate(range),
                candidate -> candidate instanceof ILivingPartEntity part
                        && targetId.equals(part.getHeadId())
                        && candidate.getBoundingBox().distanceToSqr(eyes) <= rangeSq).isEmpty();
    }
}
