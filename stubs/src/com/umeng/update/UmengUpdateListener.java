// Stands for UMeng update's UmengUpdateListener (com.umeng.update): hears the result of an update check
// (0 update, 1 no update, 2 no Wi-Fi, 3 time-out).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
