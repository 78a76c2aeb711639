/*
 * Global list of renderables: register appends under the list lock and returns the new count;
 * renderAll calls init on each one not ready, holding the lock, and returns how many it tried to
 * initialise.
 */
package app.fx;

import java.util.Vector;

public class FxShaderRegistry {
    public static Vector<Renderable> shaders=new Vector<Renderable>();
    public static int register(Renderable shader){
        synchronized (shaders){
            shaders.add(shader);
            return shaders.size();
        }
    }
    public static int renderAll(){
        synchronized (shaders){
        	int iCount = shaders.size();
        	int iRender = 0;
            for(int i=0;i<iCount;i++){
                Renderable d=shaders.get(i);
                if(!d.isReady()){
                    d.init();
        			++iRender;
    			}
			}
			return iRender;
		}
	}

}
