/*
 * Requests the material version data from the material server on the thread that runs it and
 * reports the result through ResultCallback.
 */
package app.material.update;

import com.obsavel.videoeditor.VideoEditorApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

import app.capture.ui.Logger;
import app.util3.Md5Utils;

public class MaterialVersionFetcher implements Runnable {

	public final ResultCallback callback;
	
	public MaterialVersionFetcher(ResultCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {
		try {
			// The query adds the language, package name and encoded version name to the server's
			// base URL, with materialType fixed at 1.
			String url = ConfigServer.getMaterialUrl(true)
					+"getMaterialVer&lang="
					+ VideoEditorApplication.lang
					+ "&osTpye=1"
					+ "&materialType=" + 1
					+ "&pkgName=" + VideoEditorApplication.packageName
					+ "&versionName="
					+ Md5Utils.doubleUrlEncode(VideoEditorApplication.versionName);
			
			// 设置连接超时
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter("http.connection.timeout", 5000);
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			// A non-200 status or a null entity ends run without calling either callback method.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String responseText = null;
				if (entity != null) {
					responseText = EntityUtils.toString(entity);
					JSONObject object = new JSONObject(responseText);
					// Only ret equal to 1 yields onSuccess with the raw response text.
					int ret = object.getInt("ret");
					if (ret == 1) {
						callback.onSuccess(responseText);
					}else{
						callback.onFailed("获取失败,没有更新......");
					}
				}

			}
		} catch (Exception e) {
			// Network errors, JSON errors and a missing ret all arrive here and are reported as a
			// connection failure.
			Logger.logInfo("cxs", "e" + e.getMessage());
			callback.onFailed("连接服务器失败......");
		}
	}

}
