package com.midadex.guardians.boss.minotaur;

import com.midadex.guardians.boss.common.BossPursueGoal;

/**
 * Minotaur-specific pursuit. Baseline speed 1.0; during Frenzy it pursues
 * with higher {@link #urgency()} and a tighter {@link #closeInFactor()}.
 */
public class MinotaurPursueGoal extends BossPursueGoal {
    private final MinotaurEntity minotaur;

    public MinotaurPursueGoal(MinotaurEntity boss) {
        super(boss, 1.0, 4.4);
        this.minotaur = boss;
    }

    @Override
    protected double urgency() {
        return minotaur.isFrenzied() ? 1.5 : 1.0;
    }

    @Override
    protected double closeInFactor() {
        // frenzy closes in tighter.
        return minotaur.isFrenzied() ? 0.625 : 1.0;
    }
}
