// Stand-in for Tensura's ILivingPartEntity: a part of a multipart entity, pointing at its head.
package io.github.manasmods.tensura.entity.template.subclass;

import java.util.UUID;

public interface ILivingPartEntity {
    UUID getHeadId();
}
