// Stand-in for AtlasVFX's TelegraphArea: the ground area a telegraph marks.
package dev.eann.atlasvfx.telegraph;

import net.minecraft.world.phys.Vec3;

public sealed interface TelegraphArea {
    /** A flat circle around a centre. */
    record Circle(Vec3 center, float radius) implements TelegraphArea {
    }
}
