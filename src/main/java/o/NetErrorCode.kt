package o

/**
 * Status codes of failed requests: restvolley reports 0 when no response came (no network).
 */
object NetErrorCode {
    val networkError = 0
}
