// Stand-in for HMS Game Service's AntiAddictionCallback: told when the player has to leave the game.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
