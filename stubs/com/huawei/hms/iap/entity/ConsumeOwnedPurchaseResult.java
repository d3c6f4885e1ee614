// Stand-in for HMS IAP's ConsumeOwnedPurchaseResult: a successful consume (no member is read).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
