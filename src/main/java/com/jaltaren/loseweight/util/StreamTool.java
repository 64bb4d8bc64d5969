/*
 * Turns input streams into bytes, strings and org.json objects, and copies one stream into
 * another. Every reader goes through read, which drains the stream to its end and closes it, so a
 * stream can feed only one of these calls. hecheng splices two JSON texts into one object.
 */
package com.jaltaren.loseweight.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抽取静态流方法(流变成数据,数据变成流)
 */
public class StreamTool {

    /**
     * 读取输入流中的数据
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] read(InputStream inStream) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Reads up to 1024 bytes per pass and writes only the len bytes actually read, stopping
        // when read returns -1.
        while( (len=inStream.read(buffer)) != -1){
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }

    public static JSONObject inputStream2JSONObject(InputStream inputStream) throws Exception{
        //将流转化为string
        byte[] data = read(inputStream);
        // Decodes the bytes with the platform default charset.
        String json = new String(data);
        //将string转化为JSON格式
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject;
    }

    public static JSONArray inputStream2JSONArray(InputStream inputStream) throws Exception {
        byte[] data = read(inputStream);
        String json = new String(data);
        //将string转化为JSON格式
        JSONArray jsonArray = new JSONArray(json);
        return jsonArray;
    }


    /**
     * 两段数据合成
     *
     * @throws Exception
     */
    public static JSONObject hecheng(InputStream inputStream1, InputStream inputStream2) throws Exception {
        String str1 = inputStream2String(inputStream1);
        String str2 = inputStream2String(inputStream2);
        // Drops the last two characters of the first text and the first nine of the second. For a
        // 50-character first text, 48 remain, which is over 30, so a comma goes between the parts.
        // A first text under 2 or a second under 9 characters throws
        // StringIndexOutOfBoundsException.
        str1 = str1.substring(0, str1.length() - 2);
        str2 = str2.substring(9);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str1);
        if (stringBuilder.length() > 30) { //判断第一段的字符串中是否有数据，若有那么则需要在两串拼接号之间再添加一个逗号
            stringBuilder.append(",");
        }
        stringBuilder.append(str2);
        JSONObject jsonObject = new JSONObject(stringBuilder.toString());
        return jsonObject;
    }

    /**
     * 读取输入流中的数据
     * @param inputStream
     * @return
     * @throws Exception
     */
    public static String inputStream2String(InputStream inputStream) throws Exception{
        byte[] data = read(inputStream);
        String json = new String(data);
        return json;
    }


    /**
     * 把输入流中的内容拷贝到输出流中
     *
     * @param is
     * @param os
     * @throws Exception
     */
    public static void copyStream(InputStream is, OutputStream os) throws Exception {
        int count;
        byte[] bytes = new byte[1024];
        // Neither stream is closed or flushed here, unlike in read, so the caller keeps ownership
        // of both.
        while ((count = is.read(bytes, 0, 1024)) != -1) {
            os.write(bytes, 0, count);
        }
    }

}
