package com.quasarel.proxy.framework.util;

/**
 * The same helper as proxy.framework.utils.StringUtil (toJSON, MD5), under the name the util
 * package uses.
 */
public class StringUtil extends com.quasarel.proxy.framework.utils.StringUtil {
}
