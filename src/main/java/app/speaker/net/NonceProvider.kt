package app.speaker.net

import java.util.UUID

/**
 * 每次请求的随机串
 */
object NonceProvider {
    fun nonce(): String = UUID.randomUUID().toString().replace("-", "")
}
