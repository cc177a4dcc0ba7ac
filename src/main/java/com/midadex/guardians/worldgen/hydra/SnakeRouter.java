/*
 * Builds the spine by depth-first search with backtracking, on an explicit stack of frames that
 * each hold a cell's ordered candidate moves. route, candidates and isViable share one visited
 * set: a cell is in it exactly while it is on the current path, and candidates briefly adds a
 * probe cell so the checks treat it as used. Each move is pruned by a flood fill that requires a
 * reachable goal and enough reachable cells to meet minLength. shortestPath is a separate
 * breadth-first search for when routing fails. Every call draws from the shared RandomSource, so
 * results depend on call order.
 */
package com.midadex.guardians.worldgen.hydra;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * Randomized walks over a HallGrid that give a serpentine spine ending beside the boss. A move
 * is accepted only when the free cells still reachable from the new cell include a goal and,
 * together with the path, can reach the required length. Iterative depth-first search with a
 * strict expansion budget.
 */
public final class SnakeRouter {

    /** Chance a candidate list ignores degree ordering. */
    private static final float WANDER_CHANCE = 0.3f;

    private final HallGrid grid;
    private final RandomSource random;
    private final float turnBias;
    /**
     * The most loop turns one route call may take, counting backtracks and skipped candidates too.
     */
    private final int iterationCap;

    public SnakeRouter(HallGrid grid, RandomSource random, float turnBias, int iterationCap) {
        this.grid = grid;
        this.random = random;
        this.turnBias = turnBias;
        this.iterationCap = iterationCap;
    }

    private static final class Frame {
        final Cell cell;
        final List<Cell> candidates;
        /**
         * Index of the candidate to try on the next visit to this frame.
         */
        int next;

        Frame(Cell cell, List<Cell> candidates) {
            this.cell = cell;
            this.candidates = candidates;
        }
    }

    /** Finds a path of at least minLength cells from start to a goal, or empty when none is found within the budget. */
    public Optional<List<Cell>> route(Cell start, Set<Cell> blocked, Set<Cell> goals, int minLength) {
        Set<Cell> visited = new HashSet<>();
        List<Cell> path = new ArrayList<>();
        ArrayDeque<Frame> stack = new ArrayDeque<>();
        visited.add(start);
        path.add(start);
        // The start frame has no heading, so its first move ignores turn preference.
        stack.push(new Frame(start, candidates(start, null, visited, blocked, goals, path.size(), minLength)));
        int iterations = 0;
        while (!stack.isEmpty()) {
            iterations++;
            // Past the cap the search gives up, even if a route exists further on.
            if (iterations > iterationCap) {
                return Optional.empty();
            }
            Frame frame = stack.peek();
            // All candidates are exhausted, so the frame's cell is popped from the stack, visited
            // and path.
            if (frame.next >= frame.candidates.size()) {
                stack.pop();
                visited.remove(frame.cell);
                path.remove(path.size() - 1);
                continue;
            }
            Cell next = frame.candidates.get(frame.next++);
            if (visited.contains(next)) {
                continue; // Already on the current path
            }
            visited.add(next);
            path.add(next);
            // Reaching a goal too early does not end the search; the walk may continue through
            // that goal cell.
            if (goals.contains(next) && path.size() >= minLength) {
                return Optional.of(List.copyOf(path));
            }
            // Heading is the move just taken; the next frame's candidates rank turns against it.
            Direction heading = frame.cell.toward(next);
            stack.push(new Frame(next, candidates(next, heading, visited, blocked, goals,
                    path.size(), minLength)));
        }
        return Optional.empty();
    }

    /** A plain shortest corridor, for when no route of the required length is found. */
    public List<Cell> shortestPath(Cell start, Set<Cell> blocked, Set<Cell> goals) {
        Map<Cell, Cell> parent = new HashMap<>();
        ArrayDeque<Cell> queue = new ArrayDeque<>();
        // Start maps to itself, which marks it visited; the rebuild loop stops when it reaches
        // start.
        parent.put(start, start);
        queue.add(start);
        Cell end = null;
        while (!queue.isEmpty()) {
            Cell cur = queue.poll();
            // Goals are tested on dequeue, so a start that is itself a goal returns just [start].
            if (goals.contains(cur)) {
                end = cur;
                break;
            }
            for (Direction d : Cell.HORIZONTAL) {
                Cell n = cur.offset(d);
                if (grid.inBounds(n) && !blocked.contains(n) && !parent.containsKey(n)) {
                    parent.put(n, cur);
                    queue.add(n);
                }
            }
        }
        if (end == null) {
            // With no reachable goal, the spine is the start cell alone.
            return List.of(start);
        }
        List<Cell> path = new ArrayList<>();
        // Follows parents back from the goal, then reverses so the path runs start-first.
        for (Cell c = end; !c.equals(start); c = parent.get(c)) {
            path.add(c);
        }
        path.add(start);
        Collections.reverse(path);
        return path;
    }

