package com.telnenex.composeengine.engine.core;

/**
 * 为了方便，我们的解析都需要设置为正则，
 */
public interface ElementParser {
    /**
     * 解析到元素的引用值
     * 例如源文件中 <TextView attr=""> -> TextView
     * @return
     */
    String parseValue();

    /**解析到特定标签的prefix
     * 例如源文件中 <TextView attr=""> -> <TextView
     * @return
     */
    String parsePrefix();
}
