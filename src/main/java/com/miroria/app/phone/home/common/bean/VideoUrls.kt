/*
 * Declares a class with no properties; MetaData's videoUrls default constructs one.
 */
package com.miroria.app.phone.home.common.bean

class VideoUrls
