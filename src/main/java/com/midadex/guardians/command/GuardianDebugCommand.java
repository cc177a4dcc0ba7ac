/*
 * Registers an operator-only /trialguardians command tree whose subcommands either inspect live
 * entities near the command source or plan a structure layout from a seed, and print the result to
 * the caller. Entity reports search a box around the source position and read state straight off
 * the pylons, the nearest Hydra or the nearest guardian boss. Layout reports look the structure up
 * in the server's structure registry, call its planLayout with a RandomSource built from the seed,
 * and send each rendered line to chat and to the server log. Nothing is kept between calls, and
 * every subcommand returns 1 whether or not it found anything.
 */
package com.midadex.guardians.command;

import com.midadex.guardians.TrialGuardians;
import com.midadex.guardians.boss.GuardianBossEntity;
import com.midadex.guardians.boss.hydra.HydraEntity;
import com.midadex.guardians.boss.hydra.HydraFangEntity;
import com.midadex.guardians.boss.minotaur.MinotaurPylonEntity;
import com.midadex.guardians.boss.minotaur.PylonPlacement;
import com.midadex.guardians.worldgen.chimera.PitLayout;
import com.midadex.guardians.worldgen.hydra.CellRole;
import com.midadex.guardians.worldgen.hydra.LairLayout;
import com.midadex.guardians.worldgen.minotaur.LabyrinthLayout;
import com.midadex.guardians.worldgen.phoenix.ShaftLayout;
import com.midadex.guardians.worldgen.structure.ChimeraStructure;
import com.midadex.guardians.worldgen.structure.HydraLairStructure;
import com.midadex.guardians.worldgen.structure.MinotaurStructure;
import com.midadex.guardians.worldgen.structure.PhoenixStructure;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Diagnostics for the guardians: nearby pylons, the next pylon site, the Hydra's
 * abilities with their cooldowns and why each is not ready, and text dumps of the
 * structure layouts for a given seed.
 */
public final class GuardianDebugCommand {

    /**
     * Half the horizontal edge of every search box. AABB.ofSize takes full sizes, so the box is
     * 128 blocks wide on X and Z but only 64 tall, which means 32 blocks up and 32 down. Its
     * corners also reach about 90 blocks out horizontally, so the "within 64 blocks" messages
     * describe the box only roughly.
     */
    private static final double SEARCH_RADIUS = 64.0;

    /**
     * Never instantiated; everything here is static.
     */
    private GuardianDebugCommand() {
    }

