package com.miroria.app.phone.home.common.bean

/**
 * Media info of a play-state change, parsed from its JSON.
 */
data class MediaBean(val metaData: MetaData = MetaData())
