// Stand-in for HMS Game Service's JosAppsClient: init completes at once, successfully unless a
// test has set initFailure.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    /**
     * Set only by tests: the status code init fails with (for example 7401, 7002); 0 = init succeeds.
     * Do not leave 907135003 set: the caller retries init on it at once, without limit.
     */
    public static int initFailure = 0;

    JosAppsClient() {
    }

    public Task<Void> init(AppParams appParams) {
        if (initFailure != 0) {
            return Tasks.fromException(new ApiException(new Status(initFailure, "init failed")));
        }
        return Tasks.fromResult(null);
    }
}
