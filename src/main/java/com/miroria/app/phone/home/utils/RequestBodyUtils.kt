package com.miroria.app.phone.home.utils

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

object RequestBodyUtils {
    /**
     * The map as a JSON request body.
     */
    fun generateRequestBody(data: Map<String, Any>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(data))
}
