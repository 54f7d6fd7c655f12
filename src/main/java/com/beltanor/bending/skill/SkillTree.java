/*
 * Builds every element's skill tree once at class load and answers questions about a player's
 * progress in it. The static block calls build for each element except NONE, stores the node list
 * per element, and indexes every node in BY_ID by its prefixed id. status, subElement,
 * isAbilityUnlocked, stats and spentPoints then compare those nodes with a caller-supplied set of
 * unlocked ids. Root nodes count as unlocked even when their id is missing from that set.
 */
package com.beltanor.bending.skill;

import com.beltanor.bending.Ability;
import com.beltanor.bending.Element;
import com.beltanor.bending.SubElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Дерево навичок стихії. Після майстерності відкривається вибір однієї
 * сабстихії з її власною гілкою здібностей.
 *
 * <p>Ключ вузла ({@code id}) СТАБІЛЬНИЙ - відкриті навички зберігаються за цим
 * ключем. Якщо перекомпонуєш сітку, пиши нові ключі.
 */
public final class SkillTree {

    /** Мінімальний рівень для вузла сабстихії. */
    public static final int SUBELEMENT_LEVEL = 22;

    /** Скільки рядів у сітці (корінь - ряд 0). */
    public static final int ROWS = 13;

    /** Стан вузла для гравця. */
    public enum Status {
        /**
         * When several states apply, the order of checks in status() decides which one is
         * reported.
         */
        UNLOCKED,
        AVAILABLE,
        NEED_PREREQ,
        NEED_LEVEL,
        NEED_POINTS,
        /** Вузол іншої стихії. */
        WRONG_ELEMENT,
        /** Вже обрано сабстихію, тож цю не взяти. */
        EXCLUDED,
        COMING_SOON
    }

    /** Вузли по стихіях і за id. Збираються один раз у статичному ініціалізаторі. */
    private static final Map<Element, List<SkillNode>> TREES = new EnumMap<>(Element.class);
    /**
     * Holds the nodes of all elements together; ids stay distinct only because Builder prefixes
     * each one with the element id, and a repeated id would overwrite the earlier node.
     */
    private static final Map<String, SkillNode> BY_ID = new HashMap<>();

    static {
        for (Element element : Element.values()) {
            // NONE gets no tree, so nodes(NONE) returns the empty default.
            if (element == Element.NONE) continue;
            List<SkillNode> nodes = build(element);
            TREES.put(element, nodes);
            for (SkillNode node : nodes) BY_ID.put(node.id(), node);
        }
    }

    private SkillTree() {}

    // --- Побудова дерева -------------------------------------------------------

