// Stand-in for blaze3d's VertexConsumer: takes the vertices drawn; the stand-in buffer source counts them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(float red, float green, float blue, float alpha);

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(at.x(), at.y(), at.z());
    }
}
