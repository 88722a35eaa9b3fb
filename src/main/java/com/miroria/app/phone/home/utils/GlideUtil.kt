/*
 * Loads an image into an ImageView through Glide, with optional placeholder and error drawables,
 * and does nothing when context is null. The Int overload loads a resource id, and the String
 * overload loads a URL or path.
 */
package com.miroria.app.phone.home.utils

import android.content.Context
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide

object GlideUtil {

    fun loadUrl(context: Context?, url: Int?, imageView: ImageView, @DrawableRes placeholderId: Int = 0, @DrawableRes errorId: Int = 0) {
        context?.let {
            Glide.with(it).load(url).placeholder(placeholderId).error(errorId).into(imageView)
        }
    }

    fun loadUrl(context: Context?, url: String, imageView: ImageView, @DrawableRes placeholderId: Int = 0, @DrawableRes errorId: Int = 0) {
        context?.let {
            Glide.with(it).load(url).placeholder(placeholderId).error(errorId).into(imageView)
        }

    }
}
