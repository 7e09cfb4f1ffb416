/*
 * Keeps the source text of a head tag, passed in when it is built, and has no methods for parsing
 * it.
 */
package com.telnenex.composeengine.engine.core.ContentParser;

/**
 * 解析Head标签
 */
public class HeadParser {
    private String source;
    public HeadParser(String source)
    {
        this.source = source;
    }
}
