/*
 * Mutable holder of a nullable clear_query flag plus nullable erased_fields and next_stage
 * strings.
 */
package com.jalrino.lib.superv.platform.bean

data class Data(
    var clear_query: Boolean?,
    var erased_fields: String?,
    var next_stage: String?
)