    /**
     * Builds the whole tree in one pass and hands it to the dispatcher; each branch only forwards
     * to a report method.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root, so it gates every subcommand beneath it.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("trialguardians")
                .requires(source -> source.hasPermission(2));

        // Returning 1 counts as one success even when the report says nothing was found.
        root.then(Commands.literal("pylons")
                .executes(ctx -> {
                    reportPylons(ctx.getSource());
                    return 1;
                }));

        root.then(Commands.literal("placement")
                .executes(ctx -> {
                    reportPlacement(ctx.getSource());
                    return 1;
                }));

        root.then(Commands.literal("hydra")
                .executes(ctx -> {
                    reportHydra(ctx.getSource());
                    return 1;
                }));

        // Two forms share one report. Without an argument, the seed is drawn from the level's
        // random source, so each run differs. With a seed, the run is repeatable, and the header
        // always prints the seed used so a random run can be replayed.
        root.then(Commands.literal("hydralayout")
                .executes(ctx -> {
                    // nextLong advances the level's own random source, so this debug call consumes
                    // values from it.
                    reportHydraLayout(ctx.getSource(), ctx.getSource().getLevel().getRandom().nextLong());
                    return 1;
                })
                .then(Commands.argument("seed", LongArgumentType.longArg())
                        .executes(ctx -> {
                            reportHydraLayout(ctx.getSource(), LongArgumentType.getLong(ctx, "seed"));
                            return 1;
                        })));

        root.then(Commands.literal("minotaurlayout")
                .executes(ctx -> {
                    reportMinotaurLayout(ctx.getSource(), ctx.getSource().getLevel().getRandom().nextLong());
                    return 1;
                })
                .then(Commands.argument("seed", LongArgumentType.longArg())
                        .executes(ctx -> {
                            reportMinotaurLayout(ctx.getSource(), LongArgumentType.getLong(ctx, "seed"));
                            return 1;
                        })));

        root.then(Commands.literal("chimeralayout")
                .executes(ctx -> {
                    reportChimeraLayout(ctx.getSource(), ctx.getSource().getLevel().getRandom().nextLong());
                    return 1;
                })
                .then(Commands.argument("seed", LongArgumentType.longArg())
                        .executes(ctx -> {
                            reportChimeraLayout(ctx.getSource(), LongArgumentType.getLong(ctx, "seed"));
                            return 1;
                        })));

        root.then(Commands.literal("phoenixlayout")
                .executes(ctx -> {
                    reportPhoenixLayout(ctx.getSource(), ctx.getSource().getLevel().getRandom().nextLong());
                    return 1;
                })
                .then(Commands.argument("seed", LongArgumentType.longArg())
                        .executes(ctx -> {
                            reportPhoenixLayout(ctx.getSource(), LongArgumentType.getLong(ctx, "seed"));
                            return 1;
                        })));

        // The builder is turned into nodes here, so every child must be attached with then()
        // before this line.
        dispatcher.register(root);
    }

    /**
     * Finds the living Hydra closest to the source by squared distance; on ties, min keeps the
     * first entity the level returned.
     */
    private static void reportHydra(CommandSourceStack source) {
        ServerLevel world = source.getLevel();
        HydraEntity hydra = world.getEntitiesOfClass(HydraEntity.class,
                        AABB.ofSize(source.getPosition(), SEARCH_RADIUS * 2, SEARCH_RADIUS, SEARCH_RADIUS * 2),
                        e -> e.isAlive()).stream()
                .min(Comparator.comparingDouble(e -> e.position().distanceToSqr(source.getPosition())))
                .orElse(null);

        // No Hydra in the box ends the report after one grey line.
        if (hydra == null) {
            source.sendSuccess(() -> Component.literal("No Hydra within " + (int) SEARCH_RADIUS + " blocks.")
                    .withStyle(ChatFormatting.GRAY), false);
            return;
        }

        // The target check is made once and passed to all three ability lines, so they agree with
        // the status line.
        boolean hasTarget = hydra.getTarget() != null;
        // The distance is read even when there is no target. It is only printed or tested after
        // hasTarget is true, because reportAbility checks the target first.
        double distance = hydra.horizontalDistanceToTarget();
        List<HydraFangEntity> fangs = hydra.ownedFangs(world);
        // Counts how many of the Hydra's owned fangs are volley fangs, for the "(n volley)" part
        // of the status line.
        long volleyFangs = fangs.stream().filter(HydraFangEntity::isVolley).count();

        source.sendSuccess(() -> Component.literal(String.format(
                "Hydra %.0f/%.0f hp — target %s, distance %s, %d fang(s) (%d volley)",
                hydra.getHealth(), hydra.getMaxHealth(),
                hasTarget ? "yes" : "NONE",
                hasTarget ? String.format("%.1f", distance) : "-",
                fangs.size(), volleyFangs))
                .withStyle(ChatFormatting.AQUA), false);

        // Each call passes a distance band with both ends inclusive. For example, at distance 4.5
        // crown volley is out of range (5-24), while leap + rain (0-9) and fang throw (4-26) are
        // in range and depend only on their cooldowns.
        reportAbility(source, hydra, "crown volley", "crown_volley", hasTarget, distance, 5.0, 24.0);
        reportAbility(source, hydra, "leap + rain", "leap_rain", hasTarget, distance, 0.0, 9.0);
        reportAbility(source, hydra, "fang throw", "fang_throw", hasTarget, distance, 4.0, 26.0);

        // This is only an extra note. reportAbility does not look at ground state, so leap + rain
        // can show READY above this line.
        if (!hydra.onGround()) {
            source.sendSuccess(() -> Component.literal("  airborne — leap is blocked")
                    .withStyle(ChatFormatting.GRAY), false);
        }
    }

