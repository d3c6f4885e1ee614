// Stand-in for Huawei HMF's OnSuccessListener: gets the result of a successful task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
