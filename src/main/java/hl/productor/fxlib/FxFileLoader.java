/*
 * Parses a line-based text resource into a MorphEffect. loadFx checks the header, then scans for
 * block markers: a pixel shader block whose lines become the fragment source, and scene blocks of
 * nodes whose meshes fill direct float buffers from their vertex and UV lists. All readers share
 * readLine, and each one consumes lines up to its closing marker, so the caller continues just
 * after the block. After parsing, loadFx sizes the effect's shared position and texture coordinate
 * buffers from the largest first-mesh vertex count among the kept groups.
 */
package hl.productor.fxlib;

import android.content.Context;
import android.content.res.Resources;

import app.effects.MorphEffect;
import app.fx.LayerGroup;
import app.fx.LayerItem;
import app.capture.ui.Logger;
import app.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

/**
 * FX file loader
 */
public class FxFileLoader {

    /**
     * Read line from stream
     */
    public String readLine(InputStream is) throws IOException {
        // Reads one byte at a time and casts it straight to char; null is returned only when the
        // stream is already at its end.
        int value = is.read();
        if (value < 0) {
            return null;
        }

        String line = "";
        while (value >= 0) {
            char c = (char) value;
            // The newline ends the line and is dropped, and trim also strips a preceding carriage
            // return and other surrounding whitespace.
            if (c == '\n') {
                return line.trim();
            }
            line += c;
            value = is.read();
        }
        // Reached when the stream ends without a trailing newline; this last line is returned as
        // read, without trimming.
        return line;
    }