    /**
     * Dump the Hydra lair's planned route for a seed, to chat and to the log.
     */
    private static void reportHydraLayout(CommandSourceStack source, long seed) {
        // registryOrThrow fails only if the structure registry itself is absent. A missing entry
        // makes get return null, which the instanceof test below rejects the same way as an entry
        // of the wrong type.
        Structure structure = source.getServer().registryAccess()
                .registryOrThrow(Registries.STRUCTURE)
                .get(ResourceLocation.fromNamespaceAndPath("trial_guardians", "hydra"));
        if (!(structure instanceof HydraLairStructure hydra)) {
            source.sendSuccess(() -> Component.literal("Hydra lair structure is not loaded.")
                    .withStyle(ChatFormatting.RED), false);
            return;
        }

        // The layout is planned at the origin with a fresh RandomSource from the seed, so the
        // random stream is identical for the same seed, independent of the world.
        LairLayout layout = hydra.planLayout(BlockPos.ZERO, RandomSource.create(seed));
        // The header is built once and reused for both chat and the log so the two copies match.
        String header = String.format(
                "Hydra layout seed %d — route %d cells, %d arena(s), %d loot, %d ruin(s)%s",
                seed, layout.spine().size(), layout.count(CellRole.ARENA),
                layout.count(CellRole.LOOT), layout.ruins().size(),
                layout.fallback() ? " — FALLBACK ROUTE" : "");
        // A fallback route turns the header red so it stands out from a normal plan.
        source.sendSuccess(() -> Component.literal(header)
                .withStyle(layout.fallback() ? ChatFormatting.RED : ChatFormatting.AQUA), false);
        TrialGuardians.LOGGER.info("[TrialGuardians] {}", header);

        // Each rendered row goes out as its own chat message and log entry. The lambda captures
        // the loop variable, which is allowed because an enhanced-for variable is effectively
        // final.
        for (String line : layout.render()) {
            source.sendSuccess(() -> Component.literal(line).withStyle(ChatFormatting.WHITE), false);
            TrialGuardians.LOGGER.info("[TrialGuardians]   {}", line);
        }
        // The legend is fixed text; its symbols must be kept in step with what LairLayout.render
        // draws.
        source.sendSuccess(() -> Component.literal(
                "S start  A arena  o waypoint  L loot  B boss  |  p pillars  b broken bridge  c column  s statue  r shoal")
                .withStyle(ChatFormatting.GRAY), false);
    }

    /**
     * Dump the Phoenix forge's planned layout for a seed, to chat and to the log.
     */
    private static void reportPhoenixLayout(CommandSourceStack source, long seed) {
        Structure structure = source.getServer().registryAccess()
                .registryOrThrow(Registries.STRUCTURE)
                .get(ResourceLocation.fromNamespaceAndPath("trial_guardians", "phoenix"));
        if (!(structure instanceof PhoenixStructure phoenix)) {
            source.sendSuccess(() -> Component.literal("Phoenix forge structure is not loaded.")
                    .withStyle(ChatFormatting.RED), false);
            return;
        }

        // Like the Hydra dump, the plan starts at the origin with a seeded RandomSource.
        ShaftLayout layout = phoenix.planLayout(BlockPos.ZERO, RandomSource.create(seed));
        String header = String.format(
                "Phoenix layout seed %d — route %d cells, %d arena(s), %d forge room(s), %d dressing",
                seed, layout.routeCells(), layout.count(ShaftLayout.RoomKind.ARENA),
                layout.count(ShaftLayout.RoomKind.FORGE), layout.dressing().size());
        source.sendSuccess(() -> Component.literal(header).withStyle(ChatFormatting.GOLD), false);
        TrialGuardians.LOGGER.info("[TrialGuardians] {}", header);

        for (String line : layout.render()) {
            source.sendSuccess(() -> Component.literal(line).withStyle(ChatFormatting.WHITE), false);
            TrialGuardians.LOGGER.info("[TrialGuardians]   {}", line);
        }
        // The legend must match ShaftLayout.render's characters.
        source.sendSuccess(() -> Component.literal(
                "= catwalk  v stairwell  S start  A arena  F forge  |  r roost  l lava  b stub  c crucible  s spill  |  B causeway")
                .withStyle(ChatFormatting.GRAY), false);
    }

