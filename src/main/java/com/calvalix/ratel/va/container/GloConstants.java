/*
 * Holds the ad list and the current position in it as global mutable state; both must be set
 * before any ad is shown, reported or matched.
 */
package com.calvalix.ratel.va.container;

import java.util.List;

public class GloConstants {
    public static List<AdBean> list;
    public static int index;

    public static List<AdBean> getList() {
        return list;
    }

    public static void setList(List<AdBean> list) {
        GloConstants.list = list;
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int index) {
        GloConstants.index = index;
    }
}
