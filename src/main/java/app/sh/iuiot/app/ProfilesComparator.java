/*
 * Orders Profiles so checked ones come first; two profiles with the same checked state compare as
 * equal, and a stable sort such as Collections.sort keeps them in their existing order.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.Profiles;

import java.util.Comparator;

class ProfilesComparator implements Comparator {

    ProfilesComparator(SceneSwitchLink link) {
        this.link = link;
    }

    final SceneSwitchLink link;

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareStatus((Profiles) lhs, (Profiles) rhs);
    }

    /**
     * 按 isChecked() 比较两个情景模式，为 true 的排在前面
     *
     * @param lProfile 要比较的对象
     * @param rProfile 要比较的对象
     * @return 比较结果
     */
    public int compareStatus(Profiles lProfile, Profiles rProfile) {
        int left = lProfile.isChecked() ? 1 : 0;
        int right = rProfile.isChecked() ? 1 : 0;
        // E.g. left checked and right not gives 0 - 1 = -1, so left sorts first; the reverse gives
        // 1.
        return right - left;
    }
}
