/*
 * Sends AzureLib animation commands for one champion. play() builds a command from the controller,
 * clip name, loop flag and speed, or reuses one already built, and sends it for the entity.
 * playOwn() prefixes the clip with the entity's current style family, so family clips follow style
 * changes. The named helpers drive the base controller's locomotion and are called from the
 * entity's client-side animation tick. The command cache is static and concurrent, so all
 * champions share built commands.
 */
package com.midadex.guardians.boss.champion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mod.azure.azurelib.common.animation.dispatch.command.AzCommand;
import mod.azure.azurelib.common.animation.play_behavior.AzPlayBehaviors;

/**
 * AzureLib dispatch helpers for the champion's three controllers (base/dash/attacks); built
 * commands are cached by their arguments.
 */
public record ChampionAnimations(ChampionEntity entity) {

    public static final String BASE = "base_controller";
    public static final String DASH = "dash";
    public static final String ATTACKS = "attacks";

    /**
     * The cache is keyed by the full argument string, and entries are never removed. Every
     * distinct speed value therefore adds its own entry.
     */
    private static final Map<String, AzCommand> CACHE = new ConcurrentHashMap<>();

    /**
     * The family prefixes end in a dot so a suffix can be appended directly. TEMPLAR + STANCE
     * gives "animation.v2.templar.stance".
     */
    public static final String JUGG = "animation.v2.jugg.";
    public static final String TEMPLAR = "animation.v2.templar.";
    public static final String TRICKSTER = "animation.v2.trickster.";

    public static final String STANCE = "stance";
    public static final String ADVANCE = "advance";
    public static final String LATERAL_LEFT = "lateral_left";
    public static final String LATERAL_RIGHT = "lateral_right";
    public static final String BACKSTEP = "backstep";
    public static final String IDLE = "idle";
    public static final String WALKING = "walking";
    public static final String RUNNING = "running";

    public void play(String controller, String animation, boolean loop, float speed) {
        command(controller, animation, loop, speed).sendForEntity(entity);
    }

    public void cancel(String controller) {
        // Cancel commands use a "cancel|" key with one separator, so they cannot match a play key,
        // which always has three.
        CACHE.computeIfAbsent("cancel|" + controller, ignored ->
                AzCommand.controllerBuilder().cancel(controller).build()
        ).sendForEntity(entity);
    }

    public void playOwn(String controller, String suffix, boolean loop, float speed) {
        play(controller, entity.getStyle().family() + suffix, loop, speed);
    }

    private static AzCommand command(String controller, String animation, boolean loop, float speed) {
        // An example key is "base_controller|animation.v2.jugg.advance|true|1.25". A speed of 1.25
        // and one of 1.2500001 get separate commands.
        String key = controller + "|" + animation + "|" + loop + "|" + speed;
        // The loop flag picks between the LOOP and PLAY_ONCE behaviours; every other argument is
        // fixed.
        return CACHE.computeIfAbsent(key, ignored -> AzCommand.create(
                controller,
                animation,
                loop ? AzPlayBehaviors.LOOP : AzPlayBehaviors.PLAY_ONCE,
                0f,
                speed,
                0f,
                0f,
                0f,
                false
        ));
    }

    /** Looping combat guard stance of the current family. */
    public void stance() {
        playOwn(BASE, STANCE, true, 1.0F);
    }

    /** Looping advance for the current family. */
    public void advance(float speed) {
        playOwn(BASE, ADVANCE, true, speed);
    }

    /** Looping strafe; a non-negative side plays the left clip, a negative one the right. */
    public void lateral(int side, float speed) {
        // The side sign picks the clip: 0 and positive values play LATERAL_LEFT, negative values
        // play LATERAL_RIGHT.
        playOwn(BASE, side >= 0 ? LATERAL_LEFT : LATERAL_RIGHT, true, speed);
    }

    /** Looping retreat step for the current family. */
    public void backstep(float speed) {
        playOwn(BASE, BACKSTEP, true, speed);
    }

    /** Out of combat: the shared idle clip, no family animation. */
    public void idle() {
        // The idle, walk and run helpers call play() rather than playOwn(), so their clip names
        // carry no family prefix.
        play(BASE, IDLE, true, 1.0F);
    }

    /** Out of combat locomotion: the shared walk clip at the given speed. */
    public void walk(float speed) {
        play(BASE, WALKING, true, speed);
    }

    /** Out of combat locomotion: the shared run clip at the given speed. */
    public void run(float speed) {
        play(BASE, RUNNING, true, speed);
    }

}
