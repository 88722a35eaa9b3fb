package com.jalrino.lib.superv.platform.bean

/**
 * 打电话订单里的联系人数据
 */
class ContactInfoData
