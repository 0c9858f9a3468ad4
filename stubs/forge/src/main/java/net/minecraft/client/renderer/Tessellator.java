/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/** Collects textured quads and draws them with GL11. */
public class Tessellator {

    public static final Tessellator field_78398_a = new Tessellator();

    private final List<double[]> vertices = new ArrayList<>();

    public void func_78382_b() {
        vertices.clear();
    }

    public void func_78374_a(double x, double y, double z, double u, double v) {
        vertices.add(new double[]{x, y, z, u, v});
    }

    /**
     * No check that func_78382_b ran first, unlike Minecraft, whose draw throws when not
     * tessellating.
     */
    public int func_78381_a() {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBegin(GL11.GL_QUADS);
        for (double[] vertex : vertices) {
            GL11.glTexCoord2d(vertex[3], vertex[4]);
            GL11.glVertex3d(vertex[0], vertex[1], vertex[2]);
        }
        GL11.glEnd();
        int drawn = vertices.size();
        vertices.clear();
        return drawn;
    }
}
