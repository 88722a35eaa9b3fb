/*
 * Sealed result of a channel page load: either one main page, a list of child pages, or a failure
 * with an error message, so a when over it needs no else branch.
 */
package com.miroria.app.phone.home.business.ximalaya.livedata

import com.jaltalor.platform.sdk.channel.IChannel

sealed class ChannelPageFragment {
    data class HomeMainFragment(val mainPage: IChannel.ChannelPage) : ChannelPageFragment()

    data class ChildFragmentList(val childPages: Array<out IChannel.ChannelPage>) : ChannelPageFragment() {

        /**
         * A data class would compare the array property by reference, so equals here compares the
         * pages by content and order, and hashCode uses contentHashCode to stay consistent with
         * it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ChildFragmentList

            if (!childPages.contentEquals(other.childPages)) return false

            return true
        }

        override fun hashCode(): Int {
            return childPages.contentHashCode()
        }
    }

    data class Failure(val messageError: String) : ChannelPageFragment()
}
