/*
 * Sealed three-state switch value (on, off or none), each state a singleton object.
 */
package com.miroria.app.phone.home.iot

sealed class SmartEquipmentSwitch {
    object ON : SmartEquipmentSwitch()
    object OFF : SmartEquipmentSwitch()
    object NONE : SmartEquipmentSwitch()
}
