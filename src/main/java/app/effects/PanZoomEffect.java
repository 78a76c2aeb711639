/*
 * Pans and zooms a single input by building a translate-then-scale matrix from six parameters that
 * move linearly with the node's progress. The static helpers plan those parameters across a
 * timeline: layoutItems sorts nodes by start time, computeSpan measures how long one motion lasts,
 * computeOffsets picks a start zoom and rates from a mode table, shiftStart continues a motion
 * after a span, and putParams hands the six values to a node by name. The static offsetUnit is
 * rewritten by every computeOffsets call.
 */
package app.effects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import hl.productor.fxlib.MediaClipManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import app.fx.FrameRenderer;
import app.fx.FxEffectNode;
import app.fx.FxNodeBase;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;
import app.fx.SceneManager;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

public class PanZoomEffect extends FxEffectNode{

	public QuadMesh quad = new QuadMesh(2.0F, 2.0F);
	/**
	 * The vertex stage flattens depth by 0.001 before applying the matrix uniform, and scales
	 * texture coordinates by target_fix.
	 */
	public FxShaderProgram program = new FxShaderProgram(
		"uniform mat4 matrix;\n" +
		"void main(){\n" +
			"vec4 pos=vec4(hlv_position.xyz,1);\n"+
			"pos.z*=0.001;\n"+
			"pos=matrix*pos;\n"+
			"float uvx=hlv_texcoord.x*target_fix.x;\n"+
			"float uvy=hlv_texcoord.y*target_fix.y;\n"+
			"gl_Position=pos;\n"+
			"hlf_texcoord=vec2(uvx,uvy);\n"+
		"}\n",
		""
	);

	
	/*
	 * paras:
	 * startX
	 * startY
	 * startZoom
	 * moveX
	 * moveY
	 * zoom
	 */
	public float startX = 0;
	public float startY = 0;
	public float startZoom = 1.0f;
	/**
	 * Rates per unit of progress; each position or zoom is its start value plus rate times
	 * progress.
	 */
	public float moveX=0.01f;
	public float moveY=0.01f;
	public float zoom=-0.01f;
	
	/**
	 * Column-major 4x4 matrix rebuilt on every apply.
	 */
	public float[] matrix=new float[16];
	
	public static float offsetUnit = 0.020f;

	@Override
	public void apply(float time)
	{
		// Uses the inherited progress field, not the time argument.
		float progress = this.progress;
		
		Matrix.setIdentityM(matrix, 0);
		
		float curx = startX + moveX * progress;
		float cury = startY + moveY * progress;
		float curs = startZoom + zoom * progress;
		
		
		// translateM then scaleM multiplies as T times S, so vertices are scaled about the origin
		// first and then moved. Example: startZoom 1, zoom -0.01 and progress 1 give a scale of
		// 0.99.
		Matrix.translateM(matrix, 0 , curx, cury, 0);
		Matrix.scaleM(matrix, 0, curs, curs, 1);
		program.updateProjection();
		
		program.bindNode(0, inputs[0]);
		program.setMatrix("matrix", matrix);
		quad.draw();
		
		GLES20.glUseProgram(0);
	}