    private static List<SkillNode> build(Element element) {
        Builder b = new Builder(element);

        // Корінь - перша здібність, відкрита завжди.
        b.add("root", SkillType.ABILITY, 0, 0, 0, 1, 0, 0, 0);

        // Ряд 1
        b.add("power_1", SkillType.POWER, -2, 1, 1, 2, 0.15f, 0, 1, "root");
        b.add("energy_1", SkillType.MAX_ENERGY, 0, 1, 1, 2, 20f, 0, 1, "root");
        b.add("haste_1", SkillType.HASTE, 2, 1, 1, 2, 0.10f, 0, 1, "root");

        // Ряд 2
        b.add("power_2", SkillType.POWER, -2, 2, 1, 4, 0.15f, 0, 2, "power_1");
        b.add("regen_1", SkillType.REGEN, 0, 2, 1, 4, 0.5f, 0, 1, "energy_1");
        b.add("haste_2", SkillType.HASTE, 2, 2, 1, 4, 0.10f, 0, 2, "haste_1");

        // Ряд 3: здібності 2 і 3
        b.add("ability_2", SkillType.ABILITY, -1, 3, 2, 6, 0, 1, 0, "power_2", "regen_1");
        b.add("ability_3", SkillType.ABILITY, 1, 3, 2, 8, 0, 2, 0, "regen_1", "haste_2");

        // Ряд 4
        b.add("power_3", SkillType.POWER, -2, 4, 2, 10, 0.20f, 0, 3, "ability_2");
        b.add("ability_4", SkillType.ABILITY, 0, 4, 2, 12, 0, 3, 0, "ability_2", "ability_3");
        b.add("haste_3", SkillType.HASTE, 2, 4, 2, 10, 0.15f, 0, 3, "ability_3");

        // Ряди 5-6: енергія і майстерність
        b.add("energy_2", SkillType.MAX_ENERGY, 0, 5, 2, 13, 30f, 0, 2, "power_3", "ability_4", "haste_3");
        // Mastery carries value 0 because its bonuses are hardcoded in stats().
        b.add("mastery", SkillType.MASTERY, 0, 6, 3, 15, 0, 0, 0,
                "energy_2");

        // --- Гілки сабстихій ------------------------------------------------
        // Вузли сабстихій в одному ряду, розставлені симетрично навколо центру.
        List<SubElement> subs = SubElement.forElement(element);
        for (int i = 0; i < subs.size(); i++) {
            SubElement sub = subs.get(i);
            // Places siblings two columns apart, centred on 0: three sub-elements get -2, 0 and 2,
            // two get -1 and 1, and one gets 0.
            int x = 2 * i - (subs.size() - 1);

            // addSub returns the unprefixed key, because addFor prefixes parent keys again;
            // returning the full id would double the element prefix.
            String subNode = b.addSub(sub, x, 7, 2, SUBELEMENT_LEVEL, "mastery");

            // A sub-element with no abilities gets only its selection node and no branch.
            if (!sub.abilities().isEmpty()) {
                String p = sub.id() + ".";
                // Keys carry the sub-element id, so sibling branches do not collide. Slots 0 to 2
                // index the sub-element's own list, matching the slot - Ability.SLOTS mapping in
                // isAbilityUnlocked.
                b.addFor(sub, p + "ability_1", SkillType.ABILITY, x, 8, 2, 25, 0, 0, 0, subNode);
                b.addFor(sub, p + "ability_2", SkillType.ABILITY, x, 9, 2, 30, 0, 1, 0, p + "ability_1");
                b.addFor(sub, p + "ability_3", SkillType.ABILITY, x, 10, 3, 35, 0, 2, 0, p + "ability_2");

                b.addFor(sub, p + "power", SkillType.POWER, x, 11, 2, 40, 0.15f, 0, 4, p + "ability_3");
                b.addFor(sub, p + "energy", SkillType.MAX_ENERGY, x, 12, 3, 45, 30f, 0, 3, p + "power");
            }
        }

        return List.copyOf(b.nodes);
    }

    // --- Доступ ---------------------------------------------------------------

    /** Усе дерево стихії (включно з гілками сабстихій). */
    public static List<SkillNode> nodes(Element element) {
        // An element without a tree yields an empty list, so loops over it do nothing.
        return TREES.getOrDefault(element, List.of());
    }

    public static SkillNode get(String id) {
        // Returns null for an id that no tree defines.
        return BY_ID.get(id);
    }

    public static boolean isUnlocked(SkillNode node, Set<String> unlocked) {
        return node.isRoot() || unlocked.contains(node.id());
    }

    /** Головне питання візуалу: «чому цю навичку не можна брати зараз». */
    public static Status status(Element element, int level, int points,
                                Set<String> unlocked, SkillNode node) {
        // The element is checked before the unlocked state, and the unlocked state before
        // exclusion, so a chosen sub-element node reports UNLOCKED rather than EXCLUDED.
        if (node.element() != element) return Status.WRONG_ELEMENT;
        if (isUnlocked(node, unlocked)) return Status.UNLOCKED;
        if (node.type() == SkillType.SUBELEMENT) {
            // These checks run before prerequisites, so an unavailable sub-element shows
            // COMING_SOON even while mastery is still locked. Once any sub-element is chosen,
            // every other one reports EXCLUDED.
            if (!node.subElement().available()) return Status.COMING_SOON;
            if (subElement(element, unlocked) != null) return Status.EXCLUDED;
        }

        boolean prereq = false;
        // One unlocked parent is enough, and unknown parent ids are skipped. For example,
        // ability_4 becomes reachable through either ability_2 or ability_3.
        for (String r : node.requires()) {
            SkillNode parent = BY_ID.get(r);
            if (parent != null && isUnlocked(parent, unlocked)) {
                prereq = true;
                break;
            }
        }
        if (!prereq) return Status.NEED_PREREQ;
        // Level is checked only after prerequisites, and points last, so a node lacking parents
        // reports NEED_PREREQ even when the level is also too low.
        if (level < node.minLevel()) return Status.NEED_LEVEL;
        if (points < node.cost()) return Status.NEED_POINTS;
        return Status.AVAILABLE;
    }

    /** Обрана сабстихія ({@code null}, поки її вузол не відкрито). */
    public static SubElement subElement(Element element, Set<String> unlocked) {
        // Returns the first unlocked sub-element node in tree order.
        for (SkillNode node : nodes(element)) {
            if (node.type() == SkillType.SUBELEMENT && unlocked.contains(node.id())) {
                return node.subElement();
            }
        }
        return null;
    }

