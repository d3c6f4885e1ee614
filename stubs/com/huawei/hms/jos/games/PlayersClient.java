// Stand-in for HMS Game Service's PlayersClient: the current player, whose ids are derived from the
// app's package (an openId is per app).
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.jos.games.player.Player;

public class PlayersClient {
    private final String packageName;

    PlayersClient(String packageName) {
        this.packageName = packageName;
    }

    public Task<Player> getGamePlayer() {
        String openId = Integer.toHexString(packageName.hashCode());
        return Tasks.fromResult(new Player("HUAWEI " + openId, "union." + openId, openId));
    }
}
