/*
 * Requests the cache code from the material server, sending the language, package name, version
 * code and version name, and reports through ResultCallback. Unlike the other fetchers, it reads
 * retCode rather than ret, and every path through run ends in a callback call.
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

public class MemcCodeFetcher implements Runnable {

	public final ResultCallback callback;

	public MemcCodeFetcher(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			String url = ConfigServer.getMaterialUrl(true)+ "getMemcCode&lang=" + VideoEditorApplication.lang + "&osTpye=1"
					+ "&pkgName=" + VideoEditorApplication.packageName
					+ "&vsersionCode=" + VideoEditorApplication.versionCode
					+ "&versionName="
					+ Md5Utils.doubleUrlEncode(VideoEditorApplication.versionName);
			// 设置连接超时
			HttpClient client = new DefaultHttpClient();
			// Limits connection setup to 5000 ms.
			client.getParams().setParameter("http.connection.timeout", 5000);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			// A non-200 status or a null entity is reported as a connection failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity response_entity = response.getEntity();
				String responseText = null;
				if (response_entity != null) {
					responseText = EntityUtils.toString(response_entity);
					JSONObject object = new JSONObject(responseText);
					// A missing or non-numeric retCode throws, and the catch below reports it as a
					// connection failure.
					int ret = object.getInt("retCode");
					if (ret == 1) {
						callback.onSuccess(responseText);
					}else{
						callback.onFailed("获取失败,没有更新......");
					}
				} else {
					callback.onFailed("连接服务器失败......");
				}
			} else {
				callback.onFailed("连接服务器失败......");
			}

		} catch (Exception e) {
			// Network and parsing errors are logged with their message, then reach the caller as
			// the same failure text.
			Logger.logInfo("cxs", "e" + e.getMessage());
			callback.onFailed("连接服务器失败......");
		}
	}

}
