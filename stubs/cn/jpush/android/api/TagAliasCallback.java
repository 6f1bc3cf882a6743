// Stand-in for the JPush SDK (not served): a plain push-service stand-in that lets the app run.
// TagAliasCallback: told the result of setAliasAndTags (0 = success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
