// Stand-in for Minecraft's Direction: the six block faces with their axes.
package net.minecraft.core;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 1, "down", Axis.Y, 0, -1, 0),
    UP(1, -1, 0, "up", Axis.Y, 0, 1, 0),
    NORTH(2, 2, 3, "north", Axis.Z, 0, 0, -1),
    SOUTH(3, 0, 2, "south", Axis.Z, 0, 0, 1),
    WEST(4, 1, 5, "west", Axis.X, -1, 0, 0),
    EAST(5, 3, 4, "east", Axis.X, 1, 0, 0);

    private final int data3d;
    private final int data2d;
    private final int opposite;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int data2d, int opposite, String name, Axis axis, int x, int y, int z) {
        this.data3d = data3d;
        this.data2d = data2d;
        this.opposite = opposite;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public int get3DDataValue() { return data3d; }

    public int get2DDataValue() { return data2d; }

    public static Direction from3DDataValue(int value) {
        return values()[Math.abs(value % 6)];
    }

    public static Direction from2DDataValue(int value) {
        // A negative value wraps by floorMod here, so -1 gives EAST; the game takes the absolute
        // remainder, so -1 gives WEST there.
        return switch (Math.floorMod(value, 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    public Direction getOpposite() { return values()[opposite]; }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Axis getAxis() { return axis; }

    public Vec3i getNormal() { return normal; }

    public int getStepX() { return normal.getX(); }

    public int getStepY() { return normal.getY(); }

    public int getStepZ() { return normal.getZ(); }

    public String getName() { return name; }

    @Override
    public String getSerializedName() { return name; }

    @Override
    public String toString() { return name; }

    public enum Axis implements StringRepresentable {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) { this.name = name; }

        @Override
        public String getSerializedName() { return name; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        public Direction getRandomDirection(RandomSource random) {
            return faces.get(random.nextInt(faces.size()));
        }

        @Override
        public java.util.Iterator<Direction> iterator() { return faces.iterator(); }

        public java.util.stream.Stream<Direction> stream() { return faces.stream(); }
    }
}
