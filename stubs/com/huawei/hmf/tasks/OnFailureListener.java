// Stand-in for Huawei's com.huawei.hmf.tasks.OnFailureListener (not served by any registry here).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
