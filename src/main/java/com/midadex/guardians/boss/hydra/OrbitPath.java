package com.midadex.guardians.boss.hydra;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * A Fang Guardian's flight path: a circle around a centre point that can spiral (via
 * {@link #radiusPerTick}), climb (via {@link #climbPerTick}) and bob up and down.
 *
 * <p>A record, so a path is immutable and can be written to and read from NBT.
 */
public record OrbitPath(Vec3 centre,
                        double radius,
                        double radiusPerTick,
                        double angularSpeed,
                        double startAngle,
                        double baseY,
                        double climbPerTick,
                        double bobAmplitude,
                        double bobPeriod) {

    /**
     * Build a loop that starts at {@code start} heading {@code forward}, turning clockwise or
     * counter-clockwise. The centre is placed at {@code radius} perpendicular to the heading.
     */
    public static OrbitPath loopFrom(Vec3 start, Vec3 forward, double radius, boolean clockwise, int loopTicks) {
        Vec3 flat = horizontal(forward);
        Vec3 perpendicular = clockwise
                ? new Vec3(flat.z, 0.0, -flat.x)
                : new Vec3(-flat.z, 0.0, flat.x);
        Vec3 centre = start.add(perpendicular.scale(radius));
        double startAngle = Math.atan2(start.z - centre.z, start.x - centre.x);
        double angularSpeed = (clockwise ? -1.0 : 1.0) * (Math.PI * 2.0) / loopTicks;
        return new OrbitPath(centre, radius, 0.0, angularSpeed, startAngle,
                start.y, 0.0, 0.35, 26.0);
    }

    /** A loop around an arbitrary point, starting from {@code current}, with a radius of at least 2. */
    public static OrbitPath aroundPoint(Vec3 point, Vec3 current, boolean clockwise, int loopTicks) {
        double dx = current.x - point.x;
        double dz = current.z - point.z;
        double radius = Math.max(2.0, Math.sqrt(dx * dx + dz * dz));
        double startAngle = Math.atan2(dz, dx);
        double angularSpeed = (clockwise ? -1.0 : 1.0) * (Math.PI * 2.0) / loopTicks;
        return new OrbitPath(new Vec3(point.x, point.y, point.z), radius, 0.0,
                angularSpeed, startAngle, current.y, 0.0, 0.35, 26.0);
    }

    /** The same path, with its radius shrinking by {@code radiusPerTick} each tick. */
    public OrbitPath withInwardDrift(double radiusPerTick) {
        return new OrbitPath(centre, radius, -radiusPerTick, angularSpeed, startAngle,
                baseY, climbPerTick, bobAmplitude, bobPeriod);
    }

    /** A helix variant: the same circle but climbing by {@code climbPerTick} each tick. */
    public OrbitPath withClimb(double climbPerTick) {
        return new OrbitPath(centre, radius, radiusPerTick, angularSpeed, startAngle,
                baseY, climbPerTick, bobAmplitude, bobPeriod);
    }

    /** The point this path says the guardian should be at, {@code ticks} after it was thrown. */
    public Vec3 positionAt(double ticks) {
        double angle = startAngle + angularSpeed * ticks;
        double r = Math.max(0.5, radius + radiusPerTick * ticks);
        double bob = bobPeriod > 0.0
                ? Math.sin((ticks / bobPeriod) * Math.PI * 2.0) * bobAmplitude
                : 0.0;
        return new Vec3(
                centre.x + Math.cos(angle) * r,
                baseY + climbPerTick * ticks + bob,
                centre.z + Math.sin(angle) * r);
    }

    /** A unit vector in the direction the guardian is flying at {@code ticks} along its loop. */
    public Vec3 headingAt(double ticks) {
        Vec3 here = positionAt(ticks);
        Vec3 next = positionAt(ticks + 1.0);
        Vec3 delta = next.subtract(here);
        if (delta.lengthSqr() < 1.0e-8) return new Vec3(0.0, 0.0, 1.0);
        return delta.normalize();
    }

    /** Ticks for one full revolution, or 200 if the path does not rotate. */
    public int loopTicks() {
        if (angularSpeed == 0.0) return 200;
        return (int) Math.ceil((Math.PI * 2.0) / Math.abs(angularSpeed));
    }

    private static Vec3 horizontal(Vec3 v) {
        Vec3 flat = new Vec3(v.x, 0.0, v.z);
        if (flat.lengthSqr() < 1.0e-6) return new Vec3(0.0, 0.0, 1.0);
        return flat.normalize();
    }

    public CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.putDouble("cx", centre.x);
        nbt.putDouble("cy", centre.y);
        nbt.putDouble("cz", centre.z);
        nbt.putDouble("r", radius);
        nbt.putDouble("rd", radiusPerTick);
        nbt.putDouble("w", angularSpeed);
        nbt.putDouble("a0", startAngle);
        nbt.putDouble("y0", baseY);
        nbt.putDouble("climb", climbPerTick);
        nbt.putDouble("bobA", bobAmplitude);
        nbt.putDouble("bobP", bobPeriod);
        return nbt;
    }

    public static OrbitPath fromNbt(CompoundTag nbt) {
        return new OrbitPath(
                new Vec3(nbt.getDouble("cx"), nbt.getDouble("cy"), nbt.getDouble("cz")),
                nbt.getDouble("r"), nbt.getDouble("rd"), nbt.getDouble("w"),
                nbt.getDouble("a0"), nbt.getDouble("y0"), nbt.getDouble("climb"),
                nbt.getDouble("bobA"), nbt.getDouble("bobP"));
    }
}
