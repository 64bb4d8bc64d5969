package com.jaltaren.loseweight.db;

/**
 * Column names of the local tables, as Sugar names them.
 */
public class DbColumns {
    /**
     * An action's server id, which action logs and exam items refer to.
     */
    public static final String ACTION = "IDENTIFY";
    public static final String ID = "IDENTIFY";
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String MEMBER_ID = "MEMBER_ID";
    public static final String LEAN_CONVERSATION = "LEAN_CONVERSATION";
}