	@Override
	public void setParams(String name, String value)
	{
		// Each recognised name parses its value with Float.parseFloat, which throws on text that
		// is not a number.
		if(name == "startX")
		{
			startX = Float.parseFloat(value);
		}
		else if(name == "startY")
		{
			startY = Float.parseFloat(value);
		}
		else if(name == "startZoom")
		{
			startZoom = Float.parseFloat(value);
		}
		else if(name == "moveX")
		{
			moveX = Float.parseFloat(value);
		}
		else if(name == "moveY")
		{
			moveY = Float.parseFloat(value);
		}
		else if(name == "zoom")
		{
			zoom = Float.parseFloat(value);
		}
	}
	
	
	/**
	 * Sums the duration of the node at ind with up to two following nodes. A node without inputs
	 * followed by another without inputs gets only its own span; one without inputs followed by
	 * one with inputs adds that next span and stops. A node with inputs always adds the next span,
	 * and adds the third only when that one has inputs. Example: durations 2, 3 and 1, with the
	 * first and third having inputs, give 6. ind must be a valid index into nodes.
	 */
	public static float computeSpan(Vector<TimedIndex> nodes, SceneManager sm, int ind)
	{
		int nnodes = nodes.size();
		int n1 = ind + 1;
		int n2 = ind + 2;
		if(n1 >= nnodes) n1 = -1;
		if(n2 >= nnodes) n2 = -1;
		
		FxNodeBase node1 = sm.getTimelineNode(nodes.get(ind).index);
		boolean hasinp1 = node1.hasInputs();
		float span1 = node1.endTime - node1.startTime;
		if(n1 < 0) return span1;
		
		node1 = sm.getTimelineNode(nodes.get(n1).index);
		if(!hasinp1 && !node1.hasInputs()) return span1;
		float span2 = node1.endTime - node1.startTime + span1;
		if(!hasinp1 && node1.hasInputs()) return span2;
		if(n2 < 0) return span2;

		
		node1 = sm.getTimelineNode(nodes.get(n2).index);
		if(!node1.hasInputs()) return span2;
		float span3 = node1.endTime - node1.startTime + span2;
		return span3; 
	}
	
	/**
	 * Moves the three start values along their rates by span and keeps the rates. Example: {0, 0,
	 * 1.16, 0, 0, -0.04} with span 2 starts at zoom 1.08.
	 */
	public static float[] shiftStart(float[] end, float span)
	{
		float[] start = new float[6];
		start[0] = end[0] + end[3] * span;
		start[1] = end[1] + end[4] * span;
		start[2] = end[2] + end[5] * span;
		start[3] = end[3];
		start[4] = end[4];
		start[5] = end[5];
		return start;
	}
	public static float[] computeOffsets(float s1, int ind1, int modeIns)
	{
		// The zoom rate is chosen so that the zoom changes by 0.16 over s1.
		float factor = 0.160f / s1;
		// Shared static state, read by the default table just below and overwritten by later
		// calls.
		offsetUnit = factor;
		
		float[][] modesx = null;
		switch(modeIns)
		{
		case 0:
		modesx = new float[][] {
				new float[] {0,0,0},
				new float[] {0,0,0},
				new float[] {0,0,0},
				new float[] {0,0,0},
		};
		break;
		case 3:
		modesx = new float[][] {
				new float[] {-0.06f,0,0},
				new float[] {-0.06f,0,0},
				new float[] {-0.06f,0,0},
				new float[] {-0.06f,0,0},
		};
		break;
		case 2:
		// Modes 1 and 2 share the default table, which alternates growing and shrinking zoom.
		case 1:
		default:
		modesx = new float[][] {
				new float[] {0,0,offsetUnit},
				new float[] {0,0,-offsetUnit},
				new float[] {0,0,offsetUnit},
				new float[] {0,0,-offsetUnit},
		};
		break;
		}
		

		int modes = modesx.length;
		// Rows cycle with ind1, so the fifth motion reuses the first row.
		float[] mode = modesx[ind1 % modes];
		
		float[] off = new float[6];
		off[0] = 0;
		off[1] = 0;
		// Start zoom is 1 plus each rate's magnitude times s1. Example: s1 of 4 and ind1 of 1 in
		// the default table give offsetUnit 0.04, a zoom rate of -0.04 and a start zoom of 1.16,
		// which reaches 1.0 after 4 units.
		off[2] = 1.0f + Math.abs(mode[0]) * s1;
		off[2] = off[2] + Math.abs(mode[1]) * s1;
		off[2] = off[2] + Math.abs(mode[2]) * s1;
		
		off[3] = mode[0];
		off[4] = mode[1];
		off[5] = mode[2];
		return off;
	}
	/**
	 * Sends the six values, in a fixed order, under the names setParams reads; inp is passed
	 * through to addParam as given, and layoutItems uses 1 and 11.
	 */
	public static void putParams(FxEffectNode eff, float[] off, FxNodeBase peff, int inp)
	{
		peff.addParam(eff, inp, "startX", String.valueOf(off[0]));
		peff.addParam(eff, inp, "startY", String.valueOf(off[1]));
		peff.addParam(eff, inp, "startZoom", String.valueOf(off[2]));
		peff.addParam(eff, inp, "moveX", String.valueOf(off[3]));
		peff.addParam(eff, inp, "moveY", String.valueOf(off[4]));
		peff.addParam(eff, inp, "zoom", String.valueOf(off[5]));
	}
	
