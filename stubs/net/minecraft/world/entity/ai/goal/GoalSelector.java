// Stand-in for Minecraft's GoalSelector: runs goals by the game's rules (priority, flags, pre-emption).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
    }

    public void removeGoal(Goal goal) {
        for (WrappedGoal wrapped : goals) {
            if (wrapped.getGoal() == goal && wrapped.isRunning()) wrapped.stop();
        }
        goals.removeIf(w -> w.getGoal() == goal);
        lockedFlags.values().removeIf(w -> w.getGoal() == goal);
    }

    /**
     * Every other tick: running goals that may not continue stop; then each idle goal, lowest priority number first,
     * starts when every flag it needs is free or held by a goal it may pre-empt, and it can be used. Each tick the
     * running goals tick (every other tick only, unless they ask to be updated every tick).
     */
    public void tick(int tickCount) {
        boolean full = tickCount % 2 == 0;
        if (full) {
            for (WrappedGoal wrapped : goals) {
                if (wrapped.isRunning() && !wrapped.getGoal().canContinueToUse()) {
                    wrapped.stop();
                }
            }
            lockedFlags.values().removeIf(w -> !w.isRunning());
            for (WrappedGoal wrapped : goals) {
                if (wrapped.isRunning() || !flagsFree(wrapped) || !wrapped.getGoal().canUse()) continue;
                for (Goal.Flag flag : wrapped.getGoal().getFlags()) {
                    WrappedGoal holder = lockedFlags.get(flag);
                    if (holder != null && holder.isRunning()) holder.stop();
                    lockedFlags.put(flag, wrapped);
                }
                wrapped.start();
            }
        }
        for (WrappedGoal wrapped : goals) {
            if (wrapped.isRunning() && (full || wrapped.getGoal().requiresUpdateEveryTick())) {
                wrapped.getGoal().tick();
            }
        }
    }

    private boolean flagsFree(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.getGoal().getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(wrapped)) return false;
        }
        return true;
    }
}
