/*
 * Passes a community API reply to ResultCallback. The raw message goes to onSuccess only when the
 * action is the cache code lookup and the return code is 1; otherwise onFailed is called.
 */
package app.material.update;

import com.obsavel.VsCommunity.Api.VSApiInterFace;

import app.capture.ui.Logger;

public class MemcCodeCallback implements VSApiInterFace {

	public final ResultCallback callback;
	
	public MemcCodeCallback(ResultCallback callback){
		this.callback = callback;
	}

	@Override
	public void VideoShowActionApiCallBake( String actionID,
			int reto, String msg) {
		Logger.logDebug("MaterialUpdateControl",
				String.format("actionID = %d and msg = %s", reto, msg));
			if (actionID.equals("/cache/getMemcCode.htm") && reto == 1) {
				callback.onSuccess(msg);
			} else {
				callback.onFailed("获取更新失败");
			}
	}

}
