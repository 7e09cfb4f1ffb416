/*
 * Builds a raw SQL select for a Sugar ORM record class and runs it through
 * SugarRecord.findWithQuery. Query turns each given public field name into its column name, joins
 * them as equality conditions with and, and binds values to the placeholders in order. getIndex
 * finds each named field among the class's public fields.
 */
package com.telnenex.onionnews.Database;

import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 提供SugarOrm中find简单查询功能
 */
public class SugarQuery {
    /**
     * 如果fields为null或者是空，查询整张表格
     * @param c 表格对应的类
     * @param fields 表格中的条件字段
     * @param values 条件字段中的值
     * @param <T>
     * @Warning 条件字段需要与类中的public字段名相同
     * @return
     */
    public static <T> List<T> Query(Class<T> c, String[] fields, String... values) {
        String tablename = NamingHelper.toSQLName(c);
        String query = "select * from " + tablename;

        List<T> res;

        if ( fields != null && fields.length != 0 ) { //如果fields字段大于0,拼接where条件

            query += " where ";
            Field []fieldArray = c.getFields();
            // Example: fields {"userId","articleId"} yields select * from <table> where <userId
            // column>=? and <articleId column>=?, so values must supply two strings in that order.
            for ( int i = 0; i < fields.length; i++ ) {
                int index = getIndex(fieldArray,fields[i]);
                String column = NamingHelper.toSQLName(fieldArray[index]);//获取表格的列名
                query += column + "=?";
                if ( i != fields.length -1 ) {
                    query += " and ";
                }
            }

            System.out.println("SugarQuery->" + query);
            res = SugarRecord.findWithQuery(c,  query, values);

        } else { //调用findWithQuery的简单查询
            res =  SugarRecord.findWithQuery(c, query, values);
        }
        return res;
    }
    /**
     * 辅助函数,在fields中寻找name，返回其下标，否则返回-1
     * @param fields
     * @param name
     * @return
     */
    private static int getIndex (Field[] fields, String name) {
        // Matching is exact and case-sensitive on the Java field name, and the first match wins.
        for ( int i = 0 ; i < fields.length; i++ ) {
            if ( fields[i].getName().equals(name) ) {
                return i;
            }
        }
        return -1;
    }
}