    /**
     * Dump the whole labyrinth planned for a seed, to chat and to the log.
     */
    private static void reportMinotaurLayout(CommandSourceStack source, long seed) {
        Structure structure = source.getServer().registryAccess()
                .registryOrThrow(Registries.STRUCTURE)
                .get(ResourceLocation.fromNamespaceAndPath("trial_guardians", "minotaur"));
        if (!(structure instanceof MinotaurStructure minotaur)) {
            source.sendSuccess(() -> Component.literal("Minotaur labyrinth structure is not loaded.")
                    .withStyle(ChatFormatting.RED), false);
            return;
        }

        // Same seeded plan at the origin, this time for the labyrinth.
        LabyrinthLayout layout = minotaur.planLayout(BlockPos.ZERO, RandomSource.create(seed));
        // The chest figure adds ordinary and rare chests together. The legend still shows them
        // with separate symbols, C and R.
        String header = String.format(
                "Minotaur layout seed %d — %d cells, %d collapsed, %d spawner(s), %d chest(s), %d shrine(s)",
                seed, layout.grid().cellCount(), layout.collapsedCount(),
                layout.count(LabyrinthLayout.RewardKind.SPAWNER),
                layout.count(LabyrinthLayout.RewardKind.CHEST) + layout.count(LabyrinthLayout.RewardKind.RARE_CHEST),
                layout.count(LabyrinthLayout.RewardKind.SHRINE));
        source.sendSuccess(() -> Component.literal(header).withStyle(ChatFormatting.GOLD), false);
        TrialGuardians.LOGGER.info("[TrialGuardians] {}", header);

        for (String line : layout.render()) {
            source.sendSuccess(() -> Component.literal(line).withStyle(ChatFormatting.WHITE), false);
            TrialGuardians.LOGGER.info("[TrialGuardians]   {}", line);
        }
        source.sendSuccess(() -> Component.literal(
                "D arena door  G gate  C chest  R rare  Z spawner  s shrine  |  | wall  : collapsed  ^ open inward  * collapsed inward")
                .withStyle(ChatFormatting.GRAY), false);
    }

