package com.jaltaren.loseweight.net.module.response;

/**
 * The customer-service account's chat id.
 */
public class GetCsEid {
    public String eid;
}
