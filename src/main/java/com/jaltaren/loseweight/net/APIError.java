/*
 * Pairs a server error code with a message and swaps in localized text for known codes. A static
 * block loads the text once at class load from a string array of "code#text" entries into a shared
 * map, and getMessage prefers that text over the message stored in the instance.
 */
package com.jaltaren.loseweight.net;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppContext;

import java.util.HashMap;
import java.util.Map;

public class APIError {

    public static final int INVALID_CODE = -1;
    public static final int UNKNOW = 0;
    public static final int NICK_HAS_EXIST = 2002;
    public static final int SNS_HAS_BIND_TO_OTHER = 2005;
    public static final int MUST_BIND_PHONE = 2006;
    public static final int NO_TRAIN =  2033;
    public static final int BASIC_INFO_ALREADY_EXISTED = 2044;

    private int code;
    private String message;

    private static Map<Integer, String> errorMap = new HashMap<>();

    static {
        // Each entry must be an integer code, '#', then text; an entry without '#' or with a
        // non-numeric code throws while the class loads.
        String[] errors = AppContext.getInstance().getResources().getStringArray(R.array.errors);
        for (String error : errors) {
            String[] e = error.split("#");
            errorMap.put(Integer.parseInt(e[0]), e[1]);
        }
    }

    public APIError(int code, String message){
        this.code = code;
        this.message = message;
    }

    /**
     * The code defaults to 0, equal to UNKNOW, and the message to null.
     */
    public APIError(){

    }

    public int getCode() {
        return code;
    }

    public boolean isSame(int error) {
        return code == error;
    }

    public String getMessage() {
        // Mapped text wins over the stored message; a code with no entry falls back to the message
        // given at construction.
        return errorMap.containsKey(code) ? errorMap.get(code) : message;
    }

    @Override
    public String toString() {
        return "APIError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