	public static class TimedIndex 
	{
		public float time;
		public int index;
		public TimedIndex(float time, int index) {
			this.time = time;
			this.index = index;
		}
	}
	/**
	 * Orders TimedIndex entries by ascending start time; Collections.sort is stable, so equal
	 * times keep their timeline order.
	 */
	public static class TimeComparator implements Comparator
	{
		@Override
		public int compare(Object left, Object right) {
			TimedIndex leftIns = (TimedIndex)left;
			TimedIndex rightIns = (TimedIndex)right;
			return Float.valueOf(leftIns.time).compareTo(rightIns.time);
		}
	}
	/**
	 * Walks timeline nodes in start-time order, attaches motionFx to every image input and writes
	 * motion parameters as it goes. A node with inputs receives a start that continues the
	 * previous motion shifted by the last span, plus a fresh end motion. A node without inputs
	 * gets a fresh motion when the node before it had no inputs, and otherwise a continuation of
	 * the previous one. ind counts fresh motions so that successive ones cycle through the mode
	 * rows. Always returns true.
	 */
	public static boolean layoutItems(PanZoomEffect motionFx, SceneManager sm, MediaClipManager manager, int modeIns)
	{
		int nnodes; 
		synchronized(sm)
		{ 
			nnodes = sm.timelineNodes.size(); 
		}
		
		
		Vector<TimedIndex> nodes = new Vector<TimedIndex>();
		for(int i = 0; i < nnodes; ++i)
		{
			FxNodeBase node = sm.getTimelineNode(i);
			nodes.add(new TimedIndex(node.startTime, i));
		}
		Collections.sort(nodes, new TimeComparator());

		// prev holds the last six values written and span the duration of the node that wrote
		// them.
		float[] prev = new float[] { 0, 0, 0, 0, 0, 0 };
		float span = 0;
		int ind = 0;
		boolean addsurf = true;
		for(int i = 0; i < nnodes; ++i)
		{
			TimedIndex info = nodes.get(i);
			FxNodeBase node = sm.getTimelineNode(info.index);
			
			FrameRenderer frame0 = node.inputs[0];
			FrameRenderer frame1 = node.inputs[1];
			MediaPreviewRenderer input0 = manager.playerOf(frame0);
			MediaPreviewRenderer input1 = manager.playerOf(frame1);
			
			boolean transition = node.hasInputs();
			if(transition)
			{
				if(input0 != null && input0.sourceType == SourceType.Image)
					node.setSideNode(0, motionFx);
				if(input1 != null && input1.sourceType == SourceType.Image)
					node.setSideNode(1, motionFx);
				
				
				float[] start = shiftStart(prev, span);
				putParams(motionFx, start, node, 1);
				
				float sspan = computeSpan(nodes, sm, i);
				float[] end = computeOffsets(sspan, ind, modeIns);
				putParams(motionFx, end, node, 11);
				// Keeps the end motion, so the next plain node continues from it after this node's
				// span.
				prev = end.clone();
				span = node.endTime - node.startTime;
				
				addsurf = false;
				ind += 1;
			}
			else
			{
				if(input0 != null && input0.sourceType == SourceType.Image)
					node.setSideNode(0, motionFx);
				
				if(addsurf)
				{
					float sspan = computeSpan(nodes, sm, i);
					float[] end = computeOffsets(sspan, ind, modeIns);
					putParams(motionFx, end, node, 1);
					prev = end.clone();
					ind += 1;
				}
				else
				{
					float[] start = shiftStart(prev, span);
					putParams(motionFx, start, node, 1);
					prev = start.clone();
				}

				addsurf = true;
				span = node.endTime - node.startTime;
			}
		}
		
		
		return true;
	}
	
	

}
