package com.beltanor.bending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.beltanor.bending.skill.Leveling;
import com.beltanor.bending.skill.SkillTree;
import com.beltanor.bending.skill.Stats;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Persisted state of a bender: their element, current energy, level,
 * accumulated XP, free skill points, and the set of unlocked skill nodes.
 *
 * @param unlocked skill node ids unlocked within this element
 */
public record BendingData(
	Element element, int energy,
	int level, int xp, int points,
	Set<String> unlocked
) {

	public static final BendingData DEFAULT = new BendingData(
		Element.NONE, Stats.BASE_ENERGY,
		1, 0, 0, Set.of()
	);

	public static final Codec<BendingData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Element.CODEC.fieldOf("element").forGetter(BendingData::element),
		Codec.INT.fieldOf("energy").forGetter(BendingData::energy),
		// Defaulted so data saved without these fields still loads.
		Codec.INT.optionalFieldOf("level", 1).forGetter(BendingData::level),
		Codec.INT.optionalFieldOf("xp", 0).forGetter(BendingData::xp),
		Codec.INT.optionalFieldOf("points", 0).forGetter(BendingData::points),
		Codec.STRING.listOf().optionalFieldOf("unlocked", List.of())
			.xmap(Set::copyOf, List::copyOf)
			.forGetter(BendingData::unlocked)
	).apply(instance, BendingData::new));

	public BendingData {
		// A defensive immutable copy means outside mutation of the passed set cannot change the
		// record.
		unlocked = Set.copyOf(unlocked);
	}

	public Stats stats() {
		return SkillTree.stats(element, unlocked);
	}

	public BendingData withEnergy(int newEnergy) {
		// Energy is kept between 0 and the maximum that the current unlocked nodes allow.
		return new BendingData(element, Math.clamp(newEnergy, 0, stats().maxEnergy()),
			level, xp, points, unlocked);
	}

	/** Switches element; all tree progress is refunded as points and energy refills to the new maximum. */
	public BendingData withElement(Element newElement) {
		// Free and spent points are merged, so no point is lost when the element changes.
		int refunded = points + SkillTree.spentPoints(unlocked);
		// Energy starts at 0 only so that the next line can refill it against the new element's
		// maximum.
		BendingData data = new BendingData(newElement, 0, level, this.xp, refunded, Set.of());
		return data.withEnergy(data.stats().maxEnergy());
	}

	public BendingData unlock(String nodeId, int cost) {
		Set<String> next = new HashSet<>(unlocked);
		next.add(nodeId);
		// Points are not checked here. The caller must make sure points are at least cost, or
		// points go negative.
		return new BendingData(element, energy, level, xp, points - cost, next);
	}

	/** Refunds every unlocked upgrade; level and XP stay, so the player can spend anew. */
	public BendingData resetTree() {
		BendingData data = new BendingData(element, energy, level, xp,
			points + SkillTree.spentPoints(unlocked), Set.of());
		// Energy is clamped again, because clearing upgrades can lower the maximum energy.
		return data.withEnergy(energy);
	}

	/** Adds XP, leveling up (one skill point per level) up to the maximum level of 45. */
	public BendingData addXp(int amount) {
		int newLevel = level;
		// Negative amounts count as zero, so XP never drops.
		int newXp = xp + Math.max(0, amount);
		int newPoints = points;
		while (newLevel < Leveling.MAX_LEVEL && newXp >= Leveling.xpToNext(newLevel)) {
			newXp -= Leveling.xpToNext(newLevel);
			newLevel++;
			newPoints++;
		}
		if (newLevel >= Leveling.MAX_LEVEL) {
			// At the level cap leftover XP is thrown away, so xp stays at 0 at level 45.
			newXp = 0;
		}
		return new BendingData(element, energy, newLevel, newXp, newPoints, unlocked);
	}
}