    /**
     * Dump the whole Chimera pit planned for a seed, to chat and to the log.
     */
    private static void reportChimeraLayout(CommandSourceStack source, long seed) {
        Structure structure = source.getServer().registryAccess()
                .registryOrThrow(Registries.STRUCTURE)
                .get(ResourceLocation.fromNamespaceAndPath("trial_guardians", "chimera"));
        if (!(structure instanceof ChimeraStructure chimera)) {
            source.sendSuccess(() -> Component.literal("Pit of the Chimera structure is not loaded.")
                    .withStyle(ChatFormatting.RED), false);
            return;
        }

        // This planner, unlike the other three, is given an origin at height 64 rather than
        // BlockPos.ZERO.
        PitLayout layout = chimera.planLayout(new BlockPos(0, 64, 0), RandomSource.create(seed));
        // Huts are counted by enum-constant name, so any FeatureKind whose name starts with "HUT"
        // is included, and renaming a kind changes this count silently.
        long huts = layout.features().stream().filter(f -> f.kind().name().startsWith("HUT")).count();
        // Pens are matched on one exact kind, unlike the name-prefix test used for huts.
        long pens = layout.features().stream().filter(f -> f.kind() == PitLayout.FeatureKind.PEN).count();
        String header = String.format(
                "Chimera layout seed %d — %d huts, %d pens, %d features, %d spectator platforms",
                seed, huts, pens, layout.features().size(), layout.platforms().size());
        source.sendSuccess(() -> Component.literal(header).withStyle(ChatFormatting.GOLD), false);
        TrialGuardians.LOGGER.info("[TrialGuardians] {}", header);

        for (String line : layout.render()) {
            source.sendSuccess(() -> Component.literal(line).withStyle(ChatFormatting.WHITE), false);
            TrialGuardians.LOGGER.info("[TrialGuardians]   {}", line);
        }
        source.sendSuccess(() -> Component.literal(
                "o pit  / ramp  # wall  C champion  S spectator  | palisade  = path  H/h/n huts  P pen  f fire  t trophy  b banner")
                .withStyle(ChatFormatting.GRAY), false);
    }

    /**
     * Prints one line saying whether an ability could fire now, with the first blocking reason.
     * The checks run in a fixed order: no target, then cooldown, then range. For example, 50 ticks
     * of cooldown shows "cooldown 2.5s" in yellow even when the target is also out of range.
     */
    private static void reportAbility(CommandSourceStack source, HydraEntity hydra, String label,
                                       String abilityId, boolean hasTarget, double distance,
                                       double minRange, double maxRange) {
        // The remaining time comes back in ticks, and 0 or less means the ability is off cooldown.
        int remaining = hydra.cooldownRemaining(abilityId);
        boolean inBand = hasTarget && distance >= minRange && distance <= maxRange;

        String reason;
        ChatFormatting colour;
        if (!hasTarget) {
            reason = "no target";
            colour = ChatFormatting.GRAY;
        } else if (remaining > 0) {
            // Ticks are divided by 20 to get seconds, so 30 ticks shows as 1.5s.
            reason = String.format("cooldown %.1fs", remaining / 20.0);
            colour = ChatFormatting.YELLOW;
        } else if (!inBand) {
            reason = String.format("out of range (wants %.0f-%.0f)", minRange, maxRange);
            colour = ChatFormatting.RED;
        } else {
            reason = "READY";
            colour = ChatFormatting.GREEN;
        }

        // %-13s pads the label to 13 columns so the reasons line up under each other.
        source.sendSuccess(() -> Component.literal(String.format("  %-13s %s", label, reason))
                .withStyle(colour), false);
    }

    /**
     * Lists every non-removed pylon in the box, in the order the level returns them, then
     * estimates live arcs from their link fields.
     */
    private static void reportPylons(CommandSourceStack source) {
        ServerLevel world = source.getLevel();
        Vec3 origin = source.getPosition();
        // The filter is !isRemoved rather than isAlive as in the boss searches.
        List<MinotaurPylonEntity> pylons = world.getEntitiesOfClass(MinotaurPylonEntity.class,
                AABB.ofSize(origin, SEARCH_RADIUS * 2, SEARCH_RADIUS, SEARCH_RADIUS * 2),
                p -> !p.isRemoved());

        if (pylons.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No pylons within " + (int) SEARCH_RADIUS + " blocks.")
                    .withStyle(ChatFormatting.GRAY), false);
            return;
        }

