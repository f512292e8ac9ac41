// Stand-in (stubs/) for Minecraft's Direction: the six faces, their steps, turns and yaw.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y, -1),
    UP(0, 1, 0, Axis.Y, -1),
    NORTH(0, 0, -1, Axis.Z, 2),
    SOUTH(0, 0, 1, Axis.Z, 0),
    WEST(-1, 0, 0, Axis.X, 1),
    EAST(1, 0, 0, Axis.X, 3);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;
    private final int horizontalIndex;

    Direction(int stepX, int stepY, int stepZ, Axis axis, int horizontalIndex) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
        this.horizontalIndex = horizontalIndex;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return axis;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** South, west, north, east, as seen from above. */
    public Direction getClockWise() {
        // The vertical faces (index -1) give SOUTH here, while Minecraft throws
        // IllegalStateException.
        return horizontal((horizontalIndex + 1) % 4);
    }

    public Direction getCounterClockWise() {
        // The vertical faces give NORTH here, while Minecraft throws.
        return horizontal((horizontalIndex + 3) % 4);
    }

    public float toYRot() {
        // The vertical faces give -90 here, while Minecraft gives 270.
        return horizontalIndex * 90.0F;
    }

    private static Direction horizontal(int index) {
        for (Direction direction : values()) {
            if (direction.horizontalIndex == index) {
                return direction;
            }
        }
        throw new IllegalStateException("Not horizontal");
    }

    public enum Axis {
        X, Y, Z
    }
}
