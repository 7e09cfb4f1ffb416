/*
 * Splits a tagged submission string into an ordered list of TextContent, ImgContent and GifContent
 * blocks. parser(String) resets the shared content and result fields. The private parser() then
 * picks whichever of the three open tags comes first, builds that block, cuts content past its
 * close tag and recurses until no open tag remains. Both fields belong to the single shared
 * instance, so overlapping calls would share them. Any exception, such as a missing close tag, is
 * printed and the blocks parsed so far are returned. file2String is a separate helper that reads a
 * whole file into a string.
 */
package com.telnenex.onionnews.compose;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContentParser {

    private static ContentParser instance = new ContentParser();
    /**
     * Holds the unparsed remainder, which shrinks after each block.
     */
    private String content;
    //结果集，按顺序保存解析出的文本块、图片块和动图块
    private List<AbstractContent> parserResult;
    private ContentParser()
    {

    }

    public static ContentParser getInstance()
    {
        if(instance == null)
            instance = new ContentParser();

        return instance;
    }

    /*解析器可以解析如下字符串
    <text>中文</text>
    <text>中文</text><img href="hhh">hhhhh</img>
    <text>中文</text><img href="hhh">hhhhh</img><text>中文</text>
     */

    /**
     * 将原始投稿文本进行解析
     * @param content 原始投稿文本
     * @return 解析结果
     */
    public List<AbstractContent> parser(String content)
    {
        this.content = content;
        // A fresh list on each call, so results from an earlier parse are never mixed in.
        parserResult = new ArrayList<>();
        try {
            parser();
        }catch (Exception e)
        {
          e.printStackTrace();
        }
        return parserResult;
    }

    private final String TEXT_OPEN_TAG = "<text>";
    /**
     * The img and gif open tags stop at the quote that opens href; the href runs to the first
     * quote followed by a closing angle bracket in the remainder.
     */
    private final String IMG_OPEN_TAG = "<img href=\"";
    private final String GIF_OPEN_TAG = "<gif href=\"";

    private final String TEXT_CLOSE_TAG = "</text>";
    private final String IMG_CLOSE_TAG = "</img>";
    private final String GIF_CLOSE_TAG = "</gif>";

    /**
     * Codes returned by getSmall to pick the next block; -1 means no open tag is left.
     */
    private final int TEXT_SMALL = 1;
    private final int IMG_SMALL = 2;
    private final int GIF_SMALL = 3;

    /**
     * Recursion depth grows by one for each block, and an empty or tag-free remainder ends it.
     */
    private void parser() {

        int text_open = content.indexOf(TEXT_OPEN_TAG);
        int img_open = content.indexOf(IMG_OPEN_TAG);
        int gif_open = content.indexOf(GIF_OPEN_TAG);
        int small = getSmall(text_open, img_open, gif_open);
        switch (small)
        {
            case TEXT_SMALL:
                // Takes the first close tag in the remainder, so text blocks cannot nest. Any
                // characters before the open tag are skipped.
                int text_close = content.indexOf(TEXT_CLOSE_TAG);
                String textBody = content.substring(text_open+TEXT_OPEN_TAG.length(),text_close);
                TextContent textContent = new TextContent(textBody);
                parserResult.add(textContent);
                //获取接下来将要解析的字符串
                content = content.substring(TEXT_CLOSE_TAG.length()+text_close);
                //递归解析后面的未解析字符串
                parser();
                break;
            case IMG_SMALL:
                // Example: for a remainder of <img href="a.png">cap</img>, the href is a.png and
                // the description runs from two characters past the quote and bracket up to the
                // close tag, giving cap.
                int img_href_end = content.indexOf("\">");
                int img_close = content.indexOf(IMG_CLOSE_TAG);
                ImgContent imgContent = new ImgContent(content.substring(img_open+IMG_OPEN_TAG.length(),img_href_end),
                        content.substring(img_href_end+2,img_close));
                parserResult.add(imgContent);
                //获取接下来将要解析的字符串
                content = content.substring(img_close + IMG_CLOSE_TAG.length());
                //递归解析后面的未解析字符串
                parser();
                break;
            case GIF_SMALL:
                // Parsed the same way as an image block, with the gif tags in place of the img
                // tags.
                int gif_href_end = content.indexOf("\">");
                int gif_close = content.indexOf(GIF_CLOSE_TAG);
                GifContent gifContent = new GifContent(content.substring(gif_open+GIF_OPEN_TAG.length(),gif_href_end),
                        content.substring(gif_href_end+2,gif_close));
                parserResult.add(gifContent);
                //获取接下来将要解析的字符串
                content = content.substring(gif_close + GIF_CLOSE_TAG.length());
                //递归解析后面的未解析字符串
                parser();
                break;
            default:
                break;
        }
    }


    /**
     * 判断三个开标签位置中哪个最靠前，-1表示该标签不存在
     * @param a
     * @param b
     * @param c
     * @return 最靠前的标签类型，无可解析的标签时返回-1
     */
    private int getSmall(int a,int b, int c)
    {
        //都是-1，则无可遍历的标签
        if(a == b && b == c && -1 == c)
        {
            return -1;
        }
        // With text absent, only img and gif compete: for example b=5 and c=-1 gives IMG_SMALL,
        // and b=9 and c=4 gives GIF_SMALL.
        if(a == -1)
        {
            if(b == -1 && c != -1)
                return GIF_SMALL;
            if(b!=-1 && c==-1)
                return IMG_SMALL;
            return b < c ? IMG_SMALL :GIF_SMALL;
        }
        // Reached only when text is present, so text competes with gif alone.
        if(b == -1)
        {
            if(a == -1 && c != -1)
                return GIF_SMALL;
            if(a!=-1 && c == -1)
                return TEXT_SMALL;
            return a < c ? TEXT_SMALL :GIF_SMALL;
        }
        if(c == -1)
        {
            if(a == -1 && b != -1)
                return IMG_SMALL;
            if(a!=-1 && b == -1)
                return TEXT_SMALL;
            return a < b ? TEXT_SMALL : IMG_SMALL;
        }

        // All three tags are present here. Example: a=10, b=3 and c=7 gives IMG_SMALL. Different
        // tags differ in their second character, so they never share a position.
        return a < b && a < c ? TEXT_SMALL:(b < a && b < c ? IMG_SMALL:(c < a && c < b ? GIF_SMALL : -1));
    }

    /**
     * 解析来自文件的文本
     * @param filePath 文件路径
     * @return 转为的字符串
     * @throws IOException
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String file2String(String filePath) throws IOException {
        // Reads the file in chunks of 1024 bytes into a buffer that grows as needed.
        File file = new File(filePath);
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        while(true) {
            int len = fis.read(bytes);
            if (len == -1)
                break;
            bos.write(bytes, 0, len);
            bos.flush();
        }
        // The whole buffer is decoded at once with the platform default charset, so a multibyte
        // character split across chunks still decodes intact.
        String content = new String(bos.toByteArray());
        bos.close();
        fis.close();
        return content;
    }

}
