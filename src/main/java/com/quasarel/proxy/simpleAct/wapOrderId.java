package com.quasarel.proxy.simpleAct;

/**
 * The web-pay order check (checkOderIdStatus) under the simple channel's name.
 */
public class wapOrderId extends com.quasarel.proxy.framework.recharge.wap.WwtOrderId {
}
