package com.jaltalor.platform.http.bean.net.res;

import com.jaltalor.platform.http.bean.BaseResult;

/**
 * app key 校验结果
 */
public class ValidState extends BaseResult {
}
