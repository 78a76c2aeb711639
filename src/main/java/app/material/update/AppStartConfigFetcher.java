/*
 * Fetches the app-start configuration from the ads server on the thread that runs it and reports
 * through ResultCallback. The URL carries the language, a channel value read from manifest
 * meta-data and the package name. A 200 response whose JSON has ret equal to 1 goes raw to
 * onSuccess, and any other ret goes to onFailed.
 */
package app.material.update;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

import app.capture.ui.Logger;
import app.util3.FileUtils;

public class AppStartConfigFetcher implements Runnable {

	public final ResultCallback callback;
	public final Context context;

	public AppStartConfigFetcher(Context context,ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		String packageName = VideoEditorApplication.packageName;
		String umengChannel = FileUtils.getMetaDataValue(context,
				"UMENG_CHANNEL", "GOOGLEPLAY");
		String url = ConfigServer.getAdsUrl()
				+ "getAppStartCfg&osTpye=1"
				+ "&lang=" + VideoEditorApplication.lang 
				+ "&channelNo=";
		try {
			// 设置连接超时
			HttpClient client = new DefaultHttpClient();
			// Limits connection setup to 5000 ms.
			client.getParams().setParameter("http.connection.timeout", 5000);
			HttpGet httpGet = new HttpGet(url + umengChannel
					+ "&packageName=" + packageName);
			HttpResponse response = client.execute(httpGet);
			// A non-200 status or a null entity ends run without calling either callback method.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity response_entity = response.getEntity();
				String responseText = null;
				if (response_entity != null) {
					responseText = EntityUtils.toString(response_entity);
					JSONObject object = new JSONObject(responseText);
					// getInt throws if ret is absent or not numeric, and the catch below turns
					// that into onFailed.
					int ret = object.getInt("ret");
					if (ret == 1) {
						callback.onSuccess(responseText);
					}else{
						callback.onFailed("获取失败,没有更新......");
					}
				}
			}

		} catch (Exception e) {
			// Network and JSON failures alike are reported with the same connection-failure text.
			Logger.logInfo("cxs", "e" + e.getMessage());
			callback.onFailed("连接服务器失败......");
			return;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
		}
	}

	

}
