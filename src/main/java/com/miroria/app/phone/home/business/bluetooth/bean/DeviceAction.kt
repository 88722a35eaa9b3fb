/*
 * Marks whether a device has no action or a translate action.
 */
package com.miroria.app.phone.home.business.bluetooth.bean

enum class DeviceAction {
    NONE,
    TRANSLATE_ACTION
}
