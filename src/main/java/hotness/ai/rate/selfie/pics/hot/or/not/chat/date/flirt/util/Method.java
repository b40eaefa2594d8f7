/*
 * Constant names match request-line tokens exactly, so valueOf can map a parsed token.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

/**
 * The HTTP request methods, named as they appear on the request line.
 */
public enum Method {
    GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH
}
