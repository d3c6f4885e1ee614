// Stand-in for HMS Game Service's Games: hands out the PlayersClient for an activity.
package com.huawei.hms.jos.games;

import android.app.Activity;

public class Games {
    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity.getPackageName());
    }
}
