/*
 * Holds the data category codes and every server endpoint URL the app calls. All are plain http
 * URLs built from one host, read from the onion.host system property, with a fixed fallback
 * address.
 */
package com.telnenex.common;

public class TABLE {
    public static final int DATA_CLASS_NEW=1;
    public static final int DATA_CLASS_HOT=2;

    //服务器地址,可由系统属性onion.host设置
    public static final String HOST = System.getProperty("onion.host", "203.0.113.10");

    //推送用户通知
    public static final String NOTIFICATION=("http://"+HOST)+"/user/polling";

    //提交错误日志
    public static final String UPLOAD_ERROR_LOG=("http://"+HOST)+"/log/addErrorLog";

    //评论文章
    public static final String COMMENT_TYPE_1_URL = "http://"+HOST+"/comment/addComment";

    //回复评论
    public static final String COMMENT_TYPE_2_URL = "http://"+HOST+"/comment/addReComment";

    //提交图片
    public static final String UPLOAD_IMAGE = "http://"+HOST+"/article/addImages";

    public static final String ADD_SCRIPT = "http://"+HOST+"/article/addScript";

    //获取随即验证字符串
    public static final String RANDOM_STRING_URL="http://"+HOST+"/comment/getRandomStr";

    //获取用户文章
    public static final String GET_U_ARTICLE="http://"+HOST+"/article/getUArticle";

    public static final String LOGIN_URL = "http://"+HOST+"/user/login";

    public static final String REGISTER_URL = "http://"+HOST+"/user/register";

    public static final String THIRD_PERSON_LOGIN_URL = "http://"+HOST+"/user/tpLogin";

    public static final String INIT_LANUCH_DATA_URL = "http://"+HOST+"/article/list";

    /**
     * Endpoints ending in an open query parameter expect the caller to append the value directly;
     * e.g. LOAD_MORE_DATA_URL + 42 requests /article/list?pageSize=11&uid=42.
     */
    public static final String LOAD_MORE_DATA_URL = "http://"+HOST+"/article/list?pageSize=11&uid=";

    public static final String REFRESH_DATA_URL = "http://"+HOST+"/article/list?isNewer&pageSize=11&uid=";

    //退出登录
    public static final String LOGOUT_URL = "http://"+HOST+"/user/logout";


    public static final String GET_NEWES_LIST = "http://"+HOST+"/article/list?pageNow=";

    public static final String NEWS_HOTEST_PAGE = "http://"+HOST+"/article/list?type=hotest&pageNow=";//最受欢迎

    public static final String ONION_USER_INFO_URL = "http://"+HOST+"/user/getUserInfo";//获取用户信息

    public static final String NEWS_COMMENT_URL = "http://"+HOST+"/comment/list?newsId=";//获取文章评论
    /**
     * These end with a slash, so an article id or image name is appended as a path segment.
     */
    public static final String NEWS_DETAIL_URL = "http://"+HOST+"/article/detail/";//文章页面
    public static final String NEWS_IMAGE_URL="http://"+HOST+"/images/";//详情图片获取的url

    public static final String ZAN_COMMENT_URL = "http://"+HOST+"/comment/praiseComment";//评论点赞

    public static final String ZAN_RECOMMENT_URL = "http://"+HOST+"/comment/praiseReComment";//评论的评论点赞


    public static final String ZAN_ARTICLE_URL = "http://"+HOST+"/comment/praiseArticle";//文章点赞

    public static final String COLLECT_ARTICLE_URL = "http://"+HOST+"/article/collect";//收藏文章

    public static final String UN_COLLECT_ARTICLE_URL = "http://"+HOST+"/article/deleteCollect";//取消收藏文章

    public static final String MODIFYPWD_URL = "http://"+HOST+"/user/updatePassword";//修改密码



    /**
     * The arguments are inserted exactly as given, with no encoding; e.g. contact "a" and content
     * "b" give /feedback?contact=a&content=b&machineInfo= followed by the third argument.
     */
    public static String getFeedBackURL(String contact,String content,String machineInfo) {
        return "http://"+HOST+"/feedback?contact=" + contact + "&content=" + content + "&machineInfo=" + machineInfo;
    }

    //版本更新服务地址,可由系统属性onion.fir.host设置
    public static final String NEW_VERSION_APK="http://"+System.getProperty("onion.fir.host", "api.fir.im")+"/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN";

}
