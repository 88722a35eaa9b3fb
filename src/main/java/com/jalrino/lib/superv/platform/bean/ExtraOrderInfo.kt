/*
 * Pairs a nullable Data payload with scene and skillName; every field is mutable.
 */
package com.jalrino.lib.superv.platform.bean

data class ExtraOrderInfo(var data: Data?, var scene: String?, var skillName: String?)
