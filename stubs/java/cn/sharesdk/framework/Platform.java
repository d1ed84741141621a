// Stand-in for the ShareSDK framework (cn.sharesdk.framework), written for this app.
package cn.sharesdk.framework;

public class Platform {

	public static class ShareParams {
	}
}
