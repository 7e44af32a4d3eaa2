/*
 * Gives each race in an evolution graph a stage on its chain, an unlock stage and whether it is
 * linked to a flight form. The constructor merges cycles into groups with Components and orders
 * the resulting acyclic group graph. It then counts depth from the roots and height to the leaves,
 * both capped at 3, and marks every group linked to a flight form through edges in either
 * direction. Results are stored immutably per id and read through form.
 */
package com.chad.tensurarebalanced.skillfixes.races;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FlightEvolutionGraph {
    public record Form(int stage, int unlockStage, boolean affected) {
        /**
         * Unaffected forms always count as unlocked; affected ones need a positive unlock stage
         * that stage has reached.
         */
        public boolean unlocked() {
            return !affected || unlockStage > 0 && stage >= unlockStage;
        }
    }

    private final Map<String, Form> forms;

    public FlightEvolutionGraph(Map<String, ? extends Collection<String>> synthesis,
            Set<String> flightForms) {
        Map<String, Set<String>> successors = new LinkedHashMap<>();
        // Every source, target and flight form becomes a key, because Components looks up
        // successors for every node it reaches.
        synthesis.forEach((from, targets) -> {
            successors.computeIfAbsent(from, ignored -> new LinkedHashSet<>()).addAll(targets);
            targets.forEach(target -> successors.computeIfAbsent(target, ignored -> new LinkedHashSet<>()));
        });
        flightForms.forEach(form -> successors.computeIfAbsent(form, ignored -> new LinkedHashSet<>()));

        Components components = new Components(successors);
        int count = components.groups.size();
        List<Set<Integer>> outgoing = new ArrayList<>();
        List<Set<Integer>> incoming = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            outgoing.add(new HashSet<>());
            incoming.add(new HashSet<>());
        }

        // Edges inside one group are dropped, so the group graph has no cycles and the pass below
        // reaches every group.
        successors.forEach((from, targets) -> {
            int fromGroup = components.group.get(from);
            for (String target : targets) {
                int toGroup = components.group.get(target);
                if (fromGroup != toGroup) {
                    outgoing.get(fromGroup).add(toGroup);
                    incoming.get(toGroup).add(fromGroup);
                }
            }
        });

        int[] in = new int[count];
        int[] stage = new int[count];
        int[] remaining = new int[count];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        List<Integer> order = new ArrayList<>();
        for (int group = 0; group < count; group++) {
            in[group] = incoming.get(group).size();
            stage[group] = 1;
            if (in[group] == 0) {
                queue.add(group);
            }
        }
        // Kahn's order: stage is the longest path from a root group plus one, capped at 3; A→B→C→D
        // gives 1, 2, 3, 3.
        while (!queue.isEmpty()) {
            int group = queue.remove();
            order.add(group);
            for (int next : outgoing.get(group)) {
                stage[next] = Math.min(3, Math.max(stage[next], stage[group] + 1));
                if (--in[next] == 0) {
                    queue.add(next);
                }
            }
        }
        // Walking the order backwards, remaining is the longest path down to a leaf, capped at 3;
        // A→B→C→D gives 3, 2, 1, 0.
        for (int index = order.size() - 1; index >= 0; index--) {
            int group = order.get(index);
            for (int next : outgoing.get(group)) {
                remaining[group] = Math.min(3, Math.max(remaining[group], remaining[next] + 1));
            }
        }

        // The emptied queue is reused for a search along edges both ways, so ancestors and
        // descendants of a flight form, and their side branches, are all affected.
        Set<Integer> active = new HashSet<>();
        flightForms.forEach(form -> {
            Integer seed = components.group.get(form);
            if (seed != null && active.add(seed)) {
                queue.add(seed);
            }
        });
        while (!queue.isEmpty()) {
            int group = queue.remove();
            for (int next : outgoing.get(group)) {
                if (active.add(next)) {
                    queue.add(next);
                }
            }
            for (int previous : incoming.get(group)) {
                if (active.add(previous)) {
                    queue.add(previous);
                }
            }
        }

        Map<String, Form> result = new HashMap<>();
        successors.keySet().forEach(form -> {
            int group = components.group.get(form);
            int total = stage[group] + remaining[group];
            // Chain length picks the unlock: a total of 1 gives -1, which never unlocks; 2 gives
            // 2; 3 or more gives 3. A→B→C→D has totals 4, 4, 4, 3, so C and D unlock; with A⇄B and
            // B→C, A and B share stage 1, C is stage 2, all unlock at 2.
            int unlock = total == 1 ? -1 : total == 2 ? 2 : 3;
            result.put(form, new Form(stage[group], unlock, active.contains(group)));
        });
        forms = Map.copyOf(result);
    }

    public Form form(String form) {
        // Unknown ids get stage 1, unlock 3 and are unaffected, so unlocked holds for them.
        return forms.getOrDefault(form, new Form(1, 3, false));
    }

    /**
     * Tarjan's algorithm with a recursive visit: index is discovery order, and low is the smallest
     * index reachable through nodes still on the stack.
     */
    private static final class Components {
        private final Map<String, Integer> index = new HashMap<>();
        private final Map<String, Integer> low = new HashMap<>();
        private final ArrayDeque<String> stack = new ArrayDeque<>();
        private final Set<String> stacked = new HashSet<>();
        private final Map<String, Integer> group = new HashMap<>();
        private final List<List<String>> groups = new ArrayList<>();
        private int sequence;

        Components(Map<String, Set<String>> successors) {
            for (String node : successors.keySet()) {
                if (!index.containsKey(node)) {
                    visit(node, successors);
                }
            }
        }

        private void visit(String node, Map<String, Set<String>> successors) {
            index.put(node, sequence);
            low.put(node, sequence++);
            stack.push(node);
            stacked.add(node);

            for (String next : successors.get(node)) {
                if (!index.containsKey(next)) {
                    visit(next, successors);
                    low.put(node, Math.min(low.get(node), low.get(next)));
                } else if (stacked.contains(next)) {
                    low.put(node, Math.min(low.get(node), index.get(next)));
                }
            }
            // A node whose low differs from its index belongs to a group rooted higher up, so it
            // stays on the stack.
            if (!low.get(node).equals(index.get(node))) {
                return;
            }

            List<String> members = new ArrayList<>();
            String member;
            do {
                member = stack.pop();
                stacked.remove(member);
                members.add(member);
                // Groups are numbered as they complete, so a group gets a higher number than every
                // group it can reach.
                group.put(member, groups.size());
            } while (!member.equals(node));
            groups.add(members);
        }
    }
}
