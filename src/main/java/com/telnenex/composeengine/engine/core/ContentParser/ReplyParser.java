/*
 * Declares a class for parsing reply content that has no fields or methods.
 */
package com.telnenex.composeengine.engine.core.ContentParser;

public class ReplyParser {
}