    private record Ranked(Cell cell, int degree, int turnKey, int tiebreak) {
    }

    private List<Cell> candidates(Cell cur, @Nullable Direction heading, Set<Cell> visited,
                                  Set<Cell> blocked, Set<Cell> goals, int pathSize, int minLength) {
        // Both draws happen on every call, whatever the neighbours.
        boolean wander = random.nextFloat() < WANDER_CHANCE;
        boolean preferTurn = random.nextFloat() < turnBias;
        List<Ranked> ranked = new ArrayList<>();
        for (Direction d : Cell.HORIZONTAL) {
            Cell n = cur.offset(d);
            if (!isFree(n, visited, blocked)) {
                continue;
            }
            // Marks n as visited while probing, so the checks see the path as extended; it is
            // removed right after, leaving visited unchanged.
            visited.add(n);
            boolean viable = isViable(n, visited, blocked, goals, pathSize + 1, minLength);
            // Degree is n's count of free neighbours; lower sorts first, so moves into tighter
            // spots are tried before open ones.
            int degree = viable ? freeNeighbours(n, visited, blocked) : 0;
            visited.remove(n);
            if (!viable) {
                continue;
            }
            int turnKey = 0;
            if (heading != null) {
                boolean turns = d != heading;
                // 0 when the move matches the preference: with preferTurn set, turning scores 0
                // and going straight scores 1.
                turnKey = turns == preferTurn ? 0 : 1;
            }
            // In wander mode the degree is zeroed, so only turn preference and the random tiebreak
            // order the moves.
            ranked.add(new Ranked(n, wander ? 0 : degree, turnKey, random.nextInt()));
        }
        ranked.sort(Comparator.comparingInt(Ranked::degree)
                .thenComparingInt(Ranked::turnKey)
                .thenComparingInt(Ranked::tiebreak));
        List<Cell> out = new ArrayList<>(ranked.size());
        for (Ranked r : ranked) {
            out.add(r.cell());
        }
        return out;
    }

    /**
     * After standing on {@code n} ({@code pathSizeWithN} cells walked), can the route still
     * finish? A goal must be reachable through free cells from n, and the path plus those
     * reachable cells must reach {@code minLength}.
     */
    private boolean isViable(Cell n, Set<Cell> visited, Set<Cell> blocked, Set<Cell> goals,
                             int pathSizeWithN, int minLength) {
        // A goal reached at full length needs no flood fill.
        if (goals.contains(n) && pathSizeWithN >= minLength) {
            return true;
        }
        Set<Cell> seen = new HashSet<>();
        ArrayDeque<Cell> queue = new ArrayDeque<>();
        boolean goalReached = false;
        // The fill seeds from n's free neighbours and excludes n itself, since pathSizeWithN
        // already counts it.
        for (Direction d : Cell.HORIZONTAL) {
            Cell m = n.offset(d);
            if (isFree(m, visited, blocked) && seen.add(m)) {
                queue.add(m);
            }
        }
        while (!queue.isEmpty()) {
            Cell c = queue.poll();
            // Filling continues after a goal is found, because the full reachable count is still
            // needed.
            if (goals.contains(c)) {
                goalReached = true;
            }
            for (Direction d : Cell.HORIZONTAL) {
                Cell m = c.offset(d);
                if (isFree(m, visited, blocked) && seen.add(m)) {
                    queue.add(m);
                }
            }
        }
        // Example: a path of 10 (including n) with minLength 21 passes if at least 11 reachable
        // cells include a goal; with 10 it is pruned. Passing does not ensure every counted cell
        // can be walked in a single line.
        return goalReached && pathSizeWithN + seen.size() >= minLength;
    }

    private int freeNeighbours(Cell c, Set<Cell> visited, Set<Cell> blocked) {
        int count = 0;
        for (Direction d : Cell.HORIZONTAL) {
            Cell m = c.offset(d);
            if (isFree(m, visited, blocked)) {
                count++;
            }
        }
        return count;
    }

    private boolean isFree(Cell c, Set<Cell> visited, Set<Cell> blocked) {
        // Cells out of bounds, blocked by the boss, or on the current path are not free.
        return grid.inBounds(c) && !blocked.contains(c) && !visited.contains(c);
    }
}