    /** Чи відкрита здібність у слоті; слоти від 4 належать обраній сабстихії. */
    public static boolean isAbilityUnlocked(Element element, Set<String> unlocked, int slot) {
        SubElement chosen = null;
        // Slots below Ability.SLOTS map to base nodes, whose sub-element is null. Higher slots
        // shift down into the chosen sub-element's branch, so slot Ability.SLOTS maps to its
        // ability_1.
        if (slot >= Ability.SLOTS) {
            chosen = subElement(element, unlocked);
            if (chosen == null) return false;
        }
        int index = slot >= Ability.SLOTS ? slot - Ability.SLOTS : slot;
        for (SkillNode node : nodes(element)) {
            // Matching on the sub-element keeps base slots away from branch nodes that share the
            // same index; the first match decides.
            if (node.type() == SkillType.ABILITY && node.slot() == index
                    && node.subElement() == chosen) {
                return isUnlocked(node, unlocked);
            }
        }
        // No node matches the slot, so it counts as locked.
        return false;
    }

    /**
     * Зведені параметри стихії - сума ефектів відкритих вузлів.
     */
    public static Stats stats(Element element, Set<String> unlocked) {
        // Multipliers start at 1 and energy starts at the base value.
        float power = 1f;
        int maxEnergy = Stats.BASE_ENERGY;
        float regen = 1f;
        float cooldown = 1f;

        for (SkillNode node : nodes(element)) {
            if (!isUnlocked(node, unlocked)) continue;
            switch (node.type()) {
                case POWER -> power += node.value();
                case MAX_ENERGY -> maxEnergy += Math.round(node.value());
                case REGEN -> regen += node.value();
                // HASTE lowers the cooldown multiplier: haste_1, haste_2 and haste_3 together take
                // off 0.35.
                case HASTE -> cooldown -= node.value();
                case MASTERY -> {
                    power += 0.25f;
                    maxEnergy += 25;
                    cooldown -= 0.10f;
                }
                default -> {
                }
            }
        }
        // The cooldown multiplier is floored at 0.4. With the full base tree plus a sub-element
        // branch, power is 1 + 0.15 + 0.15 + 0.20 + 0.25 + 0.15 = 1.90, and energy is 100 + 20 +
        // 30 + 25 + 30 = 205.
        return new Stats(power, maxEnergy, regen, Math.max(0.4f, cooldown));
    }

    /** Скільки очків витрачено на відкриті вузли. */
    public static int spentPoints(Set<String> unlocked) {
        int spent = 0;
        // Sums the cost of every known id in the set, across all elements; unknown ids add
        // nothing, and roots cost 0.
        for (String id : unlocked) {
            SkillNode node = BY_ID.get(id);
            if (node != null) spent += node.cost();
        }
        return spent;
    }

    /** Збирає вузли однієї стихії, додаючи до ключів префікс стихії. */
    private static final class Builder {
        private final Element element;
        private final List<SkillNode> nodes = new ArrayList<>();

        Builder(Element element) {
            this.element = element;
        }

        void add(String key, SkillType type, int x, int y, int cost, int minLevel,
                 float value, int slot, int tier, String... requires) {
            // Parent keys arrive unprefixed and are prefixed here the same way as the node's own
            // key.
            List<String> reqIds = Arrays.stream(requires).map(this::id).toList();
            nodes.add(new SkillNode(id(key), element, type, x, y, cost, minLevel,
                    value, slot, tier, null, reqIds));
        }

        String addSub(SubElement sub, int x, int y, int cost, int minLevel, String... requires) {
            String key = "sub_" + sub.id();
            List<String> reqIds = Arrays.stream(requires).map(this::id).toList();
            nodes.add(new SkillNode(id(key), element, SkillType.SUBELEMENT, x, y, cost, minLevel,
                    0, 0, 0, sub, reqIds));
            return key;
        }

        void addFor(SubElement sub, String key, SkillType type, int x, int y, int cost, int minLevel,
                    float value, int slot, int tier, String... requires) {
            List<String> reqIds = Arrays.stream(requires).map(this::id).toList();
            nodes.add(new SkillNode(id(key), element, type, x, y, cost, minLevel,
                    value, slot, tier, sub, reqIds));
        }

        private String id(String key) {
            // The element prefix makes keys unique across trees, e.g. "power_1" becomes "<element
            // id>.power_1".
            return element.id() + "." + key;
        }
    }
}
