// Stand-in of Xiaomi's game-center account SDK, written from its callers in this project; a real
// game gets the SDK from Xiaomi.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
