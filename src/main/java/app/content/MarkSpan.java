/*
 * The zero-length marker MarkTagHandler drops where a mark tag opens, found again at its close.
 */
package app.content;

public final class MarkSpan {
}
