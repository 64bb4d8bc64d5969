package com.jaltaren.loseweight.net.module.response;

/**
 * 描述：空对象实体类
 */

public class Empty {
}
