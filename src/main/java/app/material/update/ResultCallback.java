/*
 * Receives the outcome of a configuration or material request, either the response on success or a
 * failure message.
 */
package app.material.update;

public interface ResultCallback {

	/*请求成功*/
	public void onSuccess(Object obj);
	/*请求失败*/
	public void onFailed(String message);
}
