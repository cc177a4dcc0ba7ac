// Stand-in for AzureLib's AzBone: one named bone of a baked geo model, its cubes, and its pose (radians) over the rest pose.
package mod.azure.azurelib.common.model;

import java.util.List;

public class AzBone {
    private final String name;
    private final float[] pivot;
    private final float[] rest;
    private final List<float[]> cubes;
    private float rotX;
    private float rotY;
    private float rotZ;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scaleZ = 1.0F;

    /** Pivot and cubes (origin then size) in model pixels, rest rotation in radians. */
    public AzBone(String name, float[] pivot, float[] rest, List<float[]> cubes) {
        this.name = name;
        this.pivot = pivot;
        this.rest = rest;
        this.cubes = cubes;
        this.rotX = rest[0];
        this.rotY = rest[1];
        this.rotZ = rest[2];
    }

    public String getName() { return name; }

    public float[] getPivot() { return pivot; }

    public List<float[]> getCubes() { return cubes; }

    /** Back to the rest pose, as every frame starts. */
    public void resetPose() {
        rotX = rest[0];
        rotY = rest[1];
        rotZ = rest[2];
        scaleX = scaleY = scaleZ = 1.0F;
    }

    /** Whether the pose differs from the rest pose. */
    public boolean isPosed() {
        return rotX != rest[0] || rotY != rest[1] || rotZ != rest[2] || scaleX != 1.0F || scaleY != 1.0F || scaleZ != 1.0F;
    }

    public float getRotX() { return rotX; }

    public float getRotY() { return rotY; }

    public float getRotZ() { return rotZ; }

    public void setRotX(float rotX) { this.rotX = rotX; }

    public void setRotY(float rotY) { this.rotY = rotY; }

    public void setRotZ(float rotZ) { this.rotZ = rotZ; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public float getScaleZ() { return scaleZ; }

    public void setScaleX(float scaleX) { this.scaleX = scaleX; }

    public void setScaleY(float scaleY) { this.scaleY = scaleY; }

    public void setScaleZ(float scaleZ) { this.scaleZ = scaleZ; }
}