        source.sendSuccess(() -> Component.literal(pylons.size() + " pylon(s):")
                .withStyle(ChatFormatting.AQUA), false);
        int links = 0;
        for (MinotaurPylonEntity pylon : pylons) {
            int a = pylon.getLinkA();
            int b = pylon.getLinkB();
            // A negative link value means that slot is empty. Each filled slot adds one to the
            // running total.
            if (a >= 0) {
                links++;
            }
            if (b >= 0) {
                links++;
            }
            // An arming pylon shows its remaining arming ticks, suffixed with "t". Any pylon that
            // is not arming reads ACTIVE.
            String state = pylon.isArming() ? "arming " + pylon.getArmingLeft() + "t" : "ACTIVE";
            // Remaining life is printed in whole seconds by integer division, so 39 ticks shows as
            // 1s.
            String text = String.format("  #%d  %.0f,%.0f,%.0f  %s  life %ds  links [%s, %s]",
                    pylon.getId(), pylon.getX(), pylon.getY(), pylon.getZ(),
                    state, pylon.getLifeLeft() / 20,
                    a < 0 ? "-" : "#" + a, b < 0 ? "-" : "#" + b);
            // The line colour repeats the isArming check, so arming pylons appear yellow and
            // active ones white.
            source.sendSuccess(() -> Component.literal(text)
                    .withStyle(pylon.isArming() ? ChatFormatting.YELLOW : ChatFormatting.WHITE), false);
        }

        // Each arc is counted once from each of its two ends.
        int arcs = links / 2;
        source.sendSuccess(() -> Component.literal("  " + arcs + " arc(s) live (cap 3)")
                .withStyle(ChatFormatting.GRAY), false);
    }

    /**
     * Reports where the nearest guardian boss would put its next pylon, using the same two
     * PylonPlacement calls: first the pylons the boss owns, then a site chosen with those in mind.
     */
    private static void reportPlacement(CommandSourceStack source) {
        ServerLevel world = source.getLevel();
        GuardianBossEntity boss = nearestBoss(world, source.getPosition());
        if (boss == null) {
            source.sendSuccess(() -> Component.literal("No guardian within " + (int) SEARCH_RADIUS + " blocks.")
                    .withStyle(ChatFormatting.GRAY), false);
            return;
        }

        // The owned list feeds choose, and its size is printed in the header line.
        List<MinotaurPylonEntity> existing = PylonPlacement.ownedPylons(world, boss);
        Vec3 site = PylonPlacement.choose(world, boss, existing);
        source.sendSuccess(() -> Component.literal(String.format("Boss %s at %.0f,%.0f,%.0f — %d owned pylon(s)",
                boss.getType().toShortString(), boss.getX(), boss.getY(), boss.getZ(), existing.size()))
                .withStyle(ChatFormatting.AQUA), false);

        // A null site means choose found nowhere legal. The listed limits are fixed text in this
        // message, not values read from PylonPlacement.
        if (site == null) {
            source.sendSuccess(() -> Component.literal(
                            "  no legal site — nowhere within 6-13 blocks has a floor, 4 blocks of headroom, 3.5 blocks of player clearance and 5 blocks of pylon separation")
                    .withStyle(ChatFormatting.RED), false);
        } else {
            // The distance shown is the full 3D distance from the chosen site to the boss's
            // position, not a horizontal one.
            source.sendSuccess(() -> Component.literal(String.format("  next site %.1f,%.1f,%.1f (%.1f blocks out)",
                            site.x, site.y, site.z, site.distanceTo(boss.position())))
                    .withStyle(ChatFormatting.GREEN), false);
        }
    }

    /**
     * Returns the nearest living boss of any guardian type in the search box, ordered by squared
     * distance, or null when there is none. The box and ordering match the Hydra search.
     */
    @Nullable
    private static GuardianBossEntity nearestBoss(ServerLevel world, Vec3 origin) {
        return world.getEntitiesOfClass(GuardianBossEntity.class,
                        AABB.ofSize(origin, SEARCH_RADIUS * 2, SEARCH_RADIUS, SEARCH_RADIUS * 2),
                        e -> e.isAlive()).stream()
                .min(Comparator.comparingDouble(e -> e.position().distanceToSqr(origin)))
                .orElse(null);
    }
}
