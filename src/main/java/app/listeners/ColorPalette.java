/*
 * Holds a public static table of 38 int values that any code can read or overwrite. The class is
 * abstract, so subclasses must supply the GLSurfaceView.Renderer callbacks.
 */
package app.listeners;

import android.opengl.GLSurfaceView;

public abstract class ColorPalette implements GLSurfaceView.Renderer {
    public static int[] colors = new int[]{
            -1, -1206377, -1546393, -2014654, -1835008, -6351338, -9306112, -1347, -1055115, -1910962,
            -3687639, -5726956, -8752629, -9253539, -11152328, -15354862, -15431889, -13515134, -14440310, -16614047,
            -7087635, -10762524, -15357486, -13929274, -16102243, -15261761, -16249471, -4422931, -6073114, -8116524,
            -8844377, -1289595, -1299105, -3405508, -16777216, -2631721, -5658199, -8750470
    };
}
