// Stand-in for ManasCore's EntityEvents: what a projectile's hit on an entity results in.
package io.github.manasmods.manascore.skill.api;

public final class EntityEvents {
    private EntityEvents() {}

    public enum ProjectileHitResult { DEFAULT, HIT, PASS }
}
