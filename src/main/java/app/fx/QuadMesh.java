/*
 * Builds a rectangle centred on the origin as two triangles of six vertices. Its positions and
 * texture coordinates are packed into direct native-order float buffers and drawn through vertex
 * attributes 1 and 2. Both constructors call rebuild, so the buffers are usable right after
 * construction, and rebuild must be called again after changing width or height. The flip option
 * mirrors the texture coordinates vertically.
 */
package app.fx;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

public class QuadMesh implements Renderable {
    public FloatBuffer vertexBuffer = null;
    public FloatBuffer texCoordBuffer = null;
    public Vector<Vertex> vertices = new Vector();
    public Vector<TexCoord> texCoords = new Vector();
    public int num_vertex = 0;
    public float width;
    public float height;
    /**
     * Copy of the 12 texture-coordinate floats (6 pairs) from the last rebuild.
     */
    public float[] texCoordArray;

    public QuadMesh(float width, float height) {
        this.texCoordArray = new float[12];
        this.width = 1.0F;
        this.height = 1.0F;
        this.width = width;
        this.height = height;
        this.rebuild(false);
    }

    public QuadMesh(float width, float height, boolean flip_uvs) {
        this.texCoordArray = new float[12];
        this.width = 1.0F;
        this.height = 1.0F;
        this.width = width;
        this.height = height;
        this.rebuild(flip_uvs);
    }

    /**
     * The shader bound by the caller must read positions from attribute 1 and texture coordinates
     * from attribute 2. Both arrays are disabled again afterwards, so later draws do not inherit
     * them.
     */
    public void draw() {
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glEnableVertexAttribArray(2);
        GLES20.glVertexAttribPointer(1, 3, 5126, false, 0, this.vertexBuffer);
        GLES20.glVertexAttribPointer(2, 2, 5126, false, 0, this.texCoordBuffer);
        // num_vertex is 6 / 3 = 2, so 3 * 2 = 6 vertices, the whole list, are drawn.
        GLES20.glDrawArrays(4, 0, 3 * this.num_vertex);
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glDisableVertexAttribArray(2);
    }

    public void init() {
    }

    public boolean isReady() {
        return false;
    }

    public void rebuild(boolean flip_uvs) {
        this.vertices.clear();
        this.texCoords.clear();
        // E.g. width 2 and height 2 give hw = hh = 1, so the corners are at ±1, spanning -1..1 on
        // both axes.
        float hw = 0.5F * this.width;
        float hh = 0.5F * this.height;
        this.vertices.add(new Vertex(-hw, -hh, 0.0F));
        this.vertices.add(new Vertex(hw, -hh, 0.0F));
        this.vertices.add(new Vertex(hw, hh, 0.0F));
        this.vertices.add(new Vertex(hw, hh, 0.0F));
        this.vertices.add(new Vertex(-hw, hh, 0.0F));
        this.vertices.add(new Vertex(-hw, -hh, 0.0F));
        // Without flipping, corner (-hw,-hh) gets (0,0). With flipping it gets (0,1), so every
        // vertex has v replaced by 1 - v.
        if (flip_uvs) {
            this.texCoords.add(new TexCoord(0.0F, 1.0F));
            this.texCoords.add(new TexCoord(1.0F, 1.0F));
            this.texCoords.add(new TexCoord(1.0F, 0.0F));
            this.texCoords.add(new TexCoord(1.0F, 0.0F));
            this.texCoords.add(new TexCoord(0.0F, 0.0F));
            this.texCoords.add(new TexCoord(0.0F, 1.0F));
        } else {
            this.texCoords.add(new TexCoord(0.0F, 0.0F));
            this.texCoords.add(new TexCoord(1.0F, 0.0F));
            this.texCoords.add(new TexCoord(1.0F, 1.0F));
            this.texCoords.add(new TexCoord(1.0F, 1.0F));
            this.texCoords.add(new TexCoord(0.0F, 1.0F));
            this.texCoords.add(new TexCoord(0.0F, 0.0F));
        }

        if (this.vertexBuffer != null) {
            this.vertexBuffer.clear();
        }

        if (this.texCoordBuffer != null) {
            this.texCoordBuffer.clear();
        }

        this.num_vertex = this.vertices.size() / 3;
        // Each vertex is 3 floats of 4 bytes, which is 12 bytes per vertex. The 6 vertices give 72
        // bytes.
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertices.size() * 12).order(ByteOrder.nativeOrder()).asFloatBuffer();

        int i;
        Vertex v;
        for (i = 0; i < this.vertices.size(); ++i) {
            v = this.vertices.get(i);
            // Absolute puts do not move the position, and position(0) below leaves the buffer read
            // from its start.
            this.vertexBuffer.put(i * 3, v.x);
            this.vertexBuffer.put(i * 3 + 1, v.y);
            this.vertexBuffer.put(i * 3 + 2, v.z);
        }

        this.vertexBuffer.position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect(this.texCoords.size() * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();

        for (i = 0; i < this.texCoords.size(); ++i) {
            TexCoord t = this.texCoords.get(i);
            this.texCoordBuffer.put(i * 2, t.u);
            this.texCoordBuffer.put(i * 2 + 1, t.v);
        }

        this.texCoordBuffer.position(0);

        for (i = 0; i < 12; ++i) {
            this.texCoordArray[i] = this.texCoordBuffer.get(i);
        }

    }
}
