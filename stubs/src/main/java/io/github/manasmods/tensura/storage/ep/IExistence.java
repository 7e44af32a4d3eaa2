// Stand-in for Tensura's IExistence: an entity's energy pools, EP and standing.
package io.github.manasmods.tensura.storage.ep;

import java.util.UUID;

import io.github.manasmods.tensura.storage.Alignment;

public interface IExistence {
    double getMagicule();

    void setMagicule(double magicule);

    double getAura();

    void setAura(double aura);

    double getSpiritualHealth();

    void setSpiritualHealth(double spiritualHealth);

    double getEP();

    void setEP(double ep);

    int getSoulPoints();

    void setSoulPoints(int soulPoints);

    int getHumanKill();

    void setHumanKill(int humanKill);

    String getName();

    void setName(String name);

    boolean isNameable();

    void setNameable(boolean nameable);

    boolean isTrueHero();

    void setTrueHero(boolean trueHero);

    boolean isTrueDemonLord();

    void setTrueDemonLord(boolean trueDemonLord);

    boolean isSkippingEPDrop();

    void setSkippingEPDrop(boolean skip);

    boolean isSpiritualForm();

    void setSpiritualForm(boolean spiritualForm);

    UUID getTemporaryOwner();

    void setTemporaryOwner(UUID owner);

    UUID getPermanentOwner();

    void setPermanentOwner(UUID owner);

    Alignment getAlignment();

    void setAlignment(Alignment alignment);

    void markDirty();
}
