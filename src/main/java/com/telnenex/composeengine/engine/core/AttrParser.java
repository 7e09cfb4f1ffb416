package com.telnenex.composeengine.engine.core;

/**
 * Each attribute class reads its own value out of the source text.
 */
public interface AttrParser
{
    /**
     * 解析到元素的属性值
     * 例如源文件中 alpha="120" -> 120
     * @return
     */
    String parseValue();
}
