/*
 * Orders authorised-account rows so enabled rows come before disabled ones, and rows with the same
 * enabled state sort by account. For example, an enabled "zed" sorts before a disabled "abc",
 * while two disabled rows "b" and "a" give "a" first.
 */
package app.sh.iuiot.app;

import java.util.Comparator;

/**
 * 排序比较器
 * 
 */
class AuthorizatedItemComparator implements Comparator {
	final AthorizationActivity activity;

	AuthorizatedItemComparator(AthorizationActivity activity) {
		this.activity = activity;
	}

	public int compare(Object o1, Object o2) {
		return compareItems((AuthorizatedItem) o1, (AuthorizatedItem) o2);
	}

	public int compareItems(AuthorizatedItem item1,
			AuthorizatedItem item2) {
		// 排序规则是：将对方拥有控制权的放到前面，其次是：对方没有控制权，按账号排列
		
		// 获取两个item中对方的权限

		// 如果两个权限都在false或都在true，在按字符比较
		if ((!item1.isEnabled() && !item2.isEnabled())) {		//权限都是false
			// Uses case-sensitive String order; item1's account must not be null.
			return item1.getAccount().compareTo(item2
					.getAccount());
		} else {												//至少一个为true
			boolean enabled1=item1.isEnabled();
			boolean enabled2=item2.isEnabled();
			if (enabled1) {
				if (enabled2) {										//都是true，按字符比较
					return item1.getAccount().compareTo(item2
							.getAccount());
				} else {
					return -1;
				}
			} else {
				if (enabled2) {
					return 1;
				} else {										//都是false，按字符比较
					return item1.getAccount().compareTo(item2
							.getAccount());
				}
			}
		}
	}
}