    /**
     * Load FX effect from resource
     */
    public MorphEffect loadFx(Context context, int resId) {
        MorphEffect effect = new MorphEffect();
        int count;

        try {
            InputStream input = context.getResources().openRawResource(resId);
            String line = readLine(input);
            String[] parts = line.split("\\s+");

            // Check version
            count = parts.length < 3 ? -1 : Integer.parseInt(parts[2]);
            // The third whitespace-separated token of the header must be an integer from 0 to 100;
            // a header with fewer than three tokens gives -1 and is rejected.
            if (count < 0 || count > 100) {
                Logger.logInfo("FxLoader", "Fx file version is not match(100).");
                return null;
            }

            // The header line is tested too; after each block reader returns, line still holds the
            // opening marker, and the next read continues past the block.
            while (line != null) {
                if (line.equalsIgnoreCase("PixelShader<<<")) {
                    readPixelShader(input, effect);
                }

                if (line.equalsIgnoreCase("Scene<<<")) {
                    readScene(input, effect);
                }

                line = readLine(input);
            }

            input.close();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Allocate buffers
        effect.positions = ByteBuffer
                .allocateDirect(effect.vertexCount * 3 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // Two floats per vertex at four bytes each: with vertexCount 4 this is 32 bytes, against
        // 48 for the three-float position buffer. Both buffers are also allocated after a caught
        // IOException.
        effect.texCoords = ByteBuffer
                .allocateDirect(effect.vertexCount * 2 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        return effect;
    }

    /**
     * Read scene from stream
     */
    public void readScene(InputStream is, MorphEffect effect) throws IOException {
        // Runs until the closing scene marker; each Node block becomes a LayerGroup, and lines
        // outside Node blocks are skipped.
        String line = readLine(is);
        while (!line.equalsIgnoreCase(">>>Scene")) {
            if (line.equalsIgnoreCase("Node<<<")) {
                line = readLine(is);
                LayerGroup group = new LayerGroup();

                while (!line.equalsIgnoreCase(">>>Node")) {
                    String[] parts = line.split("\\s+");

                    if (parts.length >= 2) {
                        if (parts[0].equalsIgnoreCase("Name:")) {
                            String name = parts[1];
                        }
                        if (parts[0].equalsIgnoreCase("ID:")) {
                            group.layerIndex = Integer.parseInt(parts[1]);
                        }
                    }

                    // A Mesh block becomes one LayerItem holding its start time, vertex count and
                    // the two buffers.
                    if (line.equalsIgnoreCase("Mesh<<<")) {
                        LayerItem node = new LayerItem();
                        line = readLine(is);
                        int type;

                        Vector<Float> positions = new Vector<>();

                        while (!line.equalsIgnoreCase(">>>Mesh")) {
                            parts = line.split("\\s+");

                            if (parts.length >= 2) {
                                if (parts[0].equalsIgnoreCase("Time:")) {
                                    node.startTime = Float.parseFloat(parts[1]);
                                }

                                // Sizes both buffers for that many vertices, for example 6 gives
                                // 72 bytes of positions and 48 of UVs. It must come before the
                                // lists, which write into these buffers.
                                if (parts[0].equalsIgnoreCase("Number_Vertex:")) {
                                    type = Integer.parseInt(parts[1]);

                                    FloatBuffer mBuffer = ByteBuffer
                                            .allocateDirect(type * 3 * 4)
                                            .order(ByteOrder.nativeOrder())
                                            .asFloatBuffer();
                                    node.vertexBuffer = mBuffer;

                                    FloatBuffer mUvBuffer = ByteBuffer
                                            .allocateDirect(type * 2 * 4)
                                            .order(ByteOrder.nativeOrder())
                                            .asFloatBuffer();
                                    node.texCoordBuffer = mUvBuffer;

                                    node.type = type;
                                }
                            }

                            if (line.equalsIgnoreCase("Vertex_List<<<")) {
                                line = readLine(is);
                                int index = 0;
                                // Absolute puts store x, y, z in order, and only lines with
                                // exactly three tokens count, so 4 vertices fill indices 0 to 11.
                                while (!line.equalsIgnoreCase(">>>Vertex_List")) {
                                    parts = line.split("\\s+");

                                    if (parts.length == 3) {
                                        float x = Float.parseFloat(parts[0]);
                                        node.vertexBuffer.put(index++, x);
                                        float y = Float.parseFloat(parts[1]);
                                        node.vertexBuffer.put(index++, y);
                                        float z = Float.parseFloat(parts[2]);
                                        node.vertexBuffer.put(index++, z);
                                    }

                                    line = readLine(is);
                                }
                            }

                            if (line.equalsIgnoreCase("UV_List<<<")) {
                                line = readLine(is);
                                int index = 0;
                                while (!line.equalsIgnoreCase(">>>UV_List")) {
                                    parts = line.split("\\s+");

                                    // Same as the vertex list, but with u, v pairs from lines of
                                    // exactly two tokens.
                                    if (parts.length == 2) {
                                        float u = Float.parseFloat(parts[0]);
                                        node.texCoordBuffer.put(index++, u);
                                        float v = Float.parseFloat(parts[1]);
                                        node.texCoordBuffer.put(index++, v);
                                    }

                                    line = readLine(is);
                                }
                            }

                            // Also steps past a list's closing marker, which is still in line when
                            // the list loops exit.
                            line = readLine(is);
                        }

                        group.layers.add(node);
                    }

                    line = readLine(is);
                }

                // Groups without meshes are dropped. vertexCount keeps the largest first-mesh
                // vertex count among the kept groups, so groups with 4 and 6 give 6.
                if (group.layers.size() > 0) {
                    effect.tracks.add(group);
                    effect.vertexCount = Math.max(effect.vertexCount, group.layers.get(0).type);
                    effect.tracks.size();
                }
            }
            line = readLine(is);
        }
    }

    /**
     * Read pixel shader from stream
     */
    public void readPixelShader(InputStream is, MorphEffect effect) throws IOException {
        String line = readLine(is);
        String code = "";

        // Collects every line up to the closing marker, each followed by a newline, as fragment
        // shader source; readLine has already trimmed each line.
        while (!line.equalsIgnoreCase(">>>PixelShader")) {
            code = StringUtils.concat(StringUtils.concat(code, line), "\n");
            line = readLine(is);
        }

        effect.program.setFragmentSource(code);
    }
}
