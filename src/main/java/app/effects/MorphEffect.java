/*
 * Draws two input nodes through the shader, either as one full quad or, per track, as a triangle
 * mesh whose vertex and texture coordinates are blended between keyed layers. Progress is time
 * divided by duration, and layer start times are compared against that fraction. Each track writes
 * into the shared positions and texCoords buffers and draws vertexCount vertices from them, so the
 * buffers are reused and overwritten track by track.
 */
package app.effects;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.Vector;

import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.LayerGroup;
import app.fx.LayerItem;
import app.fx.QuadMesh;

public class MorphEffect extends FxEffectNode{

	/**
	 * Each group supplies a layer index for the shader and an ordered list of keyed layers; an
	 * empty vector makes apply draw the plain quad instead.
	 */
	public Vector<LayerGroup> tracks = new Vector<LayerGroup>();
	
	
	public QuadMesh quad = new QuadMesh(2.0F, 2.0F);
	public FxShaderProgram program = new FxShaderProgram();
	/**
	 * Must hold at least three floats per vertex, and texCoords two, before apply runs with
	 * tracks; both are written with absolute puts, so their buffer positions stay where they were.
	 */
	public FloatBuffer positions = null;
	public FloatBuffer texCoords = null;
	/**
	 * Number of vertices each track draws, set apart from the per-layer counts that fill the
	 * buffers.
	 */
	public int vertexCount = 0;
	
	
	@Override
	public void apply(float time) {
		float progress = time / duration;

		program.updateProjection();
		program.setDuration(duration);
		program.setTime(time);
		
		program.bindNode(0, inputs[0]);
		program.bindNode(1, inputs[1]);


		if (tracks.size() <= 0) {
			quad.draw();
		}
		else {
			int size = tracks.size();
			for (int iTrack = 0; iTrack < size; ++iTrack) {
				LayerGroup track = tracks.get(iTrack);
				// pass the track id to the shader
				int objectIdHandle = GLES20.glGetUniformLocation(program.programId, "object_id");
				if (objectIdHandle >= 0) {
					GLES20.glUniform1i(objectIdHandle, track.layerIndex);
				}
				
				LayerItem lFrom = null;
				LayerItem lTo = null;
				// With no layers the loop below never runs, so the buffers keep what the previous
				// track wrote.
				int numTracks = track.layers.size();
				if (numTracks == 1) {
					LayerItem one = track.layers.get(0);
					// The layer's type field is taken as its vertex count.
					int vVertexCount = one.type;
					
					for (int i = 0; i < vVertexCount; i ++) {
						positions.put(0 + i * 3, one.vertexBuffer.get(0 + i * 3));
						positions.put(1 + i * 3, one.vertexBuffer.get(1 + i * 3));
						positions.put(2 + i * 3, one.vertexBuffer.get(2 + i * 3));
						
						texCoords.put(0 + i * 2, one.texCoordBuffer.get(0 + i * 2));
						texCoords.put(1 + i * 2, one.texCoordBuffer.get(1 + i * 2));
					}
				}
				else {
					// interpolate between the two layers around the current progress
					for (int i = 1; i < numTracks; i ++) {
					    lTo = track.layers.get(i);
					    
					    // The first layer starting at or after progress closes the segment. If
					    // none does, the last segment is held at its last layer.
					    if (lTo.startTime >= progress || i == numTracks - 1) {
					    	lFrom = track.layers.get(i-1);
					    	
					    	int vVertexCount = lFrom.type; 
							
							// Fraction of the way from lFrom to lTo, capped at 1 so the last layer
							// is held once progress passes its start. Example: layers at 0, 0.4
							// and 0.8 with progress 0.5 stop at i = 2, giving (0.5 - 0.4) / (0.8 -
							// 0.4) = 0.25.
							float localProgress = Math.min(1.0F, (progress - lFrom.startTime) / (lTo.startTime - lFrom.startTime));
							
							for (int i2 = 0; i2 < vVertexCount; i2 ++) {
								float x1 = lFrom.vertexBuffer.get(0 + i2 * 3);
								float x2 = lTo.vertexBuffer.get(0 + i2 * 3);
								float x3 = x1 * (1 - localProgress) + x2 * localProgress;
								
								positions.put(0 + i2 * 3, x3);
								
								float y1 = lFrom.vertexBuffer.get(1 + i2 * 3);
								float y2 = lTo.vertexBuffer.get(1 + i2 * 3);
								float y3 = y1 * (1 - localProgress) + y2 * localProgress;
								
								positions.put(1 + i2 * 3, y3);
								
								float z1 = lFrom.vertexBuffer.get(2 + i2 * 3);
								float z2 = lTo.vertexBuffer.get(2 + i2 * 3);
								float z3 = z1 * (1 - localProgress) + z2 * localProgress;
								
								positions.put(2 + i2 * 3, z3);
								
								
								float tx1 = lFrom.texCoordBuffer.get(0 + i2 * 2);
								float tx2 = lTo.texCoordBuffer.get(0 + i2 * 2);
								float tx3 = tx1 * (1 - localProgress) + tx2 * localProgress;
								
								texCoords.put(0 + i2 * 2, tx3);
								
								
								float ty1 = lFrom.texCoordBuffer.get(1 + i2 * 2);
								float ty2 = lTo.texCoordBuffer.get(1 + i2 * 2);
								float ty3 = ty1 * (1 - localProgress) + ty2 * localProgress;
								
								texCoords.put(1 + i2 * 2, ty3);
							}
							
							break;
					    }			    	
					}
				}
				
				// Attribute 1 takes three floats per vertex from positions and attribute 2 takes
				// two from texCoords, matching the strides used by the fill loops.
				GLES20.glEnableVertexAttribArray(1);
				GLES20.glEnableVertexAttribArray(2);
				GLES20.glVertexAttribPointer(1, 3, GLES20.GL_FLOAT, false, 0, positions);
    			GLES20.glVertexAttribPointer(2, 2, GLES20.GL_FLOAT, false, 0, texCoords);
    			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
			}
		}

		// Leaves no program bound once every track has drawn.
		GLES20.glUseProgram(0);
	}
	
	@Override
	public void setParams(String name, String value) {
	}

}
